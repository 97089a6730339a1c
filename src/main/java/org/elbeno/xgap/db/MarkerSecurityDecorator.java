/*
 * Applies a login-based gate to Marker records by checking the database's current login against
 * the Marker class before forwarding any call to the wrapped Mapper. Adds, updates and removes, in
 * both list and TupleReader forms, throw a DatabaseException when write permission is missing.
 * When read permission is missing, count returns zero, find returns an empty list, and the
 * TupleWriter forms of find write nothing. A null login or a SimpleLogin bypasses both checks.
 */
package org.elbeno.xgap.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;
import org.elbeno.xgap.Marker;

/**
 * Permissions are always asked for Marker.class itself, so whatever subtype E is bound to, the
 * Marker permission decides.
 */
public class MarkerSecurityDecorator<E extends Marker> extends MapperDecorator<E>
{
	public MarkerSecurityDecorator(Mapper<E> decoratedMapper)
	{
		super(decoratedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Marker.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.Marker");
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Marker.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.Marker");
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Marker.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.Marker");
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// The tuple-based add is refused before the reader is handed to the wrapped mapper, so
		// when permission is missing no row is written and the writer receives nothing.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Marker.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.Marker");
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Marker.class)) return 0;
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// The empty list is a new ArrayList on each call, so a caller may add to it without
		// affecting later calls.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Marker.class)) return new ArrayList<E>();
		List<E> result = super.find(rules);
		return (result);
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Marker.class)) return;
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removal by TupleReader is gated by write permission just like list removal; read
		// permission plays no part.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Marker.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.Marker");
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Marker.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.Marker");
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// The field-restricted export follows the same silent-return rule as the other find that
		// writes to a TupleWriter.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Marker.class)) return;
		super.find(writer, fieldsToExport, rules);
	}
}
