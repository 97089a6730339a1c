package org.elbeno.fieldtypes;

/**
 * A true or false value.
 */
public class BoolField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "BOOLEAN";
	}

	@Override
	public Class<?> getJavaType()
	{
		return Boolean.class;
	}
}
