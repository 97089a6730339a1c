package plugins.system.settings;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The folder where file-backed records keep their files.
 */
public class Settings extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public Settings(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
