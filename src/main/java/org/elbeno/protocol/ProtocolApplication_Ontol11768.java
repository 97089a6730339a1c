/*
 * Holds one link row that pairs a ProtocolApplication, kept under the investigationElement name,
 * with an OntologyTerm. Each side is stored either as a loaded object or as a bare id plus a
 * display name. The id and name getters prefer the loaded object and fall back to the stored
 * values. get, validate, equals, hashCode and toString all read through those getters, while set
 * fills the fields from a Tuple and create builds a fresh row from one.
 */
package org.elbeno.protocol;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link row of the mref ontologyReference: one InvestigationElement to one OntologyTerm.
 */
public class ProtocolApplication_Ontol11768 extends AbstractEntity
{
	/**
	 * Surrogate key of the row: getIdField names it, but equals and hashCode leave it out.
	 */
	private Integer autoid = null;
	/**
	 * While non-null, this object overrides investigationElement_id and investigationElement_name
	 * in the getters, so an id set afterwards stays hidden until the object is cleared.
	 */
	private ProtocolApplication investigationElement = null;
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

	public ProtocolApplication getInvestigationElement()
	{
		return investigationElement;
	}

	public void setInvestigationElement(ProtocolApplication investigationElement)
	{
		this.investigationElement = investigationElement;
	}

	/**
	 * Stores only the raw id and leaves any loaded object in place; the set path calls this
	 * overload with the result of getInt.
	 */
	public void setInvestigationElement(Integer investigationElement_id)
	{
		this.investigationElement_id = investigationElement_id;
	}

	public void setInvestigationElement_Id(Integer investigationElement_id)
	{
		this.investigationElement_id = investigationElement_id;
	}

	public Integer getInvestigationElement_Id()
	{
		// Example: with a loaded element of id 5 and a stored id of 9, this returns 5.
		return investigationElement != null ? investigationElement.getId() : investigationElement_id;
	}

	public String getInvestigationElement_Name()
	{
		return investigationElement != null ? investigationElement.getName() : investigationElement_name;
	}

	public void setInvestigationElement_Name(String investigationElement_name)
	{
		this.investigationElement_name = investigationElement_name;
	}

	public OntologyTerm getOntologyReference()
	{
		return ontologyReference;
	}

	public void setOntologyReference(OntologyTerm ontologyReference)
	{
		this.ontologyReference = ontologyReference;
	}

	public void setOntologyReference(Integer ontologyReference_id)
	{
		this.ontologyReference_id = ontologyReference_id;
	}

	public void setOntologyReference_Id(Integer ontologyReference_id)
	{
		this.ontologyReference_id = ontologyReference_id;
	}

	public Integer getOntologyReference_Id()
	{
		return ontologyReference != null ? ontologyReference.getId() : ontologyReference_id;
	}

	public String getOntologyReference_Name()
	{
		return ontologyReference != null ? ontologyReference.getName() : ontologyReference_name;
	}

	public void setOntologyReference_Name(String ontologyReference_name)
	{
		this.ontologyReference_name = ontologyReference_name;
	}

	@Override
	public Object get(String field)
	{
		// Matching is case-insensitive and field must not be null. The bare link name and its _id
		// form both yield the id, and an unknown name returns an empty string, not null.
		switch (field.toLowerCase())
		{
			case "autoid": return getAutoid();
			case "investigationelement": case "investigationelement_id": return getInvestigationElement_Id();
			case "investigationelement_name": return getInvestigationElement_Name();
			case "ontologyreference": case "ontologyreference_id": return getOntologyReference_Id();
			case "ontologyreference_name": return getOntologyReference_Name();
		}
		return "";
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Database rows are read by unprefixed column names, and every column is written, so a
		// null column replaces any earlier value.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setInvestigationElement(t.getInt("InvestigationElement"));
			setInvestigationElement_Name(t.getString("InvestigationElement_name"));
			setOntologyReference(t.getInt("ontologyReference"));
			setOntologyReference_Name(t.getString("ontologyReference_name"));
			return;
		}
		if (t == null) return;
		// For any other tuple, each key is built from this prefix by Protocol.key.
		String p = "ProtocolApplication_Ontol11768_", k;
		k = Protocol.key(t, p, "autoid");
		// In strict mode the setter runs even when the key is absent, writing whatever getInt
		// returns; otherwise only keys that are present change the row.
		if (strict || t.getObject(k) != null) setAutoid(t.getInt(k));
		k = Protocol.key(t, p, "InvestigationElement_id");
		if (strict || t.getObject(k) != null) setInvestigationElement(t.getInt(k));
		// The bare key is read after the _id key and only when present, so it wins:
		// InvestigationElement_id 3 with InvestigationElement 7 leaves the id at 7.
		k = Protocol.key(t, p, "InvestigationElement");
		if (t.getObject(k) != null) setInvestigationElement(t.getInt(k));
		k = Protocol.key(t, p, "InvestigationElement_name");
		if (strict || t.getObject(k) != null) setInvestigationElement_Name(t.getString(k));
		k = Protocol.key(t, p, "ontologyReference_id");
		if (strict || t.getObject(k) != null) setOntologyReference(t.getInt(k));
		k = Protocol.key(t, p, "ontologyReference");
		if (t.getObject(k) != null) setOntologyReference(t.getInt(k));
		k = Protocol.key(t, p, "ontologyReference_name");
		if (strict || t.getObject(k) != null) setOntologyReference_Name(t.getString(k));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checks the resolved ids, so either a loaded object or a raw id passes; autoid is not
		// checked.
		if (getInvestigationElement_Id() == null) throw new DatabaseException("required field investigationElement is null");
		if (getOntologyReference_Id() == null) throw new DatabaseException("required field ontologyReference is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// autoid comes first unless skipped, then the id and name columns of each side in a fixed
		// order.
		if (!skipAutoIds) fields.add("autoid");
		fields.addAll(Arrays.asList("investigationElement_id", "investigationElement_name", "ontologyReference_id", "ontologyReference_name"));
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
		return Arrays.asList("InvestigationElement", "ontologyReference");
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Case-insensitive: either link name maps to the referenced entity's id column, and any
		// other name gives null.
		return "InvestigationElement".equalsIgnoreCase(field) || "ontologyReference".equalsIgnoreCase(field) ? "id" : null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		ProtocolApplication_Ontol11768 rhs = (ProtocolApplication_Ontol11768) obj;
		// Identity is the pair of resolved link ids. Two rows with the same pair are equal
		// whatever their autoid, and so are two rows whose ids are both null.
		return new EqualsBuilder().append(getInvestigationElement_Id(), rhs.getInvestigationElement_Id()).append(getOntologyReference_Id(), rhs.getOntologyReference_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two ids that equals compares, so equal rows always share a hash.
		return new HashCodeBuilder(17, 37).append(getInvestigationElement_Id()).append(getOntologyReference_Id()).toHashCode();
	}

	@Override
	public ProtocolApplication_Ontol11768 create(Tuple tuple) throws Exception
	{
		ProtocolApplication_Ontol11768 e = new ProtocolApplication_Ontol11768();
		// The new row is filled through the inherited one-argument set.
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Prints the same text whether or not verbose is set, and leaves out the names.
		return "ProtocolApplication_Ontol11768(autoid='" + getAutoid() + "' investigationElement_id='" + getInvestigationElement_Id() + "' ontologyReference_id='" + getOntologyReference_Id() + "' );";
	}
}
