/*
 * Registers the framework token manager as a screen named TokenManagerPlugin under the given
 * parent, labelled Security tokens.
 */
package app.ui;

import org.elbeno.auth.service.tokenmanager.TokenManager;
import org.elbeno.framework.ui.ScreenController;

public class TokenManagerPluginPlugin extends TokenManager
{
	private static final long serialVersionUID = 1L;

	public TokenManagerPluginPlugin(ScreenController<?> parent)
	{
		super("TokenManagerPlugin", parent);
		getModel().setLabel("Security tokens");
	}
}
