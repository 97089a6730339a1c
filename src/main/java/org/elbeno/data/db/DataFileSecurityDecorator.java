/*
 * Wraps another Mapper and enforces the current login's rights on DataFile before each call
 * reaches it. Enforcement happens only when the database has a login that is not a SimpleLogin;
 * with no login, or a SimpleLogin, every call goes through unchecked. Adds, updates and removes,
 * whether given a list or a tuple reader, fail with a DatabaseException without write permission.
 * Counts and finds without read permission return zero, an empty list, or write nothing, instead
 * of failing.
 */
package org.elbeno.data.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.data.DataFile;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Mapper decorator that checks read and write permissions
 */
public class DataFileSecurityDecorator<E extends DataFile> extends MapperDecorator<E>
{
	/**
	 * Calls that pass the check are forwarded unchanged to this mapper.
	 */
	public DataFileSecurityDecorator(Mapper<E> mapper)
	{
		super(mapper);
	}

	/**
	 * Add
	 */
	@Override
	public int add(List<E> objects) throws DatabaseException
	{
		// The check is skipped when there is no login or the login is a SimpleLogin.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Rights are looked up for DataFile.class rather than for E, so all subtypes share
			// DataFile's write permission.
			if (getDatabase().getLogin().canWrite(DataFile.class) == false) throw new DatabaseException("No write permission on org.elbeno.data.DataFile");
		}
		return super.add(objects);
	}

	/**
	 * Update
	 */
	@Override
	public int update(List<E> objects) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (getDatabase().getLogin().canWrite(DataFile.class) == false) throw new DatabaseException("No write permission on org.elbeno.data.DataFile");
		}
		return super.update(objects);
	}

	/**
	 * Remove
	 */
	@Override
	public int remove(List<E> objects) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (getDatabase().getLogin().canWrite(DataFile.class) == false) throw new DatabaseException("No write permission on org.elbeno.data.DataFile");
		}
		return super.remove(objects);
	}

	/**
	 * Add
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (getDatabase().getLogin().canWrite(DataFile.class) == false) throw new DatabaseException("No write permission on org.elbeno.data.DataFile");
		}
		return super.add(reader, writer);
	}

	/**
	 * Count
	 */
	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Without read permission the count is reported as zero rather than as an error.
			if (getDatabase().getLogin().canRead(DataFile.class) == false) return 0;
		}
		return super.count(rules);
	}

	/**
	 * Find
	 */
	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A denied find returns a new empty list without querying the wrapped mapper.
			if (getDatabase().getLogin().canRead(DataFile.class) == false) return new ArrayList<E>();
		}
		List<E> result = super.find(rules);
		return result;
	}

	/**
	 * Find
	 */
	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A denied read leaves the writer untouched and returns without error.
			if (getDatabase().getLogin().canRead(DataFile.class) == false) return;
		}
		super.find(writer, rules);
	}

	/**
	 * Remove
	 */
	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Tuple-based removal requires the same write permission as list-based removal.
			if (getDatabase().getLogin().canWrite(DataFile.class) == false) throw new DatabaseException("No write permission on org.elbeno.data.DataFile");
		}
		return super.remove(reader);
	}

	/**
	 * Update
	 */
	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (getDatabase().getLogin().canWrite(DataFile.class) == false) throw new DatabaseException("No write permission on org.elbeno.data.DataFile");
		}
		return super.update(reader);
	}

	/**
	 * Find
	 */
	@Override
	public void find(TupleWriter writer, List<String> fields, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Read permission is checked for the class as a whole, whatever fields are requested.
			if (getDatabase().getLogin().canRead(DataFile.class) == false) return;
		}
		super.find(writer, fields, rules);
	}
}
