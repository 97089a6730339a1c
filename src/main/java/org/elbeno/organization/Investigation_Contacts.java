/*
 * Holds one link between an Investigation and a contact Person, with each side kept either as a
 * loaded object or as a bare id and name. The getters for the id and the name prefer the object
 * when one is set and fall back to the bare values otherwise, so equality, hashing and validation
 * see whichever is present. set fills only the bare fields from a Tuple and never sets the
 * objects. The link's own key is autoid, while equality uses the pair of ids.
 */
package org.elbeno.organization;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.auth.Person;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link row of the mref Investigation.contacts: one Investigation and one contact Person.
 */
public class Investigation_Contacts extends AbstractEntity
{
	/**
	 * The link row's own key, which getFields lists first unless auto ids are skipped.
	 */
	private Integer autoid = null;
	/**
	 * Null unless setContacts(Person) is called; set from a tuple never fills it.
	 */
	private Person contacts = null;
	private Integer contacts_id = null;
	private String contacts_name = null;
	private Investigation investigation = null;
	private Integer investigation_id = null;
	private String investigation_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public Person getContacts()
	{
		return contacts;
	}

	public void setContacts(Person contacts)
	{
		this.contacts = contacts;
	}

	/** Sets only the id; a Person set before still wins in getContacts_Id(). */
	public void setContacts(Integer contacts_id)
	{
		this.contacts_id = contacts_id;
	}

	public void setContacts_Id(Integer contacts_id)
	{
		this.contacts_id = contacts_id;
	}

	public Integer getContacts_Id()
	{
		// A set Person with a null id yields null here, and the bare id is not read at all.
		if (contacts != null) return contacts.getId();
		return contacts_id;
	}

	public String getContacts_Name()
	{
		if (contacts != null) return contacts.getName();
		return contacts_name;
	}

	public void setContacts_Name(String contacts_name)
	{
		this.contacts_name = contacts_name;
	}

	public Investigation getInvestigation()
	{
		return investigation;
	}

	public void setInvestigation(Investigation investigation)
	{
		this.investigation = investigation;
	}

	/** Sets only the id; an Investigation set before still wins in getInvestigation_Id(). */
	public void setInvestigation(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	public void setInvestigation_Id(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	public Integer getInvestigation_Id()
	{
		if (investigation != null) return investigation.getId();
		return investigation_id;
	}

	public String getInvestigation_Name()
	{
		if (investigation != null) return investigation.getName();
		return investigation_name;
	}

	public void setInvestigation_Name(String investigation_name)
	{
		this.investigation_name = investigation_name;
	}

	@Override
	public Object get(String name)
	{
		name = name.toLowerCase();
		if (name.equals("autoid")) return getAutoid();
		// "contacts" gives the Person object, which may be null, while "contacts_id" gives the
		// resolved id.
		if (name.equals("contacts")) return getContacts();
		if (name.equals("contacts_id")) return getContacts_Id();
		if (name.equals("contacts_name")) return getContacts_Name();
		if (name.equals("investigation")) return getInvestigation();
		if (name.equals("investigation_id")) return getInvestigation_Id();
		if (name.equals("investigation_name")) return getInvestigation_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Both ids are read through the getters, so a set Person or Investigation that has no id
		// also fails here.
		if (getContacts_Id() == null) throw new DatabaseException("required field contacts is null");
		if (getInvestigation_Id() == null) throw new DatabaseException("required field Investigation is null");
	}

	/** Keys may carry the prefix "Investigation_Contacts_", which wins; "X" wins over "X_id". */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			setAutoid(tuple.getInt("autoid"));
			// Database rows name the foreign key columns "contacts" and "Investigation", not the
			// "_id" forms used elsewhere.
			setContacts(tuple.getInt("contacts"));
			setContacts_Name(tuple.getString("contacts_name"));
			setInvestigation(tuple.getInt("Investigation"));
			setInvestigation_Name(tuple.getString("Investigation_name"));
		}
		else if (tuple != null)
		{
			String p = "Investigation_Contacts_";
			if (strict || tuple.getInt("autoid") != null) setAutoid(tuple.getInt("autoid"));
			if (tuple.getInt(p + "autoid") != null) setAutoid(tuple.getInt(p + "autoid"));
			// In strict mode an absent "contacts_id" still clears the id, yet a later "contacts"
			// key can restore it; e.g. strict mode with only "contacts"=5 ends with the id 5.
			if (strict || tuple.getInt("contacts_id") != null) setContacts(tuple.getInt("contacts_id"));
			if (tuple.getInt(p + "contacts_id") != null) setContacts(tuple.getInt(p + "contacts_id"));
			// Presence is tested with getObject rather than getInt, and strict mode does not apply
			// to these keys, so an absent plain key never clears the id.
			if (tuple.getObject("contacts") != null) setContacts(tuple.getInt("contacts"));
			if (tuple.getObject(p + "contacts") != null) setContacts(tuple.getInt(p + "contacts"));
			if (strict || tuple.getObject("contacts_name") != null) setContacts_Name(tuple.getString("contacts_name"));
			if (tuple.getObject(p + "contacts_name") != null) setContacts_Name(tuple.getString(p + "contacts_name"));
			// The Investigation keys keep their capital letter, which matches the field names that
			// getFields lists.
			if (strict || tuple.getInt("Investigation_id") != null) setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt(p + "Investigation_id") != null) setInvestigation(tuple.getInt(p + "Investigation_id"));
			if (tuple.getObject("Investigation") != null) setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject(p + "Investigation") != null) setInvestigation(tuple.getInt(p + "Investigation"));
			if (strict || tuple.getObject("Investigation_name") != null) setInvestigation_Name(tuple
					.getString("Investigation_name"));
			if (tuple.getObject(p + "Investigation_name") != null) setInvestigation_Name(tuple.getString(p
					+ "Investigation_name"));
		}
	}

	@Override
	public String getIdField()
	{
		return "autoid";
	}

	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		// The label fields name the references themselves, so XrefInput.label reads
		// get("contacts"), the Person object, and falls back to the autoid when no Person is set.
		result.add("contacts");
		result.add("Investigation");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("autoid");
		// Only ids and names are listed, never the object fields.
		fields.add("contacts_id");
		fields.add("contacts_name");
		fields.add("Investigation_id");
		fields.add("Investigation_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("contacts") || fieldName.equalsIgnoreCase("Investigation")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		Investigation_Contacts rhs = (Investigation_Contacts) obj;
		// Links are equal when both ids match, whatever their autoids or names; e.g. autoids 1 and
		// 2 with the same contact and investigation ids are equal.
		return new EqualsBuilder().append(getContacts_Id(), rhs.getContacts_Id())
				.append(getInvestigation_Id(), rhs.getInvestigation_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		return new HashCodeBuilder(firstNumber, secondNumber).append(getContacts_Id()).append(getInvestigation_Id())
				.toHashCode();
	}

	@Override
	public Investigation_Contacts create(Tuple tuple) throws Exception
	{
		Investigation_Contacts e = new Investigation_Contacts();
		// Builds a new link from the tuple; this instance only serves as a factory.
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "Investigation_Contacts(autoid='" + getAutoid() + "' contacts_id='" + getContacts_Id()
				+ "' contacts_name='" + getContacts_Name() + "' Investigation_id='" + getInvestigation_Id()
				+ "' Investigation_name='" + getInvestigation_Name() + "');";
	}
}
