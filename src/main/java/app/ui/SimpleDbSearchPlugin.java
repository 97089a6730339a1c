/*
 * Wraps the whole-database search screen under the name SimpleDbSearch, with the label Search
 * database, under the given parent.
 */
package app.ui;

import org.elbeno.framework.ui.ScreenController;

import plugin.search.SimpleWholeDatabaseSearch;

public class SimpleDbSearchPlugin extends SimpleWholeDatabaseSearch
{
	private static final long serialVersionUID = 1L;
	public SimpleDbSearchPlugin(ScreenController<?> parent)
	{
		super("SimpleDbSearch", parent);
		this.getModel().setLabel("Search database");
	}
}
