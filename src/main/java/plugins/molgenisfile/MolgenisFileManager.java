package plugins.molgenisfile;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Shows and uploads the file of the current file record.
 */
public class MolgenisFileManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MolgenisFileManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
