package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

/**
 * What analyses run with: analyses, parameter sets, R scripts, data sets and jobs, R and its packages.
 */
public class AnalysisSettingsMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public AnalysisSettingsMenu(ScreenController<?> parent)
	{
		// Requests name this screen "AnalysisSettings" in __target.
		super("AnalysisSettings", parent);
		getModel().setLabel("Analysis settings");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);

		// Each screen joins this menu by taking it as its parent.
		new AnalysesFormController(this);
		new ParameterSetsFormController(this);
		new RScriptsFormController(this);
		new DataSetsFormController(this);
		new JobsFormController(this);
		new DependencyManagerPlugin(this);
		new ROnlinePlugin(this);
	}
}
