/*
 * Reuses the Settings screen from plugins.system.settings as FileStorage, labelled File storage.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.system.settings.Settings;

public class FileStoragePlugin extends Settings
{
	private static final long serialVersionUID = 1L;

	public FileStoragePlugin(ScreenController<?> parent)
	{
		super("FileStorage", parent);
		this.getModel().setLabel("File storage");
	}
}
