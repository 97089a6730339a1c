/*
 * Exposes the ROnline screen under the given parent, using ROnline as both its screen name and its
 * label.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugins.ronline.ROnline;

public class ROnlinePlugin extends ROnline
{
	private static final long serialVersionUID = 1L;
	public ROnlinePlugin(ScreenController<?> parent)
	{
		super("ROnline", parent);
		this.getModel().setLabel("ROnline");
	}
}
