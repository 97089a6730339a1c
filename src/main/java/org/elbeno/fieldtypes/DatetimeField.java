package org.elbeno.fieldtypes;

/**
 * A date and time.
 */
public class DatetimeField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "TIMESTAMP";
	}

	@Override
	public Class<?> getJavaType()
	{
		return java.util.Date.class;
	}
}
