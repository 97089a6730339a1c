/*
 * Checks the screen registered as "GenomeBrowser". A "track" request must yield a BED-style
 * download limited to the current investigation. The rendered page must link to the track through
 * the port the running server actually listens on. Fixtures are built with add, which turns
 * alternating name/value arguments into a Tuple, copies it onto the entity and stores it.
 */
package plugins.genomebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.elbeno.ElbenoOptions;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Marker;
import org.junit.Test;

import app.Main;
import app.TestDatabase;

public class GenomeBrowserTest
{
	/**
	 * Arguments alternate field name and value. An odd count throws ArrayIndexOutOfBoundsException
	 * and a non-String name throws ClassCastException. The entity is returned after db.add so
	 * callers can read its id for later references.
	 */
	static <E extends AbstractEntity> E add(Database db, E e, Object... keyValues) throws Exception
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set((String) keyValues[i], keyValues[i + 1]);
		e.set(t, false);
		db.add(e);
		return e;
	}

	/** The current investigation's two markers as BED lines, sorted; another investigation's marker left out. */
	@Test
	public void servesTrackOfCurrentInvestigation() throws Exception
	{
		Database db = TestDatabase.create();
		Investigation inv = add(db, new Investigation(), "name", "cross");
		Investigation other = add(db, new Investigation(), "name", "other");
		Chromosome chr = add(db, new Chromosome(), "name", "chrI", "orderNr", 1, "isAutosomal", true);
		add(db, new Marker(), "name", "PVV 4", "investigation", inv.getId(), "Chromosome", chr.getId(), "bpStart", 1000L,
				"bpEnd", 1200L);
		add(db, new Marker(), "name", "m2", "investigation", inv.getId(), "Chromosome", chr.getId(), "bpStart", 500L);
		add(db, new Marker(), "name", "m3", "investigation", other.getId(), "Chromosome", chr.getId(), "bpStart", 7L);
		ScreenController<?> browser = Main.createScreens().get("GenomeBrowser");
		Tuple request = new Tuple();
		request.set("__action", "track");
		browser.handleRequest(db, request);
		ScreenController.Download track = browser.takeDownload();
		// The expected lines work out as follows. m2 has only bpStart 500, so it spans 499 to 500.
		// PVV 4 spans 999 to 1200, with its space turned into an underscore. It comes after m2
		// because lines go by start. m3 belongs to "other" and must not appear.
		assertEquals("track name=\"cross\" description=\"loci of cross\"\nchrI\t499\t500\tm2\nchrI\t999\t1200\tPVV_4\n",
				new String(track.content, "UTF-8"));
	}

	/** The browser reaches the track at the port that the program serves on. */
	@Test
	public void linkNamesThePortServedOn() throws Exception
	{
		ElbenoOptions options = new ElbenoOptions();
		// A name made unique with nanoTime gives each run its own in-memory HSQLDB database.
		options.db_uri = "jdbc:hsqldb:mem:browser" + System.nanoTime();
		options.db_filepath = Files.createTempDirectory("elbeno").toString();
		Server server = Main.start(options, 0);
		try
		{
			Database db = TestDatabase.create();
			add(db, new Investigation(), "name", "cross");
			String html = Main.createScreens().get("GenomeBrowser").renderContent(db);
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			assertTrue(html, html.contains("http%3A%2F%2Flocalhost%3A" + port + "%2F%3F"));
		}
		finally
		{
			// Stopped in finally so the server does not keep running after a failed assertion.
			server.stop();
		}
	}
}
