/*
 * Reads the current matrix through MatrixStore and reports its size, then splits the row names
 * against the Data's TargetType and the column names against its FeatureType into those
 * MatrixStore.missing returns and the rest. It overrides only renderContent.
 */
package plugins.matrix.inspector;

import java.util.ArrayList;
import java.util.List;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;

import org.apache.commons.lang.StringUtils;
import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

import plugins.matrix.manager.MatrixManager;

/**
 * The dimensions, value type and storage of the current data matrix, and which of its row and
 * column names are (not) records of its TargetType and FeatureType in its investigation.
 */
public class MatrixInspector extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public MatrixInspector(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Data data = (Data) MatrixManager.current(this, db, "Datas");
		if (data == null) return "<p>No data matrix chosen.</p>";
		StringBuilder html = new StringBuilder("<p>").append(escape(MatrixManager.describe(data))).append("</p>");
		DataMatrix m = MatrixStore.read(db, data);
		// A null matrix means nothing is stored for this Data.
		if (m == null) return html.append("<p>No values stored.</p>").toString();
		return html.append("<p>").append(m.rowNames.size()).append(" rows x ").append(m.colNames.size()).append(
				" columns</p>").append(names(db, data, "Row", data.getTargetType(), m.rowNames)).append(
				names(db, data, "Column", data.getFeatureType(), m.colNames)).toString();
	}

	private String names(Database db, Data data, String what, String type, List<String> names) throws Exception
	{
		// Records are the names minus the missing ones: names a, b, c with b missing give 2
		// records (a, c) and 1 missing. removeAll drops every copy of a missing name.
		List<String> missing = MatrixStore.missing(db, data, type, names), records = new ArrayList<String>(names);
		records.removeAll(missing);
		return "<p>" + what + " names that are " + escape(type) + " records (" + records.size() + "): "
				+ escape(StringUtils.join(records, ", ")) + "<br/>not " + escape(type) + " records (" + missing.size() + "): "
				+ escape(StringUtils.join(missing, ", ")) + "</p>";
	}
}
