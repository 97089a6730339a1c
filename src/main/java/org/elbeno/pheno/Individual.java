/*
 * An ObservationTarget with an optional mother and father, each held three ways: as a loaded
 * Individual, as an id and as a name. The id and name getters prefer the loaded Individual and
 * fall back to the stored id or name, so setting an object hides any id or name that was set
 * before. set(Tuple) fills the ids and names from database rows or from bare and prefixed tuple
 * keys. get and getFields expose them as mother_id, mother_name, father_id and father_name.
 */
package org.elbeno.pheno;

import java.util.Vector;

import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * An individual, e.g. an animal or a patient, with its Mother and Father as Individuals.
 */
public class Individual extends ObservationTarget
{
	private Individual mother = null;
	private Integer mother_id = null;
	private String mother_name = null;
	private Individual father = null;
	private Integer father_id = null;
	private String father_name = null;

	public Individual()
	{
		set__Type(getClass().getSimpleName());
	}

	public Individual getMother()
	{
		return mother;
	}

	public void setMother(Individual mother)
	{
		this.mother = mother;
	}

	/**
	 * Stores only the id; an Individual set through setMother(Individual) still wins in
	 * getMother_Id.
	 */
	public void setMother(Integer mother_id)
	{
		this.mother_id = mother_id;
	}

	public void setMother_Id(Integer mother_id)
	{
		this.mother_id = mother_id;
	}

	public Integer getMother_Id()
	{
		// For example, after setMother(7) and then setMother with an Individual whose id is 3,
		// this returns 3.
		return mother != null ? mother.getId() : mother_id;
	}

	public String getMother_Name()
	{
		return mother != null ? mother.getName() : mother_name;
	}

	public void setMother_Name(String mother_name)
	{
		this.mother_name = mother_name;
	}

	public Individual getFather()
	{
		return father;
	}

	public void setFather(Individual father)
	{
		this.father = father;
	}

	public void setFather(Integer father_id)
	{
		this.father_id = father_id;
	}

	public void setFather_Id(Integer father_id)
	{
		this.father_id = father_id;
	}

	public Integer getFather_Id()
	{
		return father != null ? father.getId() : father_id;
	}

	public String getFather_Name()
	{
		return father != null ? father.getName() : father_name;
	}

	public void setFather_Name(String father_name)
	{
		this.father_name = father_name;
	}

	@Override
	public Object get(String name)
	{
		String n = name.toLowerCase();
		// Matching is done after lowercasing, so "Mother_Id" is found as mother_id.
		if (n.equals("mother")) return getMother();
		if (n.equals("mother_id")) return getMother_Id();
		if (n.equals("mother_name")) return getMother_Name();
		if (n.equals("father")) return getFather();
		if (n.equals("father_id")) return getFather_Id();
		if (n.equals("father_name")) return getFather_Name();
		return super.get(name);
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		if (t instanceof ResultSetTuple)
		{
			// A database row holds the id in the Mother column and the joined name in Mother_name.
			setMother(t.getInt("Mother"));
			setMother_Name(t.getString("Mother_name"));
			setFather(t.getInt("Father"));
			setFather_Name(t.getString("Father_name"));
		}
		else if (t != null) for (String p : prefixes())
		{
			boolean s = strict && p.isEmpty();
			// For each prefix, the Mother_id key is applied first and the Mother key after it, so
			// Mother wins when both are present. Strict clears through the _id and _name keys
			// only.
			if (s || t.getInt(p + "Mother_id") != null) setMother(t.getInt(p + "Mother_id"));
			if (t.getObject(p + "Mother") != null) setMother(t.getInt(p + "Mother"));
			if (s || t.getObject(p + "Mother_name") != null) setMother_Name(t.getString(p + "Mother_name"));
			if (s || t.getInt(p + "Father_id") != null) setFather(t.getInt(p + "Father_id"));
			// As for Mother, a Father key overrides Father_id within the same prefix pass.
			if (t.getObject(p + "Father") != null) setFather(t.getInt(p + "Father"));
			if (s || t.getObject(p + "Father_name") != null) setFather_Name(t.getString(p + "Father_name"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("mother_id");
		fields.add("mother_name");
		fields.add("father_id");
		fields.add("father_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both parent references point at the id field of the referred Individual.
		if (fieldName.equalsIgnoreCase("mother") || fieldName.equalsIgnoreCase("father")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}
}
