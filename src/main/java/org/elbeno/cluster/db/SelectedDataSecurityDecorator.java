/*
 * Wraps another SelectedData mapper and checks the database's current login before passing each
 * call through to it. A check applies only when a login is set and it is not a SimpleLogin;
 * otherwise every call goes straight to the wrapped mapper. Writes, meaning add, update and remove
 * in both entity and tuple forms, need write permission and throw a DatabaseException without it.
 * Reads, meaning count and the find forms, need read permission; without it they return zero, an
 * empty list or no tuples instead of failing.
 */
package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.SelectedData;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

public class SelectedDataSecurityDecorator<E extends SelectedData> extends MapperDecorator<E>
{
	
	public SelectedDataSecurityDecorator(Mapper<E> mapper)
	{
		super(mapper);
	}
	
	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Permission is asked for the SelectedData class itself, whatever subtype E the decorator
		// is built for, and the login is fetched again for each of the three tests.
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canWrite(SelectedData.class))
			throw new DatabaseException("No write permission on org.elbeno.cluster.SelectedData");
		return super.add(entities);	
	}
	
	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canWrite(SelectedData.class))
			throw new DatabaseException("No write permission on org.elbeno.cluster.SelectedData");
		return super.update(entities);	
	}
	
	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canWrite(SelectedData.class))
			throw new DatabaseException("No write permission on org.elbeno.cluster.SelectedData");
		
		return super.remove(entities);	
	}
	
	@Override
	public int add(TupleReader tuples, TupleWriter keys) throws DatabaseException
	{
		// The tuple form of add gets the same write check as the list form.
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canWrite(SelectedData.class))
			throw new DatabaseException("No write permission on org.elbeno.cluster.SelectedData");
		
		return super.add(tuples, keys);	
	}
	
	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canRead(SelectedData.class))
		{
			// A caller without read permission gets a count of zero rather than an error, in line
			// with find returning an empty list.
			return 0;
		}
		
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... r) throws DatabaseException
	{
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canRead(SelectedData.class))
		{
			// Returns a new empty list instead of throwing, so the result looks the same as a
			// query that matched nothing.
			return new ArrayList<E>();
		}
		
		List<E> result = super.find(r);
		
		return result;
	}

	@Override
	public void find(TupleWriter tuples, QueryRule... rules) throws DatabaseException
	{
		// Without read permission no query runs and nothing is written to the tuple writer.
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canRead(SelectedData.class))
			return;
		
		super.find(tuples, rules);
	}

	@Override
	public int remove(TupleReader tuples) throws DatabaseException
	{
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canWrite(SelectedData.class))
			throw new DatabaseException("No write permission on org.elbeno.cluster.SelectedData");
		
		return super.remove(tuples);
	}

	@Override
	public int update(TupleReader tuples) throws DatabaseException
	{
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canWrite(SelectedData.class))
			throw new DatabaseException("No write permission on org.elbeno.cluster.SelectedData");
		
		return super.update(tuples);
	}

	@Override
	public void find(TupleWriter tuples, List<String> fields, QueryRule... rules) throws DatabaseException
	{
		// This applies the same read check as the other tuple find, and the field list is passed
		// on unchanged.
		if(getDatabase().getLogin() != null
		&& !(getDatabase().getLogin() instanceof SimpleLogin)
		&& !getDatabase().getLogin().canRead(SelectedData.class))
			return;
		
		super.find(tuples, fields, rules);
	}
}
