package org.elbeno.framework.ui.html;

import org.elbeno.util.Tuple;

/**
 * A one-line text input.
 */
public class StringInput extends HtmlInput<String>
{
	public StringInput(String name, String value)
	{
		super(name, value);
	}

	@Override
	public void set(Tuple request)
	{
		if (request.getObject(getName()) != null) setValue(request.getString(getName()));
	}
}
