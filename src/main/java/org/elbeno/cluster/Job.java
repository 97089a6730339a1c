/*
 * Holds one run of an Analysis with its output data name, timestamp and compute resource, and
 * moves it between database rows, form tuples and by-name field access. The Analysis link is kept
 * as a loaded object or as a bare id and name, and the getters prefer the object when it is set.
 * Identity rests on the id, not on the output name.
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
import org.elbeno.util.ValueLabel;

/** A run of an analysis, writing one output matrix. */
public class Job extends AbstractEntity
{
	private Integer id = null;
	private String outputDataName = null;
	/**
	 * The timestamp is kept as a plain string. Nothing here parses or formats it.
	 */
	private String timestamp = null;
	private Analysis analysis = null;
	private Integer analysis_id = null;
	private String analysis_name = null;
	private String computeResource = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getOutputDataName()
	{
		return outputDataName;
	}

	public void setOutputDataName(String outputDataName)
	{
		this.outputDataName = outputDataName;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public Analysis getAnalysis()
	{
		return analysis;
	}

	public void setAnalysis(Analysis analysis)
	{
		this.analysis = analysis;
	}

	public void setAnalysis(Integer analysis_id)
	{
		this.analysis_id = analysis_id;
	}

	public void setAnalysis_Id(Integer analysis_id)
	{
		this.analysis_id = analysis_id;
	}

	public Integer getAnalysis_Id()
	{
		// Example: with an Analysis object of id 2 and analysis_id 5, this returns 2. With no
		// object, it returns 5.
		return analysis != null ? analysis.getId() : analysis_id;
	}

	public String getAnalysis_Name()
	{
		return analysis != null ? analysis.getName() : analysis_name;
	}

	public void setAnalysis_Name(String analysis_name)
	{
		this.analysis_name = analysis_name;
	}

	public String getComputeResource()
	{
		return computeResource;
	}

	public void setComputeResource(String computeResource)
	{
		this.computeResource = computeResource;
	}

	/**
	 * Offers the choices for computeResource as value-label pairs. validate only checks that some
	 * value is present, not that it is one of these.
	 */
	public List<ValueLabel> getComputeResourceOptions()
	{
		return Arrays.asList(new ValueLabel("local", "local"), new ValueLabel("cluster", "cluster"));
	}

	@Override
	public Object get(String field)
	{
		// Names are lowercased first, so "OutputDataName" from getLabelFields and "outputDataName"
		// from getFields both match. Unknown names give an empty string.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "outputdataname": return getOutputDataName();
			case "timestamp": return getTimestamp();
			case "analysis": case "analysis_id": return getAnalysis_Id();
			case "analysis_name": return getAnalysis_Name();
			case "computeresource": return getComputeResource();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t == null) return;
		// Database rows copy each column by its bare name, nulls included.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setOutputDataName(t.getString("OutputDataName"));
			setTimestamp(t.getString("Timestamp"));
			setAnalysis(t.getInt("Analysis"));
			setAnalysis_Name(t.getString("Analysis_name"));
			setComputeResource(t.getString("ComputeResource"));
			return;
		}
		// Other tuples prefer the "Job_" prefixed key. Without strict, a null value keeps the
		// current field.
		String k = key(t, "id");
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "OutputDataName");
		if (strict || t.getObject(k) != null) setOutputDataName(t.getString(k));
		k = key(t, "Timestamp");
		if (strict || t.getObject(k) != null) setTimestamp(t.getString(k));
		k = key(t, "Analysis_id");
		if (strict || t.getObject(k) != null) setAnalysis(t.getInt(k));
		k = key(t, "Analysis");
		// The bare "Analysis" key is read after "Analysis_id" and only when non-null, so it
		// overrides that key in both modes.
		if (t.getObject(k) != null) setAnalysis(t.getInt(k));
		k = key(t, "Analysis_name");
		if (strict || t.getObject(k) != null) setAnalysis_Name(t.getString(k));
		k = key(t, "ComputeResource");
		if (strict || t.getObject(k) != null) setComputeResource(t.getString(k));
	}

	/** The key prefixed "Job_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("Job_" + field) != null ? "Job_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Every field except id is required. The first null one found, in this order, throws.
		if (getOutputDataName() == null) throw new DatabaseException("required field OutputDataName is null");
		if (getTimestamp() == null) throw new DatabaseException("required field Timestamp is null");
		if (getAnalysis_Id() == null) throw new DatabaseException("required field Analysis is null");
		if (getComputeResource() == null) throw new DatabaseException("required field ComputeResource is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		fields.addAll(Arrays.asList("outputDataName", "timestamp", "analysis_id", "analysis_name", "computeResource"));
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
		return Arrays.asList("OutputDataName");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Only the analysis reference maps to an id field. Other names give null.
		return "analysis".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Jobs compare by id only, so two jobs with the same id are equal whatever their other
		// fields. Two jobs that both have a null id also compare equal.
		return new EqualsBuilder().append(id, ((Job) obj).getId()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		// hashCode follows equals by hashing only the id, with seeds made odd as HashCodeBuilder
		// requires.
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(id).toHashCode();
	}

	@Override
	public Job create(Tuple tuple) throws Exception
	{
		// Builds a fresh Job and fills it through the one-argument set, leaving this instance
		// untouched.
		Job e = new Job();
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
