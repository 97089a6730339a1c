package org.elbeno.fieldtypes;

/**
 * A short text.
 */
public class StringField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "VARCHAR(255)";
	}

	@Override
	public Class<?> getJavaType()
	{
		return String.class;
	}
}
