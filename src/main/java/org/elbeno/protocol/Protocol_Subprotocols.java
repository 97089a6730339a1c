/*
 * Holds one row linking a protocol to one of its subprotocols. Each side is kept either as a
 * loaded Protocol or as a bare id and name. The id and name getters read through to the loaded
 * object when there is one and fall back to the bare fields otherwise. Field lookup, validation,
 * equality, hashing and toString all go through those getters, so a row filled only with ids
 * behaves like one holding objects. A set call fills the bare fields either from fixed database
 * columns or from prefixed tuple keys.
 */
package org.elbeno.protocol;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link row of the mref subprotocols: one Protocol to one Protocol.
 */
public class Protocol_Subprotocols extends AbstractEntity
{
	private Integer autoid = null;
	/**
	 * The loaded object wins over protocol_id and protocol_name: once it is set, getProtocol_Id
	 * and getProtocol_Name no longer read the bare fields.
	 */
	private Protocol protocol = null;
	private Integer protocol_id = null;
	private String protocol_name = null;
	private Protocol subprotocols = null;
	private Integer subprotocols_id = null;
	private String subprotocols_name = null;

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

	/**
	 * Writes only the bare id, like setProtocol_Id. If a Protocol with id 5 is loaded, a call with
	 * 9 still leaves getProtocol_Id at 5.
	 */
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

	public Protocol getSubprotocols()
	{
		return subprotocols;
	}

	public void setSubprotocols(Protocol subprotocols)
	{
		this.subprotocols = subprotocols;
	}

	public void setSubprotocols(Integer subprotocols_id)
	{
		this.subprotocols_id = subprotocols_id;
	}

	public void setSubprotocols_Id(Integer subprotocols_id)
	{
		this.subprotocols_id = subprotocols_id;
	}

	public Integer getSubprotocols_Id()
	{
		return subprotocols != null ? subprotocols.getId() : subprotocols_id;
	}

	public String getSubprotocols_Name()
	{
		return subprotocols != null ? subprotocols.getName() : subprotocols_name;
	}

	public void setSubprotocols_Name(String subprotocols_name)
	{
		this.subprotocols_name = subprotocols_name;
	}

	@Override
	public Object get(String field)
	{
		// A null field name throws NullPointerException here. "protocol" and "protocol_id" both
		// give the id, and any unknown name gives an empty string rather than null.
		switch (field.toLowerCase())
		{
			case "autoid": return getAutoid();
			case "protocol": case "protocol_id": return getProtocol_Id();
			case "protocol_name": return getProtocol_Name();
			case "subprotocols": case "subprotocols_id": return getSubprotocols_Id();
			case "subprotocols_name": return getSubprotocols_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Database rows carry plain column names, so this branch reads them without a prefix,
		// ignores strict and returns before the null check below. A null tuple is never a
		// ResultSetTuple and falls through to that check.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setProtocol(t.getInt("Protocol"));
			setProtocol_Name(t.getString("Protocol_name"));
			setSubprotocols(t.getInt("subprotocols"));
			setSubprotocols_Name(t.getString("subprotocols_name"));
			return;
		}
		if (t == null) return;
		String p = "Protocol_Subprotocols_", k;
		k = Protocol.key(t, p, "autoid");
		// With strict, each field is written even when the tuple lacks it. Otherwise only present
		// values overwrite what is already held.
		if (strict || t.getObject(k) != null) setAutoid(t.getInt(k));
		k = Protocol.key(t, p, "Protocol_id");
		if (strict || t.getObject(k) != null) setProtocol(t.getInt(k));
		k = Protocol.key(t, p, "Protocol");
		// The plain "Protocol" key is read after "Protocol_id" and is not forced by strict, so
		// when both are present it wins: Protocol_id 3 and Protocol 4 leave the id at 4.
		if (t.getObject(k) != null) setProtocol(t.getInt(k));
		k = Protocol.key(t, p, "Protocol_name");
		if (strict || t.getObject(k) != null) setProtocol_Name(t.getString(k));
		k = Protocol.key(t, p, "subprotocols_id");
		if (strict || t.getObject(k) != null) setSubprotocols(t.getInt(k));
		k = Protocol.key(t, p, "subprotocols");
		if (t.getObject(k) != null) setSubprotocols(t.getInt(k));
		k = Protocol.key(t, p, "subprotocols_name");
		if (strict || t.getObject(k) != null) setSubprotocols_Name(t.getString(k));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checked through the getters, so a reference given only as a loaded object with an id
		// also passes.
		if (getProtocol_Id() == null) throw new DatabaseException("required field protocol is null");
		if (getSubprotocols_Id() == null) throw new DatabaseException("required field subprotocols is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("autoid");
		fields.addAll(Arrays.asList("protocol_id", "protocol_name", "subprotocols_id", "subprotocols_name"));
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
		return Arrays.asList("Protocol", "subprotocols");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		return "Protocol".equalsIgnoreCase(field) || "subprotocols".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Protocol_Subprotocols rhs = (Protocol_Subprotocols) obj;
		// Rows compare on the pair of referenced ids only and autoid is ignored. An unsaved row
		// therefore equals a stored one linking the same two protocols, and two rows whose ids are
		// all null are equal.
		return new EqualsBuilder().append(getProtocol_Id(), rhs.getProtocol_Id()).append(getSubprotocols_Id(), rhs.getSubprotocols_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two ids that equals compares, which keeps the two methods consistent.
		return new HashCodeBuilder(17, 37).append(getProtocol_Id()).append(getSubprotocols_Id()).toHashCode();
	}

	@Override
	public Protocol_Subprotocols create(Tuple tuple) throws Exception
	{
		Protocol_Subprotocols e = new Protocol_Subprotocols();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "Protocol_Subprotocols(autoid='" + getAutoid() + "' protocol_id='" + getProtocol_Id() + "' subprotocols_id='" + getSubprotocols_Id() + "' );";
	}
}
