package org.elbeno.fieldtypes;

/**
 * The type of a field, by its name.
 */
public abstract class FieldType
{
	public String getName()
	{
		// Subclass names must end in "Field": IntField gives "int" and RichtextField gives
		// "richtext".
		String n = getClass().getSimpleName();
		return n.substring(0, n.length() - "Field".length()).toLowerCase();
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
