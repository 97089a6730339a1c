/*
 * Holds one row of values under case-insensitive names and converts them on read. set stores each
 * value under its lower-cased name, while fieldNames keeps the first spelling seen, in insertion
 * order. Every typed getter reads through getObject, passes a value of its own type straight
 * through, and otherwise parses the trimmed text from getString, giving null for null or blank
 * text.
 */
package org.elbeno.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row of named values. Names are matched case-insensitively; the typed getters convert what
 * they can and give null for a missing or empty value.
 */
public class Tuple implements java.io.Serializable
{
	/** Lower-case name to value; the names as given are kept in fieldNames. */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final List<String> fieldNames = new ArrayList<String>();

	public Tuple()
	{
	}

	public void set(String name, Object value)
	{
		String key = name.toLowerCase();
		// Only a new key adds to fieldNames: set("Name", a) then set("NAME", b) keeps one field
		// spelled "Name" that holds b.
		if (!values.containsKey(key)) fieldNames.add(name);
		values.put(key, value);
	}

	public List<String> getFields()
	{
		// The live list is returned, so a caller's changes alter this tuple's field list.
		return fieldNames;
	}

	public boolean isNull(String name)
	{
		Object v = getObject(name);
		// An empty string counts as null here, though getObject still returns it.
		return v == null || "".equals(v);
	}

	public Object getObject(String name)
	{
		if (name == null) return null;
		return values.get(name.toLowerCase());
	}

	public String getString(String name)
	{
		Object v = getObject(name);
		if (v == null) return null;
		// List values are joined with commas and no spaces, so [1, 2, 3] gives "1,2,3", the form
		// getList splits back.
		if (v instanceof List<?>)
		{
			StringBuilder b = new StringBuilder();
			for (Object o : (List<?>) v)
				b.append(b.length() > 0 ? "," : "").append(o);
			return b.toString();
		}
		return v.toString();
	}

	public Integer getInt(String name)
	{
		Object v = getObject(name);
		// Numbers are narrowed by intValue, so 2.9 gives 2; other text goes to Integer.parseInt,
		// which throws NumberFormatException on text such as "abc".
		if (v instanceof Number) return ((Number) v).intValue();
		String s = getString(name);
		if (s == null || s.trim().isEmpty()) return null;
		return Integer.parseInt(s.trim());
	}

	public Long getLong(String name)
	{
		Object v = getObject(name);
		if (v instanceof Number) return ((Number) v).longValue();
		String s = getString(name);
		if (s == null || s.trim().isEmpty()) return null;
		return Long.parseLong(s.trim());
	}

	public Double getDouble(String name)
	{
		Object v = getObject(name);
		if (v instanceof Number) return ((Number) v).doubleValue();
		String s = getString(name);
		if (s == null || s.trim().isEmpty()) return null;
		return Double.parseDouble(s.trim());
	}

	/** true, yes, on and 1 are true; any other text is false. */
	public Boolean getBoolean(String name)
	{
		Object v = getObject(name);
		// Only a real Boolean skips the text test; the Integer 1 becomes "1" and so true, and 0
		// becomes false.
		if (v instanceof Boolean) return (Boolean) v;
		String s = getString(name);
		if (s == null || s.trim().isEmpty()) return null;
		s = s.trim().toLowerCase();
		return s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1");
	}

	public java.util.Date getDate(String name)
	{
		Object v = getObject(name);
		if (v instanceof java.util.Date) return (java.util.Date) v;
		String s = getString(name);
		if (s == null || s.trim().isEmpty()) return null;
		try
		{
			// Timestamp.valueOf needs a date and a time, so a 10-character date-only text gets
			// midnight appended; text in neither form returns null rather than throwing.
			return java.sql.Timestamp.valueOf(s.trim().length() == 10 ? s.trim() + " 00:00:00" : s.trim());
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	/** A list as given, or a text split on its commas. */
	public List<?> getList(String name)
	{
		Object v = getObject(name);
		if (v == null) return null;
		if (v instanceof List<?>) return (List<?>) v;
		if (v instanceof Object[]) return Arrays.asList((Object[]) v);
		List<String> result = new ArrayList<String>();
		// Blank pieces are dropped, so "a, ,b" gives [a, b].
		for (String s : v.toString().split(","))
			if (!s.trim().isEmpty()) result.add(s.trim());
		return result;
	}

	@Override
	public String toString()
	{
		return values.toString();
	}
}
