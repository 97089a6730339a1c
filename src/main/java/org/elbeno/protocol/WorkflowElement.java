/*
 * Holds one step of a workflow: its id, its name, and parallel lists of the ids and names of the
 * steps it follows. Only id and name come from a database row; the two lists are filled from tuple
 * keys or by the setters. Equality and hashing rest on the name alone, which validate also
 * requires.
 */
package org.elbeno.protocol;

import java.util.ArrayList;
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
 * A named step of a workflow; PreviousSteps are the steps it follows.
 */
public class WorkflowElement extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	/**
	 * Starts empty, so the list getters return null only if a setter stored null.
	 */
	private List<Integer> previousSteps_id = new ArrayList<Integer>();
	private List<String> previousSteps_name = new ArrayList<String>();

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

	/**
	 * Returns the stored list itself, the same one getPreviousSteps_Id returns, so changes made by
	 * the caller change this entity.
	 */
	public List<Integer> getPreviousSteps()
	{
		return previousSteps_id;
	}

	public void setPreviousSteps(List<Integer> previousSteps)
	{
		// Replaces the same id list as setPreviousSteps_Id. The name list is left untouched, so
		// ids and names can fall out of step.
		this.previousSteps_id = previousSteps;
	}

	public List<Integer> getPreviousSteps_Id()
	{
		return previousSteps_id;
	}

	public void setPreviousSteps_Id(List<Integer> previousSteps_id)
	{
		this.previousSteps_id = previousSteps_id;
	}

	public List<String> getPreviousSteps_Name()
	{
		return previousSteps_name;
	}

	public void setPreviousSteps_Name(List<String> previousSteps_name)
	{
		this.previousSteps_name = previousSteps_name;
	}

	@Override
	public Object get(String field)
	{
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
			case "previoussteps": case "previoussteps_id": return getPreviousSteps_Id();
			case "previoussteps_name": return getPreviousSteps_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// A database row fills only id and name; both previous-step lists keep their current
		// contents.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			return;
		}
		if (t == null) return;
		String p = "WorkflowElement_", k;
		k = Protocol.key(t, p, "id");
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = Protocol.key(t, p, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = Protocol.key(t, p, "PreviousSteps");
		// The lists are replaced only when their key is present, even under strict, so a strict
		// set never clears them.
		if (t.getObject(k) != null) setPreviousSteps_Id(Protocol.ids(t.getList(k)));
		k = Protocol.key(t, p, "PreviousSteps_name");
		if (t.getObject(k) != null) setPreviousSteps_Name(Protocol.names(t.getList(k)));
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
		fields.addAll(Arrays.asList("name", "previousSteps_id", "previousSteps_name"));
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
		return "previousSteps".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Two steps with the same name are equal whatever their ids or previous steps, and two
		// null names are equal.
		return new EqualsBuilder().append(name, ((WorkflowElement) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		// HashCodeBuilder needs odd seeds, so an even class-name hash is raised by one: 10 becomes
		// 11 and 0 becomes 1. A negative odd hash has remainder -1 and is kept as it is.
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public WorkflowElement create(Tuple tuple) throws Exception
	{
		WorkflowElement e = new WorkflowElement();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		// Each listed name is read back through get, so list-valued fields print as their list's
		// text.
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}
}
