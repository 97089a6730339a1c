/*
 * Mounts the file manager plugin as a screen named Viewer under the given parent, and gives it the
 * label Viewer.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.molgenisfile.MolgenisFileManager;

public class ViewerPlugin extends MolgenisFileManager
{
	private static final long serialVersionUID = 1L;
	
	public ViewerPlugin(ScreenController<?> parent)
	{
		super("Viewer", parent);
		this.getModel().setLabel("Viewer");
	}
}
