/*
 * Wraps a PersonRole mapper and checks the database's current login before passing each call to
 * the wrapped mapper. No check is made when there is no login or when the login is a SimpleLogin.
 * Otherwise, writes (add, update and remove, in both list and TupleReader forms) need canWrite and
 * throw a DatabaseException when it is refused. Reads need canRead, and when it is refused they
 * return an empty answer instead of failing: count gives 0, find gives an empty list, and the
 * TupleWriter finds write nothing. Every permission check is made against PersonRole.class,
 * whatever E is.
 */
package org.elbeno.auth.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.auth.PersonRole;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * ELBENO data access layer: PersonRole entity decorator for security
 * 
 */
public class PersonRoleSecurityDecorator<E extends PersonRole> extends MapperDecorator<E>
{
	public PersonRoleSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The write is refused only when there is a login, it is not a SimpleLogin, and it lacks
		// write permission. In every other case the wrapped mapper runs.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(PersonRole.class))
			throw new DatabaseException("No write permission on " + PersonRole.class.getName());
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(PersonRole.class))
			throw new DatabaseException("No write permission on " + PersonRole.class.getName());
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(PersonRole.class))
			throw new DatabaseException("No write permission on " + PersonRole.class.getName());
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// The check runs before any tuple is read from the reader.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(PersonRole.class))
			throw new DatabaseException("No write permission on " + PersonRole.class.getName());
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(PersonRole.class))
		{
			// A reader without read permission is told there are no rows instead of getting an
			// error.
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(PersonRole.class))
		{
			// A new empty list is returned, and the wrapped mapper is not queried.
			return new ArrayList<E>();
		}
		List<E> result = super.find(rules);
		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(PersonRole.class))
			return;
		// When read permission is missing, the method returns before this line and the writer
		// receives nothing.
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removal through a TupleReader is checked the same way as removal of a list.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(PersonRole.class))
			throw new DatabaseException("No write permission on " + PersonRole.class.getName());
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// Update through a TupleReader needs the same write permission as a list update.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(PersonRole.class))
			throw new DatabaseException("No write permission on " + PersonRole.class.getName());
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(PersonRole.class))
			return;
		// The export runs only after the read check passes; the field list is passed on unchanged.
		super.find(writer, fieldsToExport, rules);
	}
}
