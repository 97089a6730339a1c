/*
 * Wraps the QtlFinder2 screen under the name QtlFinderPublic2, attaches it to the given parent and
 * relabels it Find QTLs.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.qtlfinder2.QtlFinder2;

/**
 * The public page of the QTL finder
 */
public class QtlFinderPublic2Plugin extends QtlFinder2
{
	private static final long serialVersionUID = 1L;

	public QtlFinderPublic2Plugin(ScreenController<?> parent)
	{
		super("QtlFinderPublic2", parent);
		this.getModel().setLabel("Find QTLs");
	}
}
