/*
 * Builds the Tools menu, placed at the top left, and creates two plugins with this menu as their
 * parent. The new objects are not stored here; only the parent passed to each constructor ties
 * them to this menu.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class ToolsMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public ToolsMenu(ScreenController<?> parent)
	{
		super("Tools", parent);
		getModel().setLabel("Tools");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);

		new NamingPolicyPlugin(this);
		new DuplicateRenamingPlugin(this);
	}
}
