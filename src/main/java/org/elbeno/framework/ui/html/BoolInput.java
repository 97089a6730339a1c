/*
 * Renders a Boolean field as a select with a blank, a true and a false option, and keeps the value
 * submitted when the field is read-only.
 */
package org.elbeno.framework.ui.html;

/**
 * A yes / no input.
 */
public class BoolInput extends HtmlInput<Boolean>
{
	public BoolInput(String name, Boolean value)
	{
		super(name, value);
	}

	@Override
	protected String renderInput()
	{
		String v = getValueAsString();
		// A null value gives "", so the blank option is left selected; a disabled select sends
		// nothing, hence the hidden copy.
		return "<select name=\"" + escape(getName()) + "\"" + (isReadonly() ? " disabled=\"disabled\"" : "") + "><option></option>"
				+ "<option" + (v.equals("true") ? " selected=\"selected\"" : "") + ">true</option><option"
				+ (v.equals("false") ? " selected=\"selected\"" : "") + ">false</option></select>"
				+ (isReadonly() ? "<input type=\"hidden\" name=\"" + escape(getName()) + "\" value=\"" + escape(v) + "\"/>" : "");
	}
}
