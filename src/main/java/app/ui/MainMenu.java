/*
 * Builds the top-level menu named main in the top-left position. Every top screen and submenu is
 * hung under it as a child.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class MainMenu extends MenuController {

	private static final long serialVersionUID = 1L;

	public MainMenu(ScreenController<?> parent)
	{
		super("main", parent);
				getModel().setLabel("main");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);
		
				// The children are created in this order with this menu as their parent, and their
				// references are dropped, so each attaches through its own constructor.
				new ClusterDemoPlugin(this);
				new UserLoginPlugin(this);
				new InvestigationsFormController(this);
				new ImportDataMenuMenu(this);
				new ClusterPlugin(this);
				new AnalysisSettingsMenu(this);
				new SearchMenuMenu(this);
				new UtilitiesMenu(this);
				new AdminMenu(this);
			}
}
