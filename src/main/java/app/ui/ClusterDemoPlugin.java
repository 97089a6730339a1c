package app.ui;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The first screen of the main menu.
 */
public class ClusterDemoPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public ClusterDemoPlugin(ScreenController<?> parent)
	{
		super("ClusterDemo", parent);
		getModel().setLabel("Home");
	}
}
