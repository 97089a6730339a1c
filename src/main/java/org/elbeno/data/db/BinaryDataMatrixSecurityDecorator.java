/*
 * Wraps another BinaryDataMatrix mapper and checks the database login before passing each call
 * through. A login that is absent or is a SimpleLogin skips the check; any other login needs
 * canWrite on BinaryDataMatrix for add, update and remove, and canRead for count and find. A
 * refused write throws a DatabaseException before the wrapped mapper is reached, while a refused
 * read answers as if no rows matched: a zero count, an empty list or a writer left untouched.
 */
package org.elbeno.data.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

public class BinaryDataMatrixSecurityDecorator<E extends BinaryDataMatrix> extends
		MapperDecorator<E>
{
	/**
	 * Takes the mapper to which every permitted call is delegated.
	 */
	public BinaryDataMatrixSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The three tests are evaluated in order, so a null login never reaches canWrite and a
		// SimpleLogin never reaches it either.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(BinaryDataMatrix.class))
		{
			throw new DatabaseException("No write permission on "+BinaryDataMatrix.class.getName());
		}
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(BinaryDataMatrix.class))
		{
			throw new DatabaseException("No write permission on "+BinaryDataMatrix.class.getName());
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(BinaryDataMatrix.class))
		{
			throw new DatabaseException("No write permission on "+BinaryDataMatrix.class.getName());
		}
		return super.remove(entities);
	}

	/**
	 * The tuple-based add gets the same write check as the list-based add.
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(BinaryDataMatrix.class))
		{
			throw new DatabaseException("No write permission on "+BinaryDataMatrix.class.getName());
		}
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// Without read permission the count is 0 rather than an error, matching the empty list
		// that find gives.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(BinaryDataMatrix.class))
		{
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(BinaryDataMatrix.class))
		{
			// A new empty list is returned, so callers see no rows and no exception.
			return new ArrayList<E>();
		}
		List<E> result = super.find(rules);
		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules)
			throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(BinaryDataMatrix.class))
		{
			// Returns without writing any row to the writer.
			return;
		}
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Tuple-based remove and update use the same canWrite test as their list-based versions.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(BinaryDataMatrix.class))
		{
			throw new DatabaseException("No write permission on "+BinaryDataMatrix.class.getName());
		}
		return super.remove(reader);
	}
	
	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(BinaryDataMatrix.class))
		{
			throw new DatabaseException("No write permission on "+BinaryDataMatrix.class.getName());
		}
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules)
			throws DatabaseException
	{
		// Choosing which fields to export does not change the check; the whole type needs read
		// permission.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(BinaryDataMatrix.class))
		{
			return;
		}
		super.find(writer, fieldsToExport, rules);
	}
}
