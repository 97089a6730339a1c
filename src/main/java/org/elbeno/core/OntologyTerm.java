/*
 * Describes an ontology term with a name, a __Type subtype tag, a link to an Ontology, and its
 * accession, definition and path. The ontology link is held three ways: as an object, as an id and
 * as a name. getOntology_Id and getOntology_Name prefer the object when one is set. set reads bare
 * keys and then keys prefixed with the runtime class name, and any "ontology" key is applied after
 * "ontology_id". Equality and hashing use name alone.
 */
package org.elbeno.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/**
 * A term of an ontology. Tissue, SampleLabel, Species and PersonRole are stored over this table;
 * __Type names the subtype of a row.
 */
public class OntologyTerm extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	private String __Type = null;
	/**
	 * When this object is set, the id and name getters report its values over the two fields
	 * below.
	 */
	private Ontology ontology = null;
	/**
	 * Written both by setOntology(Integer) and by setOntology_Id.
	 */
	private Integer ontology_id = null;
	/**
	 * A cached name for the ontology, returned only while no Ontology object is set.
	 */
	private String ontology_name = null;
	private String termAccession = null;
	private String definition = null;
	private String termPath = null;

	/** __Type starts as the simple class name, so each subtype records its own name. */
	public OntologyTerm()
	{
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

	public String get__Type()
	{
		return __Type;
	}

	public void set__Type(String __Type)
	{
		this.__Type = __Type;
	}

	/** The label of the current __Type, or the value itself when it is not an option. */
	public String get__TypeLabel()
	{
		for (ValueLabel v : get__TypeOptions())
			if (v.getValue().equals(__Type)) return v.getLabel();
		return __Type;
	}

	public List<ValueLabel> get__TypeOptions()
	{
		List<ValueLabel> options = new ArrayList<ValueLabel>();
		// Five options, each with a label equal to its value.
		for (String t : new String[] { "OntologyTerm", "Species", "PersonRole", "Tissue", "SampleLabel" })
			options.add(new ValueLabel(t, t));
		return options;
	}

	public Ontology getOntology()
	{
		return ontology;
	}

	public void setOntology(Ontology ontology)
	{
		this.ontology = ontology;
	}

	/** Sets only the id; an Ontology set before still wins in getOntology_Id(). */
	public void setOntology(Integer ontology_id)
	{
		// Has the same effect as setOntology_Id. A bare null argument would not compile here,
		// because both setOntology overloads match it.
		this.ontology_id = ontology_id;
	}

	public void setOntology_Id(Integer ontology_id)
	{
		this.ontology_id = ontology_id;
	}

	public Integer getOntology_Id()
	{
		// Example: with an Ontology of id 3 set and ontology_id 7, this returns 3.
		if (ontology != null) return ontology.getId();
		return ontology_id;
	}

	public String getOntology_Name()
	{
		if (ontology != null) return ontology.getName();
		// Follows the object like the id does, so setOntology_Name has no visible effect while an
		// object is set.
		return ontology_name;
	}

	public void setOntology_Name(String ontology_name)
	{
		this.ontology_name = ontology_name;
	}

	public String getTermAccession()
	{
		return termAccession;
	}

	public void setTermAccession(String termAccession)
	{
		this.termAccession = termAccession;
	}

	public String getDefinition()
	{
		return definition;
	}

	public void setDefinition(String definition)
	{
		this.definition = definition;
	}

	public String getTermPath()
	{
		return termPath;
	}

	public void setTermPath(String termPath)
	{
		this.termPath = termPath;
	}

	@Override
	public Object get(String name)
	{
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		if (name.equals("__type")) return get__Type();
		if (name.equals("__type_label")) return get__TypeLabel();
		// Gives the object, which can be null even when an ontology id is known.
		if (name.equals("ontology")) return getOntology();
		if (name.equals("ontology_id")) return getOntology_Id();
		if (name.equals("ontology_name")) return getOntology_Name();
		if (name.equals("termaccession")) return getTermAccession();
		if (name.equals("definition")) return getDefinition();
		if (name.equals("termpath")) return getTermPath();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getName() == null) throw new DatabaseException("required field name is null");
		// The ontology link is optional; only name and __Type are required.
		if (get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	/**
	 * Keys may carry the simple class name as prefix (e.g. "Tissue_name"), which wins over the
	 * bare key; "ontology" wins over "ontology_id".
	 */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			set__Type(tuple.getString("__Type"));
			// In a result set the column "ontology" carries the id, so only the id is set and the
			// object stays null.
			setOntology(tuple.getInt("ontology"));
			setOntology_Name(tuple.getString("ontology_name"));
			setTermAccession(tuple.getString("termAccession"));
			setDefinition(tuple.getString("definition"));
			setTermPath(tuple.getString("termPath"));
		}
		else if (tuple != null)
		{
			// Built from the runtime class, so a subclass instance reads keys such as
			// "<SubclassName>_termPath".
			String p = getClass().getSimpleName() + "_";
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString(p + "name") != null) setName(tuple.getString(p + "name"));
			if (strict || tuple.getString("__Type") != null) set__Type(tuple.getString("__Type"));
			if (tuple.getString(p + "__Type") != null) set__Type(tuple.getString(p + "__Type"));
			// The four ontology lines run in order: bare id, prefixed id, bare "ontology",
			// prefixed "ontology". The last non-null one wins, so {"ontology_id":4, "ontology":9}
			// gives 9.
			if (strict || tuple.getInt("ontology_id") != null) setOntology(tuple.getInt("ontology_id"));
			if (tuple.getInt(p + "ontology_id") != null) setOntology(tuple.getInt(p + "ontology_id"));
			// The presence test uses getObject and is not gated by strict, so a missing "ontology"
			// key never clears an id set above.
			if (tuple.getObject("ontology") != null) setOntology(tuple.getInt("ontology"));
			if (tuple.getObject(p + "ontology") != null) setOntology(tuple.getInt(p + "ontology"));
			// In strict mode a null ontology_name clears the cached name.
			if (strict || tuple.getObject("ontology_name") != null) setOntology_Name(tuple.getString("ontology_name"));
			if (tuple.getObject(p + "ontology_name") != null) setOntology_Name(tuple.getString(p + "ontology_name"));
			if (strict || tuple.getString("termAccession") != null) setTermAccession(tuple.getString("termAccession"));
			if (tuple.getString(p + "termAccession") != null) setTermAccession(tuple.getString(p + "termAccession"));
			if (strict || tuple.getString("definition") != null) setDefinition(tuple.getString("definition"));
			if (tuple.getString(p + "definition") != null) setDefinition(tuple.getString(p + "definition"));
			if (strict || tuple.getString("termPath") != null) setTermPath(tuple.getString("termPath"));
			// The prefixed termPath is applied last and wins over the bare key.
			if (tuple.getString(p + "termPath") != null) setTermPath(tuple.getString(p + "termPath"));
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
		fields.add("__Type");
		// Storage uses ontology_id and ontology_name; the Ontology object itself is not a stored
		// field.
		fields.add("ontology_id");
		fields.add("ontology_name");
		fields.add("termAccession");
		fields.add("definition");
		fields.add("termPath");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// "ontology", in any case, resolves against the referenced entity's "id" field; any other
		// name gives null.
		if (fieldName.equalsIgnoreCase("ontology")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		OntologyTerm rhs = (OntologyTerm) obj;
		// Only name is compared, so terms of different ontologies with the same name are equal.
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
	public OntologyTerm create(Tuple tuple) throws Exception
	{
		// Builds a plain OntologyTerm even when called on a subclass instance.
		OntologyTerm e = new OntologyTerm();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Prints the resolved ontology id and name, so a set Ontology object shows its own values.
		return "OntologyTerm(id='" + getId() + "' name='" + getName() + "' __Type='" + get__Type() + "' ontology_id='"
				+ getOntology_Id() + "' ontology_name='" + getOntology_Name() + "' termAccession='" + getTermAccession()
				+ "' definition='" + getDefinition() + "' termPath='" + getTermPath() + "');";
	}
}
