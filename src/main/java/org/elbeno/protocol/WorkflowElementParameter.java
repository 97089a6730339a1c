/*
 * Holds a workflow step parameter that carries only an id, so it has no references, no required
 * fields and is labelled by its id.
 */
package org.elbeno.protocol;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * A parameter of a workflow step. Only its id is known.
 */
public class WorkflowElementParameter extends AbstractEntity
{
	private Integer id = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	@Override
	public Object get(String field)
	{
		// Only "id", in any letter case, yields the id; every other name yields an empty string.
		return "id".equalsIgnoreCase(field) ? getId() : "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// There is no database-row branch, so every tuple goes through the prefixed key. Under
		// strict the id is written even when that key is absent.
		if (t == null) return;
		String k = Protocol.key(t, "WorkflowElementParameter_", "id");
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
	}

	/**
	 * Nothing is required, so every instance passes, including one with a null id.
	 */
	@Override
	public void validate() throws DatabaseException
	{
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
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
		return Arrays.asList("id");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Compares on id alone, so two parameters whose ids are both null are equal.
		return new EqualsBuilder().append(id, ((WorkflowElementParameter) obj).getId()).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder(17, 37).append(id).toHashCode();
	}

	@Override
	public WorkflowElementParameter create(Tuple tuple) throws Exception
	{
		WorkflowElementParameter e = new WorkflowElementParameter();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "WorkflowElementParameter(id='" + getId() + "' );";
	}
}
