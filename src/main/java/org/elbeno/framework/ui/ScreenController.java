package org.elbeno.framework.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.elbeno.framework.db.Database;
import org.elbeno.util.Tuple;

/**
 * A named screen in a tree of screens. Creating a screen with a parent adds it to that parent's
 * children. A screen with children shows them as tabs below its own content, the selected one
 * opened. Requests name their screen in the parameter __target and the action in __action.
 */
public class ScreenController<M extends ScreenModel> implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String TARGET = "__target", ACTION = "__action";

	private final String name;
	private final M model;
	private final ScreenController<?> parent;
	private final List<ScreenController<?>> children = new ArrayList<ScreenController<?>>();
	private ScreenController<?> selected;
	private transient Download download;

	/** A file that a request asks for in place of the page. */
	public static class Download
	{
		public final String contentType, fileName;
		public final byte[] content;

		public Download(String contentType, String fileName, byte[] content)
		{
			this.contentType = contentType;
			this.fileName = fileName;
			this.content = content;
		}
	}

	/** Answers the current request with this file instead of the page. */
	public void setDownload(Download download)
	{
		this.download = download;
	}

	/** The file the last request asked for, or null; taking it clears it. */
	public Download takeDownload()
	{
		Download d = download;
		download = null;
		return d;
	}

	@SuppressWarnings("unchecked")
	public ScreenController(String name, ScreenController<?> parent)
	{
		this(name, (M) new ScreenModel(), parent);
	}

	protected ScreenController(String name, M model, ScreenController<?> parent)
	{
		this.name = name;
		this.model = model;
		this.parent = parent;
		model.setLabel(name);
		if (parent != null) parent.children.add(this);
	}

	public String getName()
	{
		return name;
	}

	public M getModel()
	{
		return model;
	}

	public ScreenController<?> getParent()
	{
		return parent;
	}

	public List<ScreenController<?>> getChildren()
	{
		return children;
	}

	public ScreenController<?> getRoot()
	{
		return parent == null ? this : parent.getRoot();
	}

	/** The screen of this name in the tree below this one, or null. */
	public ScreenController<?> get(String screenName)
	{
		if (name.equals(screenName)) return this;
		for (ScreenController<?> c : children)
		{
			ScreenController<?> found = c.get(screenName);
			if (found != null) return found;
		}
		return null;
	}

	public ScreenController<?> getSelected()
	{
		if (selected == null && !children.isEmpty()) selected = children.get(0);
		return selected;
	}

	/** Opens this screen: each screen above it selects the branch that leads here. */
	public void select()
	{
		if (parent != null)
		{
			parent.selected = this;
			parent.select();
		}
	}

	/** Carries out the request's action on this screen; by default there is none. */
	public void handleRequest(Database db, Tuple request) throws Exception
	{
	}

	/** The screen's own content as HTML; by default its header. */
	public String renderContent(Database db) throws Exception
	{
		return getModel().getHeader() == null ? "" : "<p>" + escape(getModel().getHeader()) + "</p>";
	}

	/** The message, the content and the tabs of the children (where a menu places them), the selected one opened. */
	public String render(Database db)
	{
		StringBuilder html = new StringBuilder("<div class=\"screen\" id=\"" + escape(name) + "\">");
		if (getModel().getMessage() != null)
		{
			html.append("<p class=\"").append(getModel().isSuccess() ? "success" : "error").append("\">")
					.append(escape(getModel().getMessage())).append("</p>");
			getModel().setMessage(null, true);
		}
		try
		{
			html.append(renderContent(db));
		}
		catch (Exception e)
		{
			html.append("<p class=\"error\">").append(escape(String.valueOf(e.getMessage()))).append("</p>");
		}
		if (!children.isEmpty())
		{
			html.append("<ul class=\"tabs").append(getModel() instanceof MenuModel ? " " + ((MenuModel) getModel()).getPosition() : "")
					.append("\">");
			for (ScreenController<?> c : children)
			{
				html.append("<li").append(c == getSelected() ? " class=\"selected\"" : "").append("><a href=\"")
						.append(link(c.getName(), null)).append("\">").append(escape(c.getModel().getLabel()))
						.append("</a></li>");
			}
			html.append("</ul>").append(getSelected().render(db));
		}
		return html.append("</div>").toString();
	}

	/** The address that opens the named screen, with an action if given. */
	public static String link(String screenName, String action)
	{
		String url = "?" + TARGET + "=" + encode(screenName);
		return action == null ? url : url + "&amp;" + ACTION + "=" + encode(action);
	}

	public static String escape(String text)
	{
		return StringEscapeUtils.escapeHtml(text);
	}

	private static String encode(String s)
	{
		try
		{
			return java.net.URLEncoder.encode(s, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** A form that posts to this screen with the given action, around the given inputs. */
	public String form(String action, String inputs)
	{
		return "<form method=\"post\" enctype=\"multipart/form-data\" action=\"\"><input type=\"hidden\" name=\"" + TARGET
				+ "\" value=\"" + escape(name) + "\"/><input type=\"hidden\" name=\"" + ACTION + "\" value=\""
				+ escape(action) + "\"/>" + inputs + "</form>";
	}
}
