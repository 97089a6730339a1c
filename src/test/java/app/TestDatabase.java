package app;

import java.nio.file.Files;

import org.elbeno.ElbenoOptions;

/**
 * A fresh app.JDBCDatabase on an in-memory HSQLDB database with the schema loaded, and a new
 * temporary file folder.
 */
public class TestDatabase
{
	private static int count = 0;

	public static JDBCDatabase create() throws Exception
	{
		ElbenoOptions options = new ElbenoOptions();
		// The counter plus nanoTime give each in-memory database its own name, so no two calls
		// share data.
		options.db_uri = "jdbc:hsqldb:mem:test" + (count++) + System.nanoTime();
		options.db_filepath = Files.createTempDirectory("elbeno").toString();
		JDBCDatabase db = new JDBCDatabase(options);
		// The schema is loaded into each new database.
		db.runScript(Main.SCHEMA);
		return db;
	}
}
