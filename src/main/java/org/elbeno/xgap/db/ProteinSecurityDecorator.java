/*
 * Guards the read and write methods it overrides for a Protein mapper with the permission checks
 * of the database's current login, then hands each call on to MapperDecorator. The check runs only
 * when a login is set and is not a SimpleLogin; with no login, or with a SimpleLogin, every call
 * goes straight through. Write methods (add, update and remove, in list and tuple form) throw a
 * DatabaseException when canWrite is false. Read methods (count and the three find forms) instead
 * return 0, an empty list or no output. Permission is always asked for Protein.class itself,
 * whatever subtype E the decorator is built for.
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
import org.elbeno.xgap.Protein;

/**
 * E lets the same checks wrap a mapper of Protein or of any subclass; the mapper given to the
 * constructor is passed on to MapperDecorator.
 */
public class ProteinSecurityDecorator<E extends Protein> extends
		MapperDecorator<E>
{

	public ProteinSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The check comes before super.add, so a refused call throws without ever passing the
		// entities on.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(Protein.class) == false)
				throw new DatabaseException("No write permission on " + Protein.class.getName());
		}
		int count = super.add(entities);
		return count;
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(Protein.class) == false)
				throw new DatabaseException("No write permission on " + Protein.class.getName());
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(Protein.class) == false)
				throw new DatabaseException("No write permission on " + Protein.class.getName());
		}
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(Protein.class) == false)
				throw new DatabaseException("No write permission on " + Protein.class.getName());
		}

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A denied reader gets a count of 0 rather than an error, so callers cannot tell "no
			// rows" apart from "no permission".
			if (this.getDatabase().getLogin().canRead(Protein.class) == false) return 0;
		}

		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// On denial a fresh empty list is returned and super.find is never reached.
			if (this.getDatabase().getLogin().canRead(Protein.class) == false) return new ArrayList<E>();
		}

		List<E> result = super.find(rules);

		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A denied export writes nothing to the writer and returns normally.
			if (this.getDatabase().getLogin().canRead(Protein.class) == false) return;
		}

		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Tuple-based removal is held to the same write rule as the list form, and it is
			// checked before the reader is handed on.
			if (this.getDatabase().getLogin().canWrite(Protein.class) == false)
				throw new DatabaseException("No write permission on " + Protein.class.getName());
		}

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(Protein.class) == false)
				throw new DatabaseException("No write permission on " + Protein.class.getName());
		}

		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules)
			throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// The field-selecting export follows the same read rule: if permission is denied, the
			// fieldsToExport list is never used.
			if (this.getDatabase().getLogin().canRead(Protein.class) == false) return;
		}

		super.find(writer, fieldsToExport, rules);
	}
}
