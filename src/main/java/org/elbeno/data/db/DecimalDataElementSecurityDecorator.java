/*
 * Wraps another mapper for DecimalDataElement and checks the current database login before each
 * call is passed on to the wrapped mapper through super. The check is skipped when there is no
 * login or the login is a SimpleLogin. Otherwise canWrite or canRead is asked about
 * DecimalDataElement.class, whatever subclass E is. A refused write throws DatabaseException,
 * while a refused read returns zero, an empty list or no output, just as a read that matched no
 * rows would.
 */
package org.elbeno.data.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.data.DecimalDataElement;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/** Decorates a DecimalDataElement mapper with read and write permission checks */
public class DecimalDataElementSecurityDecorator<E extends DecimalDataElement> extends MapperDecorator<E>
{
	/**
	 * The wrapped mapper does the real work, and each override below reaches it through super only
	 * after its permission check passes.
	 */
	public DecimalDataElementSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The conditions short-circuit from left to right, so a null login never reaches
		// instanceof or canWrite, and a SimpleLogin skips canWrite altogether; only other logins
		// are asked.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DecimalDataElement.class))
		{
			// Because this throws before super.add is called, none of the entities are written
			// when the login lacks write permission.
			throw new DatabaseException("No write permission on " + DecimalDataElement.class.getName());
		}
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DecimalDataElement.class))
		{
			throw new DatabaseException("No write permission on " + DecimalDataElement.class.getName());
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DecimalDataElement.class))
		{
			throw new DatabaseException("No write permission on " + DecimalDataElement.class.getName());
		}
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// The tuple form gets the same write check, and when it is refused the reader and writer
		// are not passed on, because super.add is never reached.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DecimalDataElement.class))
		{
			throw new DatabaseException("No write permission on " + DecimalDataElement.class.getName());
		}
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DecimalDataElement.class))
		{
			// A read is refused quietly rather than with an exception, so a login without read
			// permission sees a count of 0.
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DecimalDataElement.class))
		{
			// When a read is refused, a new empty ArrayList is returned, so this branch never
			// hands back null.
			return new ArrayList<E>();
		}
		List<E> entities = super.find(rules);
		return entities;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DecimalDataElement.class))
		{
			// Returning before super.find means no rows are written to the writer by this call.
			return;
		}
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DecimalDataElement.class))
		{
			throw new DatabaseException("No write permission on " + DecimalDataElement.class.getName());
		}
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DecimalDataElement.class))
		{
			throw new DatabaseException("No write permission on " + DecimalDataElement.class.getName());
		}
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// The export form that takes a field list follows the same read rule, so fieldsToExport is
		// not used when read is refused.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DecimalDataElement.class))
		{
			return;
		}
		super.find(writer, fieldsToExport, rules);
	}
}
