/*
 * Lists each Data record of the investigation the "Investigations" screen points at. renderContent
 * reads each matrix through MatrixStore, counts its row and column names that are not records, and
 * gives rows with a count above zero a "tag" form carrying the Data id as __data. handleRequest
 * takes that form back, rereads the matrix and has MatrixStore.tag make the records in one
 * transaction.
 */
package plugins.xgapwizard;

import java.util.List;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;

import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;

import plugins.matrix.manager.MatrixManager;

/**
 * Tags data: lists the data matrices of the current investigation with how many of their row
 * and column names are no records of their TargetType and FeatureType, and for a chosen matrix
 * makes those names records of those types in the investigation, so that its rows and columns
 * can be browsed as annotations.
 */
public class MatrixWizard extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixWizard(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		// Any other action, or a request without __data, is ignored, so the screen just renders
		// again.
		if (!"tag".equals(request.getString(ACTION)) || request.getInt("__data") == null) return;
		Data data = db.findById(Data.class, request.getInt("__data"));
		DataMatrix m = data == null ? null : MatrixStore.read(db, data);
		// Covers both an unknown id and a matrix without stored values, and is refused before a
		// transaction opens.
		if (m == null) throw new Exception("no values stored for that data matrix");
		db.beginTx();
		try
		{
			int n = MatrixStore.tag(db, data, m);
			db.commitTx();
			getModel().setMessage("tagged '" + data.getName() + "': made " + n + " records", true);
		}
		catch (Exception e)
		{
			// Rolls back and rethrows, so the caller sees the failure and no records made before
			// it remain.
			db.rollbackTx();
			throw e;
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Investigation inv = (Investigation) MatrixManager.current(this, db, "Investigations");
		if (inv == null) return "<p>No investigation chosen.</p>";
		List<Data> datas = db.query(Data.class).eq("Investigation", inv.getId()).find();
		if (datas.isEmpty()) return "<p>The investigation has no data matrices.</p>";
		StringBuilder html = new StringBuilder("<table class=\"list\"><tr><th>data matrix</th><th>rows</th><th>columns</th>"
				+ "<th>storage</th><th>names that are no records</th><th></th></tr>");
		for (Data d : datas)
		{
			DataMatrix m = MatrixStore.read(db, d);
			// Stays 0 for a matrix with no stored values, which also keeps its tag form off; 2
			// missing row names and 3 missing column names give 5.
			int missing = m == null ? 0 : MatrixStore.missing(db, d, d.getTargetType(), m.rowNames).size()
					+ MatrixStore.missing(db, d, d.getFeatureType(), m.colNames).size();
			html.append("<tr><td>").append(escape(d.getName())).append("</td><td>").append(escape(d.getTargetType()))
					.append("</td><td>").append(escape(d.getFeatureType())).append("</td><td>").append(escape(d.getStorage()))
					.append("</td><td>").append(m == null ? "no values" : missing).append("</td><td>").append(
							missing == 0 ? "" : form("tag", "<input type=\"hidden\" name=\"__data\" value=\"" + d.getId()
									+ "\"/><input type=\"submit\" value=\"tag\"/>")).append("</td></tr>");
		}
		return html.append("</table>").toString();
	}
}
