/*
 * An entity holding an id and a name, read and written by field name through get, set(Tuple) and
 * getFields. set fills its fields either from database rows by plain column names or from other
 * tuples under bare or "AlternateId_"-prefixed keys. equals and hashCode rest on the name alone,
 * so two objects with different ids but the same name are equal and hash alike.
 */
package org.elbeno.pheno;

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
 * An alternative identifier or symbol that an ObservationElement is known by, found by its name.
 */
public class AlternateId extends AbstractEntity
{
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
		// The lookup ignores case; an unknown field name returns an empty string, not null.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Both fields are required, so validation fails on an entity whose id has not been set
		// yet.
		if (getId() == null) throw new DatabaseException("required field id is null");
		if (getName() == null) throw new DatabaseException("required field name is null");
	}

	/** Keys prefixed with "AlternateId_" win over the bare ones; strict clears missing bare ones. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t instanceof ResultSetTuple)
		{
			// A database row sets both fields unconditionally, so null columns overwrite earlier
			// values.
			setId(t.getInt("id"));
			setName(t.getString("name"));
		}
		else if (t != null) for (String p : new String[] { "", "AlternateId_" })
		{
			// Bare keys are read first and prefixed keys second, so a prefixed value wins. Strict
			// applies only to the bare pass: with strict and {AlternateId_name: x}, id and name
			// are first set to null, then name is set to x.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "id") != null) setId(t.getInt(p + "id"));
			if (s || t.getString(p + "name") != null) setName(t.getString(p + "name"));
		}
	}

	@Override
	public String toString(boolean verbose)
	{
		return "AlternateId(id='" + getId() + "' name='" + getName() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// id is omitted when auto ids are to be skipped.
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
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
		result.add("name");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// No field of this entity refers to another entity.
		return null;
	}

	/** Equal when of the same class with the same name. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		return new EqualsBuilder().append(name, ((AlternateId) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The seeds are forced odd with |1 because HashCodeBuilder requires odd seed numbers.
		return new HashCodeBuilder(getClass().getName().hashCode() | 1, getClass().getSimpleName().hashCode() | 1)
				.append(name).toHashCode();
	}

	@Override
	public AlternateId create(Tuple tuple) throws Exception
	{
		AlternateId e = new AlternateId();
		e.set(tuple);
		return e;
	}
}
