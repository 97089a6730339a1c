/*
 * Guards a wrapped Chromosome mapper by checking the database's current login before handing each
 * call through to it. Write operations (add, update and remove, in list and tuple forms) throw a
 * DatabaseException when the login lacks write permission. Read operations (count and the three
 * find forms) instead quietly return zero, an empty list, or write nothing. The check is skipped
 * entirely when there is no login or the login is a SimpleLogin. Permission is always asked for
 * Chromosome.class, not the runtime type E, so subtypes share the base type's rights.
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
import org.elbeno.xgap.Chromosome;

/**
 * Decorator for the database that checks for 'read' and 'write' authorization.
 */
public class ChromosomeSecurityDecorator<E extends Chromosome> extends MapperDecorator<E>
{
	/**
	 * The mapper passed in does the actual database work; every override here only adds a
	 * permission gate in front of it.
	 */
	public ChromosomeSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// A null login or a SimpleLogin bypasses the gate; only other login types are asked for
		// write permission, and a refusal throws before the wrapped mapper is called.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Chromosome.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Chromosome");
			}
		}

		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Chromosome.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Chromosome");
			}
		}

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Chromosome.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Chromosome");
			}
		}

		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Chromosome.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Chromosome");
			}
		}

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// Without read permission the count reports 0 rather than throwing, so callers cannot tell
		// an unreadable table from an empty one.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canRead(Chromosome.class))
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
			// A fresh empty list is returned for denied reads, so callers can iterate without a
			// null check.
			if (!getDatabase().getLogin().canRead(Chromosome.class))
			{
				return new ArrayList<E>();
			}
		}

		List<E> result = super.find(rules);
		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Returning here means this method writes nothing to the writer for a denied read.
			if (!getDatabase().getLogin().canRead(Chromosome.class))
			{
				return;
			}
		}

		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Chromosome.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Chromosome");
			}
		}

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Chromosome.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Chromosome");
			}
		}

		return super.update(reader);
	}

	@Override
  public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
  {
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)){
			// This is the same gate as the other finds; the field selection is only handed on once
			// read access is confirmed.
			if (!getDatabase().getLogin().canRead(Chromosome.class)){
				return;
			}
		}
		super.find( writer, fieldsToExport, rules);
  }

	
	
}
