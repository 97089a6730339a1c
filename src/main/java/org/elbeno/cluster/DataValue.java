/*
 * Holds one possible value of a DataName, tying that name to a Data record, and moves it between
 * database rows, form tuples and by-name field access. Both references, to the DataName and to the
 * Data value, are kept as a loaded object or as a bare id and name. The getters prefer the object
 * when it is set. set fills the fields from a tuple, and validate checks that the name and both
 * references are present.
 */
package org.elbeno.cluster;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.data.Data;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/** A possible value of a data name: a reference to a Data matrix. */
public class DataValue extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	private DataName dataName = null;
	private Integer dataName_id = null;
	private String dataName_name = null;
	private Data value = null;
	private Integer value_id = null;
	private String value_name = null;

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

	public DataName getDataName()
	{
		return dataName;
	}

	public void setDataName(DataName dataName)
	{
		this.dataName = dataName;
	}

	/**
	 * Stores only the id. An already set dataName object still takes precedence in getDataName_Id.
	 */
	public void setDataName(Integer dataName_id)
	{
		this.dataName_id = dataName_id;
	}

	public void setDataName_Id(Integer dataName_id)
	{
		this.dataName_id = dataName_id;
	}

	public Integer getDataName_Id()
	{
		return dataName != null ? dataName.getId() : dataName_id;
	}

	public String getDataName_Name()
	{
		return dataName != null ? dataName.getName() : dataName_name;
	}

	public void setDataName_Name(String dataName_name)
	{
		this.dataName_name = dataName_name;
	}

	public Data getValue()
	{
		return value;
	}

	public void setValue(Data value)
	{
		this.value = value;
	}

	public void setValue(Integer value_id)
	{
		this.value_id = value_id;
	}

	public void setValue_Id(Integer value_id)
	{
		this.value_id = value_id;
	}

	public Integer getValue_Id()
	{
		// Example: a Data object with id 12 gives 12 here even if value_id holds 8. Only when
		// value is null does the stored 8 come back.
		return value != null ? value.getId() : value_id;
	}

	public String getValue_Name()
	{
		return value != null ? value.getName() : value_name;
	}

	public void setValue_Name(String value_name)
	{
		this.value_name = value_name;
	}

	@Override
	public Object get(String field)
	{
		// Matching is case-insensitive. "value" and "value_id" both give the Data id, and unknown
		// names give an empty string.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
			case "dataname": case "dataname_id": return getDataName_Id();
			case "dataname_name": return getDataName_Name();
			case "value": case "value_id": return getValue_Id();
			case "value_name": return getValue_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t == null) return;
		// Database rows read bare columns and copy each one, null or not.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			setDataName(t.getInt("DataName"));
			setDataName_Name(t.getString("DataName_name"));
			setValue(t.getInt("Value"));
			setValue_Name(t.getString("Value_name"));
			return;
		}
		// For other tuples, each key is tried with the "DataValue_" prefix first. Without strict,
		// a null value leaves the field as it was.
		String k = key(t, "id");
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = key(t, "DataName_id");
		if (strict || t.getObject(k) != null) setDataName(t.getInt(k));
		k = key(t, "DataName");
		if (t.getObject(k) != null) setDataName(t.getInt(k));
		k = key(t, "DataName_name");
		if (strict || t.getObject(k) != null) setDataName_Name(t.getString(k));
		k = key(t, "Value_id");
		if (strict || t.getObject(k) != null) setValue(t.getInt(k));
		k = key(t, "Value");
		// The bare "Value" key is read after "Value_id" and only if non-null, so it wins over it
		// in both modes. The same holds for "DataName" over "DataName_id".
		if (t.getObject(k) != null) setValue(t.getInt(k));
		k = key(t, "Value_name");
		if (strict || t.getObject(k) != null) setValue_Name(t.getString(k));
	}

	/** The key prefixed "DataValue_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("DataValue_" + field) != null ? "DataValue_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (getDataName_Id() == null) throw new DatabaseException("required field DataName is null");
		// Both references must resolve to an id, through either the object or the stored id. The
		// first missing field throws.
		if (getValue_Id() == null) throw new DatabaseException("required field Value is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		fields.addAll(Arrays.asList("name", "dataName_id", "dataName_name", "value_id", "value_name"));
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
		// Both references resolve through the "id" field of the referenced entity. Other field
		// names give null.
		return "dataName".equalsIgnoreCase(field) || "value".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Values are equal by name alone, ignoring the id and both references.
		return new EqualsBuilder().append(name, ((DataValue) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public DataValue create(Tuple tuple) throws Exception
	{
		DataValue e = new DataValue();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Fields come from getFields and values from get, so a reference prints as its id, not as
		// its object.
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}
}
