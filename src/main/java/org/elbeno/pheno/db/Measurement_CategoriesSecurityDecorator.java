/*
 * Guards every read and write on Measurement_Categories records by wrapping another mapper and
 * checking the login held by the mapper's database before passing each call on. Writes (add,
 * update, remove, in list and tuple forms) throw a DatabaseException when the login lacks write
 * permission. Reads fail quietly instead: count gives 0, the list find gives an empty list, and
 * the tuple finds write nothing. Calls that pass the check go unchanged to the superclass.
 */
package org.elbeno.pheno.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.pheno.Measurement_Categories;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Decorator that checks read and write permissions on org.elbeno.pheno.Measurement_Categories
 */
public class Measurement_CategoriesSecurityDecorator<E extends Measurement_Categories> extends MapperDecorator<E>
{
	
	public Measurement_CategoriesSecurityDecorator(Mapper<E> generatedMapper)
	{
		// The wrapped mapper is handed to MapperDecorator, whose methods each override calls once
		// its permission check passes.
		super(generatedMapper);
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		// The check is skipped when there is no login at or when the login is a SimpleLogin, so
		// both cases may always write. Any other login must answer canWrite for the base class,
		// even when E is a subclass.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(Measurement_Categories.class))
			throw new DatabaseException("No write permission on org.elbeno.pheno.Measurement_Categories");
		
		return super.add(entities);
	}

	@Override
	public int update(final List<E> entities) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(Measurement_Categories.class))
			throw new DatabaseException("No write permission on org.elbeno.pheno.Measurement_Categories");

		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(Measurement_Categories.class))
			throw new DatabaseException("No write permission on org.elbeno.pheno.Measurement_Categories");

		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		// The check runs before the reader is handed on, so a refused import consumes no tuples.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(Measurement_Categories.class))
			throw new DatabaseException("No write permission on org.elbeno.pheno.Measurement_Categories");
					
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		// Refused reads return 0 rather than throwing, so callers cannot tell a denied count from
		// an empty table.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(Measurement_Categories.class))
			return 0;
			
		return super.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// A new mutable list is returned on refusal, so callers may add to it like a normal
		// result.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(Measurement_Categories.class))
			return new ArrayList<E>();

		List<E> result = super.find(rules);
					
		return result;
	}

	@Override
	public void find(final TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// On refusal the writer is left untouched and no exception is raised.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(Measurement_Categories.class))
			return;
					
		super.find(writer, rules);			
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removal from tuples follows the same write rule as removal by entity list.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(Measurement_Categories.class))
			throw new DatabaseException("No write permission on org.elbeno.pheno.Measurement_Categories");
			
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canWrite(Measurement_Categories.class))
			throw new DatabaseException("No write permission on org.elbeno.pheno.Measurement_Categories");
			
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		// Permission is per class, so the chosen export fields play no part in the check.
		if(getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin) && !getDatabase().getLogin().canRead(Measurement_Categories.class))
			return;
					
		super.find(writer, fieldsToExport, rules);			
	}
}
