package org.elbeno.auth.service.permissionmanagement;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The logged-in user's permissions.
 */
public class PermissionManagementPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public PermissionManagementPlugin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
