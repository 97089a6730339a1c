package app.ui;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Sets the naming rule for the names of new and changed records.
 */
public class NamingPolicyPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public NamingPolicyPlugin(ScreenController<?> parent)
	{
		super("NamingPolicy", parent);
		getModel().setLabel("Naming policy");
	}
}
