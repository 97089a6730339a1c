/*
 * Renders a String field as an escaped textarea; read-only uses readonly, not disabled, so the
 * value is still submitted.
 */
package org.elbeno.framework.ui.html;

/**
 * A multi-line text input.
 */
public class TextInput extends HtmlInput<String>
{
	public TextInput(String name, String value)
	{
		super(name, value);
	}

	@Override
	protected String renderInput()
	{
		return "<textarea name=\"" + escape(getName()) + "\"" + (isReadonly() ? " readonly=\"readonly\"" : "") + ">"
				+ escape(getValueAsString()) + "</textarea>";
	}
}
