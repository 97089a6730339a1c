package app.ui;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.xgap.xqtlworkbench.header.ElbenoHeader;

/**
 * link render to screen
 */
public class ElbenoHeaderPlugin extends ElbenoHeader
{
	private static final long serialVersionUID = 1L;

	/* constructor */
	public ElbenoHeaderPlugin(ScreenController<?> parent)
	{
		// Binds the ElbenoHeader screen to this controller under the same name and label.
		super("ElbenoHeader", parent);
		this.getModel().setLabel("ElbenoHeader");
	}
}
