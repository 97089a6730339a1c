/*
 * Wraps the MolgenisFileManager screen under the name and label RViewer, attached to the given
 * parent screen.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.molgenisfile.MolgenisFileManager;

public class RViewerPlugin extends MolgenisFileManager
{
	private static final long serialVersionUID = 1L;
	public RViewerPlugin(ScreenController<?> parent)
	{
		super("RViewer", parent);
		this.getModel().setLabel("RViewer");
	}
}
