/*
 * Guards the read and write methods it overrides for an SNP mapper with the permission checks of
 * the database's current login, then passes each call to MapperDecorator. Logins that are null or
 * are a SimpleLogin skip the check entirely. When canWrite is false, writes fail with a
 * DatabaseException naming SNP. When canRead is false, reads look empty instead: count gives 0,
 * find gives an empty list, and the writer-based finds output nothing. The permission asked for is
 * always SNP.class, even when E is a subclass of SNP.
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
import org.elbeno.xgap.SNP;

/**
 * The type parameter E allows mappers of SNP subclasses to be wrapped, but every check below still
 * names SNP.class.
 */
public class SNPSecurityDecorator<E extends SNP> extends
		MapperDecorator<E>
{

	public SNPSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The permission test runs before super.add, so a refusal leaves the entity list unsent.
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(SNP.class) == false)
				throw new DatabaseException("No write permission on " + SNP.class.getName());
		}
		int count = super.add(entities);
		return count;
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(SNP.class) == false)
				throw new DatabaseException("No write permission on " + SNP.class.getName());
		}
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(SNP.class) == false)
				throw new DatabaseException("No write permission on " + SNP.class.getName());
		}
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			if (this.getDatabase().getLogin().canWrite(SNP.class) == false)
				throw new DatabaseException("No write permission on " + SNP.class.getName());
		}

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A denied count returns 0 instead of throwing, which looks the same as an empty table
			// to the caller.
			if (this.getDatabase().getLogin().canRead(SNP.class) == false) return 0;
		}

		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Denial returns a new empty ArrayList without calling super.find.
			if (this.getDatabase().getLogin().canRead(SNP.class) == false) return new ArrayList<E>();
		}

		List<E> result = super.find(rules);

		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// A denied export returns quietly, leaving the writer untouched by this call.
			if (this.getDatabase().getLogin().canRead(SNP.class) == false) return;
		}

		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Tuple-based removal needs write permission, just as the list form does, and the
			// check happens before the reader is passed on.
			if (this.getDatabase().getLogin().canWrite(SNP.class) == false)
				throw new DatabaseException("No write permission on " + SNP.class.getName());
		}

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// Tuple-based updates follow the same write rule and the same order: check first, then
			// delegate.
			if (this.getDatabase().getLogin().canWrite(SNP.class) == false)
				throw new DatabaseException("No write permission on " + SNP.class.getName());
		}

		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules)
			throws DatabaseException
	{
		if (this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin))
		{
			// On denial the fieldsToExport selection is never applied, because super.find is
			// skipped.
			if (this.getDatabase().getLogin().canRead(SNP.class) == false) return;
		}

		super.find(writer, fieldsToExport, rules);
	}
}
