package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.DataValue;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Same permission wrapper as for DataSet, but checks rights on DataValue; a null login or a
 * SimpleLogin bypasses the check.
 */
public class DataValueSecurityDecorator<E extends DataValue> extends MapperDecorator<E>
{
	public DataValueSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}
	
	/**
	 * Overrides the super class add to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Without write permission the call throws before the wrapped mapper runs, so no row is
		// inserted.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataValue.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataValue");
		return super.add(entities);
	}
	
	/**
	 * Overrides the super class update to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataValue.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataValue");
		return super.update(entities);
	}
	
	/**
	 * Overrides the super class remove to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataValue.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataValue");
		return super.remove(entities);
	}
	
	/**
	 * Overrides the super class add to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataValue.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataValue");
		return super.add(reader, writer);
	}
	
	/**
	 * Overrides the super class count to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// Reads without permission report 0 instead of failing, hiding the table rather than
		// raising an error.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataValue.class)) return 0;
		return super.count(rules);
	}
	
	/**
	 * Overrides the super class find to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// An empty list, not null, is returned when reading is not allowed.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataValue.class)) return new ArrayList<E>();
		List<E> result = super.find(rules);
		return result;
	}
	
	/**
	 * Overrides the super class find to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// The writer receives nothing when reading is not allowed.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataValue.class)) return;
		super.find(writer, rules);
	}
	
	/**
	 * Overrides the super class remove to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// The reader-based remove shares the write check, so this path cannot bypass it.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataValue.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataValue");
		return super.remove(reader);
	}
	
	/**
	 * Overrides the super class update to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// The reader-based update shares the write check as well.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataValue.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataValue");
		return super.update(reader);
	}
	
	/**
	 * Overrides the super class find to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// The field-limited export is guarded like the other find variants.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataValue.class)) return;
		super.find(writer, fieldsToExport, rules);
	}
}
