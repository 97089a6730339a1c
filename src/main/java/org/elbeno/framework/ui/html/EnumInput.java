/*
 * Renders an enum field as an escaped select over the options passed to setOptions, and marks the
 * option whose value matches the current one.
 */
package org.elbeno.framework.ui.html;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.util.ValueLabel;

/**
 * A choice of one of the options of an enum field.
 */
public class EnumInput extends HtmlInput<String>
{
	private List<ValueLabel> options = new ArrayList<ValueLabel>();

	public EnumInput(String name, String value)
	{
		super(name, value);
	}

	public void setOptions(List<ValueLabel> options)
	{
		this.options = options;
	}

	@Override
	protected String renderInput()
	{
		StringBuilder html = new StringBuilder("<select name=\"" + escape(getName()) + "\""
				+ (isReadonly() ? " disabled=\"disabled\"" : "") + ">");
		// Only a field that may be empty gets a blank first option to stand for no value.
		if (isNillable()) html.append("<option></option>");
		for (ValueLabel o : options)
		{
			String v = String.valueOf(o.getValue());
			// Option values are compared as strings, e.g. an option value 3 matches a current
			// value "3".
			html.append("<option value=\"").append(escape(v)).append("\"")
					.append(v.equals(getValueAsString()) ? " selected=\"selected\"" : "").append(">")
					.append(escape(o.getLabel())).append("</option>");
		}
		html.append("</select>");
		// a disabled select sends nothing, so its value goes along hidden
		if (isReadonly()) html.append("<input type=\"hidden\" name=\"" + escape(getName()) + "\" value=\""
				+ escape(getValueAsString()) + "\"/>");
		return html.toString();
	}
}
