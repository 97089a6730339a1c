/*
 * Puts read and write permission checks for Spot in front of a wrapped mapper, delegating through
 * the MapperDecorator superclass. Each call asks getDatabase().getLogin() first. A missing login
 * or a SimpleLogin bypasses the check. Any other login must pass canWrite(Spot.class) for add,
 * update and remove, or a DatabaseException is thrown. It must pass canRead(Spot.class) for count
 * and find, or those return 0, an empty list or no output. The check uses the Spot class even when
 * E is a subtype.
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
import org.elbeno.xgap.Spot;

public class SpotSecurityDecorator<E extends Spot> extends MapperDecorator<E>
{

	/**
	 * The mapper passed in performs every query and write that survives the check.
	 */
	public SpotSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// A refused write throws before super.add is reached, so none of the list is stored.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Spot.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Spot");
			}
		}
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Spot.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Spot");
			}
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		// Denied removal throws, leaving every row in place.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Spot.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Spot");
			}
		}
		return super.remove(entities);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// Tuple input goes through the same canWrite test as list input.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Spot.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Spot");
			}
		}
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Denial yields a count of 0, which looks the same to the caller as a query with no
			// matches.
			if (!getDatabase().getLogin().canRead(Spot.class))
			{
				return 0;
			}
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A fresh empty ArrayList is returned on denial, so callers can iterate the result
			// without a null check.
			if (!getDatabase().getLogin().canRead(Spot.class))
			{
				return new ArrayList<E>();
			}
		}
		List<E> result =  super.find(rules);
		return result;

	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Refusal returns early without touching the writer and without an error.
			if (!getDatabase().getLogin().canRead(Spot.class))
			{
				return;
			}
			else
			{
				super.find(writer, rules);
			}
		}
		else
		{
			super.find(writer, rules);
		}
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Spot.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Spot");
			}
		}
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// Updates from tuples require write permission, like updates from an entity list.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Spot.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Spot");
			}
		}
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canRead(Spot.class))
			{
				return;
			}
			else
			{
				super.find(writer, fieldsToExport, rules);
			}
		}
		else
		{
			// With no login or a SimpleLogin, the field-limited export runs unchecked.
			super.find(writer, fieldsToExport, rules);
		}

	}

}
