package org.elbeno.framework.ui.html;

import java.util.List;

import org.elbeno.util.AbstractEntity;

/**
 * References to several records of another type, typed as their labels separated by commas; the
 * request parameter is the input's name with "_" and the label field.
 */
public class MrefInput<E extends AbstractEntity> extends HtmlInput<List<E>>
{
	private final Class<E> xrefClass;

	public MrefInput(String name, Class<E> xrefClass, List<E> values)
	{
		super(name, values);
		this.xrefClass = xrefClass;
	}

	@Override
	public String getValueAsString()
	{
		StringBuilder b = new StringBuilder();
		if (getValue() != null) for (E e : getValue())
			b.append(b.length() > 0 ? "," : "").append(XrefInput.label(e));
		return b.toString();
	}

	@Override
	protected String renderInput()
	{
		// The parameter carries the label field, e.g. name "studies" with Investigation gives
		// "studies_name".
		return "<input name=\"" + escape(XrefInput.parameter(getName(), xrefClass)) + "\" value=\"" + escape(getValueAsString()) + "\""
				+ (isReadonly() ? " readonly=\"readonly\"" : "") + " title=\"names of " + xrefClass.getSimpleName()
				+ " records, separated by commas\"/>";
	}

	@Override
	public String toHtml()
	{
		// Even when hidden, the input posts under the label parameter, so the key is the same as
		// when it is shown.
		if (isHidden()) return "<input type=\"hidden\" name=\"" + escape(XrefInput.parameter(getName(), xrefClass)) + "\" value=\""
				+ escape(getValueAsString()) + "\"/>";
		return super.toHtml();
	}
}
