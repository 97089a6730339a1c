/*
 * Represents one link row between a marker and a marker it reports for, keyed by its own autoid.
 * Each end is held as a Marker object or as a bare id and name, and the getters prefer the object.
 * It has no superclass fields to hand on: get gives an empty string for unknown names, set reads
 * only its own keys, and getXrefIdFieldName gives null for anything but the two ends. validate
 * requires autoid and both ends.
 */
package org.elbeno.xgap;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/** Link row of the Marker.reportsFor mref: one marker and one marker it reports for. */
public class Marker_ReportsFor extends AbstractEntity
{
	/**
	 * The id field, as getIdField names it; getFields leaves it out when skipAutoIds is true.
	 */
	private Integer autoid = null;
	private Marker reportsFor = null;
	private Integer reportsFor_id = null;
	private String reportsFor_name = null;
	private Marker marker = null;
	private Integer marker_id = null;
	private String marker_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public Marker getReportsFor()
	{
		return reportsFor;
	}

	public void setReportsFor(Marker reportsFor)
	{
		this.reportsFor = reportsFor;
	}

	public void setReportsFor(Integer reportsFor_id)
	{
		this.reportsFor_id = reportsFor_id;
	}

	public void setReportsFor_Id(Integer reportsFor_id)
	{
		this.reportsFor_id = reportsFor_id;
	}

	public Integer getReportsFor_Id()
	{
		// A held Marker wins over any id stored by the Integer setters; the same holds for
		// getMarker_Id.
		return reportsFor != null ? reportsFor.getId() : reportsFor_id;
	}

	public String getReportsFor_Name()
	{
		return reportsFor != null ? reportsFor.getName() : reportsFor_name;
	}

	public void setReportsFor_Name(String reportsFor_name)
	{
		this.reportsFor_name = reportsFor_name;
	}

	public Marker getMarker()
	{
		return marker;
	}

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	public void setMarker(Integer marker_id)
	{
		this.marker_id = marker_id;
	}

	public void setMarker_Id(Integer marker_id)
	{
		this.marker_id = marker_id;
	}

	public Integer getMarker_Id()
	{
		return marker != null ? marker.getId() : marker_id;
	}

	public String getMarker_Name()
	{
		return marker != null ? marker.getName() : marker_name;
	}

	public void setMarker_Name(String marker_name)
	{
		this.marker_name = marker_name;
	}

	/** ReportsFor and Marker give the ids, so that CSV imports can match rows on them. */
	@Override
	public Object get(String name)
	{
		String n = name.toLowerCase();
		if (n.equals("autoid")) return getAutoid();
		if (n.equals("reportsfor") || n.equals("reportsfor_id")) return getReportsFor_Id();
		if (n.equals("reportsfor_name")) return getReportsFor_Name();
		if (n.equals("marker") || n.equals("marker_id")) return getMarker_Id();
		if (n.equals("marker_name")) return getMarker_Name();
		// Unknown names give an empty string, not null, so toString prints '' for them.
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checks run in order and the first absent value throws, so a row lacking all three
		// reports only autoid.
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		if (getReportsFor_Id() == null) throw new DatabaseException("required field reportsFor is null");
		if (getMarker_Id() == null) throw new DatabaseException("required field marker is null");
	}

	/** Keys may carry the prefix "Marker_ReportsFor_", which wins over the bare key. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// Bare keys are read first and prefixed ones second, so {autoid: 1,
		// Marker_ReportsFor_autoid: 2} ends with autoid 2; strict mode forces only the bare
		// prefix.
		if (t != null) for (String p : new String[] { "", "Marker_ReportsFor_" })
		{
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "autoid") != null) setAutoid(t.getInt(p + "autoid"));
			if (s || t.getInt(p + "ReportsFor_id") != null) setReportsFor(t.getInt(p + "ReportsFor_id"));
			// Not forced by strict mode; a present ReportsFor key overrides ReportsFor_id read
			// just before, and Marker does the same for Marker_id below.
			if (t.getObject(p + "ReportsFor") != null) setReportsFor(t.getInt(p + "ReportsFor"));
			if (s || t.getObject(p + "ReportsFor_name") != null) setReportsFor_Name(t.getString(p + "ReportsFor_name"));
			if (s || t.getInt(p + "Marker_id") != null) setMarker(t.getInt(p + "Marker_id"));
			if (t.getObject(p + "Marker") != null) setMarker(t.getInt(p + "Marker"));
			if (s || t.getObject(p + "Marker_name") != null) setMarker_Name(t.getString(p + "Marker_name"));
		}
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
		// The two ends label the row, in the order reportsFor then marker.
		result.add("ReportsFor");
		result.add("Marker");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// With skipAutoIds true the list starts at reportsFor_id.
		if (!skipAutoIds) fields.add("autoid");
		fields.add("reportsFor_id");
		fields.add("reportsFor_name");
		fields.add("marker_id");
		fields.add("marker_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("reportsFor") || fieldName.equalsIgnoreCase("marker")) return "id";
		return null;
	}

	@Override
	public String toString(boolean verbose)
	{
		String result = "Marker_ReportsFor(";
		// References print as ids, since get maps reportsFor and marker to their id getters.
		for (String f : getFields())
			result += f + "='" + get(f) + "' ";
		return result + ");";
	}

	@Override
	public Marker_ReportsFor create(Tuple tuple) throws Exception
	{
		Marker_ReportsFor e = new Marker_ReportsFor();
		// Fills a new link row from the tuple and leaves this one unchanged.
		e.set(tuple);
		return e;
	}
}
