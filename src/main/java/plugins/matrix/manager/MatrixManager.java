/*
 * Shows the current Data's matrix as a window of at most ROWS by COLS cells with previous and next
 * links, or, when MatrixStore.read finds nothing, a form to upload or paste CSV.
 * CSVDataMatrixReader parses the upload with the Data's value type and MatrixStore.store saves it.
 * The window position belongs to this screen: "page" requests set it, and renderContent resets it
 * to the top left when the current Data changes and clamps it into the matrix before drawing.
 * current and describe also serve MatrixAdmin and MatrixInspector.
 */
package plugins.matrix.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;
import matrix.implementations.csv.CSVDataMatrixReader;

import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * The values of the current data matrix (of screen "Datas"), page by page. An empty matrix gets
 * its values from an uploaded CSV, verified and stored in the storage its Data names; for
 * Database storage, row and column names that are no records of the TargetType and FeatureType
 * become records in the Data's investigation.
 */
public class MatrixManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Size of the window shown on one page.
	 */
	private static final int ROWS = 20, COLS = 10;
	/**
	 * The Data that row and col belong to; a different current Data resets them.
	 */
	private Integer dataId;
	private int row, col;

	public MatrixManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The current record of the named form screen, or null. */
	public static AbstractEntity current(ScreenController<?> screen, Database db, String screenName) throws Exception
	{
		ScreenController<?> s = screen.getRoot().get(screenName);
		return s instanceof FormController<?> ? ((FormController<?>) s).getCurrent(db) : null;
	}

	public static String describe(Data d)
	{
		return "Data matrix '" + d.getName() + "': rows " + d.getTargetType() + ", columns " + d.getFeatureType() + ", "
				+ d.getValueType() + " values, " + d.getStorage() + " storage";
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		Data data = (Data) current(this, db, "Datas");
		String action = request.getString(ACTION);
		if (data == null || action == null) return;
		if (action.equals("page"))
		{
			// Taken as sent; renderContent clamps them into the matrix.
			row = request.getInt("__row");
			col = request.getInt("__col");
		}
		else if (action.equals("upload"))
		{
			Object f = request.getObject("__csvfile");
			String text = request.getString("__csvtext");
			// An uploaded file wins over pasted text, and no text reads as empty.
			// try-with-resources closes the reader either way.
			try (Reader r = f instanceof File ? new InputStreamReader(new FileInputStream((File) f), StandardCharsets.UTF_8)
					: new StringReader(text == null ? "" : text))
			{
				DataMatrix m = CSVDataMatrixReader.read(r, data.getValueType());
				// The number of row and column names that storing turned into records; the message
				// mentions it only when above 0.
				int created = MatrixStore.store(db, data, m);
				getModel().setMessage("stored " + m.rowNames.size() + " x " + m.colNames.size() + " values"
						+ (created > 0 ? "; made " + created + " row and column names records" : ""), true);
			}
			catch (Exception e)
			{
				// Any failure while parsing or storing becomes a message instead of an error.
				getModel().setMessage("upload failed: " + e.getMessage(), false);
			}
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Data data = (Data) current(this, db, "Datas");
		if (data == null) return "<p>No data matrix chosen.</p>";
		// dataId starts null, so the first render also resets the position.
		if (!data.getId().equals(dataId))
		{
			dataId = data.getId();
			row = col = 0;
		}
		StringBuilder html = new StringBuilder("<p>").append(escape(describe(data))).append("</p>");
		DataMatrix m = MatrixStore.read(db, data);
		if (m == null) return html.append("<p>The matrix is empty. Upload a CSV: a header row with an empty first cell and the"
				+ " column names, then per row its name and values; a missing value empty or NA.</p>").append(form("upload",
				"<input type=\"file\" name=\"__csvfile\"/> or paste <textarea name=\"__csvtext\"></textarea>"
						+ "<input type=\"submit\" value=\"upload\"/>")).toString();
		int rows = m.rowNames.size(), cols = m.colNames.size();
		// With 45 rows a row of 60 becomes 44 and -20 becomes 0; with 0 rows min gives -1 and max
		// makes it 0.
		row = Math.max(0, Math.min(row, rows - 1));
		col = Math.max(0, Math.min(col, cols - 1));
		// Row 40 of 45 gives rowEnd 45: rows 41-45 are shown, there is no next link, and previous
		// leads to row 20.
		int rowEnd = Math.min(rows, row + ROWS), colEnd = Math.min(cols, col + COLS);
		// A previous link can point below 0, as row 5 gives -15; the clamp on the next render
		// turns it into 0.
		html.append("<p class=\"nav\">rows ").append(row + 1).append("-").append(rowEnd).append(" of ").append(rows)
				.append(page(row > 0, row - ROWS, col, "previous")).append(page(rowEnd < rows, rowEnd, col, "next"))
				.append(" | columns ").append(col + 1).append("-").append(colEnd).append(" of ").append(cols)
				.append(page(col > 0, row, col - COLS, "previous")).append(page(colEnd < cols, row, colEnd, "next"))
				.append("</p><table class=\"list\"><tr><th></th>");
		for (int c = col; c < colEnd; c++)
			html.append("<th>").append(escape(m.colNames.get(c))).append("</th>");
		for (int r = row; r < rowEnd; r++)
		{
			// Each row first closes the row before it, the header row included; the last one is
			// closed after the loop.
			html.append("</tr><tr><th>").append(escape(m.rowNames.get(r))).append("</th>");
			for (int c = col; c < colEnd; c++)
				html.append("<td>").append(escape(DataMatrix.format(m.values[r][c]))).append("</td>");
		}
		return html.append("</tr></table>").toString();
	}

	private String page(boolean show, int r, int c, String label)
	{
		// The extra parameters use &amp; because the address sits in an HTML attribute.
		return show ? " <a href=\"" + link(getName(), "page") + "&amp;__row=" + r + "&amp;__col=" + c + "\">" + label + "</a>"
				: "";
	}
}
