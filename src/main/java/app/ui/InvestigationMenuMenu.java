/*
 * Builds a top-left menu named and labelled InvestigationMenu. It is placed inside the
 * Investigations screen and has three child screens.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class InvestigationMenuMenu extends MenuController {

	private static final long serialVersionUID = 1L;

	public InvestigationMenuMenu(ScreenController<?> parent)
	{
		super("InvestigationMenu", parent);
				getModel().setLabel("InvestigationMenu");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);
		
				// The children are built in this order with this menu as their parent, and their
				// references are dropped.
				new OverviewPlugin(this);
				new DatasFormController(this);
				new BasicAnnotationsMenu(this);
			}
}
