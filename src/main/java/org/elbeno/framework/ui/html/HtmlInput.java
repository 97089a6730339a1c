package org.elbeno.framework.ui.html;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * An input of a form: its name (the request parameter), value, label and description, and
 * whether it may be empty, is read-only, hidden or collapsed. It renders itself as HTML.
 */
public abstract class HtmlInput<T>
{
	private String name;
	private T value;
	private String label;
	private String description = "";
	/**
	 * Inputs start optional, editable, visible and expanded.
	 */
	private boolean nillable = true, readonly = false, hidden = false, collapse = false;
	private int size = 255;

	public HtmlInput(String name, T value)
	{
		this.name = name;
		this.value = value;
		// The label defaults to the name until setLabel is called.
		this.label = name;
	}

	public String getName()
	{
		return name;
	}

	public T getValue()
	{
		return value;
	}

	public void setValue(T value)
	{
		this.value = value;
	}

	/** The value as shown in the input. */
	public String getValueAsString()
	{
		// A null value shows as an empty field.
		return value == null ? "" : value.toString();
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public boolean isNillable()
	{
		return nillable;
	}

	public void setNillable(boolean nillable)
	{
		this.nillable = nillable;
	}

	public boolean isReadonly()
	{
		return readonly;
	}

	public void setReadonly(boolean readonly)
	{
		this.readonly = readonly;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	public void setCollapse(boolean collapse)
	{
		this.collapse = collapse;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	/** The input element itself. */
	protected String renderInput()
	{
		return "<input name=\"" + escape(name) + "\" value=\"" + escape(getValueAsString()) + "\""
				+ (readonly ? " readonly=\"readonly\"" : "") + " size=\"" + Math.min(size, 40) + "\"/>";
	}

	/** A table row with the label and the input, or a hidden input. */
	public String toHtml()
	{
		// A hidden input still posts its value but shows no label and no row.
		if (hidden) return "<input type=\"hidden\" name=\"" + escape(name) + "\" value=\"" + escape(getValueAsString()) + "\"/>";
		return "<tr" + (collapse ? " class=\"collapse\"" : "") + "><td title=\"" + escape(description) + "\">"
				+ escape(label) + (nillable ? "" : " *") + "</td><td>" + renderInput() + "</td></tr>";
	}

	protected static String escape(String s)
	{
		return StringEscapeUtils.escapeHtml(s);
	}
}
