package org.elbeno.framework.ui.html;

/**
 * An input of a whole number.
 */
public class IntInput extends HtmlInput<Integer>
{
	public IntInput(String name, Integer value)
	{
		// Renders as the default text input, at most 40 wide; null shows as empty.
		super(name, value);
	}
}
