/*
 * Builds the Utilities menu at the top left and nests the Ontologies and Tools menus under it.
 * Neither created menu is stored here; each is tied to this menu only through the parent passed to
 * its constructor.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class UtilitiesMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public UtilitiesMenu(ScreenController<?> parent)
	{
		super("Utilities", parent);
		getModel().setLabel("Utilities");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);

		new OntologiesMenu(this);
		new ToolsMenu(this);
	}
}
