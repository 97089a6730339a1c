/*
 * Wraps a Person mapper and checks the database's current login before passing each call to the
 * wrapped mapper. No check is made when there is no login or when the login is a SimpleLogin.
 * Otherwise, adds, updates and removes need canWrite on Person.class and throw a DatabaseException
 * when it is refused. Reads need canRead, and when it is refused they return an empty answer:
 * count gives 0, find gives an empty list, and the TupleWriter finds write nothing.
 */
package org.elbeno.auth.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.auth.Person;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * ELBENO data access layer: Person entity decorator for security
 * 
 */
public class PersonSecurityDecorator<E extends Person> extends MapperDecorator<E>
{
	public PersonSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The write is refused only when there is a login, it is not a SimpleLogin, and it lacks
		// write permission on Person.class.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Person.class))
			throw new DatabaseException("No write permission on " + Person.class.getName());
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Person.class))
			throw new DatabaseException("No write permission on " + Person.class.getName());
		// Reached only when the write check passes.
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Person.class))
			throw new DatabaseException("No write permission on " + Person.class.getName());
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// Checked before the reader is consumed, so a refused import reads no tuples.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Person.class))
			throw new DatabaseException("No write permission on " + Person.class.getName());
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Person.class))
		{
			// Without read permission the count is 0 instead of an exception.
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Person.class))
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
				&& !getDatabase().getLogin().canRead(Person.class))
			return;
		// When read permission is missing, the method returns before this line and the writer
		// receives nothing.
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removal through a TupleReader needs the same write permission as removal of a list.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Person.class))
			throw new DatabaseException("No write permission on " + Person.class.getName());
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// Update through a TupleReader needs the same write permission as a list update.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Person.class))
			throw new DatabaseException("No write permission on " + Person.class.getName());
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Person.class))
			return;
		// The export runs only after the read check passes; the field list is passed on unchanged.
		super.find(writer, fieldsToExport, rules);
	}
}
