/*
 * Places the genome browser under the given parent with the screen name GenomeBrowser and the
 * visible label Genome Browser.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.genomebrowser.GenomeBrowser;

public class GenomeBrowserPlugin extends GenomeBrowser
{
	private static final long serialVersionUID = 1L;

	public GenomeBrowserPlugin(ScreenController<?> parent)
	{
		super("GenomeBrowser", parent);
		getModel().setLabel("Genome Browser");
	}
}
