/*
 * Maps one row of the SelectedData table to an entity that pairs a named data value with a Job,
 * and adapts it to the framework's generic entity contract. Static helpers build and run queries
 * through a Database. set copies values in from a Tuple, accepting plain or table-prefixed keys.
 * get, getFields and getValues expose the same fields by name or as one separated line. The Job
 * link is held both as the mapped job object and as transient job_id and job_OutputDataName
 * values, and the getters prefer the object whenever it is set.
 */
package org.elbeno.cluster;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.core.Identifiable;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "SelectedData")
@XmlAccessorType(XmlAccessType.FIELD)
public class SelectedData extends AbstractEntity implements Identifiable
{

	// static field names

	public static final String ID = "id";

	public static final String JOB = "Job";

	/**
	 * Names a Job attribute carried with the row; it matches the transient field below rather than
	 * a column of this table.
	 */
	public static final String JOB_OUTPUTDATANAME = "Job_OutputDataName";

	public static final String DATANAME = "DataName";

	public static final String DATAVALUE = "DataValue";

	// query

	public static Query<? extends SelectedData> query(Database db)
	{
		return db.query(SelectedData.class);
	}

	public static List<? extends SelectedData> find(Database db, QueryRule... rules) throws DatabaseException
	{
		return db.find(SelectedData.class, rules);
	}

	public static SelectedData findById(Database db, Integer id) throws DatabaseException
	{
		Query<SelectedData> q = db.query(SelectedData.class);
		q.eq(ID, id);
		java.util.List<SelectedData> result = q.find();
		// Filters on the id column and returns the first match, or null when no row has that id,
		// so callers must check for null.
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	// field variables

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id", nullable = false)
	@XmlElement(name = "id")
	private java.lang.Integer id = null;

	/**
	 * Lazily loaded reference to the owning Job, joined through the non-null Job column.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Job", nullable = false)
	@NotNull
	private org.elbeno.cluster.Job job = null;

	/**
	 * Job key kept when only the number is known, for example after set(Tuple); it is not
	 * persisted, and getJob_Id ignores it once a Job object is attached.
	 */
	@Transient
	private java.lang.Integer job_id = null;

	@Transient
	private java.lang.String job_OutputDataName = null;

	@Column(name = "DataName", nullable = false)
	@XmlElement(name = "dataName")
	@NotNull
	private java.lang.String dataName = null;

	@Column(name = "DataValue", nullable = false)
	@XmlElement(name = "dataValue")
	@NotNull
	private java.lang.String dataValue = null;

	// field accessors

	@Override
	public java.lang.Integer getId()
	{
		return id;
	}

	@Override
	public void setId(java.lang.Integer id)
	{
		this.id = id;
	}

	public org.elbeno.cluster.Job getJob()
	{
		return job;
	}

	@Deprecated
	public org.elbeno.cluster.Job getJob(Database db)
	{
		// The Database overloads are not supported and always throw UnsupportedOperationException;
		// the plain getter is the working one.
		throw new UnsupportedOperationException();
	}

	public void setJob(org.elbeno.cluster.Job job)
	{
		this.job = job;
	}

	public void setJob_Id(final java.lang.Integer job_id)
	{
		this.job_id = job_id;
	}

	/**
	 * This Integer overload stores only the transient key and leaves the job object untouched, so
	 * an earlier setJob(Job) still wins in getJob_Id.
	 */
	public void setJob(final java.lang.Integer job_id)
	{
		this.job_id = job_id;
	}

	public java.lang.Integer getJob_Id()
	{
		// Example: job is a Job with id 4 and job_id is 9, so the result is 4; with job null it is
		// 9.
		if (job != null) return job.getId();
		return job_id;
	}

	public java.lang.String getJob_OutputDataName()
	{
		if (job != null) return job.getOutputDataName();
		return job_OutputDataName;
	}

	public void setJob_OutputDataName(final java.lang.String job_OutputDataName)
	{
		this.job_OutputDataName = job_OutputDataName;
	}

	public java.lang.String getDataName()
	{
		return dataName;
	}

	@Deprecated
	public java.lang.String getDataName(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setDataName(java.lang.String dataName)
	{
		this.dataName = dataName;
	}

	public java.lang.String getDataValue()
	{
		return dataValue;
	}

	@Deprecated
	public java.lang.String getDataValue(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setDataValue(java.lang.String dataValue)
	{
		this.dataValue = dataValue;
	}

	// add dispatch code for 'get' case insensitive
	@Override
	public Object get(String name)
	{
		// Lower-casing makes 'DataName', 'DATANAME' and 'dataname' all match; a null name throws
		// NullPointerException here, and an unknown name returns an empty string, not null.
		name = name.toLowerCase();
		if (name.toLowerCase().equals("id"))
		{
			return this.getId();
		}
		else if (name.toLowerCase().equals("job"))
		{
			return this.getJob();
		}
		else if (name.toLowerCase().equals("job_id"))
		{
			return this.getJob_Id();
		}
		else if (name.toLowerCase().equals("job_outputdataname"))
		{
			return this.getJob_OutputDataName();
		}
		else if (name.toLowerCase().equals("dataname"))
		{
			return this.getDataName();
		}
		else if (name.toLowerCase().equals("datavalue"))
		{
			return this.getDataValue();
		}
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checks run in order and throw at the first null, so only one missing field is reported
		// at a time; an entity whose id is not yet assigned fails.
		if (this.getId() == null) throw new DatabaseException(
				"required field id is null");
		if (this.getJob() == null) throw new DatabaseException(
				"required field job is null");
		if (this.getDataName() == null) throw new DatabaseException(
				"required field dataName is null");
		if (this.getDataValue() == null) throw new DatabaseException(
				"required field dataValue is null");
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Database rows are copied column by column with no presence checks, so each value, null
		// included, replaces the field; the Job column only sets the transient job_id.
		if (tuple instanceof ResultSetTuple)
		{
			this.setId(tuple.getInt("id"));
			this.setJob(tuple.getInt("Job"));
			this.setJob_OutputDataName(tuple.getString("Job_OutputDataName"));
			this.setDataName(tuple.getString("DataName"));
			this.setDataValue(tuple.getString("DataValue"));
		}
		else
		{
			// instanceof is false for null, so a null tuple reaches this branch and leaves the
			// entity unchanged.
			if ((tuple == null))
			{
				return;
			}

			// With strict, each plain key is applied even when absent, clearing the field; without
			// it only present values are copied.
			if (strict || tuple.getInt("id") != null)
			{
				this.setId(tuple.getInt("id"));
			}

			// Table-prefixed keys are read after the plain ones and win when both are present:
			// id=5 with SelectedData_id=7 leaves id at 7.
			if (tuple.getInt("SelectedData_" + ("id")) != null)
				this.setId(tuple.getInt("SelectedData_" + ("id")));

			if (strict || tuple.getInt("Job_id") != null)
			{
				this.setJob(tuple.getInt("Job_id"));
			}

			if (tuple.getInt("SelectedData_" + ("Job_id")) != null)
				this.setJob(tuple.getInt("SelectedData_" + ("Job_id")));

			// The Job key is tried as Job_id, SelectedData_Job_id, Job, then SelectedData_Job, and
			// the last one present wins; every form only sets job_id.
			if (tuple.getObject("Job") != null ) this.setJob(tuple.getInt("Job"));

			if (tuple.getObject("SelectedData_" + ("Job")) != null)
				this.setJob(tuple.getInt("SelectedData_" + ("Job")));

			if (strict || tuple.getObject("Job_OutputDataName") != null)
			{
				this.setJob_OutputDataName(tuple.getString("Job_OutputDataName"));
			}
			if (tuple.getObject("SelectedData_" + ("Job_OutputDataName")) != null)
				this.setJob_OutputDataName(tuple
						.getString("SelectedData_" + ("Job_OutputDataName")));

			if (strict || tuple.getString("DataName") != null) {
				this.setDataName(tuple.getString(("DataName")));
			}

			if (tuple.getString("SelectedData_" + ("DataName")) != null)
				this.setDataName(tuple.getString("SelectedData_" + ("DataName")));

			if (strict || tuple.getString("DataValue") != null) {
				this.setDataValue(tuple.getString(("DataValue")));
			}

			if (tuple.getString("SelectedData_" + ("DataValue")) != null)
				this.setDataValue(tuple.getString("SelectedData_"
						+ ("DataValue")));
		}
	}

	@Override
	public String toString()
	{
		return toString(false);
	}

	/**
	 * Job values come from getJob_Id and getJob_OutputDataName, so they reflect an attached Job
	 * object over the transient copies.
	 */
	public String toString(boolean verbose)
	{
		String result = "SelectedData(";
		result += "id='" + this.getId() + "' ";
		result += " job_id='" + this.getJob_Id() + "' ";
		result += " job_outputDataName='" +  this.getJob_OutputDataName() + "' ";
		result += "dataName='" + this.getDataName() + "' ";
		result += "dataValue='" + this.getDataValue() + "'";
		result += ");";
		return result;

	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// skipAutoIds drops the generated id, leaving four names instead of five, in a fixed
		// order.
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds)
		{
			fields.add("id");
		}
		fields.add("job_id");
		fields.add("job_outputDataName");
		fields.add("dataName");
		fields.add("dataValue");
		return fields;
	}

	@Override
	public Vector<String> getFields()
	{
		return getFields(false);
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

		// The id is the only label field.
		result.add("id");

		return result;
	}

	@Override
	@Deprecated
	public String getFields(String sep)
	{
		String result = "";
		result += "id" + sep;
		result += "job" + sep;
		result += "dataName" + sep;
		result += "dataValue";
		return result;
	}

	@Override
	public Object getIdValue()
	{
		// Goes through get, so the id comes back as an Integer, or null when unset.
		return get(getIdField());
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Only the job reference is a cross-reference, pointing at Job's id field; any other name
		// gives null.
		if (fieldName.equalsIgnoreCase("job")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;

		SelectedData rhs = (SelectedData) obj;
		// Compares id, dataName and dataValue only; two rows that differ just in their Job are
		// equal.
		return new EqualsBuilder().append(id, rhs.getId()).append(dataName, rhs.getDataName())
				.append(dataValue, rhs.getDataValue()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The hash uses the class names alone, never field values, so every instance of this class
		// has the same hash code and equal objects always hash alike.
		int firstNumber = this.getClass().getName().hashCode();
		int secondNumber = this.getClass().getSimpleName().hashCode();
		// if the number is even, increment by one
		if (firstNumber % 2 == 0) firstNumber = firstNumber + 1;
		// HashCodeBuilder rejects even arguments, so both seeds are forced odd; a seed of 0
		// becomes 1.
		if (secondNumber % 2 == 0) secondNumber = secondNumber + 1;
		return new HashCodeBuilder(firstNumber, secondNumber).toHashCode();
	}

	@Override
	@Deprecated
	public String getValues(String sep)
	{
		String result = "";
		java.io.StringWriter out = new java.io.StringWriter();

		// Writes id, job, dataName and dataValue in that order with sep between them; a null field
		// becomes an empty string.
		Object valueO = this.getId();

		String valueS;
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		// Replacing \r\n before \n and \r turns a Windows line break into one space rather than
		// two, keeping each entity on one line.
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		// sep is matched as literal text. A separator such as "|" or "." is replaced as written,
		// not treated as a pattern.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// The Job is written through its own toString, not as its id.
		valueO = this.getJob();

		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getDataName();

		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getDataValue();

		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// No separator follows the last value: with sep ',' and values 3, J, n, v the line is
		// '3,J,n,v'.
		out.write(valueS);

		result = out.toString();
		return result;
	}

	@Override
	public SelectedData create(Tuple tuple) throws Exception
	{
		// Returns a fresh instance filled from tuple; the instance create is called on is left
		// untouched.
		SelectedData e = new SelectedData();
		e.set(tuple);
		return e;
	}

}
