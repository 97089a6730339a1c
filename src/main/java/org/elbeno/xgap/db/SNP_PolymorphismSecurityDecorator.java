/*
 * Wraps a SNP_Polymorphism mapper and places a permission check in front of every data operation
 * before handing the call to the wrapped mapper through super. Writes cover add, update and
 * remove, in both list and tuple-reader forms, and throw DatabaseException when the login lacks
 * write permission. Reads are count and the three find forms; when read permission is lacking they
 * return 0, return an empty list or write nothing. No check is made when the database has no login
 * or the login is a SimpleLogin. Every check tests SNP_Polymorphism.class rather than the runtime
 * type E, and the login is fetched afresh on each call.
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
import org.elbeno.xgap.SNP_Polymorphism;

/**
 * Class that filters all data access based on the read and write permissions
 * of the current login.
 * 
 * Note: Permission is required to create the entity or to update the entity or
 * to delete.
 * 
 */
public class SNP_PolymorphismSecurityDecorator<E extends SNP_Polymorphism> extends MapperDecorator<E>
{

	/**
	 * Creates a security decorator around the given mapper.
	 * 
	 * @param generatedMapper
	 *            the mapper to delegate to when access is allowed
	 */
	public SNP_PolymorphismSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The test short-circuits: a null login or a SimpleLogin passes without asking canWrite. A
		// refusal throws before super.add, so the wrapped mapper never sees the list and nothing
		// is written.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SNP_Polymorphism.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SNP_Polymorphism");

		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SNP_Polymorphism.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SNP_Polymorphism");

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SNP_Polymorphism.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SNP_Polymorphism");

		return super.remove(entities);
	}

	/**
	 * Tuple import gets the same write test, made once before any tuple is read, so a refused
	 * login imports no rows at all.
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer)
			throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SNP_Polymorphism.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SNP_Polymorphism");

		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// A refused read reports 0 rows instead of throwing, in line with find returning an empty
		// list. Callers therefore get the same answer for "no permission" and "no matching rows".
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SNP_Polymorphism.class))
			return 0;

		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// attempt to get read permission to check...
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SNP_Polymorphism.class))
			return new ArrayList<E>();

		// Reached only when reading is allowed or not checked; the wrapped mapper's list is
		// returned without further filtering.
		List<E> result = super.find(rules);

		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules)
			throws DatabaseException
	{
		// attempt to get read permission to check...
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SNP_Polymorphism.class))
			return;

		// When read is refused, the early return leaves the writer untouched and raises no error.
		super.find(writer, rules);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// check write permission, throws exception when not allowed
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SNP_Polymorphism.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SNP_Polymorphism");

		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(SNP_Polymorphism.class))
			throw new DatabaseException("No write permission on org.elbeno.xgap.SNP_Polymorphism");

		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport,
			QueryRule... rules) throws DatabaseException
	{
		// check read permission, writes nothing when not allowed
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(SNP_Polymorphism.class))
			return;

		// fieldsToExport and rules are passed through unchanged; this decorator only decides
		// whether the export happens.
		super.find(writer, fieldsToExport, rules);
	}

}
