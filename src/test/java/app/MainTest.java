/*
 * Starts the real server on a free port against a file HSQLDB database in a new temporary folder.
 * It then follows every plain screen link from the start page, failing when any page shows an
 * error. A second test renders the main menu on its own to check where its tabs are placed.
 */
package app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.elbeno.ElbenoOptions;
import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.junit.Test;

public class MainTest
{
	@Test
	public void startsWithTablesAndOpensEveryScreen() throws Exception
	{
		ElbenoOptions options = new ElbenoOptions();
		String folder = Files.createTempDirectory("elbeno").toString();
		// shutdown=true lets HSQLDB close the database files once the last connection closes.
		options.db_uri = "jdbc:hsqldb:file:" + folder + "/db;shutdown=true";
		options.db_filepath = folder + "/files";
		Server server = Main.start(options, 0);
		// The cookie manager keeps the session cookie, so every request below shares one session,
		// one database connection and one screen tree.
		CookieHandler.setDefault(new CookieManager());
		try
		{
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			Set<String> seen = new HashSet<String>();
			Deque<String> todo = new ArrayDeque<String>();
			// an investigation first: the upload screens ask for one
			todo.add("?__target=Investigations&__action=add&Investigation_name=inv1");
			// The empty target is the start page.
			todo.add("");
			while (!todo.isEmpty())
			{
				String target = todo.poll();
				// Each address is fetched once; the loop ends when no page yields a new link.
				if (!seen.add(target)) continue;
				String page;
				try (InputStream in = new URL("http://localhost:" + port + "/" + target).openStream())
				{
					page = new String(in.readAllBytes(), "UTF-8");
				}
				assertFalse(target + ": " + page, page.contains("class=\"error\""));
				// Only plain screen links match: a link with an action holds "&amp;", and the
				// class stops at &, so it is not followed.
				Matcher m = Pattern.compile("href=\"(\\?__target=[^\"&]+)\"").matcher(page);
				while (m.find())
					todo.add(m.group(1));
			}
			// Counts distinct addresses fetched, including the start page and the first add
			// request.
			assertTrue(seen.size() > 60);
		}
		finally
		{
			server.stop();
			CookieHandler.setDefault(null);
		}
	}

	@Test
	public void menuTabsStandWhereTheMenuPlacesThem() throws Exception
	{
		MenuController main = (MenuController) Main.createScreens().get("main");
		main.getModel().setPosition(MenuModel.Position.LEFT);
		assertTrue(main.render(TestDatabase.create()).contains("<ul class=\"tabs LEFT\">"));
	}
}
