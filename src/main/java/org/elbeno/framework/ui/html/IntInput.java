package org.elbeno.framework.ui.html;

import org.elbeno.util.Tuple;

/**
 * An input of a whole number.
 */
public class IntInput extends HtmlInput<Integer>
{
	public IntInput(String name, Integer value)
	{
		super(name, value);
	}

	@Override
	public void set(Tuple request)
	{
		if (request.getObject(getName()) != null) setValue(request.getInt(getName()));
	}
}
