/*
 * Mounts the auto-hiding login plugin as a screen named UserLogin under the given parent, labelled
 * Login.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.autohidelogin.AutoHideLogin;

public class UserLoginPlugin extends AutoHideLogin
{
	private static final long serialVersionUID = 1L;

	public UserLoginPlugin(ScreenController<?> parent)
	{
		super("UserLogin", parent);
		getModel().setLabel("Login");
	}
}
