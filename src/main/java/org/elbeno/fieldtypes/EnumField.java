package org.elbeno.fieldtypes;

/**
 * One of a fixed list of texts.
 */
public class EnumField extends FieldType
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
