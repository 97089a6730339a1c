package plugins.matrix.manager;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The values of the current data matrix, page by page.
 */
public class MatrixManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
