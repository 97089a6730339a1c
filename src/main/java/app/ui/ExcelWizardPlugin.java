/*
 * Reuses the GenericWizard screen under the name ExcelWizard, shown with the label Excel.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.genericwizard.GenericWizard;

public class ExcelWizardPlugin extends GenericWizard
{
	private static final long serialVersionUID = 1L;

	public ExcelWizardPlugin(ScreenController<?> parent)
	{
		super("ExcelWizard", parent);
		this.getModel().setLabel("Excel");
	}
}
