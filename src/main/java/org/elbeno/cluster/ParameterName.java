/*
 * Holds one parameter name that belongs to a parameter set, and maps it to and from generic tuples
 * by field name. The set is held either as a ParameterSet object or as a bare id and name. When
 * the object is present, the getters read from it and ignore the bare values. set fills the fields
 * from a database result row or from a form-style tuple, get and getFields expose them by name for
 * generic code such as toString, and validate checks the required fields.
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

/** The name of one parameter of a parameter set. */
public class ParameterName extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	/**
	 * When non-null, this overrides parameterSet_id and parameterSet_name in the getters, and
	 * setting an id does not clear it.
	 */
	private ParameterSet parameterSet = null;
	private Integer parameterSet_id = null;
	private String parameterSet_name = null;
	private String description = null;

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

	public ParameterSet getParameterSet()
	{
		return parameterSet;
	}

	public void setParameterSet(ParameterSet parameterSet)
	{
		this.parameterSet = parameterSet;
	}

	public void setParameterSet(Integer parameterSet_id)
	{
		this.parameterSet_id = parameterSet_id;
	}

	public void setParameterSet_Id(Integer parameterSet_id)
	{
		this.parameterSet_id = parameterSet_id;
	}

	/**
	 * The linked object wins, so an instance that holds a ParameterSet with id 3 still returns 3
	 * after setParameterSet(5).
	 */
	public Integer getParameterSet_Id()
	{
		return parameterSet != null ? parameterSet.getId() : parameterSet_id;
	}

	public String getParameterSet_Name()
	{
		return parameterSet != null ? parameterSet.getName() : parameterSet_name;
	}

	public void setParameterSet_Name(String parameterSet_name)
	{
		this.parameterSet_name = parameterSet_name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public Object get(String field)
	{
		// Field names match case-insensitively, so the mixed-case names from getFields work here.
		// An unknown name gives an empty string, not null.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
			case "parameterset": case "parameterset_id": return getParameterSet_Id();
			case "parameterset_name": return getParameterSet_Name();
			case "description": return getDescription();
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
			setParameterSet(t.getInt("ParameterSet"));
			setParameterSet_Name(t.getString("ParameterSet_name"));
			setDescription(t.getString("Description"));
			return;
		}
		String k = key(t, "id");
		// Under strict, each field is written even when the tuple lacks it; otherwise only keys
		// that hold a non-null value change the entity.
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = key(t, "ParameterSet_id");
		if (strict || t.getObject(k) != null) setParameterSet(t.getInt(k));
		// The bare ParameterSet key is read after ParameterSet_id and is never forced by strict,
		// so a tuple with ParameterSet_id=3 and ParameterSet=5 leaves the id at 5.
		k = key(t, "ParameterSet");
		if (t.getObject(k) != null) setParameterSet(t.getInt(k));
		k = key(t, "ParameterSet_name");
		if (strict || t.getObject(k) != null) setParameterSet_Name(t.getString(k));
		k = key(t, "Description");
		if (strict || t.getObject(k) != null) setDescription(t.getString(k));
	}

	/** The key prefixed "ParameterName_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("ParameterName_" + field) != null ? "ParameterName_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
		// This goes through getParameterSet_Id, so either a linked object with an id or a bare id
		// passes the check.
		if (getParameterSet_Id() == null) throw new DatabaseException("required field ParameterSet is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		// This order fixes the order of fields in toString.
		fields.addAll(Arrays.asList("name", "parameterSet_id", "parameterSet_name", "description"));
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
		// Only the parameterSet reference resolves to the id field of the referenced entity; every
		// other field gets null.
		return "parameterSet".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Identity rests on name alone, so two instances with equal names, or with null names, are
		// equal whatever their ids.
		return new EqualsBuilder().append(name, ((ParameterName) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder rejects even seeds, so an even class-name hash is bumped by one: -4
		// becomes -3, 0 becomes 1, and an odd 7 stays. Only name is hashed, matching equals.
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public ParameterName create(Tuple tuple) throws Exception
	{
		// This builds a fresh instance, and nothing of the receiver's state is carried over.
		ParameterName e = new ParameterName();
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
