/*
 * Wraps a mapper for ObservationTarget entities and checks the current database login before each
 * call is handed on to MapperDecorator. Write calls (add, update and remove, in list or tuple
 * form) throw DatabaseException when the login lacks write rights. Read calls (count and the three
 * find forms) answer with zero, an empty list or no output when it lacks read rights. A null login
 * or a SimpleLogin skips every check, so such callers reach the wrapped mapper unrestricted.
 */
package org.elbeno.pheno.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.pheno.ObservationTarget;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * 
 * SecurityDecorator prevent write and read access on class entities.
 */
public class ObservationTargetSecurityDecorator<E extends ObservationTarget> extends
		MapperDecorator<E>
{

	/**
	 * The given mapper is passed to MapperDecorator; each permitted call below reaches it through
	 * super.
	 */
	public ObservationTargetSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	
	@Override
	public int add(List<E> entities) throws DatabaseException 
	{
		// All three conditions must hold to refuse: a login exists, it is not a SimpleLogin, and
		// canWrite is false for ObservationTarget. The check uses the base class rather than E, so
		// every subclass shares one write permission.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservationTarget.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservationTarget");
		}
		
		// Reached only once the check has passed, so a refused login never gets as far as the
		// wrapped add.
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservationTarget.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservationTarget");
		}
		
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservationTarget.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservationTarget");
		}
		
		return super.remove(entities);
	}

	/**
	 * Refusal happens before super.add is called, so nothing here reads from the reader or writes
	 * to the writer.
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer)
			throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservationTarget.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservationTarget");
		}
		
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException 
	{	
		// A refused read is not an error: count reports 0, the same answer as for no matching
		// rows, so callers cannot tell denial from an empty result.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ObservationTarget.class))
		{
			return 0;
		}
		
		return super.count(rules);	
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException 
	{
		List<E> result = null;
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ObservationTarget.class))
		{
			// A fresh empty list rather than null, so callers can iterate the result without a
			// null check.
			return new ArrayList<E>();
		}
		
		result=super.find(rules);		

		return result;
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules)
			throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ObservationTarget.class))
		{
			// Returns with the writer untouched; neither header nor rows are emitted for a refused
			// login.
			return;
		}
		
		super.find(writer, rules);		
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservationTarget.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservationTarget");
		}
		
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservationTarget.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservationTarget");
		}
		
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport,
			QueryRule... rules) throws DatabaseException 
	{
		// Same read check as the other find forms; the field list is only passed on once access is
		// granted.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ObservationTarget.class))
		{
			return;
		}
		
		super.find(writer, fieldsToExport, rules);
		
	}
}
