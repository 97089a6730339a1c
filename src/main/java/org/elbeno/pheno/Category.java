/*
 * Adds a code string and a missing-value flag to ObservationElement. Each of get, set and
 * getFields handles these two fields and defers everything else to the parent.
 */
package org.elbeno.pheno;

import java.util.Vector;

import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * One of the values a categorical Measurement can take: its code, and whether it stands for a
 * missing value. Its description is kept in the Category table.
 */
public class Category extends ObservationElement
{
	private String code_string = null;
	private Boolean isMissing = null;

	public Category()
	{
		// Stores the simple class name, "Category", through set__Type.
		set__Type(getClass().getSimpleName());
	}

	public String getCode_String()
	{
		return code_string;
	}

	public void setCode_String(String code_string)
	{
		this.code_string = code_string;
	}

	public Boolean getIsMissing()
	{
		return isMissing;
	}

	public void setIsMissing(Boolean isMissing)
	{
		this.isMissing = isMissing;
	}

	@Override
	public Object get(String name)
	{
		// The name is lowercased for matching, so "isMissing" is found as "ismissing"; super
		// receives the name as it was given.
		String n = name.toLowerCase();
		if (n.equals("code_string")) return getCode_String();
		if (n.equals("ismissing")) return getIsMissing();
		return super.get(name);
	}

	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		// The parent's fields are set first, and then these two under each of prefixes().
		super.set(t, strict);
		if (t instanceof ResultSetTuple)
		{
			setCode_String(t.getString("code_string"));
			setIsMissing(t.getBoolean("isMissing"));
		}
		else if (t != null) for (String p : prefixes())
		{
			// Strict clears these fields only on the pass where p is empty.
			boolean s = strict && p.isEmpty();
			if (s || t.getString(p + "code_string") != null) setCode_String(t.getString(p + "code_string"));
			if (s || t.getBoolean(p + "isMissing") != null) setIsMissing(t.getBoolean(p + "isMissing"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// These fields are appended after the parent's, so the parent's fields come first.
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("code_string");
		fields.add("isMissing");
		return fields;
	}
}
