/*
 * Runs the "DatabaseSettings" screen against a new, empty in-memory database. The status first
 * shows no tables, and a "create" request builds the schema. The status then lists each table's
 * row count. A second "create" leaves as many tables but none of the rows.
 */
package plugins.system.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.elbeno.ElbenoOptions;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;
import org.junit.Test;

import app.JDBCDatabase;

public class SettingsTest
{
	@Test
	public void statusWithoutTablesThenCreateAndRecreate() throws Exception
	{
		ElbenoOptions options = new ElbenoOptions();
		options.db_uri = "jdbc:hsqldb:mem:settings" + System.nanoTime();
		options.db_filepath = Files.createTempDirectory("elbeno").toString();
		JDBCDatabase db = new JDBCDatabase(options);
		Settings screen = new Settings("DatabaseSettings", null);
		assertTrue(screen.renderContent(db).contains("holds 0 tables"));
		Tuple create = new Tuple();
		create.set("__action", "create");
		screen.handleRequest(db, create);
		int tables = db.countTables();
		assertTrue(tables > 0);
		Investigation i = new Investigation();
		i.setName("inv");
		db.add(i);
		// (?s) lets .* span the newlines of the rendered page.
		assertTrue(screen.renderContent(db).matches("(?s).*<td>INVESTIGATION</td><td>1</td>.*"));
		screen.handleRequest(db, create); // drops the tables first, so the script runs again
		assertEquals(tables, db.countTables());
		assertEquals(0, db.count(Investigation.class));
	}
}
