/*
 * Holds one part of a job. It keeps the job link as a Job object or as a bare id plus that job's
 * output data name, along with a numeric status code, status text, progress and a number. Like the
 * other entities, it maps to and from generic tuples by field name; unlike them, it is labelled
 * and compared by its id.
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

/** One part of a job, with its status. */
public class Subjob extends AbstractEntity
{
	private Integer id = null;
	/**
	 * When set, getJob_Id and getJob_OutputDataName read from it, and the bare job_id and
	 * job_OutputDataName are ignored.
	 */
	private Job job = null;
	private Integer job_id = null;
	private String job_OutputDataName = null;
	private Integer statusCode = null;
	private String statusText = null;
	private Integer statusProgress = null;
	private Integer nr = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Job getJob()
	{
		return job;
	}

	public void setJob(Job job)
	{
		this.job = job;
	}

	public void setJob(Integer job_id)
	{
		this.job_id = job_id;
	}

	public void setJob_Id(Integer job_id)
	{
		this.job_id = job_id;
	}

	public Integer getJob_Id()
	{
		return job != null ? job.getId() : job_id;
	}

	public String getJob_OutputDataName()
	{
		// The output data name comes from the linked job when present, otherwise from the copy
		// stored from a tuple.
		return job != null ? job.getOutputDataName() : job_OutputDataName;
	}

	public void setJob_OutputDataName(String job_OutputDataName)
	{
		this.job_OutputDataName = job_OutputDataName;
	}

	public Integer getStatusCode()
	{
		return statusCode;
	}

	public void setStatusCode(Integer statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getStatusText()
	{
		return statusText;
	}

	public void setStatusText(String statusText)
	{
		this.statusText = statusText;
	}

	public Integer getStatusProgress()
	{
		return statusProgress;
	}

	public void setStatusProgress(Integer statusProgress)
	{
		this.statusProgress = statusProgress;
	}

	public Integer getNr()
	{
		return nr;
	}

	public void setNr(Integer nr)
	{
		this.nr = nr;
	}

	@Override
	public Object get(String field)
	{
		// Matching is case-insensitive. job and job_id both give the job id, and an unknown name
		// gives an empty string.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "job": case "job_id": return getJob_Id();
			case "job_outputdataname": return getJob_OutputDataName();
			case "statuscode": return getStatusCode();
			case "statustext": return getStatusText();
			case "statusprogress": return getStatusProgress();
			case "nr": return getNr();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t == null) return;
		// Database rows are read by fixed column names, including StatusCode, StatusProgress and
		// Nr.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setJob(t.getInt("Job"));
			setJob_OutputDataName(t.getString("Job_OutputDataName"));
			setStatusCode(t.getInt("StatusCode"));
			setStatusText(t.getString("StatusText"));
			setStatusProgress(t.getInt("StatusProgress"));
			setNr(t.getInt("Nr"));
			return;
		}
		String k = key(t, "id");
		// With strict, a key the tuple lacks is still written; without it, only non-null values
		// change the subjob.
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, "Job_id");
		if (strict || t.getObject(k) != null) setJob(t.getInt(k));
		k = key(t, "Job");
		// A non-null bare Job key overrides Job_id because it is read later, so Job_id=1 with
		// Job=2 leaves 2. A Subjob_Job key takes precedence over both through key().
		if (t.getObject(k) != null) setJob(t.getInt(k));
		k = key(t, "Job_OutputDataName");
		if (strict || t.getObject(k) != null) setJob_OutputDataName(t.getString(k));
		k = key(t, "StatusCode");
		if (strict || t.getObject(k) != null) setStatusCode(t.getInt(k));
		k = key(t, "StatusText");
		if (strict || t.getObject(k) != null) setStatusText(t.getString(k));
		k = key(t, "StatusProgress");
		if (strict || t.getObject(k) != null) setStatusProgress(t.getInt(k));
		k = key(t, "Nr");
		if (strict || t.getObject(k) != null) setNr(t.getInt(k));
	}

	/** The key prefixed "Subjob_", as forms send it, if the tuple has it, else the bare key. */
	private static String key(Tuple t, String field)
	{
		return t.getObject("Subjob_" + field) != null ? "Subjob_" + field : field;
	}

	@Override
	public void validate() throws DatabaseException
	{
		// The id and statusProgress may stay null and still pass.
		if (getJob_Id() == null) throw new DatabaseException("required field Job is null");
		if (getStatusCode() == null) throw new DatabaseException("required field StatusCode is null");
		if (getStatusText() == null) throw new DatabaseException("required field StatusText is null");
		if (getNr() == null) throw new DatabaseException("required field Nr is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		fields.addAll(Arrays.asList("job_id", "job_OutputDataName", "statusCode", "statusText", "statusProgress", "nr"));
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
		// A subjob has no name, so its id serves as its label.
		return Arrays.asList("id");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Only the job reference maps to the referenced entity's id field; other fields give null.
		return "job".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Comparison is by id only, so status and number play no part, and two subjobs whose ids
		// are both null compare equal.
		return new EqualsBuilder().append(id, ((Subjob) obj).getId()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		// Odd seeds are required by HashCodeBuilder, hence the bump for even values. The hash
		// covers id alone, in line with equals.
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(id).toHashCode();
	}

	@Override
	public Subjob create(Tuple tuple) throws Exception
	{
		// A new subjob is filled from the tuple; the receiver's fields are not used.
		Subjob e = new Subjob();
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
