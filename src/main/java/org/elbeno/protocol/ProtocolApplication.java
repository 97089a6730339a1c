/*
 * Holds one run of a protocol and moves it between database rows, form submissions and
 * field-by-name access in the same way Protocol does, reusing Protocol's static key, ids and names
 * helpers. The investigation and the protocol that was run are single references, kept as an
 * object or as an id with a cached name and read object-first; ontology references and performers
 * are index-parallel id and name lists. set(Tuple, strict) fills fields from a ResultSetTuple's
 * fixed columns or from prefixed or bare keys, and get, getFields and getXrefIdFieldName expose
 * them by name.
 */
package org.elbeno.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/**
 * One run of a protocol. Root of Data, stored in the ProtocolApplication table with __Type telling
 * the subtype.
 */
public class ProtocolApplication extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	private String description = null;
	private Investigation investigation = null;
	private Integer investigation_id = null;
	private String investigation_name = null;
	private List<Integer> ontologyReference_id = new ArrayList<Integer>();
	private List<String> ontologyReference_name = new ArrayList<String>();
	private String __Type = null;
	private Date time = null;
	/**
	 * The run's protocol: getProtocol_Id and getProtocol_Name read this object when it is set and
	 * fall back to protocol_id and protocol_name otherwise.
	 */
	private Protocol protocol = null;
	private Integer protocol_id = null;
	private String protocol_name = null;
	/**
	 * Performers are ids with names at matching positions; both lists start empty.
	 */
	private List<Integer> performer_id = new ArrayList<Integer>();
	private List<String> performer_name = new ArrayList<String>();

	public ProtocolApplication()
	{
		// A subclass instance records its own runtime simple name here, not "ProtocolApplication".
		set__Type(getClass().getSimpleName());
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

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Investigation getInvestigation()
	{
		return investigation;
	}

	public void setInvestigation(Investigation investigation)
	{
		this.investigation = investigation;
	}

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
		return investigation != null ? investigation.getId() : investigation_id;
	}

	public String getInvestigation_Name()
	{
		return investigation != null ? investigation.getName() : investigation_name;
	}

	public void setInvestigation_Name(String investigation_name)
	{
		this.investigation_name = investigation_name;
	}

	public List<Integer> getOntologyReference()
	{
		return ontologyReference_id;
	}

	public void setOntologyReference(List<Integer> ontologyReference)
	{
		this.ontologyReference_id = ontologyReference;
	}

	public List<Integer> getOntologyReference_Id()
	{
		return ontologyReference_id;
	}

	public void setOntologyReference_Id(List<Integer> ontologyReference_id)
	{
		this.ontologyReference_id = ontologyReference_id;
	}

	public List<String> getOntologyReference_Name()
	{
		return ontologyReference_name;
	}

	public void setOntologyReference_Name(List<String> ontologyReference_name)
	{
		this.ontologyReference_name = ontologyReference_name;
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
		return __Type;
	}

	/** The subtypes a ProtocolApplication row can have. */
	public List<ValueLabel> get__TypeOptions()
	{
		// The two allowed __Type values, each serving as its own label.
		return Arrays.asList(new ValueLabel("ProtocolApplication", "ProtocolApplication"), new ValueLabel("Data", "Data"));
	}

	public Date getTime()
	{
		return time;
	}

	public void setTime(Date time)
	{
		this.time = time;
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
	 * Keeps only the id; if a Protocol object is set, that object still decides getProtocol_Id.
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

	public List<Integer> getPerformer()
	{
		return performer_id;
	}

	public void setPerformer(List<Integer> performer)
	{
		this.performer_id = performer;
	}

	public List<Integer> getPerformer_Id()
	{
		return performer_id;
	}

	public void setPerformer_Id(List<Integer> performer_id)
	{
		this.performer_id = performer_id;
	}

	public List<String> getPerformer_Name()
	{
		return performer_name;
	}

	public void setPerformer_Name(List<String> performer_name)
	{
		this.performer_name = performer_name;
	}

	@Override
	public Object get(String field)
	{
		// Case-insensitive: "Protocol", "protocol" and "protocol_id" all return getProtocol_Id();
		// time comes back as the Date object, and an unrecognised name as an empty string.
		switch (field.toLowerCase())
		{
			case "id": return getId();
			case "name": return getName();
			case "description": return getDescription();
			case "investigation": case "investigation_id": return getInvestigation_Id();
			case "investigation_name": return getInvestigation_Name();
			case "ontologyreference": case "ontologyreference_id": return getOntologyReference_Id();
			case "ontologyreference_name": return getOntologyReference_Name();
			case "__type": return get__Type();
			case "__type_label": return get__TypeLabel();
			case "time": return getTime();
			case "protocol": case "protocol_id": return getProtocol_Id();
			case "protocol_name": return getProtocol_Name();
			case "performer": case "performer_id": return getPerformer_Id();
			case "performer_name": return getPerformer_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// A database row supplies its columns by fixed names, with the protocol columns in lower
		// case unlike Investigation; performers and ontology references are not read here and keep
		// their values.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			setDescription(t.getString("description"));
			setInvestigation(t.getInt("Investigation"));
			setInvestigation_Name(t.getString("Investigation_name"));
			set__Type(t.getString("__Type"));
			setTime(t.getDate("time"));
			setProtocol(t.getInt("protocol"));
			setProtocol_Name(t.getString("protocol_name"));
			return;
		}
		if (t == null) return;
		// The prefix is the runtime class name plus an underscore, so keys like
		// ProtocolApplication_time take precedence over bare time.
		String p = getClass().getSimpleName() + "_", k;
		k = Protocol.key(t, p, "id");
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = Protocol.key(t, p, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = Protocol.key(t, p, "description");
		if (strict || t.getObject(k) != null) setDescription(t.getString(k));
		k = Protocol.key(t, p, "Investigation_id");
		if (strict || t.getObject(k) != null) setInvestigation(t.getInt(k));
		k = Protocol.key(t, p, "Investigation");
		if (t.getObject(k) != null) setInvestigation(t.getInt(k));
		k = Protocol.key(t, p, "Investigation_name");
		if (strict || t.getObject(k) != null) setInvestigation_Name(t.getString(k));
		k = Protocol.key(t, p, "ontologyReference");
		if (t.getObject(k) != null) setOntologyReference_Id(Protocol.ids(t.getList(k)));
		k = Protocol.key(t, p, "ontologyReference_name");
		if (t.getObject(k) != null) setOntologyReference_Name(Protocol.names(t.getList(k)));
		k = Protocol.key(t, p, "__Type");
		if (strict || t.getObject(k) != null) set__Type(t.getString(k));
		k = Protocol.key(t, p, "time");
		// With strict set, time is written from the tuple even when the key is missing; otherwise
		// a missing time leaves the old value.
		if (strict || t.getObject(k) != null) setTime(t.getDate(k));
		k = Protocol.key(t, p, "protocol_id");
		// protocol_id is read first and the bare protocol key second, so when both are present the
		// bare key's value is the one kept.
		if (strict || t.getObject(k) != null) setProtocol(t.getInt(k));
		k = Protocol.key(t, p, "protocol");
		if (t.getObject(k) != null) setProtocol(t.getInt(k));
		k = Protocol.key(t, p, "protocol_name");
		if (strict || t.getObject(k) != null) setProtocol_Name(t.getString(k));
		// Performer ids and names are each replaced only when present; Protocol.names splits
		// entries on '|', so a single "a|b" entry yields two names.
		k = Protocol.key(t, p, "Performer");
		if (t.getObject(k) != null) setPerformer_Id(Protocol.ids(t.getList(k)));
		k = Protocol.key(t, p, "Performer_name");
		if (t.getObject(k) != null) setPerformer_Name(Protocol.names(t.getList(k)));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Only name and __Type must be set; time and protocol may be null.
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		fields.addAll(Arrays.asList("name", "description", "investigation_id", "investigation_name",
				"ontologyReference_id", "ontologyReference_name", "__Type", "time", "protocol_id", "protocol_name",
				"performer_id", "performer_name"));
		return fields;
	}

	@Override
	public String getIdField()
	{
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		return Arrays.asList("name");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Both single and multi references resolve to the target's "id" field; the match ignores
		// case.
		for (String x : new String[] { "investigation", "ontologyReference", "protocol", "performer" })
			if (x.equalsIgnoreCase(field)) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		// Two runs are equal only when they share a runtime class and have equal names, so two
		// runs with the same name count as equal even if their times or protocols differ.
		return new EqualsBuilder().append(name, ((ProtocolApplication) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Seeds are derived from the class names and forced odd, as HashCodeBuilder requires; only
		// the name is hashed, matching equals.
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public ProtocolApplication create(Tuple tuple) throws Exception
	{
		// Returns a plain ProtocolApplication regardless of the subclass it was called on, filled
		// by the base class's one-argument set.
		ProtocolApplication e = new ProtocolApplication();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Lists each field from getFields() as name='value', e.g. ProtocolApplication(id='2'
		// name='run' ...);, with time in Date's toString form.
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}
}
