package org.elbeno.framework.ui.html;

/**
 * An input of a date and time, as yyyy-mm-dd hh:mm:ss.
 */
public class DatetimeInput extends HtmlInput<java.util.Date>
{
	public DatetimeInput(String name, java.util.Date value)
	{
		super(name, value);
	}

	@Override
	public String getValueAsString()
	{
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.f with at least one fractional digit, so
		// whole seconds end in ".0".
		return getValue() == null ? "" : new java.sql.Timestamp(getValue().getTime()).toString();
	}
}
