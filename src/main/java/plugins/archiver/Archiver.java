package plugins.archiver;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Exports an investigation as a zip, and imports one.
 */
public class Archiver extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public Archiver(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
