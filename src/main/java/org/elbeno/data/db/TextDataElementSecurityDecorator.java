/*
 * Guards a wrapped mapper for text data elements by checking the database's current login before
 * passing each call on to the superclass. Every write method (add, update and remove, for entity
 * lists and for tuple readers) throws a DatabaseException when it is denied. Every read method
 * instead quietly yields nothing: count gives 0, find gives an empty list, and the writer-based
 * finds write nothing. A null login or a SimpleLogin skips the check entirely, so a call is
 * refused only under a login of some other type whose canWrite or canRead answers false.
 */
package org.elbeno.data.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.data.TextDataElement;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

public class TextDataElementSecurityDecorator<E extends TextDataElement> extends MapperDecorator<E>
{

	public TextDataElementSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// Permission is checked against TextDataElement.class rather than the runtime type E, so a
		// subtype's mapper is allowed or refused by the base type's rights. The login is fetched
		// again for each test rather than held in a local.
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canWrite(TextDataElement.class))
			{
				// Throwing before super.add means that when write access is missing, no entity in
				// the list is handed on.
				throw new DatabaseException("No write permission on org.elbeno.data.TextDataElement");
			}
		}

		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canWrite(TextDataElement.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.data.TextDataElement");
			}
		}

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canWrite(TextDataElement.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.data.TextDataElement");
			}
		}

		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canWrite(TextDataElement.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.data.TextDataElement");
			}
		}

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{

		// A denied read returns 0 rather than throwing, so a refused count looks the same as a
		// count over an empty table.
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canRead(TextDataElement.class)) return 0;
		}

		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// Denial returns a new empty ArrayList rather than null, so callers can iterate the result
		// in both cases.
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canRead(TextDataElement.class)) return new ArrayList<E>();
		}

		List<E> result = super.find(rules);
		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// Returning before super.find leaves the writer untouched, so a denied export produces no
		// rows at all.
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canRead(TextDataElement.class)) return;
		}

		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canWrite(TextDataElement.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.data.TextDataElement");
			}
		}

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canWrite(TextDataElement.class))
			{
				throw new DatabaseException("No write permission on org.elbeno.data.TextDataElement");
			}
		}

		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// This is the same read check as the other writer export; fieldsToExport is passed on only
		// when reading is allowed.
		if (this.getDatabase().getLogin() != null)
		{
			if (!(this.getDatabase().getLogin() instanceof SimpleLogin)
					&& !this.getDatabase().getLogin().canRead(TextDataElement.class)) return;
		}

		super.find(writer, fieldsToExport, rules);
	}
}
