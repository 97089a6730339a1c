package plugins.genericwizard;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Uploads an Excel workbook, a sheet per entity type.
 */
public class GenericWizard extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public GenericWizard(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
