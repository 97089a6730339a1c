/*
 * Guards a mapper for ObservedValue entities by testing the database login's rights to
 * ObservedValue before delegating each call. Denied writes throw DatabaseException, while denied
 * reads quietly give back 0, an empty list or nothing written to the TupleWriter. The test applies
 * only when a login is present and is not a SimpleLogin. Otherwise every call goes straight to the
 * wrapped mapper.
 */
package org.elbeno.pheno.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.pheno.ObservedValue;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * 
 * SecurityDecorator prevent write and read access on class entities.
 */
public class ObservedValueSecurityDecorator<E extends ObservedValue> extends
		MapperDecorator<E>
{

	public ObservedValueSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	
	@Override
	public int add(List<E> entities) throws DatabaseException 
	{
		// Permission is asked of ObservedValue.class, not of E, so a subtype has no separate
		// rights of its own. getLogin is called again for each condition, and the && chain stops
		// at the first false one.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservedValue.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservedValue");
		}
		
		// Delegates only after the permission test; a refused call never reaches the wrapped
		// mapper.
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservedValue.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservedValue");
		}
		
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservedValue.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservedValue");
		}
		
		return super.remove(entities);
	}

	/**
	 * The tuple form of add is guarded like the list form, throwing before the reader or writer is
	 * touched.
	 */
	@Override
	public int add(TupleReader reader, TupleWriter writer)
			throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservedValue.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservedValue");
		}
		
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException 
	{	
		// canRead, not canWrite, decides here; a login may be allowed to read while being refused
		// every write method.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ObservedValue.class))
		{
			// Denied counting returns 0 instead of throwing, matching what find gives for the same
			// login.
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
				&& !getDatabase().getLogin().canRead(ObservedValue.class))
		{
			// Returns a new empty ArrayList so a denied find looks like a query with no matches.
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
				&& !getDatabase().getLogin().canRead(ObservedValue.class))
		{
			// Leaves the writer as it was; callers get no rows and no exception.
			return;
		}
		
		super.find(writer, rules);		
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		// Removal through a TupleReader needs the same write right as removal of a list of
		// entities.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservedValue.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservedValue");
		}
		
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(ObservedValue.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.ObservedValue");
		}
		
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport,
			QueryRule... rules) throws DatabaseException 
	{
		// Export with a chosen field list follows the same rule: nothing is written when read
		// access is refused.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(ObservedValue.class))
		{
			return;
		}
		
		super.find(writer, fieldsToExport, rules);
		
	}
}
