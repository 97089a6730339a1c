package org.elbeno.fieldtypes;

/**
 * The type of a name that is not a field.
 */
public class UnknownField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "VARCHAR(255)";
	}

	@Override
	public Class<?> getJavaType()
	{
		return Object.class;
	}
}
