package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.ParameterSet;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Wraps a ParameterSet mapper so each call first checks the current login; when the check passes,
 * the call goes through to the wrapped mapper unchanged.
 */
public class ParameterSetSecurityDecorator<E extends ParameterSet> extends MapperDecorator<E>
{

	public ParameterSetSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only write for those with a permission on the entity
			if (!getDatabase().getLogin().canWrite(ParameterSet.class))
			{
				// A denied write throws before the wrapped mapper runs, so nothing in the list
				// reaches the database.
				throw new DatabaseException("No write permission on org.elbeno.cluster.ParameterSet");
			}
		}
		// This is reached with no login, with a SimpleLogin, or with a login that may write
		// ParameterSet.
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only write for those with a permission on the entity
			if (!getDatabase().getLogin().canWrite(ParameterSet.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.cluster.ParameterSet");
			}
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only write for those with a permission on the entity
			if (!getDatabase().getLogin().canWrite(ParameterSet.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.cluster.ParameterSet");
			}
		}
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only write for those with a permission on the entity
			if (!getDatabase().getLogin().canWrite(ParameterSet.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.cluster.ParameterSet");
			}
		}
		return super.add(reader, writer);
	}

	/**
	 * Counting needs read permission, not write permission.
	 */
	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only read for those with a permission on the entity
			if (!getDatabase().getLogin().canRead(ParameterSet.class))
			{
				// A denied read gives zero, not an error, so callers cannot tell a missing
				// permission apart from an empty table.
				return 0;
			}
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only read for those with a permission on the entity
			if (!getDatabase().getLogin().canRead(ParameterSet.class))
			{
				// A denied find gives a new empty list, so callers that iterate the result keep
				// working without a null check.
				return new ArrayList<E>();
			}
		}
		List<E> result = super.find(rules);
		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only read for those with a permission on the entity
			if (!getDatabase().getLogin().canRead(ParameterSet.class))
			{
				// A denied read writes nothing to the writer and throws nothing, so the export
				// comes out empty.
				return;
			}
		}
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only write for those with a permission on the entity
			if (!getDatabase().getLogin().canWrite(ParameterSet.class))
			{
				// Removal from a tuple stream is checked the same way as removal from a list.
				throw new DatabaseException("No write permission on org.elbeno.cluster.ParameterSet");
			}
		}
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only write for those with a permission on the entity
			if (!getDatabase().getLogin().canWrite(ParameterSet.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.cluster.ParameterSet");
			}
		}
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule ... rules)
			throws DatabaseException
	{
		// permissions are only checked for logins other than SimpleLogin
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// allow only read for those with a permission on the entity
			if (!getDatabase().getLogin().canRead(ParameterSet.class))
			{
				// A denied read skips the export whatever fields were asked for.
				return;
			}
		}
		// The field list and rules are passed through as given; this decorator only decides
		// whether the read goes ahead.
		super.find(writer, fieldsToExport, rules);
	}
}
