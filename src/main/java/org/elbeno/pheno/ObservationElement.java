/*
 * Base entity of the observation hierarchy, stored as one row whose __Type names the runtime
 * class. The constructor sets __Type from getClass(), so subclasses such as ObservableFeature
 * label themselves. The entity holds scalar fields, an investigation reference kept as an object
 * or as an id and name, and two multi-valued references kept as parallel lists of ids and names.
 * set() reads tuples under bare keys and then under keys prefixed with the runtime class name.
 * Because equals(), hashCode() and create() also depend on the runtime class, subclasses get
 * correct behaviour without overriding them.
 */
package org.elbeno.pheno;

import java.util.ArrayList;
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
 * The root of the observation hierarchy: every target and feature is stored as an
 * ObservationElement row, with __Type naming its subtype.
 */
public class ObservationElement extends AbstractEntity
{
	/** The values __Type can take: this class and its subtypes. */
	private static final String[] TYPES = { "ObservationElement", "ObservationTarget", "ObservableFeature", "Category",
			"Individual", "Location", "Panel", "Measurement", "Sample", "PairedSample", "Chromosome", "Clone",
			"DerivedTrait", "EnvironmentalFactor", "Gene", "Marker", "SNP", "MassPeak", "Metabolite", "NMRBin",
			"Polymorphism", "Probe", "ProbeSet", "Spot", "Protein", "Transcript", "DataFile" };

	/**
	 * Primary key of the row, named by getIdField() and skipped by getFields(true).
	 */
	private Integer id = null;
	private String name = null;
	private String description = null;
	private Investigation investigation = null;
	private Integer investigation_id = null;
	private String investigation_name = null;
	/**
	 * Starts empty rather than null. The setters store the caller's list itself, so later changes
	 * to that list show through this entity.
	 */
	private List<Integer> ontologyReference_id = new ArrayList<Integer>();
	private List<String> ontologyReference_name = new ArrayList<String>();
	private String __Type = null;
	private List<Integer> alternateId_id = new ArrayList<Integer>();
	private List<String> alternateId_name = new ArrayList<String>();
	private String label = null;

	public ObservationElement()
	{
		// Uses the runtime class, so new ObservableFeature() starts with __Type
		// "ObservableFeature". A later set() from a tuple that carries __Type overwrites it.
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

	/** A set Investigation wins over the id. */
	public Integer getInvestigation_Id()
	{
		// With investigation_id 5 and an Investigation whose id is 9, this returns 9.
		// setInvestigation(Integer) does not clear the object.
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

	/** The ids of the referred ontology terms. */
	public List<Integer> getOntologyReference()
	{
		return ontologyReference_id;
	}

	public void setOntologyReference(List<Integer> ids)
	{
		this.ontologyReference_id = ids;
	}

	public List<Integer> getOntologyReference_Id()
	{
		return ontologyReference_id;
	}

	public void setOntologyReference_Id(List<Integer> ids)
	{
		this.ontologyReference_id = ids;
	}

	public List<String> getOntologyReference_Name()
	{
		return ontologyReference_name;
	}

	public void setOntologyReference_Name(List<String> names)
	{
		this.ontologyReference_name = names;
	}

	public String get__Type()
	{
		return __Type;
	}

	public void set__Type(String __Type)
	{
		this.__Type = __Type;
	}

	/** The label of the __Type option that matches the value, or the value itself. */
	public String get__TypeLabel()
	{
		// Every option uses the same string as value and label, so a known __Type comes back
		// unchanged. An unknown value is returned as is, and a null __Type matches nothing and
		// returns null.
		for (ValueLabel v : get__TypeOptions())
			if (v.getValue().equals(__Type)) return v.getLabel();
		return __Type;
	}

	public List<ValueLabel> get__TypeOptions()
	{
		// Builds a new list on each call, with one option per entry of TYPES, in order.
		List<ValueLabel> result = new ArrayList<ValueLabel>();
		for (String t : TYPES)
			result.add(new ValueLabel(t, t));
		return result;
	}

	/** The ids of the alternate ids. */
	public List<Integer> getAlternateId()
	{
		return alternateId_id;
	}

	public void setAlternateId(List<Integer> ids)
	{
		this.alternateId_id = ids;
	}

	public List<Integer> getAlternateId_Id()
	{
		return alternateId_id;
	}

	public void setAlternateId_Id(List<Integer> ids)
	{
		this.alternateId_id = ids;
	}

	public List<String> getAlternateId_Name()
	{
		return alternateId_name;
	}

	public void setAlternateId_Name(List<String> names)
	{
		this.alternateId_name = names;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	@Override
	public Object get(String name)
	{
		// Case-insensitive lookup. "ontologyreference" and "alternateid" return the id lists just
		// like their _id forms, and "__type_label" goes through get__TypeLabel(). An unknown name
		// gives an empty string.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		if (name.equals("description")) return getDescription();
		if (name.equals("investigation")) return getInvestigation();
		if (name.equals("investigation_id")) return getInvestigation_Id();
		if (name.equals("investigation_name")) return getInvestigation_Name();
		if (name.equals("ontologyreference") || name.equals("ontologyreference_id")) return getOntologyReference_Id();
		if (name.equals("ontologyreference_name")) return getOntologyReference_Name();
		if (name.equals("__type")) return get__Type();
		if (name.equals("__type_label")) return get__TypeLabel();
		if (name.equals("alternateid") || name.equals("alternateid_id")) return getAlternateId_Id();
		if (name.equals("alternateid_name")) return getAlternateId_Name();
		if (name.equals("label")) return getLabel();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Only id, name and __Type are required; the investigation may be unset and both id lists
		// may be empty.
		if (getId() == null) throw new DatabaseException("required field id is null");
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	/**
	 * A database row is copied as is. Other tuples are read under the bare field names and then
	 * under the names prefixed with the class name (e.g. "Sample_name"), which win; with strict, a
	 * missing bare value clears the field.
	 */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// A database row sets each scalar field and clears those that are null. It leaves both
		// mref id and name lists as they were, since it does not read them.
		if (t instanceof ResultSetTuple)
		{
			setId(t.getInt("id"));
			setName(t.getString("name"));
			setDescription(t.getString("description"));
			setInvestigation(t.getInt("Investigation"));
			setInvestigation_Name(t.getString("Investigation_name"));
			set__Type(t.getString("__Type"));
			setLabel(t.getString("label"));
		}
		else if (t != null) for (String p : prefixes())
		{
			// s is true only for the bare pass under strict, where a missing scalar key sets its
			// field to null. The prefixed pass only copies values that are present.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "id") != null) setId(t.getInt(p + "id"));
			if (s || t.getString(p + "name") != null) setName(t.getString(p + "name"));
			if (s || t.getString(p + "description") != null) setDescription(t.getString(p + "description"));
			if (s || t.getInt(p + "Investigation_id") != null) setInvestigation(t.getInt(p + "Investigation_id"));
			// Checked after "Investigation_id", so within one pass a present "Investigation" key
			// decides the id.
			if (t.getObject(p + "Investigation") != null) setInvestigation(t.getInt(p + "Investigation"));
			if (s || t.getObject(p + "Investigation_name") != null) setInvestigation_Name(t.getString(p + "Investigation_name"));
			// List fields are replaced only when their key is present, even under strict. A
			// present "ontologyReference" key, read next, overrides "ontologyReference_id".
			if (t.getObject(p + "ontologyReference_id") != null) setOntologyReference_Id(ids(t.getList(p + "ontologyReference_id")));
			if (t.getObject(p + "ontologyReference") != null) setOntologyReference_Id(ids(t.getList(p + "ontologyReference")));
			if (t.getObject(p + "ontologyReference_name") != null) setOntologyReference_Name(names(t.getList(p + "ontologyReference_name")));
			if (s || t.getString(p + "__Type") != null) set__Type(t.getString(p + "__Type"));
			if (t.getObject(p + "AlternateId_id") != null) setAlternateId_Id(ids(t.getList(p + "AlternateId_id")));
			if (t.getObject(p + "AlternateId") != null) setAlternateId_Id(ids(t.getList(p + "AlternateId")));
			if (t.getObject(p + "AlternateId_name") != null) setAlternateId_Name(names(t.getList(p + "AlternateId_name")));
			if (s || t.getString(p + "label") != null) setLabel(t.getString(p + "label"));
		}
	}

	/** The key prefixes that set() reads, bare first. */
	protected String[] prefixes()
	{
		// For a Sample this gives "" and then "Sample_", so the prefixed keys, applied last, win
		// over the bare ones.
		return new String[] { "", getClass().getSimpleName() + "_" };
	}

	/** The ids of an mref value; each must be an integer. */
	protected static List<Integer> ids(List<?> values)
	{
		// Each value is parsed from its toString(), so ["3", 4] gives [3, 4]. A non-numeric value
		// throws NumberFormatException, and a null list gives an empty result.
		List<Integer> result = new ArrayList<Integer>();
		if (values != null) for (Object v : values)
			result.add(Integer.parseInt(v.toString()));
		return result;
	}

	/** The names of an mref value; a value may hold several names split by '|'. */
	protected static List<String> names(List<?> values)
	{
		// The pipe is escaped because split takes a regular expression. ["a|b", "c"] gives [a, b,
		// c]. Since split drops trailing empty strings, "x|" gives only x.
		List<String> result = new ArrayList<String>();
		if (values != null) for (Object v : values)
			for (String n : v.toString().split("\\|"))
				result.add(n);
		return result;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Prints each name from getFields() with its get() value. Because get() lower-cases the
		// name, mixed-case entries such as "__Type" still resolve. verbose is not used.
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// Sets the column order of the row; id comes first and is left out when skipAutoIds is
		// true.
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
		fields.add("description");
		fields.add("investigation_id");
		fields.add("investigation_name");
		fields.add("ontologyReference_id");
		fields.add("ontologyReference_name");
		fields.add("__Type");
		fields.add("alternateId_id");
		fields.add("alternateId_name");
		fields.add("label");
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
		List<String> result = new ArrayList<String>();
		// The name alone serves as the display label.
		result.add("name");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Each of the three references points at the "id" field of the referred entity, compared
		// case-insensitively; other names give null.
		if (fieldName.equalsIgnoreCase("investigation") || fieldName.equalsIgnoreCase("ontologyReference")
				|| fieldName.equalsIgnoreCase("alternateId")) return "id";
		return null;
	}

	/** Equal when of the same class with the same name and investigation, its unique key. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		ObservationElement rhs = (ObservationElement) obj;
		// Identity is the runtime class plus name and investigation id; id is ignored. A Sample
		// and an ObservationElement with the same name and investigation are therefore not equal.
		return new EqualsBuilder().append(name, rhs.getName()).append(getInvestigation_Id(), rhs.getInvestigation_Id())
				.isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int first = getClass().getName().hashCode() | 1;
		int second = getClass().getSimpleName().hashCode() | 1;
		// Hashes the same name and investigation id that equals() compares, keeping the two
		// methods consistent.
		return new HashCodeBuilder(first, second).append(name).append(getInvestigation_Id()).toHashCode();
	}

	/** A new instance of the same class, set from the tuple. */
	@Override
	public ObservationElement create(Tuple tuple) throws Exception
	{
		// Reflection builds the runtime class, so each subclass needs a no-argument constructor
		// reachable from here, or this throws. That constructor also sets __Type before set()
		// runs.
		ObservationElement e = getClass().getDeclaredConstructor().newInstance();
		e.set(tuple);
		return e;
	}
}
