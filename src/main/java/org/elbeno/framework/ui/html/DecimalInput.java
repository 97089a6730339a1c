package org.elbeno.framework.ui.html;

/**
 * An input of a decimal number.
 */
public class DecimalInput extends HtmlInput<Double>
{
	public DecimalInput(String name, Double value)
	{
		// Renders as the default text input; Double.toString shows 15000000.0 as "1.5E7".
		super(name, value);
	}
}
