/*
 * Offers, for the Data record current in screen "Datas", a delete button that appears only while
 * DataDecorator reports stored values, and on "delete" removes them through DataDecorator. Each
 * request looks the current Data up again, so the action always applies to the record chosen at
 * that moment.
 */
package plugins.matrix.admin;

import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import decorators.DataDecorator;
import plugins.matrix.manager.MatrixManager;

/**
 * Removes the stored values of the current data matrix (of screen "Datas"), from whichever
 * storage, so that it can be filled again.
 */
public class MatrixAdmin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixAdmin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		Data data = (Data) MatrixManager.current(this, db, "Datas");
		// With no matrix chosen, every request is ignored.
		if (data == null || !"delete".equals(request.getString(ACTION))) return;
		DataDecorator.removeValues(db, data);
		getModel().setMessage("removed the values of '" + data.getName() + "'", true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Data data = (Data) MatrixManager.current(this, db, "Datas");
		if (data == null) return "<p>No data matrix chosen.</p>";
		String html = "<p>" + escape(MatrixManager.describe(data)) + "</p>";
		if (!DataDecorator.hasValues(db, data)) return html + "<p>No values stored.</p>";
		return html + form("delete", "<input type=\"submit\" value=\"delete the values\"/>");
	}
}
