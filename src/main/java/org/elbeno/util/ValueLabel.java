package org.elbeno.util;

/**
 * An option of an enum field: the stored value and the label shown for it.
 */
public class ValueLabel implements java.io.Serializable
{
	private final Object value;
	private final String label;

	/**
	 * value is what is stored in the field; label is what a form shows.
	 */
	public ValueLabel(Object value, String label)
	{
		this.value = value;
		this.label = label;
	}

	public Object getValue()
	{
		return value;
	}

	public String getLabel()
	{
		return label;
	}
}
