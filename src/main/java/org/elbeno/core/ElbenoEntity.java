/*
 * Holds an id and a className, exposes them by field name through get, and fills them from tuples
 * through set. set copies a ResultSetTuple field for field; from other tuples it reads the bare
 * keys first and then the "ElbenoEntity_" prefixed keys, so the prefixed ones override. Equality
 * and hashing rest on className alone, so two objects with different ids but the same className
 * are equal.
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
 * An entity class of the application, known by its className; permissions and measurements refer
 * to it.
 */
public class ElbenoEntity extends AbstractEntity
{
	/**
	 * Stays null until assigned; getFields(true) leaves this field out.
	 */
	private Integer id = null;
	private String className = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	@Override
	public Object get(String name)
	{
		// Lowercasing makes lookups case-insensitive ("ClassName" matches). An unknown name gives
		// "" rather than null.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("classname")) return getClassName();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Only className is required; a null id is accepted.
		if (getClassName() == null) throw new DatabaseException("required field className is null");
	}

	/** Keys may carry the prefix "ElbenoEntity_", which wins over the bare key. */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			// From a result set both fields are overwritten, even with null.
			setId(tuple.getInt("id"));
			setClassName(tuple.getString("className"));
		}
		else if (tuple != null)
		{
			// In strict mode a null id in the tuple clears the current id; otherwise the current
			// id is kept.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			// Runs after the bare key, so {"id":1, "ElbenoEntity_id":2} leaves id 2.
			if (tuple.getInt("ElbenoEntity_id") != null) setId(tuple.getInt("ElbenoEntity_id"));
			if (strict || tuple.getString("className") != null) setClassName(tuple.getString("className"));
			if (tuple.getString("ElbenoEntity_className") != null) setClassName(tuple.getString("ElbenoEntity_className"));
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
		result.add("className");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// skipAutoIds true gives ["className"]; false gives ["id", "className"].
		if (!skipAutoIds) fields.add("id");
		fields.add("className");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// No field of this entity refers to another entity.
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		ElbenoEntity rhs = (ElbenoEntity) obj;
		// The id takes no part in the comparison.
		return new EqualsBuilder().append(className, rhs.getClassName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		// OR-ing with 1 sets the lowest bit, so an even hash such as 4 becomes 5 while 5 stays 5.
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		return new HashCodeBuilder(firstNumber, secondNumber).append(className).toHashCode();
	}

	@Override
	public ElbenoEntity create(Tuple tuple) throws Exception
	{
		ElbenoEntity e = new ElbenoEntity();
		// Fills a new instance and leaves this one unchanged.
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "ElbenoEntity(id='" + getId() + "' className='" + getClassName() + "');";
	}
}
