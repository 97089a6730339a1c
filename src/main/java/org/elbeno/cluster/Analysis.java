/*
 * Holds one cluster analysis record and moves it between database rows, form tuples and the
 * by-name field access the framework uses. Each reference, to a ParameterSet and to a DataSet, is
 * kept two ways: as a loaded object, or as a bare id and name. The getters prefer the object when
 * it is set. set fills the fields, validate checks the required ones, and get, getFields and
 * toString read them back by field name.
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

/** A type of analysis run on the cluster: its parameter set, data set and the function that starts it. */
public class Analysis extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	private String description = null;
	private ParameterSet parameterSet = null;
	private Integer parameterSet_id = null;
	private String parameterSet_name = null;
	private DataSet dataSet = null;
	private Integer dataSet_id = null;
	private String dataSet_name = null;
	private String targetFunctionName = null;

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

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public ParameterSet getParameterSet()
	{
		return parameterSet;
	}

	public void setParameterSet(ParameterSet parameterSet)
	{
		this.parameterSet = parameterSet;
	}

	/**
	 * Stores only the id and leaves the parameterSet object alone, so an object already set still
	 * wins in getParameterSet_Id.
	 */
	public void setParameterSet(Integer parameterSet_id)
	{
		this.parameterSet_id = parameterSet_id;
	}

	public void setParameterSet_Id(Integer parameterSet_id)
	{
		this.parameterSet_id = parameterSet_id;
	}

	/**
	 * Example: with a parameterSet object of id 7 and parameterSet_id 3, this returns 7. With
	 * parameterSet null, it returns 3.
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

	public DataSet getDataSet()
	{
		return dataSet;
	}

	public void setDataSet(DataSet dataSet)
	{
		this.dataSet = dataSet;
	}

	public void setDataSet(Integer dataSet_id)
	{
		this.dataSet_id = dataSet_id;
	}

	public void setDataSet_Id(Integer dataSet_id)
	{
		this.dataSet_id = dataSet_id;
	}

	public Integer getDataSet_Id()
	{
		return dataSet != null ? dataSet.getId() : dataSet_id;
	}

	public String getDataSet_Name()
	{
		return dataSet != null ? dataSet.getName() : dataSet_name;
	}

	public void setDataSet_Name(String dataSet_name)
	{
		this.dataSet_name = dataSet_name;
	}

	public String getTargetFunctionName()
	{
		return targetFunctionName;
	}

	public void setTargetFunctionName(String targetFunctionName)
	{
		this.targetFunctionName = targetFunctionName;
	}

	@Override
	public Object get(String field)
	{
		// Lookup is case-insensitive, and a reference field answers with its id whether asked as
		// "dataSet" or "dataSet_id".
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
			case "description": return getDescription();
			case "parameterset": case "parameterset_id": return getParameterSet_Id();
			case "parameterset_name": return getParameterSet_Name();
			case "dataset": case "dataset_id": return getDataSet_Id();
			case "dataset_name": return getDataSet_Name();
			case "targetfunctionname": return getTargetFunctionName();
		}
		// Unknown field names yield an empty string rather than null.
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t == null) return;
		// Database rows carry bare column names, and every column is copied whether null or not,
		// with no prefix lookup.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			setDescription(t.getString("Description"));
			setParameterSet(t.getInt("ParameterSet"));
			setParameterSet_Name(t.getString("ParameterSet_name"));
			setDataSet(t.getInt("DataSet"));
			setDataSet_Name(t.getString("DataSet_name"));
			setTargetFunctionName(t.getString("TargetFunctionName"));
			return;
		}
		// Other tuples, such as form input, may use the "Analysis_" prefix. Without strict, a
		// field is set only when its value is non-null, so absent fields keep their current value.
		String k = key(t, "id");
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = key(t, "Description");
		if (strict || t.getObject(k) != null) setDescription(t.getString(k));
		k = key(t, "ParameterSet_id");
		if (strict || t.getObject(k) != null) setParameterSet(t.getInt(k));
		// The plain "ParameterSet" key is read after "ParameterSet_id" and only when non-null, so
		// it overrides that key even in strict mode. A tuple with ParameterSet_id 3 and
		// ParameterSet 5 ends with id 5.
		k = key(t, "ParameterSet");
		if (t.getObject(k) != null) setParameterSet(t.getInt(k));
		k = key(t, "ParameterSet_name");
		if (strict || t.getObject(k) != null) setParameterSet_Name(t.getString(k));
		k = key(t, "DataSet_id");
		if (strict || t.getObject(k) != null) setDataSet(t.getInt(k));
		k = key(t, "DataSet");
		if (t.getObject(k) != null) setDataSet(t.getInt(k));
		k = key(t, "DataSet_name");
		if (strict || t.getObject(k) != null) setDataSet_Name(t.getString(k));
		k = key(t, "TargetFunctionName");
		if (strict || t.getObject(k) != null) setTargetFunctionName(t.getString(k));
	}

	/** The key prefixed "Analysis_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("Analysis_" + field) != null ? "Analysis_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checks run in order and the first missing field throws. The id is not checked, and a
		// reference passes if either its object or its bare id is set.
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (getParameterSet_Id() == null) throw new DatabaseException("required field ParameterSet is null");
		if (getDataSet_Id() == null) throw new DatabaseException("required field DataSet is null");
		if (getTargetFunctionName() == null) throw new DatabaseException("required field TargetFunctionName is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// With skipAutoIds true, the list starts at name and leaves out id.
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		fields.addAll(Arrays.asList("name", "description", "parameterSet_id", "parameterSet_name", "dataSet_id", "dataSet_name", "targetFunctionName"));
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
		// Both reference fields resolve through the "id" field of the referenced entity. Any other
		// field name, in any case, gives null.
		return "parameterSet".equalsIgnoreCase(field) || "dataSet".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Identity is the name alone, so two analyses with the same name and different ids are
		// equal. hashCode uses the same field, which keeps the two consistent.
		return new EqualsBuilder().append(name, ((Analysis) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		// HashCodeBuilder takes only odd seeds, so an even class-name hash is raised by one.
		// Example: 10 becomes 11, and an odd or negative odd hash is kept as it is.
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public Analysis create(Tuple tuple) throws Exception
	{
		Analysis e = new Analysis();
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
