/*
 * Adapts the QTL dataset wizard into a screen named QTLWizard under the given parent, shown with
 * the label R/qtl.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.xgapwizard.QTLDataSetWizard;

public class QTLWizardPlugin extends QTLDataSetWizard
{
	private static final long serialVersionUID = 1L;

	public QTLWizardPlugin(ScreenController<?> parent)
	{
		super("QTLWizard", parent);
		this.getModel().setLabel("R/qtl");
	}
}
