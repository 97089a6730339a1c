/*
 * Reuses the DependencyManager screen under the name DependencyManager, shown with the label
 * Install R packages.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.cluster.demo.dependencymanager.DependencyManager;

public class DependencyManagerPlugin extends DependencyManager
{
	private static final long serialVersionUID = 1L;

	public DependencyManagerPlugin(ScreenController<?> parent)
	{
		super("DependencyManager", parent);
		this.getModel().setLabel("Install R packages");
	}
}
