/*
 * Wraps another Job mapper and checks the database login before passing each call on. Writes in
 * list and tuple form throw DatabaseException when the login cannot write Job, while reads are
 * reduced instead: count gives 0, the list find gives an empty list and the tuple finds write
 * nothing. The check is skipped when there is no login or it is a SimpleLogin, so those calls
 * reach the wrapped mapper.
 */
package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.Job;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * E lets this wrap mappers of Job subclasses while permission is still checked against Job.class.
 */
public class JobSecurityDecorator<E extends Job> extends MapperDecorator<E> {
	public JobSecurityDecorator(Mapper<E> generatedMapper) {
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException {
		// The conditions short-circuit left to right, so canWrite is asked only of a non-null
		// login that is not a SimpleLogin.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Job.class))
			throw new DatabaseException(
					"No write permission on org.elbeno.cluster.Job");
		else
			return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException {
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Job.class))
			throw new DatabaseException(
					"No write permission on org.elbeno.cluster.Job");
		else
			return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException {
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Job.class))
			throw new DatabaseException(
					"No write permission on org.elbeno.cluster.Job");
		else
			return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer)
			throws DatabaseException {
		// The tuple form of add gets the same write check before the reader is handed to the
		// wrapped mapper.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Job.class))
			throw new DatabaseException(
					"No write permission on org.elbeno.cluster.Job");
		else
			return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException {
		// A login without read permission gets zero rows rather than an exception.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Job.class))
			return 0;
		else
			return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException {
		// A fresh empty list is returned when reading is not allowed, so the wrapped mapper is
		// never queried.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Job.class))
			return new ArrayList<E>();
		else {
			List<E> result = super.find(rules);
			return result;
		}
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules)
			throws DatabaseException {
		// Returns before the wrapped mapper runs, leaving the writer untouched.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Job.class))
			return;
		else
			super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException {
		// Removal from tuples needs the same write permission as removal of entities.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Job.class))
			throw new DatabaseException(
					"No write permission on org.elbeno.cluster.Job");
		else
			return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException {
		// Updates from tuples follow the same write check as list updates.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Job.class))
			throw new DatabaseException(
					"No write permission on org.elbeno.cluster.Job");
		else
			return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules)
			throws DatabaseException {
		// The export field list reaches the wrapped mapper only when reading is allowed; otherwise
		// the writer stays empty.
		if ((getDatabase().getLogin() != null)
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Job.class))
			return;
		else
			super.find(writer, fieldsToExport, rules);
	}
}
