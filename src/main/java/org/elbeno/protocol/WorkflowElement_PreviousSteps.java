/*
 * Holds one row linking a workflow step to one step that precedes it. Each side is kept either as
 * a loaded WorkflowElement or as a bare id and name. The getters prefer the loaded object and fall
 * back to the bare fields, and field lookup, validation, equality, hashing and toString read
 * through those getters. A set call fills the bare fields from a database row by fixed column
 * names, or from other tuples by prefixed keys, where strict decides whether absent keys still
 * overwrite.
 */
package org.elbeno.protocol;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link row of the mref PreviousSteps: one WorkflowElement to one WorkflowElement.
 */
public class WorkflowElement_PreviousSteps extends AbstractEntity
{
	private Integer autoid = null;
	/**
	 * When set, this object supplies getWorkflowElement_Id and getWorkflowElement_Name, and the
	 * two bare fields below are no longer read.
	 */
	private WorkflowElement workflowElement = null;
	private Integer workflowElement_id = null;
	private String workflowElement_name = null;
	/**
	 * Plays the same role for the preceding step that workflowElement plays for the following one.
	 */
	private WorkflowElement previousSteps = null;
	private Integer previousSteps_id = null;
	private String previousSteps_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public WorkflowElement getWorkflowElement()
	{
		return workflowElement;
	}

	public void setWorkflowElement(WorkflowElement workflowElement)
	{
		this.workflowElement = workflowElement;
	}

	/**
	 * The Integer overload writes only the bare id, the same as setWorkflowElement_Id. It neither
	 * loads nor clears an object that is already set.
	 */
	public void setWorkflowElement(Integer workflowElement_id)
	{
		this.workflowElement_id = workflowElement_id;
	}

	public void setWorkflowElement_Id(Integer workflowElement_id)
	{
		this.workflowElement_id = workflowElement_id;
	}

	public Integer getWorkflowElement_Id()
	{
		return workflowElement != null ? workflowElement.getId() : workflowElement_id;
	}

	public String getWorkflowElement_Name()
	{
		return workflowElement != null ? workflowElement.getName() : workflowElement_name;
	}

	public void setWorkflowElement_Name(String workflowElement_name)
	{
		this.workflowElement_name = workflowElement_name;
	}

	public WorkflowElement getPreviousSteps()
	{
		return previousSteps;
	}

	public void setPreviousSteps(WorkflowElement previousSteps)
	{
		this.previousSteps = previousSteps;
	}

	public void setPreviousSteps(Integer previousSteps_id)
	{
		this.previousSteps_id = previousSteps_id;
	}

	public void setPreviousSteps_Id(Integer previousSteps_id)
	{
		this.previousSteps_id = previousSteps_id;
	}

	public Integer getPreviousSteps_Id()
	{
		// With no object loaded, this falls back to the bare id, which stays null until a setter
		// or set supplies one.
		return previousSteps != null ? previousSteps.getId() : previousSteps_id;
	}

	public String getPreviousSteps_Name()
	{
		return previousSteps != null ? previousSteps.getName() : previousSteps_name;
	}

	public void setPreviousSteps_Name(String previousSteps_name)
	{
		this.previousSteps_name = previousSteps_name;
	}

	@Override
	public Object get(String field)
	{
		// The name is lower-cased first, so the capitalised "WorkflowElement" from getLabelFields
		// matches here as well as "workflowelement_id". Unknown names give an empty string.
		switch (field.toLowerCase())
		{
			case "autoid": return getAutoid();
			case "workflowelement": case "workflowelement_id": return getWorkflowElement_Id();
			case "workflowelement_name": return getWorkflowElement_Name();
			case "previoussteps": case "previoussteps_id": return getPreviousSteps_Id();
			case "previoussteps_name": return getPreviousSteps_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Reads unprefixed database columns, ignores strict and returns early. The null check
		// below only applies to other tuples, since null is never a ResultSetTuple.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setWorkflowElement(t.getInt("WorkflowElement"));
			setWorkflowElement_Name(t.getString("WorkflowElement_name"));
			setPreviousSteps(t.getInt("PreviousSteps"));
			setPreviousSteps_Name(t.getString("PreviousSteps_name"));
			return;
		}
		if (t == null) return;
		String p = "WorkflowElement_PreviousSteps_", k;
		k = Protocol.key(t, p, "autoid");
		if (strict || t.getObject(k) != null) setAutoid(t.getInt(k));
		k = Protocol.key(t, p, "WorkflowElement_id");
		// The _id key respects strict, but the plain key below does not and runs later. With
		// WorkflowElement_id 7 and WorkflowElement 8 both present, the id ends at 8.
		if (strict || t.getObject(k) != null) setWorkflowElement(t.getInt(k));
		k = Protocol.key(t, p, "WorkflowElement");
		if (t.getObject(k) != null) setWorkflowElement(t.getInt(k));
		k = Protocol.key(t, p, "WorkflowElement_name");
		if (strict || t.getObject(k) != null) setWorkflowElement_Name(t.getString(k));
		k = Protocol.key(t, p, "PreviousSteps_id");
		if (strict || t.getObject(k) != null) setPreviousSteps(t.getInt(k));
		k = Protocol.key(t, p, "PreviousSteps");
		if (t.getObject(k) != null) setPreviousSteps(t.getInt(k));
		k = Protocol.key(t, p, "PreviousSteps_name");
		// Under strict, a missing name key still calls the setter with whatever the tuple returns
		// for an absent key.
		if (strict || t.getObject(k) != null) setPreviousSteps_Name(t.getString(k));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Both ends are required. The check goes through the getters, so a loaded object with an
		// id satisfies it.
		if (getWorkflowElement_Id() == null) throw new DatabaseException("required field workflowElement is null");
		if (getPreviousSteps_Id() == null) throw new DatabaseException("required field previousSteps is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("autoid");
		// Field names here are in lower camel case while getLabelFields uses the capitalised
		// reference names; get accepts both because it lower-cases its argument.
		fields.addAll(Arrays.asList("workflowElement_id", "workflowElement_name", "previousSteps_id", "previousSteps_name"));
		return fields;
	}

	@Override
	public String getIdField()
	{
		return "autoid";
	}

	@Override
	public List<String> getLabelFields()
	{
		return Arrays.asList("WorkflowElement", "PreviousSteps");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Both references resolve to the id field of the referenced step; any other field has no
		// cross-reference.
		return "WorkflowElement".equalsIgnoreCase(field) || "PreviousSteps".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		WorkflowElement_PreviousSteps rhs = (WorkflowElement_PreviousSteps) obj;
		// Equality is the pair of step ids and autoid plays no part, so a row built before saving
		// equals the stored row with the same two ids.
		return new EqualsBuilder().append(getWorkflowElement_Id(), rhs.getWorkflowElement_Id()).append(getPreviousSteps_Id(), rhs.getPreviousSteps_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 37).append(getWorkflowElement_Id()).append(getPreviousSteps_Id()).toHashCode();
	}

	@Override
	public WorkflowElement_PreviousSteps create(Tuple tuple) throws Exception
	{
		WorkflowElement_PreviousSteps e = new WorkflowElement_PreviousSteps();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "WorkflowElement_PreviousSteps(autoid='" + getAutoid() + "' workflowElement_id='" + getWorkflowElement_Id() + "' previousSteps_id='" + getPreviousSteps_Id() + "' );";
	}
}
