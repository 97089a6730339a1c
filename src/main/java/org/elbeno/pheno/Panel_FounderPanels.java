/*
 * Represents one row of the link between a Panel and one of its founder Panels, keyed by its own
 * autoid. Each end is held either as an attached Panel object or as a loose id and name, and the
 * getters prefer the object, so ids set by number only show through while no object is attached.
 * set fills the loose values from either a database row or a generic tuple. validate requires the
 * key and both ends, while equals and hashCode identify a row by its two end ids alone.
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
 * Link of the FounderPanels mref of Panel: one row per panel and founder panel.
 */
public class Panel_FounderPanels extends AbstractEntity
{
	/**
	 * This is the row key and id field; validate requires it, but equals ignores it.
	 */
	private Integer autoid = null;
	/**
	 * These hold the attached Panel and the loose id and name of the owning end; the founderPanels
	 * fields hold the other end in the same way.
	 */
	private Panel panel = null;
	private Integer panel_id = null;
	private String panel_name = null;
	private Panel founderPanels = null;
	private Integer founderPanels_id = null;
	private String founderPanels_name = null;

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
		// The same rule applies as for the id: an attached Panel's name hides panel_name.
		return panel != null ? panel.getName() : panel_name;
	}

	public void setPanel_Name(String name)
	{
		this.panel_name = name;
	}

	public Panel getFounderPanels()
	{
		return founderPanels;
	}

	public void setFounderPanels(Panel founderPanels)
	{
		this.founderPanels = founderPanels;
	}

	public void setFounderPanels(Integer id)
	{
		this.founderPanels_id = id;
	}

	public void setFounderPanels_Id(Integer id)
	{
		this.founderPanels_id = id;
	}

	public Integer getFounderPanels_Id()
	{
		return founderPanels != null ? founderPanels.getId() : founderPanels_id;
	}

	public String getFounderPanels_Name()
	{
		return founderPanels != null ? founderPanels.getName() : founderPanels_name;
	}

	public void setFounderPanels_Name(String name)
	{
		this.founderPanels_name = name;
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
		if (name.equals("founderpanels")) return getFounderPanels();
		if (name.equals("founderpanels_id")) return getFounderPanels_Id();
		if (name.equals("founderpanels_name")) return getFounderPanels_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		// The check goes through the getters, so an attached object with an id satisfies it; the
		// first missing field raises.
		if (getPanel_Id() == null) throw new DatabaseException("required field panel is null");
		if (getFounderPanels_Id() == null) throw new DatabaseException("required field founderPanels is null");
	}

	/** Keys prefixed with "Panel_FounderPanels_" win over the bare ones; strict clears missing bare ones. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Database rows use the column names without _id and are copied as a whole, absent values
		// included, whatever strict says.
		if (t instanceof ResultSetTuple)
		{
			setAutoid(t.getInt("autoid"));
			setPanel(t.getInt("Panel"));
			setPanel_Name(t.getString("Panel_name"));
			setFounderPanels(t.getInt("FounderPanels"));
			setFounderPanels_Name(t.getString("FounderPanels_name"));
		}
		else if (t != null) for (String p : new String[] { "", "Panel_FounderPanels_" })
		{
			// Strict applies only to the bare pass; the prefixed pass sets only the keys that are
			// present.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "autoid") != null) setAutoid(t.getInt(p + "autoid"));
			if (s || t.getInt(p + "Panel_id") != null) setPanel(t.getInt(p + "Panel_id"));
			// This is read after Panel_id in the same pass, so Panel wins. Example: Panel_id 3,
			// Panel 5 and Panel_FounderPanels_Panel_id 7 leave the id at 7; without the last key
			// it would be 5.
			if (t.getObject(p + "Panel") != null) setPanel(t.getInt(p + "Panel"));
			if (s || t.getObject(p + "Panel_name") != null) setPanel_Name(t.getString(p + "Panel_name"));
			if (s || t.getInt(p + "FounderPanels_id") != null) setFounderPanels(t.getInt(p + "FounderPanels_id"));
			// This overrides FounderPanels_id in the same way that Panel overrides Panel_id.
			if (t.getObject(p + "FounderPanels") != null) setFounderPanels(t.getInt(p + "FounderPanels"));
			if (s || t.getObject(p + "FounderPanels_name") != null) setFounderPanels_Name(t.getString(p + "FounderPanels_name"));
		}
	}

	@Override
	public String toString(boolean verbose)
	{
		return "Panel_FounderPanels(autoid='" + getAutoid() + "' panel_id='" + getPanel_Id() + "' panel_name='" + getPanel_Name()
				+ "' founderPanels_id='" + getFounderPanels_Id() + "' founderPanels_name='" + getFounderPanels_Name() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// The autoid column is left out when skipAutoIds is true.
		if (!skipAutoIds) fields.add("autoid");
		fields.add("panel_id");
		fields.add("panel_name");
		fields.add("founderPanels_id");
		fields.add("founderPanels_name");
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
		result.add("FounderPanels");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references point at the id field of Panel, with the name matched ignoring case; any
		// other name has no xref.
		if (fieldName.equalsIgnoreCase("Panel") || fieldName.equalsIgnoreCase("FounderPanels")) return "id";
		return null;
	}

	/** Equal when linking the same pair. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Panel_FounderPanels rhs = (Panel_FounderPanels) obj;
		// autoid is not compared, and two rows whose ends are both null compare equal.
		return new EqualsBuilder().append(getPanel_Id(), rhs.getPanel_Id()).append(getFounderPanels_Id(), rhs.getFounderPanels_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder requires odd seeds, which the | 1 guarantees. Hashing the same two ids
		// that equals compares keeps the two methods consistent.
		return new HashCodeBuilder(getClass().getName().hashCode() | 1, getClass().getSimpleName().hashCode() | 1)
				.append(getPanel_Id()).append(getFounderPanels_Id()).toHashCode();
	}

	@Override
	public Panel_FounderPanels create(Tuple tuple) throws Exception
	{
		Panel_FounderPanels e = new Panel_FounderPanels();
		// The one-argument set is inherited.
		e.set(tuple);
		return e;
	}
}
