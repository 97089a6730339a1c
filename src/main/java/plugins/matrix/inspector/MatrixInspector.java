package plugins.matrix.inspector;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The dimensions, value type and storage of the current data matrix.
 */
public class MatrixInspector extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixInspector(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
