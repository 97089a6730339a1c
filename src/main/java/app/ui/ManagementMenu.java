/*
 * Builds a top-left menu labelled Basic management. It holds five user, group, role-group link,
 * entity and permission form screens as children.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class ManagementMenu extends MenuController {

	private static final long serialVersionUID = 1L;

	public ManagementMenu(ScreenController<?> parent)
	{
		super("Management", parent);
				getModel().setLabel("Basic management");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);
		
				// Each child is created with this menu as its parent in the listed order, and its
				// reference is dropped.
				new ElbenoUserFormController(this);
				new ElbenoGroupFormController(this);
				new ElbenoRoleGroupLinkFormController(this);
				new ElbenoEntityFormController(this);
				new ElbenoPermissionFormController(this);
			}
}
