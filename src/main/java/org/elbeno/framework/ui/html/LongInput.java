package org.elbeno.framework.ui.html;

import org.elbeno.util.Tuple;

/**
 * An input of a large whole number.
 */
public class LongInput extends HtmlInput<Long>
{
	public LongInput(String name, Long value)
	{
		super(name, value);
	}

	@Override
	public void set(Tuple request)
	{
		if (request.getObject(getName()) != null) setValue(request.getLong(getName()));
	}
}
