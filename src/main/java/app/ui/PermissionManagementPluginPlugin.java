/*
 * Registers the permission management plugin under the name PermissionManagementPlugin for the
 * given parent screen and relabels it "My permissions".
 */
package app.ui;

import org.elbeno.auth.service.permissionmanagement.PermissionManagementPlugin;
import org.elbeno.framework.ui.ScreenController;

public class PermissionManagementPluginPlugin extends PermissionManagementPlugin
{
	private static final long serialVersionUID = 1L;

	public PermissionManagementPluginPlugin(ScreenController<?> parent)
	{
		super("PermissionManagementPlugin", parent);
		this.getModel().setLabel("My permissions");
	}
}
