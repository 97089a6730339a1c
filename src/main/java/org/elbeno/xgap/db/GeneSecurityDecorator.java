/*
 * Checks, before each Gene mapper call, whether the current login may read or write the Gene
 * class, then passes the call to super. The check is skipped when the database's login is null or
 * is a SimpleLogin. Checks use Gene.class, so the same permission covers every E the decorator is
 * created with. Write operations fail with DatabaseException, and read operations return nothing.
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
import org.elbeno.xgap.Gene;

/**
 * Wraps the Gene mapper and checks the current login before each call is passed on: writes without
 * permission throw, reads without permission find nothing.
 */
public class GeneSecurityDecorator<E extends Gene> extends MapperDecorator<E>
{

	public GeneSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Every write method repeats this test: a login must exist, must not be a SimpleLogin, and
		// must lack canWrite on Gene before the call is refused.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Gene.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Gene");
			}
		}
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Gene.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Gene");
			}
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Gene.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Gene");
			}
		}
		return super.remove(entities);
	}

	@SuppressWarnings("unchecked")
	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// Same write check for adding from a reader. Any failure inside super.add after the check
		// passes comes from the wrapped mapper.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Gene.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Gene");
			}
		}
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Read refusals stay silent; 0 is the same count an empty Gene table would give.
			if (!getDatabase().getLogin().canRead(Gene.class))
			{
				return 0;
			}
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// The check uses Gene.class, not the class of E, so a subclass entity is governed by the
		// base class permission.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canRead(Gene.class))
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
		// No exception is thrown here; with no read permission the writer simply gets no rows from
		// this call.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canRead(Gene.class))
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
			if (!getDatabase().getLogin().canWrite(Gene.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Gene");
			}
		}
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// An update from a reader needs the same canWrite permission as adding or removing.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Gene.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap." + "Gene");
			}
		}
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// The else branch below also covers a null login, which reaches super.find with no check
		// at all.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canRead(Gene.class))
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
			super.find(writer, fieldsToExport, rules);
		}

	}

}
