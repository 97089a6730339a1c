/*
 * Exposes the Archiver screen under the name SimpleArchiver, shown with the label Archiver beneath
 * the given parent.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.archiver.Archiver;

public class SimpleArchiverPlugin extends Archiver
{
	private static final long serialVersionUID = 1L;

	public SimpleArchiverPlugin(ScreenController<?> parent)
	{
		super("SimpleArchiver", parent);
		this.getModel().setLabel("Archiver");
	}
}
