package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.DataSet;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Wraps a DataSet mapper so every read and write first checks the current login's permissions for
 * DataSet; a null login or a SimpleLogin skips the check and passes straight through.
 */
public class DataSetSecurityDecorator<E extends DataSet> extends MapperDecorator<E>
{
	public DataSetSecurityDecorator(Mapper<E> generatedMapper)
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
		// Writes are refused loudly: without write permission the call throws before anything
		// reaches the wrapped mapper, so nothing is stored.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataSet.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataSet");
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
				&& !getDatabase().getLogin().canWrite(DataSet.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataSet");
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
				&& !getDatabase().getLogin().canWrite(DataSet.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataSet");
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
				&& !getDatabase().getLogin().canWrite(DataSet.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataSet");
		return super.add(reader, writer);
	}
	
	/**
	 * Overrides the super class count to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// Reads fail quietly instead of throwing, so a caller without read permission sees zero
		// rows, as if the table were empty.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataSet.class)) return 0;
		return super.count(rules);
	}
	
	/**
	 * Overrides the super class find to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// Returns a fresh empty list rather than null, so callers can iterate the result without a
		// null check.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataSet.class)) return new ArrayList<E>();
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
		// Returns without writing anything, so the writer gets no rows at all for a caller without
		// read permission.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataSet.class)) return;
		super.find(writer, rules);
	}
	
	/**
	 * Overrides the super class remove to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removal through a reader is guarded the same way as the list-based remove, so neither
		// entry point bypasses the write check.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataSet.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataSet");
		return super.remove(reader);
	}
	
	/**
	 * Overrides the super class update to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		// Update through a reader uses the same write check as the list-based update.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(DataSet.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.DataSet");
		return super.update(reader);
	}
	
	/**
	 * Overrides the super class find to check whether the user has the roles to perform this request on the current
	 * entity
	 */
	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// The export variant with a field list is guarded too; otherwise it would be a read path
		// that skips the permission check.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(DataSet.class)) return;
		super.find(writer, fieldsToExport, rules);
	}
}
