/*
 * Puts a permission check for Panel in front of every mapper operation and passes permitted calls
 * on through super. Writes are stopped with a DatabaseException, while reads are answered as if no
 * Panel rows existed. Both kinds of check apply only to a non-null login that is not a
 * SimpleLogin. Rights are tested on the Panel class itself, whatever subtype E is.
 */
package org.elbeno.pheno.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.pheno.Panel;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * 
 * SecurityDecorator prevent write and read access on class entities.
 */
public class PanelSecurityDecorator<E extends Panel> extends
		MapperDecorator<E>
{

	/**
	 * The constructor only passes the wrapped mapper on to MapperDecorator; no state is kept here.
	 */
	public PanelSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	
	@Override
	public int add(List<E> entities) throws DatabaseException 
	{
		// A refused add throws rather than returning 0, so a caller sees an error and not an empty
		// insert.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Panel.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.Panel");
		}
		
		return super.add(entities);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException 
	{
		// The update check is identical to the add check; both rely on canWrite for Panel.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Panel.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.Panel");
		}
		
		return super.update(entities);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Panel.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.Panel");
		}
		
		return super.remove(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer)
			throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Panel.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.Panel");
		}
		
		return super.add(reader, writer);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException 
	{	
		// For example, a non-Simple login whose canRead is false for Panel gets 0 here, even if
		// Panel rows exist.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Panel.class))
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
				&& !getDatabase().getLogin().canRead(Panel.class))
		{
			// The empty list is mutable and new on each call, so a caller that adds to it affects
			// nothing else.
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
				&& !getDatabase().getLogin().canRead(Panel.class))
		{
			// No output for a refused read; the writer is neither written to nor closed here.
			return;
		}
		
		super.find(writer, rules);		
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Panel.class))
		{
			// Tuple-based removal is refused before any tuple is read.
			throw new DatabaseException("No write permission on org.elbeno.pheno.Panel");
		}
		
		return super.remove(reader);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException 
	{
		// Tuple-based update needs write permission, just as the list-based update does.
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Panel.class))
		{
			throw new DatabaseException("No write permission on org.elbeno.pheno.Panel");
		}
		
		return super.update(reader);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport,
			QueryRule... rules) throws DatabaseException 
	{
		if (getDatabase().getLogin() != null
				&& !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Panel.class))
		{
			// Returning silently keeps export free of errors for a reader without rights; the
			// caller simply receives no data.
			return;
		}
		
		super.find(writer, fieldsToExport, rules);
		
	}
}
