package plugins.ronline;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * An R console.
 */
public class ROnline extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public ROnline(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
