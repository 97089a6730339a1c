/*
 * Builds the top-left Search / report menu. Its constructor creates a SimpleDbSearchPlugin, a
 * QtlFinderPublic2Plugin and a GenomeBrowserPlugin, each with this menu as parent.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class SearchMenuMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public SearchMenuMenu(ScreenController<?> parent)
	{
		super("SearchMenu", parent);
		getModel().setLabel("Search / report");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);
		new SimpleDbSearchPlugin(this);
		new QtlFinderPublic2Plugin(this);
		new GenomeBrowserPlugin(this);
	}
}
