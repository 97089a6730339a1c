/*
 * Extends ElbenoRole with two references: an affiliation Institute and a PersonRole term. Each is
 * kept as an optional loaded object plus a bare id and name. Each override combines these fields
 * with ElbenoRole's through super, so name and __Type are still handled there. ElbenoUser builds
 * on this class in the same way.
 */
package org.elbeno.auth;

import java.util.Vector;

import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * A person, e.g. a contact or performer; stored as a subtype of ElbenoRole, with an affiliation
 * (Institute) and a role (PersonRole).
 */
public class Person extends ElbenoRole
{
	private Institute affiliation = null;
	private Integer affiliation_id = null;
	private String affiliation_name = null;
	private PersonRole roles = null;
	private Integer roles_id = null;
	private String roles_name = null;

	public Person()
	{
		set__Type(getClass().getSimpleName());
	}

	public Institute getAffiliation()
	{
		return affiliation;
	}

	public void setAffiliation(Institute affiliation)
	{
		this.affiliation = affiliation;
	}

	/**
	 * Stores only the id; while an Institute object is set, getAffiliation_Id returns that
	 * object's id instead.
	 */
	public void setAffiliation(Integer affiliation_id)
	{
		this.affiliation_id = affiliation_id;
	}

	public void setAffiliation_Id(Integer affiliation_id)
	{
		this.affiliation_id = affiliation_id;
	}

	/** A set Institute wins over the stored id; the same holds for the name. */
	public Integer getAffiliation_Id()
	{
		return affiliation != null ? affiliation.getId() : affiliation_id;
	}

	public String getAffiliation_Name()
	{
		return affiliation != null ? affiliation.getName() : affiliation_name;
	}

	public void setAffiliation_Name(String affiliation_name)
	{
		this.affiliation_name = affiliation_name;
	}

	public PersonRole getRoles()
	{
		return roles;
	}

	public void setRoles(PersonRole roles)
	{
		this.roles = roles;
	}

	public void setRoles(Integer roles_id)
	{
		this.roles_id = roles_id;
	}

	public void setRoles_Id(Integer roles_id)
	{
		this.roles_id = roles_id;
	}

	/**
	 * As with the affiliation getters, a loaded PersonRole wins over the stored id and name.
	 */
	public Integer getRoles_Id()
	{
		return roles != null ? roles.getId() : roles_id;
	}

	public String getRoles_Name()
	{
		return roles != null ? roles.getName() : roles_name;
	}

	public void setRoles_Name(String roles_name)
	{
		this.roles_name = roles_name;
	}

	@Override
	public Object get(String name)
	{
		// Only the local checks use the lower-cased copy; the original name is passed to
		// ElbenoRole.get, which lower-cases it itself.
		String n = name.toLowerCase();
		if (n.equals("affiliation")) return getAffiliation();
		if (n.equals("affiliation_id")) return getAffiliation_Id();
		if (n.equals("affiliation_name")) return getAffiliation_Name();
		if (n.equals("roles")) return getRoles();
		if (n.equals("roles_id")) return getRoles_Id();
		if (n.equals("roles_name")) return getRoles_Name();
		return super.get(name);
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// id, name and __Type are set first by ElbenoRole, so its prefix and strict rules apply to
		// them as well.
		super.set(tuple, strict);
		if (tuple instanceof ResultSetTuple)
		{
			// Database rows carry the ids under the xref columns Affiliation and Roles, and
			// overwrite all four fields, nulls included.
			setAffiliation(tuple.getInt("Affiliation"));
			setAffiliation_Name(tuple.getString("Affiliation_Name"));
			setRoles(tuple.getInt("Roles"));
			setRoles_Name(tuple.getString("Roles_Name"));
		}
		else if (tuple != null)
		{
			// The prefix uses the runtime class, so an ElbenoUser reads ElbenoUser_Affiliation_id
			// rather than Person_Affiliation_id; prefixed keys are read after the bare ones and
			// override them.
			String p = getClass().getSimpleName() + "_";
			// "Affiliation" comes after "Affiliation_id", so it wins when both are given
			if (strict || tuple.getInt("Affiliation_id") != null) setAffiliation(tuple.getInt("Affiliation_id"));
			if (tuple.getInt(p + "Affiliation_id") != null) setAffiliation(tuple.getInt(p + "Affiliation_id"));
			if (tuple.getObject("Affiliation") != null) setAffiliation(tuple.getInt("Affiliation"));
			if (tuple.getObject(p + "Affiliation") != null) setAffiliation(tuple.getInt(p + "Affiliation"));
			if (strict || tuple.getObject("Affiliation_name") != null) setAffiliation_Name(tuple.getString("Affiliation_name"));
			if (tuple.getObject(p + "Affiliation_name") != null) setAffiliation_Name(tuple.getString(p + "Affiliation_name"));
			if (strict || tuple.getInt("Roles_id") != null) setRoles(tuple.getInt("Roles_id"));
			if (tuple.getInt(p + "Roles_id") != null) setRoles(tuple.getInt(p + "Roles_id"));
			if (tuple.getObject("Roles") != null) setRoles(tuple.getInt("Roles"));
			if (tuple.getObject(p + "Roles") != null) setRoles(tuple.getInt(p + "Roles"));
			if (strict || tuple.getObject("Roles_name") != null) setRoles_Name(tuple.getString("Roles_name"));
			if (tuple.getObject(p + "Roles_name") != null) setRoles_Name(tuple.getString(p + "Roles_name"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		// Appended after ElbenoRole's id, name and __Type; get still matches these mixed-case
		// names because it lower-cases them.
		fields.add("Affiliation_id");
		fields.add("Affiliation_name");
		fields.add("Roles_id");
		fields.add("Roles_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Affiliation and Roles point at the id column of their target; other names fall back to
		// ElbenoRole, which reports no reference.
		if (fieldName.equalsIgnoreCase("Affiliation") || fieldName.equalsIgnoreCase("Roles")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}

	@Override
	public Person create(Tuple tuple) throws Exception
	{
		Person e = new Person();
		e.set(tuple);
		return e;
	}
}
