/*
 * Wraps the Plink file manager as a screen named PlinkFileManager under the given parent,
 * displayed with the label Plink.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.molgenisfile.plink.PlinkFileManager;

public class PlinkFileManagerPlugin extends PlinkFileManager
	{

	private static final long serialVersionUID = 1L;

	public PlinkFileManagerPlugin(ScreenController<?> parent)
		{
			super("PlinkFileManager", parent);
			this.getModel().setLabel("Plink");
		}

	}
