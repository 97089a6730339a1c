/*
 * Guards every read and write on InvestigationFile records by wrapping another Mapper and checking
 * the database's current login before handing each call to it. Writes (add, update and remove, in
 * both list and TupleReader forms) throw a DatabaseException when the login lacks write
 * permission. Reads (count and both find forms) instead return zero, return an empty list, or
 * write nothing to the TupleWriter when the login lacks read permission. The check is skipped when
 * there is no login or the login is a SimpleLogin, so those calls go straight to the wrapped
 * mapper.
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
import org.elbeno.xgap.InvestigationFile;

/**
 * Each override repeats the same guard: a call is refused only when the login is non-null, is not
 * a SimpleLogin and lacks the permission. The permission is asked for the InvestigationFile class
 * literal, not for the runtime type of E.
 */
public class InvestigationFileSecurityDecorator<E extends InvestigationFile> extends MapperDecorator<E>
{
	public InvestigationFileSecurityDecorator(Mapper<E> decoratedMapper)
	{
		super(decoratedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Permission is checked before delegating, so a denied batch touches no rows at all, not
		// even part of the list.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(InvestigationFile.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.InvestigationFile");
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(InvestigationFile.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.InvestigationFile");
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(InvestigationFile.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.InvestigationFile");
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(InvestigationFile.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.InvestigationFile");
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// A denied read reports zero rows rather than failing, so callers cannot tell a denial
		// apart from an empty table.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(InvestigationFile.class)) return 0;
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(InvestigationFile.class)) return new ArrayList<E>();
		List<E> result = super.find(rules);
		return (result);
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// Returning early leaves the writer untouched, so a denied export produces no rows.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(InvestigationFile.class)) return;
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(InvestigationFile.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.InvestigationFile");
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(InvestigationFile.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.InvestigationFile");
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(InvestigationFile.class)) return;
		super.find(writer, fieldsToExport, rules);
	}
}
