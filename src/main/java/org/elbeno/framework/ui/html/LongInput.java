package org.elbeno.framework.ui.html;

/**
 * An input of a large whole number.
 */
public class LongInput extends HtmlInput<Long>
{
	public LongInput(String name, Long value)
	{
		// Renders as the default text input, at most 40 wide; null shows as empty.
		super(name, value);
	}
}
