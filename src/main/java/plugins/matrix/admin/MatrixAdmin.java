package plugins.matrix.admin;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Removes the stored values of the current data matrix.
 */
public class MatrixAdmin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixAdmin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
