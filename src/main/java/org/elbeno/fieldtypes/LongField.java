package org.elbeno.fieldtypes;

/**
 * A large whole number.
 */
public class LongField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "BIGINT";
	}

	@Override
	public Class<?> getJavaType()
	{
		return Long.class;
	}
}
