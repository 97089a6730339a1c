package org.elbeno.framework.ui;

/**
 * A screen that only shows its children as tabs, the selected one below.
 */
public class MenuController extends ScreenController<MenuModel>
{
	private static final long serialVersionUID = 1L;

	/**
	 * The menu's label starts as name, and its tabs stand at TOP_LEFT.
	 */
	public MenuController(String name, ScreenController<?> parent)
	{
		super(name, new MenuModel(), parent);
	}
}
