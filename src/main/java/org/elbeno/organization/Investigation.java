/*
 * Holds one investigation record: its id, its name and its contacts, and maps it to and from
 * Tuples by field name. The contacts are kept twice, as Person ids and as Person names. set fills
 * either list from a tuple, and the CSV importer later replaces the ids with the ids found for the
 * names. get and getFields use the same lowercase names, and get also accepts "contacts" for
 * "contacts_id". Equality and the hash code depend on the name alone.
 */
package org.elbeno.organization;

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
 * An investigation (study) that the data belong to. contacts refers to Persons through the link
 * table Investigation_Contacts.
 */
public class Investigation extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	/**
	 * set replaces each list on its own, so the ids and the names need not have the same length.
	 */
	private List<Integer> contacts_id = new ArrayList<Integer>();
	private List<String> contacts_name = new ArrayList<String>();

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

	/** The ids of the contacts. */
	public List<Integer> getContacts()
	{
		// Returns the same list object as getContacts_Id, not a copy.
		return getContacts_Id();
	}

	public void setContacts(List<Integer> contacts)
	{
		setContacts_Id(contacts);
	}

	public List<Integer> getContacts_Id()
	{
		return contacts_id;
	}

	public void setContacts_Id(List<Integer> contacts_id)
	{
		this.contacts_id = contacts_id;
	}

	public List<String> getContacts_Name()
	{
		return contacts_name;
	}

	public void setContacts_Name(List<String> contacts_name)
	{
		this.contacts_name = contacts_name;
	}

	@Override
	public Object get(String name)
	{
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		if (name.equals("contacts") || name.equals("contacts_id")) return getContacts_Id();
		if (name.equals("contacts_name")) return getContacts_Name();
		// An unknown name gives an empty string rather than null or an error.
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Only the name is checked; an empty contacts list passes.
		if (getName() == null) throw new DatabaseException("required field name is null");
	}

	/**
	 * Keys may carry the prefix "Investigation_", which wins over the bare key. Contact names may
	 * be packed as "a|b". A list is only replaced when one of its keys is present.
	 */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Database rows carry only id and name, so the contact lists keep whatever they held
		// before.
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
		}
		else if (tuple != null)
		{
			String p = "Investigation_";
			// In strict mode an absent bare key sets the field to null, e.g. a tuple holding only
			// "Investigation_name" first clears name and then sets it from the prefixed key.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString(p + "name") != null) setName(tuple.getString(p + "name"));
			String key = null;
			// Of these four keys the last one present is used, so "contacts" beats "contacts_id"
			// and a prefixed key beats both; each entry goes through Integer.parseInt, so a
			// non-numeric id throws.
			for (String k : new String[] { "contacts_id", "contacts", p + "contacts_id", p + "contacts" })
				if (tuple.getObject(k) != null) key = k;
			// Strict mode does not apply to either list, so absent list keys never clear them.
			if (key != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				for (Object ref : tuple.getList(key))
					values.add(Integer.parseInt(ref.toString()));
				setContacts_Id(values);
			}
			key = tuple.getObject(p + "contacts_name") != null ? p + "contacts_name" : "contacts_name";
			if (tuple.getObject(key) != null)
			{
				List<String> values = new ArrayList<String>();
				for (Object ref : tuple.getList(key))
					for (String r : ref.toString().split("\\|"))
						values.add(r);
				setContacts_Name(values);
			}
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
		fields.add("contacts_id");
		fields.add("contacts_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("contacts")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		Investigation rhs = (Investigation) obj;
		// Records are equal when their names match, whatever their ids or contacts; two records
		// without a name are equal.
		return new EqualsBuilder().append(name, rhs.getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		return new HashCodeBuilder(firstNumber, secondNumber).append(name).toHashCode();
	}

	@Override
	public Investigation create(Tuple tuple) throws Exception
	{
		Investigation e = new Investigation();
		// Builds a new record from the tuple; this instance only serves as a factory and is left
		// unchanged.
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "Investigation(id='" + getId() + "' name='" + getName() + "' contacts_id='" + getContacts_Id()
				+ "' contacts_name='" + getContacts_Name() + "');";
	}
}
