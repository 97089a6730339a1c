/*
 * Holds one link row between a Protocol and an ObservableFeature. Each side can be given as an
 * object or as a bare id and name, and the getters return the object's values when it is present.
 * set reads a Tuple with or without a key prefix, and equality, hashing and validation all use the
 * two resolved ids.
 */
package org.elbeno.protocol;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link row of the mref Features: one Protocol to one ObservableFeature.
 */
public class Protocol_Features extends AbstractEntity
{
	/**
	 * Surrogate key; not part of equality or hashing.
	 */
	private Integer autoid = null;
	private Protocol protocol = null;
	private Integer protocol_id = null;
	private String protocol_name = null;
	/**
	 * While set, this object supplies the id and name, and features_id and features_name are
	 * ignored.
	 */
	private ObservableFeature features = null;
	private Integer features_id = null;
	private String features_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public Protocol getProtocol()
	{
		return protocol;
	}

	public void setProtocol(Protocol protocol)
	{
		this.protocol = protocol;
	}

	public void setProtocol(Integer protocol_id)
	{
		this.protocol_id = protocol_id;
	}

	public void setProtocol_Id(Integer protocol_id)
	{
		this.protocol_id = protocol_id;
	}

	public Integer getProtocol_Id()
	{
		// Example: a Protocol with id 2 and a stored protocol_id of 8 give 2.
		return protocol != null ? protocol.getId() : protocol_id;
	}

	public String getProtocol_Name()
	{
		return protocol != null ? protocol.getName() : protocol_name;
	}

	public void setProtocol_Name(String protocol_name)
	{
		this.protocol_name = protocol_name;
	}

	public ObservableFeature getFeatures()
	{
		return features;
	}

	public void setFeatures(ObservableFeature features)
	{
		this.features = features;
	}

	public void setFeatures(Integer features_id)
	{
		this.features_id = features_id;
	}

	public void setFeatures_Id(Integer features_id)
	{
		this.features_id = features_id;
	}

	public Integer getFeatures_Id()
	{
		return features != null ? features.getId() : features_id;
	}

	public String getFeatures_Name()
	{
		return features != null ? features.getName() : features_name;
	}

	public void setFeatures_Name(String features_name)
	{
		this.features_name = features_name;
	}

	@Override
	public Object get(String field)
	{
		// Case-insensitive lookup; the plain and _id names both give the id, and other names
		// return an empty string.
		switch (field.toLowerCase())
		{
			case "autoid": return getAutoid();
			case "protocol": case "protocol_id": return getProtocol_Id();
			case "protocol_name": return getProtocol_Name();
			case "features": case "features_id": return getFeatures_Id();
			case "features_name": return getFeatures_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Row tuples use unprefixed column names, and all five setters run unconditionally.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setProtocol(t.getInt("Protocol"));
			setProtocol_Name(t.getString("Protocol_name"));
			setFeatures(t.getInt("Features"));
			setFeatures_Name(t.getString("Features_name"));
			return;
		}
		if (t == null) return;
		String p = "Protocol_Features_", k;
		k = Protocol.key(t, p, "autoid");
		// strict forces each setter to run even when the key is missing; otherwise only present
		// keys are copied.
		if (strict || t.getObject(k) != null) setAutoid(t.getInt(k));
		k = Protocol.key(t, p, "Protocol_id");
		if (strict || t.getObject(k) != null) setProtocol(t.getInt(k));
		// Checked after Protocol_id and only when present, so Protocol 6 overrides Protocol_id 1.
		k = Protocol.key(t, p, "Protocol");
		if (t.getObject(k) != null) setProtocol(t.getInt(k));
		k = Protocol.key(t, p, "Protocol_name");
		if (strict || t.getObject(k) != null) setProtocol_Name(t.getString(k));
		k = Protocol.key(t, p, "Features_id");
		if (strict || t.getObject(k) != null) setFeatures(t.getInt(k));
		k = Protocol.key(t, p, "Features");
		if (t.getObject(k) != null) setFeatures(t.getInt(k));
		k = Protocol.key(t, p, "Features_name");
		if (strict || t.getObject(k) != null) setFeatures_Name(t.getString(k));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Accepts either a loaded object or a raw id on each side.
		if (getProtocol_Id() == null) throw new DatabaseException("required field protocol is null");
		if (getFeatures_Id() == null) throw new DatabaseException("required field features is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// The autoid column leads unless skipAutoIds is true.
		if (!skipAutoIds) fields.add("autoid");
		fields.addAll(Arrays.asList("protocol_id", "protocol_name", "features_id", "features_name"));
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
		return Arrays.asList("Protocol", "Features");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Case-insensitive; both link names map to "id", and everything else maps to null.
		return "Protocol".equalsIgnoreCase(field) || "Features".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Protocol_Features rhs = (Protocol_Features) obj;
		// Equality rests only on the resolved protocol and feature ids.
		return new EqualsBuilder().append(getProtocol_Id(), rhs.getProtocol_Id()).append(getFeatures_Id(), rhs.getFeatures_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Uses the same ids as equals, keeping the two consistent.
		return new HashCodeBuilder(17, 37).append(getProtocol_Id()).append(getFeatures_Id()).toHashCode();
	}

	@Override
	public Protocol_Features create(Tuple tuple) throws Exception
	{
		Protocol_Features e = new Protocol_Features();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// The output is the same for either value of verbose.
		return "Protocol_Features(autoid='" + getAutoid() + "' protocol_id='" + getProtocol_Id() + "' features_id='" + getFeatures_Id() + "' );";
	}
}
