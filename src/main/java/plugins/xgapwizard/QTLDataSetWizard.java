package plugins.xgapwizard;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Uploads an R/qtl cross file.
 */
public class QTLDataSetWizard extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public QTLDataSetWizard(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
