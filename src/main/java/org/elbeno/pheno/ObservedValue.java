/*
 * Holds one optional Integer id and exposes it through the generic entity interface, so name
 * lookup, tuple loading, validation, field lists and factory creation all work on that single "id"
 * field.
 */
package org.elbeno.pheno;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * An observed value. Only its id is known to the rest of the program.
 */
public class ObservedValue extends AbstractEntity
{
	private Integer id = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	@Override
	public Object get(String name)
	{
		// The lookup ignores case, and any other name yields an empty string rather than null.
		return name.equalsIgnoreCase("id") ? getId() : "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getId() == null) throw new DatabaseException("required field id is null");
	}

	/** Reads "id", or "ObservedValue_id", which wins; strict clears a missing id. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// A null tuple leaves the id as it was, even when strict.
		if (t == null) return;
		if (strict || t.getInt("id") != null) setId(t.getInt("id"));
		// Example: a tuple with id 4 and ObservedValue_id 9 ends with id 9.
		if (t.getInt("ObservedValue_id") != null) setId(t.getInt("ObservedValue_id"));
	}

	@Override
	public String toString(boolean verbose)
	{
		return "ObservedValue(id='" + getId() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// With skipAutoIds the list comes back empty.
		if (!skipAutoIds) fields.add("id");
		return fields;
	}

	@Override
	public String getIdField()
	{
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("id");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// No field here refers to another entity.
		return null;
	}

	@Override
	public ObservedValue create(Tuple tuple) throws Exception
	{
		ObservedValue e = new ObservedValue();
		e.set(tuple);
		return e;
	}
}
