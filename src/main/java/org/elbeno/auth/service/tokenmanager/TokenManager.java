package org.elbeno.auth.service.tokenmanager;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The logged-in user's security tokens.
 */
public class TokenManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public TokenManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
