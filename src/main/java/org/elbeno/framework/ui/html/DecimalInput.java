package org.elbeno.framework.ui.html;

import org.elbeno.util.Tuple;

/**
 * An input of a decimal number.
 */
public class DecimalInput extends HtmlInput<Double>
{
	public DecimalInput(String name, Double value)
	{
		super(name, value);
	}

	@Override
	public void set(Tuple request)
	{
		if (request.getObject(getName()) != null) setValue(request.getDouble(getName()));
	}
}
