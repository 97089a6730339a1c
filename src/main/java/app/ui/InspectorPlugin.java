/*
 * Places the matrix inspector under the given parent with the screen name Inspector and the label
 * Inspect.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.matrix.inspector.MatrixInspector;

public class InspectorPlugin extends MatrixInspector
{
	private static final long serialVersionUID = 1L;

	public InspectorPlugin(ScreenController<?> parent)
	{
		super("Inspector", parent);
		getModel().setLabel("Inspect");
	}
}
