/*
 * Mounts the PersonToUser service as a screen named UserToPersonPlugin under the given parent,
 * labelled Upgrade person to user.
 */
package app.ui;

import org.elbeno.auth.service.persontouser.PersonToUser;
import org.elbeno.framework.ui.ScreenController;

public class UserToPersonPluginPlugin extends PersonToUser
{
	private static final long serialVersionUID = 1L;

	public UserToPersonPluginPlugin(ScreenController<?> parent)
	{
		super("UserToPersonPlugin", parent);
		getModel().setLabel("Upgrade person to user");
	}
}
