/*
 * Models an institute with a generated id and a required, unique name, and maps it to and from
 * Tuple rows. set reads database rows directly, or form tuples with optional Institute_-prefixed
 * keys. validate requires the name, and equality and hashing use the name rather than the id.
 */
package org.elbeno.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * An institute, the affiliation of a Person.
 */
public class Institute extends AbstractEntity
{
	private Integer id = null;
	private String name = null;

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

	@Override
	public Object get(String name)
	{
		// Case is ignored; any name other than id and name returns an empty string.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Database rows always assign both fields, nulls included.
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
		}
		else if (tuple != null)
		{
			// Bare keys apply when present or in strict mode; Institute_ keys are read afterwards
			// and win: name=A with Institute_name=B leaves B.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt("Institute_id") != null) setId(tuple.getInt("Institute_id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString("Institute_name") != null) setName(tuple.getString("Institute_name"));
		}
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
		result.add("name");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// With skipAutoIds the generated id is left out, so only name is listed.
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		return null;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "Institute(id='" + getId() + "' name='" + getName() + "' );";
	}

	/** Institutes are equal when their unique names are. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Institute rhs = (Institute) obj;
		return name == null ? rhs.name == null : name.equals(rhs.name);
	}

	@Override
	public int hashCode()
	{
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		// The seeds are made odd because HashCodeBuilder rejects even ones.
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		return new HashCodeBuilder(firstNumber, secondNumber).append(name).toHashCode();
	}

	@Override
	public Institute create(Tuple tuple) throws Exception
	{
		// Creates and fills a separate instance; this one is not changed.
		Institute e = new Institute();
		e.set(tuple);
		return e;
	}
}
