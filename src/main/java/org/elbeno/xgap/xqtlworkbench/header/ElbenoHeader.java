package org.elbeno.xgap.xqtlworkbench.header;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The header above the main menu.
 */
public class ElbenoHeader extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public ElbenoHeader(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
