/*
 * Holds one link row between an ObservationElement and an AlternateId. Each side is stored either
 * as an object or as an id with a name, and the object takes precedence in every getter. set()
 * copies a database row as is, or reads other tuples in a bare pass and then a prefixed pass.
 * validate() then requires the own key and both ids. Equality and hashing rest only on the pair of
 * ids.
 */
package org.elbeno.pheno;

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
 * Link of the AlternateId mref of ObservationElement: one row per element and alternate id.
 */
public class ObservationElement_AlternateId extends AbstractEntity
{
	/**
	 * Own key of the row, named by getIdField(); getFields(true) leaves it out.
	 */
	private Integer autoid = null;
	/**
	 * While set, this object answers the id and name getters, and the plain id and name fields
	 * below it are ignored.
	 */
	private ObservationElement observationElement = null;
	private Integer observationElement_id = null;
	private String observationElement_name = null;
	private AlternateId alternateId = null;
	private Integer alternateId_id = null;
	private String alternateId_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public ObservationElement getObservationElement()
	{
		return observationElement;
	}

	public void setObservationElement(ObservationElement observationElement)
	{
		this.observationElement = observationElement;
	}

	/**
	 * Does the same as setObservationElement_Id and leaves any object in place, which then still
	 * decides the id.
	 */
	public void setObservationElement(Integer id)
	{
		this.observationElement_id = id;
	}

	public void setObservationElement_Id(Integer id)
	{
		this.observationElement_id = id;
	}

	/** A set ObservationElement wins over the id. */
	public Integer getObservationElement_Id()
	{
		// With observationElement_id 4 and an element whose id is 8, this returns 8.
		return observationElement != null ? observationElement.getId() : observationElement_id;
	}

	public String getObservationElement_Name()
	{
		return observationElement != null ? observationElement.getName() : observationElement_name;
	}

	public void setObservationElement_Name(String name)
	{
		this.observationElement_name = name;
	}

	public AlternateId getAlternateId()
	{
		return alternateId;
	}

	public void setAlternateId(AlternateId alternateId)
	{
		this.alternateId = alternateId;
	}

	public void setAlternateId(Integer id)
	{
		this.alternateId_id = id;
	}

	public void setAlternateId_Id(Integer id)
	{
		this.alternateId_id = id;
	}

	public Integer getAlternateId_Id()
	{
		return alternateId != null ? alternateId.getId() : alternateId_id;
	}

	public String getAlternateId_Name()
	{
		return alternateId != null ? alternateId.getName() : alternateId_name;
	}

	public void setAlternateId_Name(String name)
	{
		this.alternateId_name = name;
	}

	@Override
	public Object get(String name)
	{
		// The name is lower-cased, so "AlternateId_Id" finds "alternateid_id". Unmatched names
		// give an empty string rather than null.
		name = name.toLowerCase();
		if (name.equals("autoid")) return getAutoid();
		if (name.equals("observationelement")) return getObservationElement();
		if (name.equals("observationelement_id")) return getObservationElement_Id();
		if (name.equals("observationelement_name")) return getObservationElement_Name();
		if (name.equals("alternateid")) return getAlternateId();
		if (name.equals("alternateid_id")) return getAlternateId_Id();
		if (name.equals("alternateid_name")) return getAlternateId_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		// Both checks use the getters, so a linked object or a bare id is enough.
		if (getObservationElement_Id() == null) throw new DatabaseException("required field observationElement is null");
		if (getAlternateId_Id() == null) throw new DatabaseException("required field alternateId is null");
	}

	/** Keys prefixed with "ObservationElement_AlternateId_" win over the bare ones; strict clears missing bare ones. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t instanceof ResultSetTuple)
		{
			// Every field is assigned from the row, so null columns clear the matching fields.
			setAutoid(t.getInt("autoid"));
			setObservationElement(t.getInt("ObservationElement"));
			setObservationElement_Name(t.getString("ObservationElement_name"));
			setAlternateId(t.getInt("AlternateId"));
			setAlternateId_Name(t.getString("AlternateId_name"));
		}
		else if (t != null) for (String p : new String[] { "", "ObservationElement_AlternateId_" })
		{
			// s is true only in the bare pass under strict, where a missing key nulls its field;
			// for example, strict with no "AlternateId_id" clears that id. The prefixed pass then
			// sets only values that are present.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "autoid") != null) setAutoid(t.getInt(p + "autoid"));
			if (s || t.getInt(p + "ObservationElement_id") != null) setObservationElement(t.getInt(p + "ObservationElement_id"));
			// Read after the "_id" key, so a present "ObservationElement" key wins within its
			// pass. Strict never clears through it.
			if (t.getObject(p + "ObservationElement") != null) setObservationElement(t.getInt(p + "ObservationElement"));
			if (s || t.getObject(p + "ObservationElement_name") != null) setObservationElement_Name(t.getString(p + "ObservationElement_name"));
			if (s || t.getInt(p + "AlternateId_id") != null) setAlternateId(t.getInt(p + "AlternateId_id"));
			if (t.getObject(p + "AlternateId") != null) setAlternateId(t.getInt(p + "AlternateId"));
			if (s || t.getObject(p + "AlternateId_name") != null) setAlternateId_Name(t.getString(p + "AlternateId_name"));
		}
	}

	@Override
	public String toString(boolean verbose)
	{
		// verbose is ignored, and unset values print as 'null'.
		return "ObservationElement_AlternateId(autoid='" + getAutoid() + "' observationElement_id='" + getObservationElement_Id() + "' observationElement_name='" + getObservationElement_Name()
				+ "' alternateId_id='" + getAlternateId_Id() + "' alternateId_name='" + getAlternateId_Name() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// autoid leads the list unless skipAutoIds drops it.
		if (!skipAutoIds) fields.add("autoid");
		fields.add("observationElement_id");
		fields.add("observationElement_name");
		fields.add("alternateId_id");
		fields.add("alternateId_name");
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
		result.add("ObservationElement");
		result.add("AlternateId");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references resolve to the "id" field of the referred entity, compared
		// case-insensitively; any other name gives null.
		if (fieldName.equalsIgnoreCase("ObservationElement") || fieldName.equalsIgnoreCase("AlternateId")) return "id";
		return null;
	}

	/** Equal when linking the same pair. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		ObservationElement_AlternateId rhs = (ObservationElement_AlternateId) obj;
		// Compares only the two ids, ignoring autoid and the names. Links whose ids are both null
		// count as equal.
		return new EqualsBuilder().append(getObservationElement_Id(), rhs.getObservationElement_Id()).append(getAlternateId_Id(), rhs.getAlternateId_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The seeds are made odd with | 1, as HashCodeBuilder demands. The ids hashed match those
		// that equals() compares.
		return new HashCodeBuilder(getClass().getName().hashCode() | 1, getClass().getSimpleName().hashCode() | 1)
				.append(getObservationElement_Id()).append(getAlternateId_Id()).toHashCode();
	}

	@Override
	public ObservationElement_AlternateId create(Tuple tuple) throws Exception
	{
		// Returns a new link set from the tuple and leaves this one unchanged.
		ObservationElement_AlternateId e = new ObservationElement_AlternateId();
		e.set(tuple);
		return e;
	}
}
