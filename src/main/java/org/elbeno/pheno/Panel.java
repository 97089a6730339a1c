/*
 * Extends ObservationTarget with two many-to-many references, one to Individuals and one to
 * founder Panels, each kept as a parallel pair of id and name lists. The plain accessors and the
 * _Id accessors read and replace the same id list, so getIndividuals and getIndividuals_Id always
 * return the same object. get and set map field names onto these lists and otherwise defer to the
 * superclass. getFields and getXrefIdFieldName extend the superclass answers with the reference
 * fields.
 */
package org.elbeno.pheno;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.util.Tuple;

/**
 * A group of Individuals, e.g. a strain, with the Panels it was founded from. Both mrefs live in
 * the link tables Panel_Individuals and Panel_FounderPanels.
 */
public class Panel extends ObservationTarget
{
	/**
	 * The setters store the list references as given, so the lists here are the caller's own
	 * objects.
	 */
	private List<Integer> individuals_id = new ArrayList<Integer>();
	private List<String> individuals_name = new ArrayList<String>();
	private List<Integer> founderPanels_id = new ArrayList<Integer>();
	private List<String> founderPanels_name = new ArrayList<String>();

	public Panel()
	{
		set__Type(getClass().getSimpleName());
	}

	public List<Integer> getIndividuals()
	{
		return individuals_id;
	}

	public void setIndividuals(List<Integer> ids)
	{
		this.individuals_id = ids;
	}

	public List<Integer> getIndividuals_Id()
	{
		return individuals_id;
	}

	public void setIndividuals_Id(List<Integer> ids)
	{
		this.individuals_id = ids;
	}

	public List<String> getIndividuals_Name()
	{
		return individuals_name;
	}

	public void setIndividuals_Name(List<String> names)
	{
		this.individuals_name = names;
	}

	public List<Integer> getFounderPanels()
	{
		return founderPanels_id;
	}

	public void setFounderPanels(List<Integer> ids)
	{
		this.founderPanels_id = ids;
	}

	public List<Integer> getFounderPanels_Id()
	{
		return founderPanels_id;
	}

	public void setFounderPanels_Id(List<Integer> ids)
	{
		this.founderPanels_id = ids;
	}

	public List<String> getFounderPanels_Name()
	{
		return founderPanels_name;
	}

	public void setFounderPanels_Name(List<String> names)
	{
		this.founderPanels_name = names;
	}

	@Override
	public Object get(String name)
	{
		// Matching ignores case, and each reference answers to both its bare name and its _id name
		// with the id list.
		String n = name.toLowerCase();
		if (n.equals("individuals") || n.equals("individuals_id")) return getIndividuals_Id();
		if (n.equals("individuals_name")) return getIndividuals_Name();
		if (n.equals("founderpanels") || n.equals("founderpanels_id")) return getFounderPanels_Id();
		if (n.equals("founderpanels_name")) return getFounderPanels_Name();
		return super.get(name);
	}

	/** The mrefs are not in a database row; mapMrefs of the mapper fills them. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		// A null tuple only reaches the superclass. Within each prefix the bare key is read after
		// the _id key, so it wins when both are present, and a later prefix overrides an earlier
		// one. Lists absent from the tuple are left unchanged, even when strict.
		if (t != null) for (String p : prefixes())
		{
			if (t.getObject(p + "Individuals_id") != null) setIndividuals_Id(ids(t.getList(p + "Individuals_id")));
			if (t.getObject(p + "Individuals") != null) setIndividuals_Id(ids(t.getList(p + "Individuals")));
			if (t.getObject(p + "Individuals_name") != null) setIndividuals_Name(names(t.getList(p + "Individuals_name")));
			if (t.getObject(p + "FounderPanels_id") != null) setFounderPanels_Id(ids(t.getList(p + "FounderPanels_id")));
			if (t.getObject(p + "FounderPanels") != null) setFounderPanels_Id(ids(t.getList(p + "FounderPanels")));
			if (t.getObject(p + "FounderPanels_name") != null) setFounderPanels_Name(names(t.getList(p + "FounderPanels_name")));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		// These are appended after the superclass fields, whatever skipAutoIds says.
		fields.add("individuals_id");
		fields.add("individuals_name");
		fields.add("founderPanels_id");
		fields.add("founderPanels_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references point at the id field of their target; the name is matched ignoring
		// case.
		if (fieldName.equalsIgnoreCase("individuals") || fieldName.equalsIgnoreCase("founderPanels")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}
}
