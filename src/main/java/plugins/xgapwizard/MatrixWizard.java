package plugins.xgapwizard;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Tags data.
 */
public class MatrixWizard extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixWizard(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
