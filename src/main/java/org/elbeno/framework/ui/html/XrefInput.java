package org.elbeno.framework.ui.html;

import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * A reference to one record of another type, typed by its label (name); the request parameter is
 * the input's name with "_name", which the mapper resolves to the record's id.
 */
public class XrefInput<E extends AbstractEntity> extends HtmlInput<E>
{
	private final Class<E> xrefClass;

	public XrefInput(String name, Class<E> xrefClass, E value)
	{
		super(name, value);
		this.xrefClass = xrefClass;
	}

	public Class<E> getXrefClass()
	{
		return xrefClass;
	}

	/** The label of a record: the value of its first label field. */
	static String label(AbstractEntity e)
	{
		Object label = e.get(e.getLabelFields().get(0));
		return label == null ? String.valueOf(e.get(e.getIdField())) : label.toString();
	}

	@Override
	public String getValueAsString()
	{
		return getValue() == null ? "" : label(getValue());
	}

	@Override
	public void set(Tuple request)
	{
	}

	@Override
	protected String renderInput()
	{
		return "<input name=\"" + escape(getName() + "_name") + "\" value=\"" + escape(getValueAsString()) + "\""
				+ (isReadonly() ? " readonly=\"readonly\"" : "") + " title=\"name of a " + xrefClass.getSimpleName() + "\"/>";
	}

	@Override
	public String toHtml()
	{
		if (isHidden()) return "<input type=\"hidden\" name=\"" + escape(getName() + "_name") + "\" value=\""
				+ escape(getValueAsString()) + "\"/>";
		return super.toHtml();
	}
}
