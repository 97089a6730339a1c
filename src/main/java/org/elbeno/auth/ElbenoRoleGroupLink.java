/*
 * Holds one membership record that ties a role to a group, and maps it to and from Tuple rows.
 * Each side is kept as an optional loaded object (group_, role_) and as a bare id and name. The
 * getters return the object's id and name when an object is set, and the stored values otherwise.
 * set loads either form, and validate requires an id or a name for each side. The field and xref
 * methods describe the columns, with id serving as both key and label.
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
 * Makes a role (role_) a member of a group (group_).
 */
public class ElbenoRoleGroupLink extends AbstractEntity
{
	private Integer id = null;
	/**
	 * group_ is typed ElbenoGroup while role_ accepts any ElbenoRole, so a group can also be set
	 * as the member role.
	 */
	private ElbenoGroup group_ = null;
	private Integer group__id = null;
	private String group__name = null;
	private ElbenoRole role_ = null;
	private Integer role__id = null;
	private String role__name = null;

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public ElbenoGroup getGroup_()
	{
		return group_;
	}

	public void setGroup_(ElbenoGroup group_)
	{
		this.group_ = group_;
	}

	/**
	 * Stores only the id; while a group object is set, getGroup__Id keeps returning that object's
	 * id.
	 */
	public void setGroup_(Integer group__id)
	{
		this.group__id = group__id;
	}

	public void setGroup__Id(Integer group__id)
	{
		this.group__id = group__id;
	}

	/** A set ElbenoGroup wins over the stored id; the same holds for the name and for role_. */
	public Integer getGroup__Id()
	{
		return group_ != null ? group_.getId() : group__id;
	}

	public String getGroup__Name()
	{
		return group_ != null ? group_.getName() : group__name;
	}

	public void setGroup__Name(String group__name)
	{
		this.group__name = group__name;
	}

	public ElbenoRole getRole_()
	{
		return role_;
	}

	public void setRole_(ElbenoRole role_)
	{
		this.role_ = role_;
	}

	public void setRole_(Integer role__id)
	{
		this.role__id = role__id;
	}

	public void setRole__Id(Integer role__id)
	{
		this.role__id = role__id;
	}

	public Integer getRole__Id()
	{
		return role_ != null ? role_.getId() : role__id;
	}

	public String getRole__Name()
	{
		return role_ != null ? role_.getName() : role__name;
	}

	public void setRole__Name(String role__name)
	{
		this.role__name = role__name;
	}

	@Override
	public Object get(String name)
	{
		// The name is lower-cased before matching, so lookups ignore case; unknown names return an
		// empty string.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("group_")) return getGroup_();
		if (name.equals("group__id")) return getGroup__Id();
		if (name.equals("group__name")) return getGroup__Name();
		if (name.equals("role_")) return getRole_();
		if (name.equals("role__id")) return getRole__Id();
		if (name.equals("role__name")) return getRole__Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// A side passes when either its id or its name is non-null; for example, a link with only
		// group__name set still validates for that side.
		if (getGroup__Id() == null && getGroup__Name() == null) throw new DatabaseException("required field group_ is null");
		if (getRole__Id() == null && getRole__Name() == null) throw new DatabaseException("required field role_ is null");
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Database rows assign every field, even to null, and read the ids from the xref columns
		// group_ and role_.
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setGroup_(tuple.getInt("group_"));
			setGroup__Name(tuple.getString("group__name"));
			setRole_(tuple.getInt("role_"));
			setRole__Name(tuple.getString("role__name"));
		}
		else if (tuple != null)
		{
			String p = "ElbenoRoleGroupLink_";
			// Non-strict tuples change only the fields whose keys are present; strict ones clear
			// the fields whose bare key is missing. Prefixed keys are read after the bare ones and
			// override them: group__id=2 with ElbenoRoleGroupLink_group_=9 ends with 9.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			// the bare xref key comes after the "_id" key, so it wins when both are given
			if (strict || tuple.getInt("group__id") != null) setGroup_(tuple.getInt("group__id"));
			if (tuple.getInt(p + "group__id") != null) setGroup_(tuple.getInt(p + "group__id"));
			if (tuple.getObject("group_") != null) setGroup_(tuple.getInt("group_"));
			if (tuple.getObject(p + "group_") != null) setGroup_(tuple.getInt(p + "group_"));
			if (strict || tuple.getObject("group__name") != null) setGroup__Name(tuple.getString("group__name"));
			if (tuple.getObject(p + "group__name") != null) setGroup__Name(tuple.getString(p + "group__name"));
			if (strict || tuple.getInt("role__id") != null) setRole_(tuple.getInt("role__id"));
			if (tuple.getInt(p + "role__id") != null) setRole_(tuple.getInt(p + "role__id"));
			if (tuple.getObject("role_") != null) setRole_(tuple.getInt("role_"));
			if (tuple.getObject(p + "role_") != null) setRole_(tuple.getInt(p + "role_"));
			if (strict || tuple.getObject("role__name") != null) setRole__Name(tuple.getString("role__name"));
			if (tuple.getObject(p + "role__name") != null) setRole__Name(tuple.getString(p + "role__name"));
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
		result.add("id");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// skipAutoIds leaves out the generated id; each side is listed as its id and name columns.
		if (!skipAutoIds) fields.add("id");
		fields.add("group__id");
		fields.add("group__name");
		fields.add("role__id");
		fields.add("role__name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references point at the id column of their target; any other name returns null.
		if (fieldName.equalsIgnoreCase("group_") || fieldName.equalsIgnoreCase("role_")) return "id";
		return null;
	}

	@Override
	public String toString(boolean verbose)
	{
		// verbose has no effect; the values go through the getters, so a loaded object's id and
		// name are printed.
		return "ElbenoRoleGroupLink(id='" + getId() + "' group__id='" + getGroup__Id() + "' group__name='"
				+ getGroup__Name() + "' role__id='" + getRole__Id() + "' role__name='" + getRole__Name() + "' );";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Identity is the id only: links with a null id equal nothing but themselves, and hashCode
		// uses the same id.
		return id != null && id.equals(((ElbenoRoleGroupLink) obj).id);
	}

	@Override
	public int hashCode()
	{
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		// HashCodeBuilder requires odd seeds, so an even hash is raised by one.
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		return new HashCodeBuilder(firstNumber, secondNumber).append(id).toHashCode();
	}

	@Override
	public ElbenoRoleGroupLink create(Tuple tuple) throws Exception
	{
		// Returns a new link filled from the tuple; this instance is not changed.
		ElbenoRoleGroupLink e = new ElbenoRoleGroupLink();
		e.set(tuple);
		return e;
	}
}
