/*
 * A measured feature built on ObservableFeature, with a unit term, a list of category ids and
 * names, and, for relations, a target type entity and a panel label. Unit and target type follow
 * the object, id and label pattern: their getters return the loaded object's id or label when one
 * is set, and the stored value otherwise. Categories are two parallel lists of ids and names, with
 * the id list exposed under both "categories" and "categories_id". set(Tuple) first lets the
 * parent fill its fields, then reads database rows by column or other tuples by bare and prefixed
 * keys.
 */
package org.elbeno.pheno;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.ElbenoEntity;
import org.elbeno.core.OntologyTerm;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * A feature that is measured, with its unit, the Categories its values can take (link table
 * Measurement_Categories) and, for relations, the target type and panel label allowed.
 */
public class Measurement extends ObservableFeature
{
	private OntologyTerm unit = null;
	private Integer unit_id = null;
	private String unit_name = null;
	/**
	 * The list starts empty rather than null, so a size can be read before any set call.
	 */
	private List<Integer> categories_id = new ArrayList<Integer>();
	/**
	 * Index i of this list names the category at index i of categories_id; nothing here keeps the
	 * two lengths equal.
	 */
	private List<String> categories_name = new ArrayList<String>();
	private ElbenoEntity targettypeAllowedForRelation = null;
	private Integer targettypeAllowedForRelation_id = null;
	private String targettypeAllowedForRelation_className = null;
	private String panelLabelAllowedForRelation = null;

	public Measurement()
	{
		set__Type(getClass().getSimpleName());
	}

	public OntologyTerm getUnit()
	{
		return unit;
	}

	public void setUnit(OntologyTerm unit)
	{
		this.unit = unit;
	}

	public void setUnit(Integer unit_id)
	{
		this.unit_id = unit_id;
	}

	public void setUnit_Id(Integer unit_id)
	{
		this.unit_id = unit_id;
	}

	public Integer getUnit_Id()
	{
		return unit != null ? unit.getId() : unit_id;
	}

	public String getUnit_Name()
	{
		return unit != null ? unit.getName() : unit_name;
	}

	public void setUnit_Name(String unit_name)
	{
		this.unit_name = unit_name;
	}

	/**
	 * Returns the stored list itself, so a change made by the caller changes the entity.
	 */
	public List<Integer> getCategories()
	{
		return categories_id;
	}

	public void setCategories(List<Integer> ids)
	{
		// The given list is stored without a copy, and the name list is left as it was.
		this.categories_id = ids;
	}

	public List<Integer> getCategories_Id()
	{
		return categories_id;
	}

	public void setCategories_Id(List<Integer> ids)
	{
		this.categories_id = ids;
	}

	public List<String> getCategories_Name()
	{
		return categories_name;
	}

	public void setCategories_Name(List<String> names)
	{
		this.categories_name = names;
	}

	public ElbenoEntity getTargettypeAllowedForRelation()
	{
		return targettypeAllowedForRelation;
	}

	public void setTargettypeAllowedForRelation(ElbenoEntity entity)
	{
		this.targettypeAllowedForRelation = entity;
	}

	public void setTargettypeAllowedForRelation(Integer id)
	{
		this.targettypeAllowedForRelation_id = id;
	}

	public void setTargettypeAllowedForRelation_Id(Integer id)
	{
		this.targettypeAllowedForRelation_id = id;
	}

	public Integer getTargettypeAllowedForRelation_Id()
	{
		return targettypeAllowedForRelation != null ? targettypeAllowedForRelation.getId()
				: targettypeAllowedForRelation_id;
	}

	/** The referred entity is labelled by its className. */
	public String getTargettypeAllowedForRelation_ClassName()
	{
		return targettypeAllowedForRelation != null ? targettypeAllowedForRelation.getClassName()
				: targettypeAllowedForRelation_className;
	}

	public void setTargettypeAllowedForRelation_ClassName(String className)
	{
		this.targettypeAllowedForRelation_className = className;
	}

	public String getPanelLabelAllowedForRelation()
	{
		return panelLabelAllowedForRelation;
	}

	public void setPanelLabelAllowedForRelation(String panelLabelAllowedForRelation)
	{
		this.panelLabelAllowedForRelation = panelLabelAllowedForRelation;
	}

	@Override
	public Object get(String name)
	{
		String n = name.toLowerCase();
		if (n.equals("unit")) return getUnit();
		if (n.equals("unit_id")) return getUnit_Id();
		if (n.equals("unit_name")) return getUnit_Name();
		// Both "categories" and "categories_id" return the id list.
		if (n.equals("categories") || n.equals("categories_id")) return getCategories_Id();
		if (n.equals("categories_name")) return getCategories_Name();
		if (n.equals("targettypeallowedforrelation")) return getTargettypeAllowedForRelation();
		if (n.equals("targettypeallowedforrelation_id")) return getTargettypeAllowedForRelation_Id();
		if (n.equals("targettypeallowedforrelation_classname")) return getTargettypeAllowedForRelation_ClassName();
		if (n.equals("panellabelallowedforrelation")) return getPanelLabelAllowedForRelation();
		return super.get(name);
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		// tt holds the stem shared by the target type keys: tt, tt + "_id" and tt + "_className".
		String tt = "targettypeAllowedForRelation";
		if (t instanceof ResultSetTuple)
		{
			// Database rows set unit, target type and panel label here; categories are not read
			// from rows in this method.
			setUnit(t.getInt("unit"));
			setUnit_Name(t.getString("unit_name"));
			setTargettypeAllowedForRelation(t.getInt(tt));
			setTargettypeAllowedForRelation_ClassName(t.getString(tt + "_className"));
			setPanelLabelAllowedForRelation(t.getString("panelLabelAllowedForRelation"));
		}
		else if (t != null) for (String p : prefixes())
		{
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "unit_id") != null) setUnit(t.getInt(p + "unit_id"));
			// The unit key is applied after unit_id, so it wins when both are given.
			if (t.getObject(p + "unit") != null) setUnit(t.getInt(p + "unit"));
			if (s || t.getObject(p + "unit_name") != null) setUnit_Name(t.getString(p + "unit_name"));
			// In the bare pass, strict resets categories to a new empty list rather than to null
			// when categories_id is missing.
			if (t.getObject(p + "categories_id") != null) setCategories_Id(ids(t.getList(p + "categories_id")));
			else if (s) setCategories_Id(new ArrayList<Integer>());
			// Ids from the categories key replace any taken from categories_id just before, in the
			// same pass.
			if (t.getObject(p + "categories") != null) setCategories_Id(ids(t.getList(p + "categories")));
			// Category names are set only when present and are never cleared by strict, unlike the
			// ids.
			if (t.getObject(p + "categories_name") != null) setCategories_Name(names(t.getList(p + "categories_name")));
			if (s || t.getInt(p + tt + "_id") != null) setTargettypeAllowedForRelation(t.getInt(p + tt + "_id"));
			// A target type key overrides the _id value set on the line before.
			if (t.getObject(p + tt) != null) setTargettypeAllowedForRelation(t.getInt(p + tt));
			if (s || t.getObject(p + tt + "_className") != null) setTargettypeAllowedForRelation_ClassName(t.getString(p + tt + "_className"));
			if (s || t.getString(p + "panelLabelAllowedForRelation") != null) setPanelLabelAllowedForRelation(t.getString(p + "panelLabelAllowedForRelation"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("unit_id");
		fields.add("unit_name");
		fields.add("categories_id");
		fields.add("categories_name");
		// The reference fields are listed as id and label columns, not as objects.
		fields.add("targettypeAllowedForRelation_id");
		fields.add("targettypeAllowedForRelation_className");
		fields.add("panelLabelAllowedForRelation");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Unit, categories and target type each refer to the id field of their entity.
		if (fieldName.equalsIgnoreCase("unit") || fieldName.equalsIgnoreCase("categories")
				|| fieldName.equalsIgnoreCase("targettypeAllowedForRelation")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}
}
