package org.elbeno.framework.ui.html;

import java.util.List;

/**
 * A form of inputs, rendered as a table of labels and inputs.
 */
public abstract class HtmlForm implements java.io.Serializable
{
	public abstract List<HtmlInput<?>> getInputs();

	public String toHtml()
	{
		StringBuilder html = new StringBuilder("<table class=\"form\">");
		StringBuilder hidden = new StringBuilder();
		// Hidden inputs are gathered and written after the table, since a bare input cannot stand
		// between table rows.
		for (HtmlInput<?> input : getInputs())
			(input.isHidden() ? hidden : html).append(input.toHtml());
		return html.append("</table>").append(hidden).toString();
	}
}
