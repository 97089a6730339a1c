/*
 * Holds a named parameter set, with an id and a name, and maps it to and from generic tuples by
 * field name. set reads from a database row or from a form-style tuple, and get and getFields
 * expose the fields for generic code such as toString. Equality and hashing follow the name.
 */
package org.elbeno.cluster;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/** A named set of parameter names that an analysis takes. */
public class ParameterSet extends AbstractEntity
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
	public Object get(String field)
	{
		// Matching is case-insensitive, and an unknown field name gives an empty string rather
		// than null.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t == null) return;
		// Database rows are copied whole by their column names, with no prefix lookup.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			return;
		}
		String k = key(t, "id");
		// With strict, each field is written even when absent from the tuple; otherwise only
		// non-null values are applied.
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
	}

	/** The key prefixed "ParameterSet_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("ParameterSet_" + field) != null ? "ParameterSet_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		// The id comes first when included, then name; toString prints fields in this order.
		fields.addAll(Arrays.asList("name"));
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
		return Arrays.asList("name");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// No field of a parameter set refers to another entity, so every field gets null.
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Equal names make equal sets whatever their ids, and two null names also compare equal.
		return new EqualsBuilder().append(name, ((ParameterSet) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		// Seeds are forced odd because HashCodeBuilder refuses even ones, so an even class-name
		// hash such as 10 becomes 11.
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public ParameterSet create(Tuple tuple) throws Exception
	{
		ParameterSet e = new ParameterSet();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}
}
