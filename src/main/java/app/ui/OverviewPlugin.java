package app.ui;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The current investigation's records, counted by type, and its data matrices.
 */
public class OverviewPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public OverviewPlugin(ScreenController<?> parent)
	{
		super("Overview", parent);
		getModel().setLabel("Overview");
	}
}
