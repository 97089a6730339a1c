/*
 * Wraps another mapper and checks the database's current login before passing each call on to it.
 * The check is skipped when there is no login or the login is a SimpleLogin. Otherwise writes need
 * canWrite and reads need canRead on ParameterName. A denied write throws DatabaseException, while
 * a denied read returns an empty result instead of an error, so a caller without read rights sees
 * no rows rather than a failure.
 */
package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.ParameterName;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

public class ParameterNameSecurityDecorator<E extends ParameterName> extends MapperDecorator<E>
{

	public ParameterNameSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The write is refused before the wrapped mapper is called, so nothing reaches the
		// database.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ParameterName.class))
		{
			throw new DatabaseException("No write permission on " + ParameterName.class.getName());
		}

		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ParameterName.class))
		{
			throw new DatabaseException("No write permission on " + ParameterName.class.getName());
		}

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ParameterName.class))
		{
			throw new DatabaseException("No write permission on " + ParameterName.class.getName());
		}
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader tupleReader, TupleWriter tupleWriter) throws DatabaseException
	{
		// Tuple-based adds pass the same write check as the list form.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ParameterName.class))
		{
			throw new DatabaseException("No write permission on " + ParameterName.class.getName());
		}
		return super.add(tupleReader, tupleWriter);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ParameterName.class))
		{
			// A denied read reports zero rather than throwing, consistent with the empty list that
			// find returns.
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ParameterName.class))
		{
			// An empty list is returned, never null, so callers can iterate over it without a
			// check.
			return new ArrayList<E>();
		}
		List<E> result = super.find(rules);

		return result;
	}

	@Override
	public void find(TupleWriter tupleWriter, QueryRule... rules) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ParameterName.class))
		{
			// Returning without writing leaves the tupleWriter untouched, so the output holds no
			// ParameterName rows.
			return;
		}
		super.find(tupleWriter, rules);
	}

	@Override
	public int remove(TupleReader tupleReader) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ParameterName.class))
		{
			// Removal by tuples needs write permission, just like the list form.
			throw new DatabaseException("No write permission on " + ParameterName.class.getName());
		}
		return super.remove(tupleReader);
	}

	@Override
	public int update(TupleReader tupleReader) throws DatabaseException
	{
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ParameterName.class))
		{
			// Updates from tuples are refused on the same condition as the list form.
			throw new DatabaseException("No write permission on " + ParameterName.class.getName());
		}
		return super.update(tupleReader);
	}

	@Override
	public void find(TupleWriter tupleWriter, List<String> fields, QueryRule... rules)
			throws DatabaseException
	{
		// The field-limited export follows the same read rule as the other find overloads.
		if ((getDatabase().getLogin() != null) && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ParameterName.class))
		{
			return;
		}
		super.find(tupleWriter, fields, rules);
	}
}
