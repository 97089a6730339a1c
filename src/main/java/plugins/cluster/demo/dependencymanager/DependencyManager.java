package plugins.cluster.demo.dependencymanager;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Shows and installs the R packages the analyses need.
 */
public class DependencyManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public DependencyManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
