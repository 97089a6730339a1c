package org.elbeno.fieldtypes;

/**
 * A whole number.
 */
public class IntField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "INTEGER";
	}

	@Override
	public Class<?> getJavaType()
	{
		return Integer.class;
	}
}
