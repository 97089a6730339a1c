/*
 * Reports whether the database answers, with its tables and row counts, and on the "create" action
 * drops every table and rebuilds the schema from app.Main.SCHEMA. The table list comes from JDBC
 * metadata through tables, which both the page and the rebuild use. The rebuild calls tables once
 * to know what to drop and once more afterwards to count what the schema created.
 */
package plugins.system.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import app.Main;

/**
 * Whether the database answers, its tables and their row counts; the action "create" drops the
 * existing tables and creates them again from the schema (app.Main.SCHEMA), emptying them.
 */
public class Settings extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public Settings(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The tables of the current schema with their row counts. */
	public static Map<String, Integer> tables(Database db) throws Exception
	{
		Connection conn = db.getConnection();
		List<String> names = new ArrayList<String>();
		// Only objects of type TABLE in the connection's current catalog and schema are listed, so
		// views and other schemas are left out.
		try (ResultSet rs = conn.getMetaData().getTables(conn.getCatalog(), conn.getSchema(), "%", new String[]
		{ "TABLE" }))
		{
			while (rs.next())
				names.add(rs.getString("TABLE_NAME"));
		}
		Map<String, Integer> result = new LinkedHashMap<String, Integer>();
		try (Statement stmt = conn.createStatement())
		{
			for (String t : names)
				try (ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM " + quote(t)))
				{
					rs.next();
					result.put(t, rs.getInt(1));
				}
		}
		return result;
	}

	/** A table name from the database's own list, quoted as an identifier. */
	private static String quote(String table)
	{
		// A double quote inside the name is doubled: my"t becomes "my""t".
		return "\"" + table.replace("\"", "\"\"") + "\"";
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if (!"create".equals(request.getString(ACTION))) return;
		// Only a JDBCDatabase can run the schema script, so other databases are refused before
		// anything is dropped.
		if (!(db instanceof JDBCDatabase)) throw new Exception("tables can be created only in a JDBC database");
		try (Statement stmt = db.getConnection().createStatement())
		{
			// CASCADE also drops objects that depend on a table, so those dependencies can't stop
			// the drop.
			for (String t : tables(db).keySet())
				stmt.execute("DROP TABLE " + quote(t) + " CASCADE");
		}
		((JDBCDatabase) db).runScript(Main.SCHEMA);
		// The tables are counted again, so the message tells how many tables the script created.
		getModel().setMessage("created " + tables(db).size() + " tables from the schema", true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Map<String, Integer> tables;
		try
		{
			// Any failure while listing or counting tables is shown as the database not answering,
			// instead of the page failing.
			tables = tables(db);
		}
		catch (Exception e)
		{
			return "<p class=\"error\">The database does not answer: " + escape(String.valueOf(e.getMessage())) + "</p>";
		}
		StringBuilder html = new StringBuilder("<p>The database answers; it holds " + tables.size() + " tables.</p>");
		if (!tables.isEmpty())
		{
			html.append("<table class=\"list\"><tr><th>table</th><th>rows</th></tr>");
			for (Map.Entry<String, Integer> t : tables.entrySet())
				html.append("<tr><td>").append(escape(t.getKey())).append("</td><td>").append(t.getValue()).append("</td></tr>");
			html.append("</table>");
		}
		// The label warns of data loss only when there are tables to lose.
		String label = tables.isEmpty() ? "create tables" : "drop and recreate all tables (deletes all data)";
		// The browser asks for confirmation with the same label before it submits the form.
		return html.append(form("create", "<input type=\"submit\" value=\"" + label + "\" onclick=\"return confirm('"
				+ label + "?')\"/>")).toString();
	}
}
