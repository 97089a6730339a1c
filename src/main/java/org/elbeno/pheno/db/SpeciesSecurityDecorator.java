/*
 * Wraps another Species mapper and checks the database login before passing each call on. A check
 * applies only when a login is set and it is not a SimpleLogin. Write calls, in list and tuple
 * forms, then need canWrite on Species and throw a DatabaseException when it is refused. Read
 * calls need canRead and, when refused, return quietly: count gives 0, find gives a new empty
 * list, and the tuple forms write nothing. Permitted calls go straight to the wrapped mapper.
 */
package org.elbeno.pheno.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.pheno.Species;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

public class SpeciesSecurityDecorator<E extends Species> extends MapperDecorator<E>
{
	public SpeciesSecurityDecorator(Mapper<E> mapper){
		super(mapper);
	}
	
	public int add(List<E> entities) throws DatabaseException
	{        
	    // With no login, or with a SimpleLogin, the call proceeds unchecked; because && stops at
	    // the first false, canWrite is consulted only when both earlier conditions hold.
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canWrite(Species.class)){
	    	throw new DatabaseException("No write permission on "+Species.class.getName());
	    }
	    
		return super.add(entities);
	}
	
	public int update(List<E> entities) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canWrite(Species.class)){
	    	throw new DatabaseException("No write permission on "+Species.class.getName());
	    }
	    
		return super.update(entities);
	}
	
	public int remove(List<E> entities) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canWrite(Species.class)){
	    	throw new DatabaseException("No write permission on "+Species.class.getName());
	    }
	    
		return super.remove(entities);
	}
	
	/**
	 * Permission is checked before super.add is called, so a refused import reads nothing from r
	 * and writes nothing to w.
	 */
	public int add(TupleReader r, TupleWriter w) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canWrite(Species.class)){
	    	throw new DatabaseException("No write permission on "+Species.class.getName());
	    }
	    
		return super.add(r, w);
	}
	
	public int count(QueryRule... rules) throws DatabaseException
	{
	    // A refused read returns 0 rather than throwing, so callers see it the same as an empty
	    // table.
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canRead(Species.class)){
	    	return 0;
	    }
	    
		return super.count(rules);
	}
	
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canRead(Species.class)){
	    	// A fresh list is built on each refusal, so callers may add to it without affecting
	    	// later calls.
	    	return new ArrayList<E>();
	    }
	    
    	List<E> result = super.find(rules);
		return result;
	}
	
	public void find(TupleWriter w, QueryRule... rules) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canRead(Species.class)){
	    	// On refusal nothing is written to w and the method returns normally.
	    	return;
	    }
	    
		super.find(w, rules);
	}

	public int remove(TupleReader r) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canWrite(Species.class)){
	    	throw new DatabaseException("No write permission on "+Species.class.getName());
	    }
	    
		return super.remove(r);
	}
	
	public int update(TupleReader r) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canWrite(Species.class)){
	    	throw new DatabaseException("No write permission on "+Species.class.getName());
	    }
	    
		return super.update(r);
	}
	
	public void find(TupleWriter w, List<String> fields, QueryRule... rules) throws DatabaseException
	{
	    if(this.getDatabase().getLogin() != null && !(this.getDatabase().getLogin() instanceof SimpleLogin) && !this.getDatabase().getLogin().canRead(Species.class)){
	    	return;
	    }
	    
		// Uses the same read rule as the other find forms; the field list is passed on as given.
		super.find(w, fields, rules);
	}
}
