package org.elbeno.fieldtypes;

/**
 * The type of a field: its name and the SQL and Java types that hold its values.
 */
public abstract class FieldType
{
	public String getName()
	{
		String n = getClass().getSimpleName();
		return n.substring(0, n.length() - "Field".length()).toLowerCase();
	}

	public abstract String getSqlType();

	public abstract Class<?> getJavaType();

	@Override
	public String toString()
	{
		return getName();
	}
}
