package plugins.genomebrowser;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The genome positions of an investigation's loci as a track.
 */
public class GenomeBrowser extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public GenomeBrowser(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
