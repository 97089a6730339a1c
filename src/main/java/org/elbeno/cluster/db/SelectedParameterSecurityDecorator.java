/*
 * Wraps another SelectedParameter mapper and checks the database's login before each call is
 * passed on. Without write permission, add, update and remove throw a DatabaseException. Without
 * read permission, count returns 0, find returns an empty list, and the tuple-writer finds return
 * without writing. The check is skipped when there is no login or the login is a SimpleLogin. The
 * permission test always runs before delegating, so a denied call never reaches the wrapped
 * mapper.
 */
package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.SelectedParameter;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

public class SelectedParameterSecurityDecorator<E extends SelectedParameter> extends MapperDecorator<E>
{
	public SelectedParameterSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}
	
	public int add(List<E> entities) throws DatabaseException
	{
		// Permission is checked for the SelectedParameter class as a whole, not per entity. A
		// denied write throws before any entity in the list reaches the wrapped mapper.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(SelectedParameter.class))
			throw new DatabaseException("No write permission on " + SelectedParameter.class.getName());
		return super.add(entities);
	}
	
	public int update(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(SelectedParameter.class))
			throw new DatabaseException("No write permission on " + SelectedParameter.class.getName());
		return super.update(entities);
	}
	
	public int remove(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(SelectedParameter.class))
			throw new DatabaseException("No write permission on " + SelectedParameter.class.getName());
		return super.remove(entities);
	}
	
	/**
	 * The check runs before the reader is consumed, so a denied import reads and writes nothing.
	 */
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(SelectedParameter.class))
			throw new DatabaseException("No write permission on " + SelectedParameter.class.getName());
		return super.add(reader, writer);
	}
	
	public int count(QueryRule... rules) throws DatabaseException
	{
		// A denied read returns 0 instead of throwing, so to the caller it looks the same as a
		// table with no rows.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(SelectedParameter.class)) return 0;
		return super.count(rules);
	}
	
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// A denied read yields a new empty list, just as a query matching nothing would.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(SelectedParameter.class)) return new ArrayList<E>();
		List<E> result = super.find(rules);
		return result;
	}
	
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// On a denied read the writer receives nothing from this call.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(SelectedParameter.class)) return;
		super.find(writer, rules);
	}
	
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removing from tuples needs write permission, not just read.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(SelectedParameter.class))
			throw new DatabaseException("No write permission on " + SelectedParameter.class.getName());
		return super.remove(reader);
	}
	
	public int update(TupleReader reader) throws DatabaseException
	{
		// The same write check as the list-based update, applied before any tuple is read.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(SelectedParameter.class))
			throw new DatabaseException("No write permission on " + SelectedParameter.class.getName());
		return super.update(reader);
	}
	
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// The same read check as the other finds. Without permission, no fields are exported at
		// all.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(SelectedParameter.class)) return;
		super.find(writer, fieldsToExport, rules);
	}
}
