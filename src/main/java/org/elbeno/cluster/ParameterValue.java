/*
 * Holds one possible value of a parameter: a name, the value text, and a link to its parameter
 * name, held either as a ParameterName object or as a bare id and name. When the object is
 * present, the getters read from it and ignore the bare values. set fills the fields from a
 * database row or a form-style tuple, get and getFields expose them by name for generic code such
 * as toString, and validate requires the name, the parameter name and the value.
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

/** A possible value of a parameter. */
public class ParameterValue extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	/**
	 * When non-null, this overrides parameterName_id and parameterName_name in the getters, and
	 * setting an id does not clear it.
	 */
	private ParameterName parameterName = null;
	private Integer parameterName_id = null;
	private String parameterName_name = null;
	private String value = null;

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

	public ParameterName getParameterName()
	{
		return parameterName;
	}

	public void setParameterName(ParameterName parameterName)
	{
		this.parameterName = parameterName;
	}

	public void setParameterName(Integer parameterName_id)
	{
		this.parameterName_id = parameterName_id;
	}

	public void setParameterName_Id(Integer parameterName_id)
	{
		this.parameterName_id = parameterName_id;
	}

	public Integer getParameterName_Id()
	{
		// An instance that holds a ParameterName with id 4 returns 4 even after
		// setParameterName(9).
		return parameterName != null ? parameterName.getId() : parameterName_id;
	}

	public String getParameterName_Name()
	{
		return parameterName != null ? parameterName.getName() : parameterName_name;
	}

	public void setParameterName_Name(String parameterName_name)
	{
		this.parameterName_name = parameterName_name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	@Override
	public Object get(String field)
	{
		// Matching ignores case. Both parametername and parametername_id give the id, and an
		// unknown name gives an empty string.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
			case "parametername": case "parametername_id": return getParameterName_Id();
			case "parametername_name": return getParameterName_Name();
			case "value": return getValue();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t == null) return;
		// Database rows are copied whole by their fixed column names, with no prefix lookup and no
		// strict check.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			setParameterName(t.getInt("ParameterName"));
			setParameterName_Name(t.getString("ParameterName_name"));
			setValue(t.getString("Value"));
			return;
		}
		String k = key(t, "id");
		// Under strict, a field is written even when the tuple lacks its key; otherwise only
		// non-null values are applied.
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = key(t, "ParameterName_id");
		if (strict || t.getObject(k) != null) setParameterName(t.getInt(k));
		// The bare key is read last and outside strict, so ParameterName_id=2 with ParameterName=7
		// leaves the id at 7.
		k = key(t, "ParameterName");
		if (t.getObject(k) != null) setParameterName(t.getInt(k));
		k = key(t, "ParameterName_name");
		if (strict || t.getObject(k) != null) setParameterName_Name(t.getString(k));
		k = key(t, "Value");
		if (strict || t.getObject(k) != null) setValue(t.getString(k));
	}

	/** The key prefixed "ParameterValue_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("ParameterValue_" + field) != null ? "ParameterValue_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
		// Either a linked ParameterName with an id or a bare id satisfies this.
		if (getParameterName_Id() == null) throw new DatabaseException("required field ParameterName is null");
		if (getValue() == null) throw new DatabaseException("required field Value is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		// This order is the order in which toString prints the fields.
		fields.addAll(Arrays.asList("name", "parameterName_id", "parameterName_name", "value"));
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
		// Only the parameterName reference maps to the referenced entity's id field; others get
		// null.
		return "parameterName".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Values compare by name only, so the value text and the id play no part, and two null
		// names are equal.
		return new EqualsBuilder().append(name, ((ParameterValue) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		// Even seeds are bumped to the next odd number, as HashCodeBuilder requires; only name is
		// hashed, in line with equals.
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public ParameterValue create(Tuple tuple) throws Exception
	{
		// A new instance is filled from the tuple; the receiver stays untouched.
		ParameterValue e = new ParameterValue();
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
