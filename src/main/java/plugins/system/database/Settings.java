package plugins.system.database;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Whether the database answers, its tables and their row counts.
 */
public class Settings extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public Settings(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
