/*
 * Represents one row of the link between a Panel and one Individual in it, keyed by its own
 * autoid. The Panel end and the Individual end are each held either as an attached object or as a
 * loose id and name, and the getters prefer the object. set fills the loose values from a database
 * row or a generic tuple. validate requires the key and both ends, while equals and hashCode
 * compare only the two end ids.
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
 * Link of the Individuals mref of Panel: one row per panel and individual.
 */
public class Panel_Individuals extends AbstractEntity
{
	/**
	 * This is the row key and id field; validate requires it, but equals ignores it.
	 */
	private Integer autoid = null;
	private Panel panel = null;
	private Integer panel_id = null;
	private String panel_name = null;
	/**
	 * This is the Individual end, with the same object-over-loose-value rule as the Panel end.
	 */
	private Individual individuals = null;
	private Integer individuals_id = null;
	private String individuals_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public Panel getPanel()
	{
		return panel;
	}

	public void setPanel(Panel panel)
	{
		this.panel = panel;
	}

	/**
	 * This sets only the loose id; getPanel_Id ignores it while a Panel object is attached.
	 */
	public void setPanel(Integer id)
	{
		this.panel_id = id;
	}

	public void setPanel_Id(Integer id)
	{
		this.panel_id = id;
	}

	/** A set Panel wins over the id. */
	public Integer getPanel_Id()
	{
		return panel != null ? panel.getId() : panel_id;
	}

	public String getPanel_Name()
	{
		return panel != null ? panel.getName() : panel_name;
	}

	public void setPanel_Name(String name)
	{
		this.panel_name = name;
	}

	public Individual getIndividuals()
	{
		return individuals;
	}

	public void setIndividuals(Individual individuals)
	{
		this.individuals = individuals;
	}

	/**
	 * This sets only the loose id, which getIndividuals_Id hides while an Individual object is
	 * attached.
	 */
	public void setIndividuals(Integer id)
	{
		this.individuals_id = id;
	}

	public void setIndividuals_Id(Integer id)
	{
		this.individuals_id = id;
	}

	public Integer getIndividuals_Id()
	{
		return individuals != null ? individuals.getId() : individuals_id;
	}

	public String getIndividuals_Name()
	{
		return individuals != null ? individuals.getName() : individuals_name;
	}

	public void setIndividuals_Name(String name)
	{
		this.individuals_name = name;
	}

	@Override
	public Object get(String name)
	{
		// Matching ignores case, and an unknown name yields an empty string rather than null.
		name = name.toLowerCase();
		if (name.equals("autoid")) return getAutoid();
		if (name.equals("panel")) return getPanel();
		if (name.equals("panel_id")) return getPanel_Id();
		if (name.equals("panel_name")) return getPanel_Name();
		if (name.equals("individuals")) return getIndividuals();
		if (name.equals("individuals_id")) return getIndividuals_Id();
		if (name.equals("individuals_name")) return getIndividuals_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		// The check goes through the getters, so an attached object with an id passes; the fields
		// are checked in order and the first missing one raises.
		if (getPanel_Id() == null) throw new DatabaseException("required field panel is null");
		if (getIndividuals_Id() == null) throw new DatabaseException("required field individuals is null");
	}

	/** Keys prefixed with "Panel_Individuals_" win over the bare ones; strict clears missing bare ones. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Database rows use the column names Panel and Individuals without _id and are copied as a
		// whole, absent values included, whatever strict says.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setPanel(t.getInt("Panel"));
			setPanel_Name(t.getString("Panel_name"));
			setIndividuals(t.getInt("Individuals"));
			setIndividuals_Name(t.getString("Individuals_name"));
		}
		else if (t != null) for (String p : new String[] { "", "Panel_Individuals_" })
		{
			// Strict clears only bare keys; the prefixed pass touches only the keys that are
			// present.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "autoid") != null) setAutoid(t.getInt(p + "autoid"));
			if (s || t.getInt(p + "Panel_id") != null) setPanel(t.getInt(p + "Panel_id"));
			if (t.getObject(p + "Panel") != null) setPanel(t.getInt(p + "Panel"));
			if (s || t.getObject(p + "Panel_name") != null) setPanel_Name(t.getString(p + "Panel_name"));
			if (s || t.getInt(p + "Individuals_id") != null) setIndividuals(t.getInt(p + "Individuals_id"));
			// This is read after Individuals_id, so it wins. Example: Individuals_id 2 and
			// Individuals 6 give 6, and a later Panel_Individuals_Individuals_id 8 gives 8.
			if (t.getObject(p + "Individuals") != null) setIndividuals(t.getInt(p + "Individuals"));
			if (s || t.getObject(p + "Individuals_name") != null) setIndividuals_Name(t.getString(p + "Individuals_name"));
		}
	}

	@Override
	public String toString(boolean verbose)
	{
		return "Panel_Individuals(autoid='" + getAutoid() + "' panel_id='" + getPanel_Id() + "' panel_name='" + getPanel_Name()
				+ "' individuals_id='" + getIndividuals_Id() + "' individuals_name='" + getIndividuals_Name() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// The autoid column is left out when skipAutoIds is true.
		if (!skipAutoIds) fields.add("autoid");
		fields.add("panel_id");
		fields.add("panel_name");
		fields.add("individuals_id");
		fields.add("individuals_name");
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
		result.add("Panel");
		result.add("Individuals");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references point at the id field of their target, with the name matched ignoring
		// case; any other name has no xref.
		if (fieldName.equalsIgnoreCase("Panel") || fieldName.equalsIgnoreCase("Individuals")) return "id";
		return null;
	}

	/** Equal when linking the same pair. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Panel_Individuals rhs = (Panel_Individuals) obj;
		// autoid is not compared, so two rows linking the same panel and individual are equal
		// whatever their keys.
		return new EqualsBuilder().append(getPanel_Id(), rhs.getPanel_Id()).append(getIndividuals_Id(), rhs.getIndividuals_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The | 1 keeps the seeds odd, as HashCodeBuilder requires, and the hash uses the same two
		// ids as equals.
		return new HashCodeBuilder(getClass().getName().hashCode() | 1, getClass().getSimpleName().hashCode() | 1)
				.append(getPanel_Id()).append(getIndividuals_Id()).toHashCode();
	}

	@Override
	public Panel_Individuals create(Tuple tuple) throws Exception
	{
		Panel_Individuals e = new Panel_Individuals();
		// The one-argument set is inherited.
		e.set(tuple);
		return e;
	}
}
