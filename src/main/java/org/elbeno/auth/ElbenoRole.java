/*
 * Models a named role and also serves as the shared record type for its subclasses. The concrete
 * class is recorded in __Type, so rows in one table can be told apart. The constructor sets __Type
 * to the runtime class name and fills the fixed list of allowed type values. set, get, getFields
 * and toString map the fields to and from tuples, and subclasses extend them by calling super and
 * adding their own fields. Equality and hashing follow the unique name, not the id.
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
import org.elbeno.util.ValueLabel;

/**
 * A named role that permissions are given to. ElbenoGroup, Person and ElbenoUser are stored over
 * its table, told apart by __Type.
 */
public class ElbenoRole extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	private String __Type = null;
	private List<ValueLabel> __Type_options = new ArrayList<ValueLabel>();

	public ElbenoRole()
	{
		// getClass() returns the runtime class, so a Person or ElbenoUser is already typed
		// correctly here, before its own constructor runs.
		set__Type(getClass().getSimpleName());
		for (String t : new String[] { "ElbenoRole", "ElbenoGroup", "Person", "ElbenoUser" })
			__Type_options.add(new ValueLabel(t, t));
	}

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

	public String get__Type()
	{
		return __Type;
	}

	public void set__Type(String __Type)
	{
		this.__Type = __Type;
	}

	public String get__TypeLabel()
	{
		// Each option's label equals its value, so this returns __Type itself for both known and
		// unknown values; a null __Type matches nothing and returns null.
		for (ValueLabel v : __Type_options)
			if (v.getValue().equals(__Type)) return v.getLabel();
		return __Type;
	}

	public List<ValueLabel> get__TypeOptions()
	{
		return __Type_options;
	}

	@Override
	public Object get(String name)
	{
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		if (name.equals("__type")) return get__Type();
		if (name.equals("__type_label")) return get__TypeLabel();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	/** Keys prefixed with the class name (e.g. "Person_name") override the bare ones. */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			set__Type(tuple.getString("__Type"));
		}
		else if (tuple != null)
		{
			// The prefix uses the runtime class name, so an ElbenoUser reads ElbenoUser_name, not
			// ElbenoRole_name.
			String p = getClass().getSimpleName() + "_";
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString(p + "name") != null) setName(tuple.getString(p + "name"));
			// In strict mode, a tuple without __Type resets the type set by the constructor to
			// null, which validate then rejects.
			if (strict || tuple.getString("__Type") != null) set__Type(tuple.getString("__Type"));
			if (tuple.getString(p + "__Type") != null) set__Type(tuple.getString(p + "__Type"));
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
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
		fields.add("__Type");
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
		String result = getClass().getSimpleName() + "(";
		// Each field name is looked up again through get, which subclasses override, so the fields
		// they add are printed with their values.
		for (String f : getFields())
			result += f + "='" + get(f) + "' ";
		return result + ");";
	}

	/** Roles are equal when of the same class and name; the name is unique. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		ElbenoRole rhs = (ElbenoRole) obj;
		return name == null ? rhs.name == null : name.equals(rhs.name);
	}

	@Override
	public int hashCode()
	{
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		// Hashes the name, so roles that equals treats as equal (same class and name) get equal
		// hashes.
		return new HashCodeBuilder(firstNumber, secondNumber).append(name).toHashCode();
	}

	@Override
	public ElbenoRole create(Tuple tuple) throws Exception
	{
		ElbenoRole e = new ElbenoRole();
		e.set(tuple);
		return e;
	}
}
