/*
 * Holds one link row that pairs a ProtocolApplication with a Person acting as performer. Each side
 * is kept as a loaded object or as a bare id and name, and the getters resolve to the object when
 * one is set. set copies values in from a Tuple, validate requires both resolved ids, and equality
 * and hashing depend only on those two ids.
 */
package org.elbeno.protocol;

import java.util.Arrays;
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
 * Link row of the mref Performer: one ProtocolApplication to one Person.
 */
public class ProtocolApplication_Performer extends AbstractEntity
{
	/**
	 * Row key reported by getIdField, but equals and hashCode do not use it.
	 */
	private Integer autoid = null;
	private ProtocolApplication protocolApplication = null;
	private Integer protocolApplication_id = null;
	private String protocolApplication_name = null;
	/**
	 * A non-null performer takes precedence over performer_id and performer_name in
	 * getPerformer_Id and getPerformer_Name.
	 */
	private Person performer = null;
	private Integer performer_id = null;
	private String performer_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public ProtocolApplication getProtocolApplication()
	{
		return protocolApplication;
	}

	public void setProtocolApplication(ProtocolApplication protocolApplication)
	{
		this.protocolApplication = protocolApplication;
	}

	public void setProtocolApplication(Integer protocolApplication_id)
	{
		this.protocolApplication_id = protocolApplication_id;
	}

	public void setProtocolApplication_Id(Integer protocolApplication_id)
	{
		this.protocolApplication_id = protocolApplication_id;
	}

	public Integer getProtocolApplication_Id()
	{
		return protocolApplication != null ? protocolApplication.getId() : protocolApplication_id;
	}

	public String getProtocolApplication_Name()
	{
		return protocolApplication != null ? protocolApplication.getName() : protocolApplication_name;
	}

	public void setProtocolApplication_Name(String protocolApplication_name)
	{
		this.protocolApplication_name = protocolApplication_name;
	}

	public Person getPerformer()
	{
		return performer;
	}

	public void setPerformer(Person performer)
	{
		this.performer = performer;
	}

	/**
	 * Only the cached id changes; if a Person is already set, getPerformer_Id keeps returning that
	 * Person's id.
	 */
	public void setPerformer(Integer performer_id)
	{
		this.performer_id = performer_id;
	}

	public void setPerformer_Id(Integer performer_id)
	{
		this.performer_id = performer_id;
	}

	public Integer getPerformer_Id()
	{
		// Example: a Person with id 12 and a stored performer_id of 4 give 12; without the Person
		// the result is 4.
		return performer != null ? performer.getId() : performer_id;
	}

	public String getPerformer_Name()
	{
		return performer != null ? performer.getName() : performer_name;
	}

	public void setPerformer_Name(String performer_name)
	{
		this.performer_name = performer_name;
	}

	@Override
	public Object get(String field)
	{
		// The field name is lowercased before matching, so "Performer" and "performer_id" both
		// return the id; names not listed give an empty string.
		switch (field.toLowerCase())
		{
			case "autoid": return getAutoid();
			case "protocolapplication": case "protocolapplication_id": return getProtocolApplication_Id();
			case "protocolapplication_name": return getProtocolApplication_Name();
			case "performer": case "performer_id": return getPerformer_Id();
			case "performer_name": return getPerformer_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// A ResultSetTuple is read by fixed, unprefixed column names, and each setter is called
		// even when its column is null.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setProtocolApplication(t.getInt("ProtocolApplication"));
			setProtocolApplication_Name(t.getString("ProtocolApplication_name"));
			setPerformer(t.getInt("Performer"));
			setPerformer_Name(t.getString("Performer_name"));
			return;
		}
		if (t == null) return;
		String p = "ProtocolApplication_Performer_", k;
		k = Protocol.key(t, p, "autoid");
		// With strict set, an absent key still calls the setter with getInt's result for it;
		// without strict, absent keys leave the field as it was.
		if (strict || t.getObject(k) != null) setAutoid(t.getInt(k));
		k = Protocol.key(t, p, "ProtocolApplication_id");
		if (strict || t.getObject(k) != null) setProtocolApplication(t.getInt(k));
		// Read after ProtocolApplication_id and applied only when present, so the bare key
		// overrides the _id key whenever both exist.
		k = Protocol.key(t, p, "ProtocolApplication");
		if (t.getObject(k) != null) setProtocolApplication(t.getInt(k));
		k = Protocol.key(t, p, "ProtocolApplication_name");
		if (strict || t.getObject(k) != null) setProtocolApplication_Name(t.getString(k));
		k = Protocol.key(t, p, "Performer_id");
		if (strict || t.getObject(k) != null) setPerformer(t.getInt(k));
		k = Protocol.key(t, p, "Performer");
		if (t.getObject(k) != null) setPerformer(t.getInt(k));
		k = Protocol.key(t, p, "Performer_name");
		if (strict || t.getObject(k) != null) setPerformer_Name(t.getString(k));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Both sides must resolve to an id, from either the object or the raw value.
		if (getProtocolApplication_Id() == null) throw new DatabaseException("required field protocolApplication is null");
		if (getPerformer_Id() == null) throw new DatabaseException("required field performer is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// The returned names use the _id and _name forms, with autoid in front only when
		// skipAutoIds is false.
		if (!skipAutoIds) fields.add("autoid");
		fields.addAll(Arrays.asList("protocolApplication_id", "protocolApplication_name", "performer_id", "performer_name"));
		return fields;
	}

	@Override
	public String getIdField()
	{
		return "autoid";
	}

	@Override
	public List<String> getLabelFields()
	{
		return Arrays.asList("ProtocolApplication", "Performer");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Returns "id" for either link name, compared without regard to case, and null for
		// anything else.
		return "ProtocolApplication".equalsIgnoreCase(field) || "Performer".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		ProtocolApplication_Performer rhs = (ProtocolApplication_Performer) obj;
		// Compares only the resolved ids of both sides, so rows that differ in autoid or names can
		// still be equal.
		return new EqualsBuilder().append(getProtocolApplication_Id(), rhs.getProtocolApplication_Id()).append(getPerformer_Id(), rhs.getPerformer_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Built from the same two ids that equals uses.
		return new HashCodeBuilder(17, 37).append(getProtocolApplication_Id()).append(getPerformer_Id()).toHashCode();
	}

	@Override
	public ProtocolApplication_Performer create(Tuple tuple) throws Exception
	{
		ProtocolApplication_Performer e = new ProtocolApplication_Performer();
		// Filled by the inherited one-argument set.
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// The verbose flag does not change the output.
		return "ProtocolApplication_Performer(autoid='" + getAutoid() + "' protocolApplication_id='" + getProtocolApplication_Id() + "' performer_id='" + getPerformer_Id() + "' );";
	}
}
