/*
 * Checks the "FileStorage" screen, which sets the folder for stored files. A "set" request creates
 * a missing folder, makes every database session use it and writes it to a properties file. A
 * folder that cannot be created is refused and leaves both the session and the file unchanged.
 */
package plugins.system.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.elbeno.ElbenoOptions;
import org.elbeno.framework.db.Database;
import org.elbeno.util.Tuple;
import org.junit.Test;

import app.JDBCDatabase;
import app.Main;
import app.TestDatabase;

public class SettingsTest
{
	/**
	 * Points the screen at a properties file inside the test's temp folder, so the file it writes
	 * can be read back and checked.
	 */
	private static Settings screen(File settingsFile)
	{
		Settings settings = (Settings) Main.createScreens().get("FileStorage");
		settings.settingsFile = settingsFile;
		return settings;
	}

	private static void set(Database db, Settings settings, File folder) throws Exception
	{
		Tuple request = new Tuple();
		request.set("__action", "set");
		request.set("folder", folder.getPath());
		settings.handleRequest(db, request);
	}

	@Test
	public void newFolderIsCreatedUsedAndKeptInTheSettingsFile() throws Exception
	{
		Database db = TestDatabase.create();
		// files/new is two levels that do not exist yet, so the request has to create both.
		File dir = Files.createTempDirectory("settings").toFile(), folder = new File(dir, "files/new");
		Settings settings = screen(new File(dir, "elbeno.properties"));
		set(db, settings, folder);
		assertTrue(folder.isDirectory());
		assertEquals(folder.getAbsoluteFile(), db.getFilesource());
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "elbeno.properties")))
		{
			p.load(in);
		}
		assertEquals(folder.getAbsolutePath(), p.getProperty("db_filepath"));
		assertTrue(settings.renderContent(db).contains("exists and is writable"));
	}

	@Test
	public void folderIsUsedByEverySessionAlsoNewOnes() throws Exception
	{
		ElbenoOptions options = new ElbenoOptions();
		options.db_uri = "jdbc:hsqldb:mem:settings" + System.nanoTime();
		File dir = Files.createTempDirectory("settings").toFile();
		// Two sessions share one in-memory database. The folder is set through one and read from
		// the other, and from a third session made afterwards.
		JDBCDatabase session = new JDBCDatabase(options), other = new JDBCDatabase(options);
		set(session, screen(new File(dir, "elbeno.properties")), dir);
		assertEquals(dir.getAbsoluteFile(), other.getFilesource());
		assertEquals(dir.getAbsoluteFile(), new JDBCDatabase(options).getFilesource());
	}

	@Test
	public void folderThatCannotBeCreatedIsRefused() throws Exception
	{
		Database db = TestDatabase.create();
		File before = db.getFilesource(), dir = Files.createTempDirectory("settings").toFile(), file = new File(dir, "plain");
		Files.write(file.toPath(), new byte[0]);
		Settings settings = screen(new File(dir, "elbeno.properties"));
		// The requested folder lies inside a plain file, so it cannot be created.
		try
		{
			set(db, settings, new File(file, "files"));
			// fail throws an AssertionError, which is not an Exception, so it passes the catch
			// below and fails the test.
			fail("a folder inside a file was taken");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("cannot be created"));
		}
		assertEquals(before, db.getFilesource());
		assertFalse(new File(dir, "elbeno.properties").exists());
	}
}
