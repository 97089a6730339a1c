package org.elbeno.fieldtypes;

/**
 * A long text.
 */
public class TextField extends FieldType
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
