/*
 * A use case entity whose only field is its id, mapped to and from the framework's Tuple rows. set
 * fills the id from a database row or a keyed tuple, get reads it back by name, and the field and
 * label lists both consist of id alone. Equality and hash codes use the id.
 */
package org.elbeno.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * A use case of the application.
 */
public class UseCase extends AbstractEntity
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
	public Object get(String name)
	{
		// The lookup is case-insensitive; any name other than id yields the empty string.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		return "";
	}

	/**
	 * No checks, so any state passes, including a null id.
	 */
	@Override
	public void validate() throws DatabaseException
	{
	}

	/** The key "UseCase_id" wins over "id". */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			// A database row is copied as is, so a null id column clears the field.
			setId(tuple.getInt("id"));
		}
		else if (tuple != null)
		{
			// When not strict, a null id in the tuple keeps the current value.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt("UseCase_id") != null) setId(tuple.getInt("UseCase_id"));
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
		// id doubles as the label because it is the only field.
		result.add("id");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// With skipAutoIds true the returned vector is empty.
		if (!skipAutoIds) fields.add("id");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		UseCase rhs = (UseCase) obj;
		// EqualsBuilder treats two null ids as equal, so two unsaved use cases compare equal.
		return new EqualsBuilder().append(id, rhs.getId()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		return new HashCodeBuilder(firstNumber, secondNumber).append(id).toHashCode();
	}

	@Override
	public UseCase create(Tuple tuple) throws Exception
	{
		UseCase e = new UseCase();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// verbose is ignored.
		return "UseCase(id='" + getId() + "');";
	}
}
