/*
 * Wraps a SampleLabel mapper and checks the current login before passing each call to the wrapped
 * mapper through super. Add, update and remove, in list and tuple-reader forms, throw
 * DatabaseException when the login lacks write permission. count and the three find forms answer
 * 0, an empty list or nothing written when it lacks read permission. A null login or a SimpleLogin
 * skips every check. Permission is tested on SampleLabel.class, whatever the runtime subtype E is.
 */
package org.elbeno.xgap.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;
import org.elbeno.xgap.SampleLabel;

/**
 * Class that filters all data access based on the read and write permissions
 * of the current login.
 * 
 * Note: Permission is required to create the entity or to update the entity or
 * to delete.
 * 
 */
public class SampleLabelSecurityDecorator<E extends SampleLabel> extends MapperDecorator<E>
{

	/**
	 * Creates a security decorator around the given mapper.
	 * 
	 * @param generatedMapper
	 *            the mapper to delegate to when access is allowed
	 */
	public SampleLabelSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Short-circuit order matters: the null test comes first, so a database without a login
		// never dereferences one. A refusal throws before super.add, leaving the wrapped mapper
		// and the database untouched.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SampleLabel.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SampleLabel");

		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SampleLabel.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SampleLabel");

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SampleLabel.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SampleLabel");

		return super.remove(entities);
	}

	/**
	 * The tuple import is checked once, up front, so a refused login writes no rows at all, not
	 * even a partial import.
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer)
			throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SampleLabel.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SampleLabel");

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// A refused read answers 0 instead of throwing, so "no permission" looks the same as "no
		// matching rows".
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SampleLabel.class))
			return 0;

		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// attempt to get read permission to check...
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SampleLabel.class))
			return new ArrayList<E>();

		// Reached only when reading is allowed or not checked; the wrapped mapper's list is
		// returned as is, with no per-row filtering.
		List<E> result = super.find(rules);

		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules)
			throws DatabaseException
	{
		// attempt to get read permission to check...
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SampleLabel.class))
			return;

		// When read is refused, the early return leaves the writer empty and raises no error.
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// check write permission, throws exception when not allowed
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SampleLabel.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SampleLabel");

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// The reader-based update uses the same write test as the list form, made before any tuple
		// is read.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SampleLabel.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SampleLabel");

		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport,
			QueryRule... rules) throws DatabaseException
	{
		// check read permission, writes nothing when not allowed
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SampleLabel.class))
			return;

		// fieldsToExport and rules pass through unchanged; the decorator decides only whether the
		// export happens.
		super.find(writer, fieldsToExport, rules);
	}

}
