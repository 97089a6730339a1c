/*
 * Holds one protocol record in memory and moves it between database rows, form submissions and
 * generic field-by-name access. Single references (investigation, protocol type, contact) can be
 * held as a loaded object or as a bare id with a cached name, and their getters prefer the object;
 * multi-references are kept as index-parallel lists of ids and names. set(Tuple, strict) fills the
 * fields, taking a fixed column layout from a ResultSetTuple and class-prefixed or bare keys from
 * any other tuple, while get(String) and getFields expose the same fields by name. The static
 * helpers key, ids and names are package-visible and are reused by ProtocolApplication.
 */
package org.elbeno.protocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/**
 * A protocol: what is done to observe features. Root of Workflow, stored in the Protocol table
 * with __Type telling the subtype.
 */
public class Protocol extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	private String description = null;
	/**
	 * Each single reference has three fields: the object, its id and its name. The getters read
	 * the object when it is set, so storing a new id leaves that id hidden while an object
	 * remains.
	 */
	private Investigation investigation = null;
	private Integer investigation_id = null;
	private String investigation_name = null;
	/**
	 * Multi-reference lists start empty rather than null, and position i in the id list belongs
	 * with position i in the name list.
	 */
	private List<Integer> ontologyReference_id = new ArrayList<Integer>();
	private List<String> ontologyReference_name = new ArrayList<String>();
	private String __Type = null;
	private OntologyTerm protocolType = null;
	private Integer protocolType_id = null;
	private String protocolType_name = null;
	private List<Integer> features_id = new ArrayList<Integer>();
	private List<String> features_name = new ArrayList<String>();
	private String targetFilter = null;
	private Person contact = null;
	private Integer contact_id = null;
	private String contact_name = null;
	private List<Integer> subprotocols_id = new ArrayList<Integer>();
	private List<String> subprotocols_name = new ArrayList<String>();

	public Protocol()
	{
		// getClass() gives the runtime class, so a subclass instance starts with its own simple
		// name as __Type rather than "Protocol".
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

	/**
	 * Stores only the id; an Investigation object set earlier still wins in getInvestigation_Id.
	 * set(Tuple) uses this overload with the Integer from getInt.
	 */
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
		// Example: with an Investigation of id 4 set and investigation_id 9, this returns 4; with
		// no object it returns 9.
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

	/**
	 * Returns the stored id list itself, the same list getOntologyReference_Id gives, so changes
	 * made through it alter this entity.
	 */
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

	/**
	 * The label is the raw type string; no separate display text is kept.
	 */
	public String get__TypeLabel()
	{
		return __Type;
	}

	/** The subtypes a Protocol row can have. */
	public List<ValueLabel> get__TypeOptions()
	{
		// A fixed list of the two subtype names, each used as both value and label; Arrays.asList
		// makes it fixed-size, so callers cannot add to it.
		return Arrays.asList(new ValueLabel("Protocol", "Protocol"), new ValueLabel("Workflow", "Workflow"));
	}

	public OntologyTerm getProtocolType()
	{
		return protocolType;
	}

	public void setProtocolType(OntologyTerm protocolType)
	{
		this.protocolType = protocolType;
	}

	public void setProtocolType(Integer protocolType_id)
	{
		this.protocolType_id = protocolType_id;
	}

	public void setProtocolType_Id(Integer protocolType_id)
	{
		this.protocolType_id = protocolType_id;
	}

	public Integer getProtocolType_Id()
	{
		return protocolType != null ? protocolType.getId() : protocolType_id;
	}

	public String getProtocolType_Name()
	{
		return protocolType != null ? protocolType.getName() : protocolType_name;
	}

	public void setProtocolType_Name(String protocolType_name)
	{
		this.protocolType_name = protocolType_name;
	}

	public List<Integer> getFeatures()
	{
		return features_id;
	}

	public void setFeatures(List<Integer> features)
	{
		this.features_id = features;
	}

	public List<Integer> getFeatures_Id()
	{
		return features_id;
	}

	public void setFeatures_Id(List<Integer> features_id)
	{
		this.features_id = features_id;
	}

	public List<String> getFeatures_Name()
	{
		return features_name;
	}

	public void setFeatures_Name(List<String> features_name)
	{
		this.features_name = features_name;
	}

	public String getTargetFilter()
	{
		return targetFilter;
	}

	public void setTargetFilter(String targetFilter)
	{
		this.targetFilter = targetFilter;
	}

	public Person getContact()
	{
		return contact;
	}

	public void setContact(Person contact)
	{
		this.contact = contact;
	}

	public void setContact(Integer contact_id)
	{
		this.contact_id = contact_id;
	}

	public void setContact_Id(Integer contact_id)
	{
		this.contact_id = contact_id;
	}

	public Integer getContact_Id()
	{
		return contact != null ? contact.getId() : contact_id;
	}

	public String getContact_Name()
	{
		return contact != null ? contact.getName() : contact_name;
	}

	public void setContact_Name(String contact_name)
	{
		this.contact_name = contact_name;
	}

	public List<Integer> getSubprotocols()
	{
		return subprotocols_id;
	}

	public void setSubprotocols(List<Integer> subprotocols)
	{
		this.subprotocols_id = subprotocols;
	}

	public List<Integer> getSubprotocols_Id()
	{
		return subprotocols_id;
	}

	public void setSubprotocols_Id(List<Integer> subprotocols_id)
	{
		this.subprotocols_id = subprotocols_id;
	}

	public List<String> getSubprotocols_Name()
	{
		return subprotocols_name;
	}

	public void setSubprotocols_Name(List<String> subprotocols_name)
	{
		this.subprotocols_name = subprotocols_name;
	}

	@Override
	public Object get(String field)
	{
		// Lookup ignores case because the key is lowercased first, and a reference answers to both
		// its bare name and its _id form, each giving the id. Example: get("ProtocolType") and
		// get("protocoltype_id") both return getProtocolType_Id(). An unknown name yields an empty
		// string, not null; a null name throws NullPointerException.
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
			case "protocoltype": case "protocoltype_id": return getProtocolType_Id();
			case "protocoltype_name": return getProtocolType_Name();
			case "features": case "features_id": return getFeatures_Id();
			case "features_name": return getFeatures_Name();
			case "targetfilter": return getTargetFilter();
			case "contact": case "contact_id": return getContact_Id();
			case "contact_name": return getContact_Name();
			case "subprotocols": case "subprotocols_id": return getSubprotocols_Id();
			case "subprotocols_name": return getSubprotocols_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// A database row is read by fixed, unprefixed column names and the method returns at once,
		// so strict has no effect here and the multi-reference lists keep whatever they held.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			setDescription(t.getString("description"));
			setInvestigation(t.getInt("Investigation"));
			setInvestigation_Name(t.getString("Investigation_name"));
			set__Type(t.getString("__Type"));
			setProtocolType(t.getInt("ProtocolType"));
			setProtocolType_Name(t.getString("ProtocolType_name"));
			setTargetFilter(t.getString("TargetFilter"));
			setContact(t.getInt("Contact"));
			setContact_Name(t.getString("Contact_name"));
			return;
		}
		// Also reached for null, since instanceof is false for null; a null tuple leaves every
		// field as it was.
		if (t == null) return;
		// The prefix follows the runtime class, "Protocol_" here, so form keys such as
		// Protocol_name are found before bare ones.
		String p = getClass().getSimpleName() + "_", k;
		k = key(t, p, "id");
		// In strict mode a field is written from the tuple even when the key is absent; otherwise
		// only keys the tuple holds change the entity.
		if (strict || t.getObject(k) != null) setId(t.getInt(k));
		k = key(t, p, "name");
		if (strict || t.getObject(k) != null) setName(t.getString(k));
		k = key(t, p, "description");
		if (strict || t.getObject(k) != null) setDescription(t.getString(k));
		k = key(t, p, "Investigation_id");
		// Both the _id key and the bare key can set the reference id; the bare one runs second and
		// is not strict-gated, so it wins when present. Example: strict with only Investigation=5
		// first writes from the absent Investigation_id key, then sets 5.
		if (strict || t.getObject(k) != null) setInvestigation(t.getInt(k));
		k = key(t, p, "Investigation");
		if (t.getObject(k) != null) setInvestigation(t.getInt(k));
		k = key(t, p, "Investigation_name");
		if (strict || t.getObject(k) != null) setInvestigation_Name(t.getString(k));
		k = key(t, p, "ontologyReference");
		// List fields change only when the tuple holds them, even in strict mode, and then the
		// whole list is replaced.
		if (t.getObject(k) != null) setOntologyReference_Id(ids(t.getList(k)));
		k = key(t, p, "ontologyReference_name");
		if (t.getObject(k) != null) setOntologyReference_Name(names(t.getList(k)));
		k = key(t, p, "__Type");
		if (strict || t.getObject(k) != null) set__Type(t.getString(k));
		k = key(t, p, "ProtocolType_id");
		if (strict || t.getObject(k) != null) setProtocolType(t.getInt(k));
		k = key(t, p, "ProtocolType");
		if (t.getObject(k) != null) setProtocolType(t.getInt(k));
		k = key(t, p, "ProtocolType_name");
		if (strict || t.getObject(k) != null) setProtocolType_Name(t.getString(k));
		k = key(t, p, "Features");
		if (t.getObject(k) != null) setFeatures_Id(ids(t.getList(k)));
		k = key(t, p, "Features_name");
		if (t.getObject(k) != null) setFeatures_Name(names(t.getList(k)));
		k = key(t, p, "TargetFilter");
		if (strict || t.getObject(k) != null) setTargetFilter(t.getString(k));
		k = key(t, p, "Contact_id");
		if (strict || t.getObject(k) != null) setContact(t.getInt(k));
		k = key(t, p, "Contact");
		if (t.getObject(k) != null) setContact(t.getInt(k));
		k = key(t, p, "Contact_name");
		if (strict || t.getObject(k) != null) setContact_Name(t.getString(k));
		k = key(t, p, "subprotocols");
		if (t.getObject(k) != null) setSubprotocols_Id(ids(t.getList(k)));
		k = key(t, p, "subprotocols_name");
		if (t.getObject(k) != null) setSubprotocols_Name(names(t.getList(k)));
	}

	/** The key with the class prefix (as forms send it, e.g. Workflow_name) if the tuple has it, else the bare key. */
	static String key(Tuple t, String prefix, String field)
	{
		// Example: with prefix "Protocol_" and field "name", a tuple holding Protocol_name yields
		// that key; otherwise plain "name" is returned even if it is absent too.
		return t.getObject(prefix + field) != null ? prefix + field : field;
	}

	/** Mref ids from a tuple list. */
	static List<Integer> ids(List<?> values)
	{
		// Each value's text is trimmed and parsed, so " 3" and 3 both give 3; a non-numeric entry
		// throws NumberFormatException and a null entry NullPointerException.
		List<Integer> result = new ArrayList<Integer>();
		for (Object v : values)
			result.add(Integer.parseInt(v.toString().trim()));
		return result;
	}

	/** Mref names from a tuple list; an entry may hold several names separated by '|'. */
	static List<String> names(List<?> values)
	{
		// The split argument is a regex, hence the escaped bar. Example: ["a|b", "c"] becomes [a,
		// b, c], so the name list can grow longer than the matching id list; split also drops
		// trailing empty pieces, turning "x|" into [x].
		List<String> result = new ArrayList<String>();
		for (Object v : values)
			result.addAll(Arrays.asList(v.toString().split("\\|")));
		return result;
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Only name and __Type are required; id and every reference may be null.
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// Skipping auto ids drops only "id"; the names use mixed case, which get accepts since it
		// lowercases its argument.
		if (!skipAutoIds) fields.add("id");
		fields.addAll(Arrays.asList("name", "description", "investigation_id", "investigation_name",
				"ontologyReference_id", "ontologyReference_name", "__Type", "protocolType_id", "protocolType_name",
				"features_id", "features_name", "targetFilter", "contact_id", "contact_name", "subprotocols_id",
				"subprotocols_name"));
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
		// Every reference field, single or multi, points at an "id" field in its target; any other
		// field, compared without case, gives null.
		for (String x : new String[] { "investigation", "ontologyReference", "protocolType", "features", "contact",
				"subprotocols" })
			if (x.equalsIgnoreCase(field)) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Equality needs the same runtime class and equal names; ids and all other fields are
		// ignored, and EqualsBuilder treats two null names as equal.
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		return new EqualsBuilder().append(name, ((Protocol) obj).getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder rejects even seeds, so each class-derived number is made odd by adding
		// one when even; with the name as the only appended value, objects equal under equals get
		// equal hashes.
		int a = getClass().getName().hashCode(), b = getClass().getSimpleName().hashCode();
		return new HashCodeBuilder(a % 2 == 0 ? a + 1 : a, b % 2 == 0 ? b + 1 : b).append(name).toHashCode();
	}

	@Override
	public Protocol create(Tuple tuple) throws Exception
	{
		// Always builds a plain Protocol, even when called on a subclass, and fills it through the
		// base class's one-argument set.
		Protocol e = new Protocol();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Each field from getFields() is written as name='value' using get, e.g. Protocol(id='1'
		// name='x' ...); nulls print as null and lists in their bracketed form.
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}
}
