/*
 * Puts a read/write permission gate in front of a wrapped Clone mapper, consulting the database's
 * current login on every call. The six mutating calls throw a DatabaseException naming Clone when
 * write access is refused. The four query calls degrade instead, yielding 0, an empty list, or no
 * output. When the login is null or a SimpleLogin, every call goes straight to the wrapped mapper.
 * Rights are checked against Clone.class even when E is a subtype.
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
import org.elbeno.xgap.Clone;

/**
 * Decorator for the database that checks for 'read' and 'write' authorization.
 */
public class CloneSecurityDecorator<E extends Clone> extends MapperDecorator<E>
{
	/**
	 * generatedMapper receives every call that passes the permission check.
	 */
	public CloneSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The check runs before super.add, so a refused batch never reaches the wrapped mapper.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Clone.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Clone");
			}
		}

		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Clone.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Clone");
			}
		}

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Clone.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Clone");
			}
		}

		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// Tuple imports get the same write check; on refusal this method neither reads from the
		// reader nor writes to the writer.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Clone.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Clone");
			}
		}

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A caller without read rights gets a count of 0, the same value an empty table would
			// give.
			if (!getDatabase().getLogin().canRead(Clone.class))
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
			if (!getDatabase().getLogin().canRead(Clone.class))
			{
				// A denied read yields a new, empty, modifiable list instead of an exception.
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
			if (!getDatabase().getLogin().canRead(Clone.class))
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
			// Removal driven by a reader gets the same write gate as list removal, throwing rather
			// than returning 0.
			if (!getDatabase().getLogin().canWrite(Clone.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Clone");
			}
		}

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (!getDatabase().getLogin().canWrite(Clone.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.xgap.Clone");
			}
		}

		return super.update(reader);
	}

	@Override
  public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
  {
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)){
			// Denied exports end silently, leaving fieldsToExport unused and the writer without
			// output from this call.
			if (!getDatabase().getLogin().canRead(Clone.class)){
				return;
			}
		}
		super.find( writer, fieldsToExport, rules);
  }

	
	
}
