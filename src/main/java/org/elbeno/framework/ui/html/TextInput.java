package org.elbeno.framework.ui.html;

import org.elbeno.util.Tuple;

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
	public void set(Tuple request)
	{
		if (request.getObject(getName()) != null) setValue(request.getString(getName()));
	}

	@Override
	protected String renderInput()
	{
		return "<textarea name=\"" + escape(getName()) + "\"" + (isReadonly() ? " readonly=\"readonly\"" : "") + ">"
				+ escape(getValueAsString()) + "</textarea>";
	}
}
