package org.elbeno.fieldtypes;

/**
 * A decimal number.
 */
public class DecimalField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "DOUBLE";
	}

	@Override
	public Class<?> getJavaType()
	{
		return Double.class;
	}
}
