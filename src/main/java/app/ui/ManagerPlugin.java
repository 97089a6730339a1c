/*
 * Places the matrix manager under the given parent with the screen name Manager and the visible
 * label View.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.matrix.manager.MatrixManager;

public class ManagerPlugin extends MatrixManager
{
	private static final long serialVersionUID = 1L;

	public ManagerPlugin(ScreenController<?> parent)
	{
		super("Manager", parent);
		getModel().setLabel("View");
	}
}
