/*
 * Registers the MatrixAdmin screen as "MatrixAdmin" under the given parent and relabels it
 * "Delete" in the model.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.matrix.admin.MatrixAdmin;

/**
 * 
 * Instance of MatrixAdmin that we can override
 * 
 */
public class MatrixAdminPlugin extends MatrixAdmin
{
	private static final long serialVersionUID = 1L;

	public MatrixAdminPlugin(ScreenController<?> parent)
	{
		super("MatrixAdmin", parent);
		getModel().setLabel("Delete");
	}
}
