package plugins.qtlfinder2;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Finds traits by name and shows their QTL profile.
 */
public class QtlFinder2 extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public QtlFinder2(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
