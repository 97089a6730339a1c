package plugins.autohidelogin;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Logs a user in and out; hides its form once logged in.
 */
public class AutoHideLogin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public AutoHideLogin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
