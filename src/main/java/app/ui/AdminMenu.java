/*
 * Builds the Admin menu at the top left from the admin screens, including user, permission and
 * token screens, person and institute forms, database and file settings, and feedback.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

/**
 * Users, permissions, persons and institutes, and the settings of the database and its files.
 */
public class AdminMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public AdminMenu(ScreenController<?> parent)
	{
		super("Admin", parent);
		getModel().setLabel("Admin");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);

		// None of these screens is kept in a field here; each is constructed with this menu as its
		// parent.
		new ManagementMenu(this);
		new PermissionManagementPluginPlugin(this);
		new TokenManagerPluginPlugin(this);
		new UserToPersonPluginPlugin(this);
		new PersonsFormController(this);
		new InstitutesFormController(this);
		new DatabaseSettingsPlugin(this);
		new FileStoragePlugin(this);
		new FeedbackFormPlugin(this);
	}
}
