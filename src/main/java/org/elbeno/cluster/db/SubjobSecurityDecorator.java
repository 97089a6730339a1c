/*
 * Wraps another Subjob mapper and checks the database login before delegating each call. Calls
 * pass straight through when no login is set or when the login is a SimpleLogin. Otherwise, every
 * write method (add, update, remove, in both list and tuple forms) throws DatabaseException unless
 * canWrite(Subjob.class) holds. Every read method (count, find) returns an empty result instead of
 * failing unless canRead(Subjob.class) holds.
 */
package org.elbeno.cluster.db;

import java.util.List;

import org.elbeno.cluster.Subjob;
import org.elbeno.framework.security.SimpleLogin;

public class SubjobSecurityDecorator<E extends Subjob> extends org.elbeno.framework.db.MapperDecorator<E>
{
	public SubjobSecurityDecorator(org.elbeno.framework.db.Mapper<E> decoratedMapper)
	{
		super(decoratedMapper);
	}

	@Override
	public int add(java.util.List<E> entities) throws org.elbeno.framework.db.DatabaseException
	{
		// The login is fetched up to three times per check, and the check is repeated in each
		// write method below.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(Subjob.class))
		{
			throw new org.elbeno.framework.db.DatabaseException("No write permission on org.elbeno.cluster.Subjob");
		}
		// Permission is granted, so the wrapped mapper does the actual insert.
		return super.add(entities);
	}

	@Override
	public int update(java.util.List<E> entities) throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(Subjob.class))
		{
			throw new org.elbeno.framework.db.DatabaseException("No write permission on org.elbeno.cluster.Subjob");
		}
		return super.update(entities);
	}

	@Override
	public int remove(java.util.List<E> entities) throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(Subjob.class))
		{
			throw new org.elbeno.framework.db.DatabaseException("No write permission on org.elbeno.cluster.Subjob");
		}
		return super.remove(entities);
	}

	@Override
	public int add(org.elbeno.util.TupleReader reader, org.elbeno.util.TupleWriter writer)
			throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(Subjob.class))
		{
			throw new org.elbeno.framework.db.DatabaseException("No write permission on org.elbeno.cluster.Subjob");
		}
		// Tuple-based add follows the same write rule as the list form.
		return super.add(reader, writer);
	}

	@Override
	public int count(org.elbeno.framework.db.QueryRule... rules) throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(Subjob.class))
		{
			// Denied reads report 0 rather than throwing, so callers cannot tell a denial from an
			// empty table.
			return 0;
		}
		return super.count(rules);
	}

	@Override
	public java.util.List<E> find(org.elbeno.framework.db.QueryRule... rules)
			throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(Subjob.class))
		{
			// Returns a fresh empty list, so callers can still iterate or add to it.
			return new java.util.ArrayList<E>();
		}
		List<E> result = super.find(rules);
		return result;
	}

	@Override
	public void find(org.elbeno.util.TupleWriter writer, org.elbeno.framework.db.QueryRule... rules)
			throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(Subjob.class))
		{
			// Leaves the writer untouched when read access is denied.
			return;
		}
		super.find(writer, rules);
	}

	@Override
	public int remove(org.elbeno.util.TupleReader rows) throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(Subjob.class))
		{
			throw new org.elbeno.framework.db.DatabaseException("No write permission on org.elbeno.cluster.Subjob");
		}
		// Tuple-based remove needs write permission, like the list form.
		return super.remove(rows);
	}

	@Override
	public int update(org.elbeno.util.TupleReader rows) throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canWrite(Subjob.class))
		{
			throw new org.elbeno.framework.db.DatabaseException("No write permission on org.elbeno.cluster.Subjob");
		}
		return super.update(rows);
	}

	@Override
	public void find(org.elbeno.util.TupleWriter writer, List<String> fields,
			org.elbeno.framework.db.QueryRule... rules) throws org.elbeno.framework.db.DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin)
				&& !this.getDatabase().getLogin().canRead(Subjob.class))
		{
			// Restricting to selected fields follows the same read rule: nothing is written when
			// access is denied.
			return;
		}
		super.find(writer, fields, rules);
	}

}
