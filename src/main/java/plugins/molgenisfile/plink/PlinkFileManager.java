package plugins.molgenisfile.plink;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Uploads PLINK genotype files.
 */
public class PlinkFileManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public PlinkFileManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
