package plugins.help.duplicates;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Finds and renames records whose names clash.
 */
public class DuplicatesPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public DuplicatesPlugin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
