/*
 * Renders the header as a fixed title followed by a line that names the authenticated user, or
 * says no one is logged in.
 */
package org.elbeno.xgap.xqtlworkbench.header;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The header above the main menu: the program's name and who is logged in.
 */
public class ElbenoHeader extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public ElbenoHeader(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Login login = db.getLogin();
		// A missing login counts as not logged in, just like an unauthenticated one. The user name
		// is escaped before it goes into the HTML.
		String who = login != null && login.isAuthenticated() ? "logged in as <b>" + escape(login.getUserName()) + "</b>"
				: "not logged in";
		return "<h1 style=\"margin:0\">elbeno</h1><p>Genetics research data and QTL analysis - " + who + "</p>";
	}
}
