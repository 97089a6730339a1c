/*
 * Reuses the DuplicatesPlugin screen under the name DuplicateRenaming, shown with the label Rename
 * duplicates.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.help.duplicates.DuplicatesPlugin;

public class DuplicateRenamingPlugin extends DuplicatesPlugin
{
	private static final long serialVersionUID = 1L;

	public DuplicateRenamingPlugin(ScreenController<?> parent)
	{
		super("DuplicateRenaming", parent);
		this.getModel().setLabel("Rename duplicates");
	}
}
