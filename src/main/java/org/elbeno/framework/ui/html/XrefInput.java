package org.elbeno.framework.ui.html;

import org.elbeno.util.AbstractEntity;

/**
 * A reference to one record of another type, typed by its label (e.g. its name); the request
 * parameter is the input's name with "_" and the label field, which the mapper resolves to an id.
 */
public class XrefInput<E extends AbstractEntity> extends HtmlInput<E>
{
	private final Class<E> xrefClass;

	public XrefInput(String name, Class<E> xrefClass, E value)
	{
		super(name, value);
		this.xrefClass = xrefClass;
	}

	/** The request parameter: the input's name and the xref's label field, e.g. Sample_Individual_name. */
	static String parameter(String name, Class<? extends AbstractEntity> xrefClass)
	{
		try
		{
			// The type needs a constructor callable from here and at least one label field; any
			// failure falls back to "_name".
			return name + "_" + xrefClass.getDeclaredConstructor().newInstance().getLabelFields().get(0);
		}
		catch (Exception e)
		{
			return name + "_name";
		}
	}

	/** The label of a record: the value of its first label field. */
	static String label(AbstractEntity e)
	{
		// Only the first label field counts; for Investigation_Contacts that is contacts.
		Object label = e.get(e.getLabelFields().get(0));
		// A null label falls back to the id, and both null gives "null".
		return label == null ? String.valueOf(e.get(e.getIdField())) : label.toString();
	}

	@Override
	public String getValueAsString()
	{
		return getValue() == null ? "" : label(getValue());
	}

	@Override
	protected String renderInput()
	{
		return "<input name=\"" + escape(parameter(getName(), xrefClass)) + "\" value=\"" + escape(getValueAsString()) + "\""
				+ (isReadonly() ? " readonly=\"readonly\"" : "") + " title=\"name of a " + xrefClass.getSimpleName() + "\"/>";
	}

	@Override
	public String toHtml()
	{
		// Even when hidden, the input posts under the label parameter, not under the plain name.
		if (isHidden()) return "<input type=\"hidden\" name=\"" + escape(parameter(getName(), xrefClass)) + "\" value=\""
				+ escape(getValueAsString()) + "\"/>";
		return super.toHtml();
	}
}
