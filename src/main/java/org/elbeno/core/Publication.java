/*
 * Describes a publication with a name and three references to ontology terms: PubmedID, DOI and
 * Status. Each reference is held as an OntologyTerm object, an id and a name, and the id and name
 * getters prefer the object when one is set. set reads bare keys and then the fixed prefix
 * "Publication_". For each reference the bare id, prefixed id, bare object key and prefixed object
 * key are applied in turn, so the last non-null one wins. Equality and hashing use name alone.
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

/**
 * A publication. PubmedID, DOI and Status refer to ontology terms.
 */
public class Publication extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	/**
	 * The three references share one pattern: object, id and name fields, with the object winning
	 * in the getters.
	 */
	private OntologyTerm pubmedID = null;
	private Integer pubmedID_id = null;
	private String pubmedID_name = null;
	private OntologyTerm dOI = null;
	private Integer dOI_id = null;
	private String dOI_name = null;
	private OntologyTerm status = null;
	private Integer status_id = null;
	private String status_name = null;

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

	public OntologyTerm getPubmedID()
	{
		return pubmedID;
	}

	public void setPubmedID(OntologyTerm pubmedID)
	{
		this.pubmedID = pubmedID;
	}

	/**
	 * Sets only the id; the object, if set, still decides getPubmedID_Id. A bare null argument
	 * would not compile, because both setPubmedID overloads match it.
	 */
	public void setPubmedID(Integer pubmedID_id)
	{
		this.pubmedID_id = pubmedID_id;
	}

	public void setPubmedID_Id(Integer pubmedID_id)
	{
		this.pubmedID_id = pubmedID_id;
	}

	public Integer getPubmedID_Id()
	{
		// Example: with a term of id 5 set and pubmedID_id 8, this gives 5.
		if (pubmedID != null) return pubmedID.getId();
		return pubmedID_id;
	}

	public String getPubmedID_Name()
	{
		if (pubmedID != null) return pubmedID.getName();
		// The stored name is seen only while no term object is set.
		return pubmedID_name;
	}

	public void setPubmedID_Name(String pubmedID_name)
	{
		this.pubmedID_name = pubmedID_name;
	}

	public OntologyTerm getDOI()
	{
		return dOI;
	}

	public void setDOI(OntologyTerm dOI)
	{
		this.dOI = dOI;
	}

	public void setDOI(Integer dOI_id)
	{
		this.dOI_id = dOI_id;
	}

	public void setDOI_Id(Integer dOI_id)
	{
		this.dOI_id = dOI_id;
	}

	public Integer getDOI_Id()
	{
		if (dOI != null) return dOI.getId();
		// As with PubmedID, a set DOI object overrides the stored dOI_id.
		return dOI_id;
	}

	public String getDOI_Name()
	{
		if (dOI != null) return dOI.getName();
		return dOI_name;
	}

	public void setDOI_Name(String dOI_name)
	{
		this.dOI_name = dOI_name;
	}

	public OntologyTerm getStatus()
	{
		return status;
	}

	public void setStatus(OntologyTerm status)
	{
		this.status = status;
	}

	public void setStatus(Integer status_id)
	{
		this.status_id = status_id;
	}

	public void setStatus_Id(Integer status_id)
	{
		this.status_id = status_id;
	}

	public Integer getStatus_Id()
	{
		if (status != null) return status.getId();
		// The stored status_id is returned only when no Status object is set.
		return status_id;
	}

	public String getStatus_Name()
	{
		if (status != null) return status.getName();
		return status_name;
	}

	public void setStatus_Name(String status_name)
	{
		this.status_name = status_name;
	}

	@Override
	public Object get(String name)
	{
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		// "pubmedid" gives the object, which may be null while "pubmedid_id" still gives an id.
		if (name.equals("pubmedid")) return getPubmedID();
		if (name.equals("pubmedid_id")) return getPubmedID_Id();
		if (name.equals("pubmedid_name")) return getPubmedID_Name();
		if (name.equals("doi")) return getDOI();
		if (name.equals("doi_id")) return getDOI_Id();
		if (name.equals("doi_name")) return getDOI_Name();
		if (name.equals("status")) return getStatus();
		if (name.equals("status_id")) return getStatus_Id();
		if (name.equals("status_name")) return getStatus_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// All three references are optional; only name is required.
		if (getName() == null) throw new DatabaseException("required field name is null");
	}

	/**
	 * Keys may carry the prefix "Publication_", which wins over the bare key; an xref given as
	 * e.g. "DOI" wins over "DOI_id".
	 */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			// In a result set the columns "PubmedID", "DOI" and "Status" carry ids, so the term
			// objects stay null.
			setPubmedID(tuple.getInt("PubmedID"));
			setPubmedID_Name(tuple.getString("PubmedID_name"));
			setDOI(tuple.getInt("DOI"));
			setDOI_Name(tuple.getString("DOI_name"));
			setStatus(tuple.getInt("Status"));
			setStatus_Name(tuple.getString("Status_name"));
		}
		else if (tuple != null)
		{
			// Unlike the classes above, which use the runtime class name, this prefix is fixed.
			String p = "Publication_";
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString(p + "name") != null) setName(tuple.getString(p + "name"));
			// In strict mode a null PubmedID_id clears the id, but a later non-null "PubmedID" key
			// still replaces it.
			if (strict || tuple.getInt("PubmedID_id") != null) setPubmedID(tuple.getInt("PubmedID_id"));
			if (tuple.getInt(p + "PubmedID_id") != null) setPubmedID(tuple.getInt(p + "PubmedID_id"));
			// The presence test uses getObject and runs even when not strict, so {"PubmedID_id":2,
			// "PubmedID":6} gives 6.
			if (tuple.getObject("PubmedID") != null) setPubmedID(tuple.getInt("PubmedID"));
			if (tuple.getObject(p + "PubmedID") != null) setPubmedID(tuple.getInt(p + "PubmedID"));
			// A name key that is present but null clears the stored name only in strict mode.
			if (strict || tuple.getObject("PubmedID_name") != null) setPubmedID_Name(tuple.getString("PubmedID_name"));
			if (tuple.getObject(p + "PubmedID_name") != null) setPubmedID_Name(tuple.getString(p + "PubmedID_name"));
			if (strict || tuple.getInt("DOI_id") != null) setDOI(tuple.getInt("DOI_id"));
			if (tuple.getInt(p + "DOI_id") != null) setDOI(tuple.getInt(p + "DOI_id"));
			// DOI follows the same order, so "Publication_DOI" has the last word.
			if (tuple.getObject("DOI") != null) setDOI(tuple.getInt("DOI"));
			if (tuple.getObject(p + "DOI") != null) setDOI(tuple.getInt(p + "DOI"));
			if (strict || tuple.getObject("DOI_name") != null) setDOI_Name(tuple.getString("DOI_name"));
			if (tuple.getObject(p + "DOI_name") != null) setDOI_Name(tuple.getString(p + "DOI_name"));
			if (strict || tuple.getInt("Status_id") != null) setStatus(tuple.getInt("Status_id"));
			if (tuple.getInt(p + "Status_id") != null) setStatus(tuple.getInt(p + "Status_id"));
			// Status follows the same order as the two references above.
			if (tuple.getObject("Status") != null) setStatus(tuple.getInt("Status"));
			if (tuple.getObject(p + "Status") != null) setStatus(tuple.getInt(p + "Status"));
			if (strict || tuple.getObject("Status_name") != null) setStatus_Name(tuple.getString("Status_name"));
			if (tuple.getObject(p + "Status_name") != null) setStatus_Name(tuple.getString(p + "Status_name"));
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
		// Only the _id and _name forms are stored; the term objects are not fields.
		fields.add("PubmedID_id");
		fields.add("PubmedID_name");
		fields.add("DOI_id");
		fields.add("DOI_name");
		fields.add("Status_id");
		fields.add("Status_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// The check ignores case, so "doi" also resolves to the referenced term's "id" field.
		if (fieldName.equalsIgnoreCase("PubmedID") || fieldName.equalsIgnoreCase("DOI")
				|| fieldName.equalsIgnoreCase("Status")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		Publication rhs = (Publication) obj;
		// The references are ignored, so two publications with the same name are equal.
		return new EqualsBuilder().append(name, rhs.getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		// The seeds come from the class names, each made odd by OR-ing with 1.
		return new HashCodeBuilder(firstNumber, secondNumber).append(name).toHashCode();
	}

	@Override
	public Publication create(Tuple tuple) throws Exception
	{
		// Fills a new Publication and leaves this one unchanged.
		Publication e = new Publication();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		// Prints the resolved ids and names, not the term objects.
		return "Publication(id='" + getId() + "' name='" + getName() + "' PubmedID_id='" + getPubmedID_Id()
				+ "' PubmedID_name='" + getPubmedID_Name() + "' DOI_id='" + getDOI_Id() + "' DOI_name='" + getDOI_Name()
				+ "' Status_id='" + getStatus_Id() + "' Status_name='" + getStatus_Name() + "');";
	}
}
