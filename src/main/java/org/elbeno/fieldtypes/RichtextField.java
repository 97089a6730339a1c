package org.elbeno.fieldtypes;

/**
 * A text with markup.
 */
public class RichtextField extends FieldType
{
	@Override
	public String getSqlType()
	{
		return "LONGVARCHAR";
	}

	@Override
	public Class<?> getJavaType()
	{
		return String.class;
	}
}
