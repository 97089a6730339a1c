/*
 * Registers the MatrixWizard screen as "MatrixWizard" under the given parent and shows it with the
 * label "Tag data" instead.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.xgapwizard.MatrixWizard;

/**
 * 
 * Instance of MatrixWizard that we can override.
 * 
 */
public class MatrixWizardPlugin extends MatrixWizard
{
	private static final long serialVersionUID = 1L;

	public MatrixWizardPlugin(ScreenController<?> parent)
	{
		super("MatrixWizard", parent);
		getModel().setLabel("Tag data");
	}
}
