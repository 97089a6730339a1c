package org.elbeno.framework.ui.html;

/**
 * A one-line text input.
 */
public class StringInput extends HtmlInput<String>
{
	public StringInput(String name, String value)
	{
		// A one-line box, at most 40 wide however long the field may be.
		super(name, value);
	}
}
