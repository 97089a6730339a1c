/*
 * Puts a login permission gate in front of a wrapped OriginalFile mapper and forwards each allowed
 * call to it through super. A null login or a SimpleLogin passes every call. Any other login must
 * answer canWrite or canRead for OriginalFile.class, even when E is a subclass. Write operations
 * in list and tuple form throw DatabaseException on refusal. Read operations instead give back 0,
 * an empty list, or nothing written.
 */
package org.elbeno.data.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.data.OriginalFile;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/** Decorates an OriginalFile mapper with read and write permission checks */
public class OriginalFileSecurityDecorator<E extends OriginalFile> extends MapperDecorator<E>
{
	/**
	 * All persistence is done by the wrapped mapper, and this class only decides whether each call
	 * reaches it.
	 */
	public OriginalFileSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Because of short-circuit order, canWrite is consulted only when a login exists and is
		// not a SimpleLogin.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(OriginalFile.class))
		{
			throw new DatabaseException("No write permission on " + OriginalFile.class.getName());
		}
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(OriginalFile.class))
		{
			throw new DatabaseException("No write permission on " + OriginalFile.class.getName());
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		// Removal is refused before any delete is attempted, so the entities stay in the database.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(OriginalFile.class))
		{
			throw new DatabaseException("No write permission on " + OriginalFile.class.getName());
		}
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(OriginalFile.class))
		{
			// The permission name in the message is OriginalFile's class name, not that of E.
			throw new DatabaseException("No write permission on " + OriginalFile.class.getName());
		}
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(OriginalFile.class))
		{
			// A refused count returns 0 instead of throwing, so it matches what an empty table
			// would report.
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(OriginalFile.class))
		{
			// A refused find returns an empty, non-null list that is separate from anything the
			// wrapped mapper holds.
			return new ArrayList<E>();
		}
		List<E> entities = super.find(rules);
		return entities;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(OriginalFile.class))
		{
			return;
		}
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(OriginalFile.class))
		{
			// The tuple-based remove gets the same write check as the list form, and it throws
			// before the reader is passed on.
			throw new DatabaseException("No write permission on " + OriginalFile.class.getName());
		}
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(OriginalFile.class))
		{
			throw new DatabaseException("No write permission on " + OriginalFile.class.getName());
		}
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(OriginalFile.class))
		{
			// The writer gets nothing, and because no exception is thrown the caller sees a
			// successful export with no rows.
			return;
		}
		super.find(writer, fieldsToExport, rules);
	}
}
