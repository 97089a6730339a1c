package app.ui;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Runs an analysis: an R script on a data matrix, as a job of subjobs.
 */
public class ClusterPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public ClusterPlugin(ScreenController<?> parent)
	{
		super("Cluster", parent);
		getModel().setLabel("Run analysis");
	}
}
