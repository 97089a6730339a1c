/*
 * Creates the top-left Select menu and then, in order, a ManagerPlugin, an InspectorPlugin and a
 * MatrixAdminPlugin, each given this menu as parent; none of the instances is stored.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class SelectMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public SelectMenu(ScreenController<?> parent)
	{
		super("Select", parent);
		getModel().setLabel("Select");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);
		new ManagerPlugin(this);
		new InspectorPlugin(this);
		new MatrixAdminPlugin(this);
	}
}
