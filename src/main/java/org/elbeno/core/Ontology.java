/*
 * Holds an id and a name, exposes them by field name through get, and fills them from tuples
 * through set. set copies a ResultSetTuple field for field; from other tuples the "Ontology_"
 * prefixed keys are read after the bare ones and override them. Equality and hashing use name
 * alone.
 */
package org.elbeno.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * A source ontology or controlled vocabulary that ontology terms come from.
 */
public class Ontology extends AbstractEntity
{
	/**
	 * Null until assigned; getFields(true) leaves it out.
	 */
	private Integer id = null;
	private String name = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public Object get(String name)
	{
		// The match is case-insensitive; an unknown field gives "" rather than null.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Only name is required.
		if (getName() == null) throw new DatabaseException("required field name is null");
	}

	/** Keys may carry the prefix "Ontology_", which wins over the bare key. */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			// Both fields are overwritten from a result set, nulls included.
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
		}
		else if (tuple != null)
		{
			// In non-strict mode a null id leaves the current one in place; in strict mode it
			// clears it.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt("Ontology_id") != null) setId(tuple.getInt("Ontology_id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			// Example: {"name":"a", "Ontology_name":"b"} leaves name "b".
			if (tuple.getString("Ontology_name") != null) setName(tuple.getString("Ontology_name"));
		}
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
		result.add("name");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// With skipAutoIds true only "name" is listed.
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// No field of this entity refers to another entity.
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		Ontology rhs = (Ontology) obj;
		// Ids are ignored, so two rows with the same name are equal.
		return new EqualsBuilder().append(name, rhs.getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		// OR-ing with 1 keeps the seed odd, as HashCodeBuilder requires.
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		return new HashCodeBuilder(firstNumber, secondNumber).append(name).toHashCode();
	}

	@Override
	public Ontology create(Tuple tuple) throws Exception
	{
		Ontology e = new Ontology();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// The verbose flag has no effect on the output.
		return "Ontology(id='" + getId() + "' name='" + getName() + "');";
	}
}
