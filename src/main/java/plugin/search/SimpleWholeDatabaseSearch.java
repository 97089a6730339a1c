package plugin.search;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Searches the text fields of every entity type for a term.
 */
public class SimpleWholeDatabaseSearch extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public SimpleWholeDatabaseSearch(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
