package org.elbeno.framework.ui.html;

/**
 * A multi-line input of a text with markup.
 */
public class RichtextInput extends TextInput
{
	public RichtextInput(String name, String value)
	{
		// Renders the same textarea as TextInput; the markup is escaped like any text.
		super(name, value);
	}
}
