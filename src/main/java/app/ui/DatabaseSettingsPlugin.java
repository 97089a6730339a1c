/*
 * Reuses the Settings screen under the name DatabaseSettings, shown with the label Database
 * status.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.system.database.Settings;

public class DatabaseSettingsPlugin extends Settings
{
	private static final long serialVersionUID = 1L;

	public DatabaseSettingsPlugin(ScreenController<?> parent)
	{
		super("DatabaseSettings", parent);
		this.getModel().setLabel("Database status");
	}
}
