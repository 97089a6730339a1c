/*
 * Holds one link row between an ObservationElement, kept in the investigationElement fields, and
 * an OntologyTerm. Each side is stored as an object or as an id with a name, and every getter
 * prefers the object. set() copies a database row directly, or reads other tuples in a bare pass
 * and then a pass with the "ObservationElement_Ontolo12449_" prefix. validate() requires autoid
 * and both ids. Equality and hashing use just the two ids, so the row's autoid never affects
 * identity.
 */
package org.elbeno.pheno;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.core.OntologyTerm;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link of the ontologyReference mref of ObservationElement: one row per element and ontology term.
 */
public class ObservationElement_Ontolo12449 extends AbstractEntity
{
	/**
	 * Own key of the row, returned as the id field and skipped by getFields(true).
	 */
	private Integer autoid = null;
	/**
	 * Element side of the link. When set, it supplies the id and name, and the two fields below it
	 * are ignored.
	 */
	private ObservationElement investigationElement = null;
	private Integer investigationElement_id = null;
	private String investigationElement_name = null;
	private OntologyTerm ontologyReference = null;
	private Integer ontologyReference_id = null;
	private String ontologyReference_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public ObservationElement getInvestigationElement()
	{
		return investigationElement;
	}

	public void setInvestigationElement(ObservationElement investigationElement)
	{
		this.investigationElement = investigationElement;
	}

	/**
	 * Same effect as setInvestigationElement_Id. A set object is kept and still decides the id
	 * returned.
	 */
	public void setInvestigationElement(Integer id)
	{
		this.investigationElement_id = id;
	}

	public void setInvestigationElement_Id(Integer id)
	{
		this.investigationElement_id = id;
	}

	/** A set ObservationElement wins over the id. */
	public Integer getInvestigationElement_Id()
	{
		// With investigationElement_id 2 and an element whose id is 6, this returns 6.
		return investigationElement != null ? investigationElement.getId() : investigationElement_id;
	}

	public String getInvestigationElement_Name()
	{
		return investigationElement != null ? investigationElement.getName() : investigationElement_name;
	}

	public void setInvestigationElement_Name(String name)
	{
		this.investigationElement_name = name;
	}

	public OntologyTerm getOntologyReference()
	{
		return ontologyReference;
	}

	public void setOntologyReference(OntologyTerm ontologyReference)
	{
		this.ontologyReference = ontologyReference;
	}

	public void setOntologyReference(Integer id)
	{
		this.ontologyReference_id = id;
	}

	public void setOntologyReference_Id(Integer id)
	{
		this.ontologyReference_id = id;
	}

	public Integer getOntologyReference_Id()
	{
		// Prefers the OntologyTerm's id, so a term with id 12 beats a stored ontologyReference_id
		// of 10.
		return ontologyReference != null ? ontologyReference.getId() : ontologyReference_id;
	}

	public String getOntologyReference_Name()
	{
		return ontologyReference != null ? ontologyReference.getName() : ontologyReference_name;
	}

	public void setOntologyReference_Name(String name)
	{
		this.ontologyReference_name = name;
	}

	@Override
	public Object get(String name)
	{
		// Lower-casing makes "OntologyReference_Id" match. Anything unmatched returns an empty
		// string instead of null.
		name = name.toLowerCase();
		if (name.equals("autoid")) return getAutoid();
		if (name.equals("investigationelement")) return getInvestigationElement();
		if (name.equals("investigationelement_id")) return getInvestigationElement_Id();
		if (name.equals("investigationelement_name")) return getInvestigationElement_Name();
		if (name.equals("ontologyreference")) return getOntologyReference();
		if (name.equals("ontologyreference_id")) return getOntologyReference_Id();
		if (name.equals("ontologyreference_name")) return getOntologyReference_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		// Both reference checks go through the getters, so a linked object or a bare id satisfies
		// them.
		if (getInvestigationElement_Id() == null) throw new DatabaseException("required field investigationElement is null");
		if (getOntologyReference_Id() == null) throw new DatabaseException("required field ontologyReference is null");
	}

	/** Keys prefixed with "ObservationElement_Ontolo12449_" win over the bare ones; strict clears missing bare ones. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t instanceof ResultSetTuple)
		{
			// A database row assigns all five fields, so a null column clears the field it feeds.
			setAutoid(t.getInt("autoid"));
			setInvestigationElement(t.getInt("InvestigationElement"));
			setInvestigationElement_Name(t.getString("InvestigationElement_name"));
			setOntologyReference(t.getInt("ontologyReference"));
			setOntologyReference_Name(t.getString("ontologyReference_name"));
		}
		else if (t != null) for (String p : new String[] { "", "ObservationElement_Ontolo12449_" })
		{
			// Only the bare pass under strict has s set; there each missing key nulls its field.
			// For example, strict without "ontologyReference_id" clears that id. The prefixed pass
			// writes only values that are present.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "autoid") != null) setAutoid(t.getInt(p + "autoid"));
			if (s || t.getInt(p + "InvestigationElement_id") != null) setInvestigationElement(t.getInt(p + "InvestigationElement_id"));
			if (t.getObject(p + "InvestigationElement") != null) setInvestigationElement(t.getInt(p + "InvestigationElement"));
			if (s || t.getObject(p + "InvestigationElement_name") != null) setInvestigationElement_Name(t.getString(p + "InvestigationElement_name"));
			if (s || t.getInt(p + "ontologyReference_id") != null) setOntologyReference(t.getInt(p + "ontologyReference_id"));
			// Read after "ontologyReference_id", so a present "ontologyReference" key decides the
			// id within its pass. Strict never clears through this key.
			if (t.getObject(p + "ontologyReference") != null) setOntologyReference(t.getInt(p + "ontologyReference"));
			if (s || t.getObject(p + "ontologyReference_name") != null) setOntologyReference_Name(t.getString(p + "ontologyReference_name"));
		}
	}

	@Override
	public String toString(boolean verbose)
	{
		// verbose plays no part, and unset values appear as 'null'.
		return "ObservationElement_Ontolo12449(autoid='" + getAutoid() + "' investigationElement_id='" + getInvestigationElement_Id() + "' investigationElement_name='" + getInvestigationElement_Name()
				+ "' ontologyReference_id='" + getOntologyReference_Id() + "' ontologyReference_name='" + getOntologyReference_Name() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// autoid is listed first unless skipAutoIds removes it.
		if (!skipAutoIds) fields.add("autoid");
		fields.add("investigationElement_id");
		fields.add("investigationElement_name");
		fields.add("ontologyReference_id");
		fields.add("ontologyReference_name");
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
		List<String> result = new ArrayList<String>();
		result.add("InvestigationElement");
		result.add("ontologyReference");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references map to the "id" field of the referred entity, ignoring case; other names
		// give null.
		if (fieldName.equalsIgnoreCase("InvestigationElement") || fieldName.equalsIgnoreCase("ontologyReference")) return "id";
		return null;
	}

	/** Equal when linking the same pair. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		ObservationElement_Ontolo12449 rhs = (ObservationElement_Ontolo12449) obj;
		// Only the two ids are compared, so autoid and the names are ignored. Two links with both
		// ids null are equal.
		return new EqualsBuilder().append(getInvestigationElement_Id(), rhs.getInvestigationElement_Id()).append(getOntologyReference_Id(), rhs.getOntologyReference_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// | 1 makes both seeds odd for HashCodeBuilder. The same two ids as equals() keep equal
		// links hashing alike.
		return new HashCodeBuilder(getClass().getName().hashCode() | 1, getClass().getSimpleName().hashCode() | 1)
				.append(getInvestigationElement_Id()).append(getOntologyReference_Id()).toHashCode();
	}

	@Override
	public ObservationElement_Ontolo12449 create(Tuple tuple) throws Exception
	{
		// A fresh link is filled from the tuple; the receiver is left as it was.
		ObservationElement_Ontolo12449 e = new ObservationElement_Ontolo12449();
		e.set(tuple);
		return e;
	}
}
