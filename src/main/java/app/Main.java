/*
 * Reads settings from elbeno.properties, with system properties overriding them, makes sure the
 * database has its schema, and then runs an embedded Jetty server on localhost whose one servlet
 * answers every path. Each HTTP session gets its own JDBCDatabase and screen tree. Both are
 * created on the session's first request and kept as session attributes. Requests of one session
 * are handled one at a time by locking its root screen. The named target screen is selected and
 * handed the request's parameters as a Tuple. The answer is either a download that screen set or
 * the HTML of all root children in order.
 */
package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Properties;

import javax.servlet.MultipartConfigElement;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.elbeno.ElbenoOptions;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import app.ui.ElbenoHeaderPlugin;
import app.ui.MainMenu;

/**
 * Starts the program: opens the database (creating its tables from elbeno.sql on first start)
 * and serves the screens on localhost. Settings come from elbeno.properties in the working
 * folder and from -D system properties: port (8080), db_uri, db_user, db_password, db_filepath.
 */
public class Main
{
	/**
	 * Run by start only when the database has no tables at all; a database with any table is left
	 * as it is.
	 */
	public static final String SCHEMA = "/elbeno.sql";
	/** The port that the program serves on, once started. */
	public static int port = 8080;

	public static void main(String[] args) throws Exception
	{
		Properties settings = new Properties();
		File file = new File("elbeno.properties");
		// The file is optional; without it only system properties and the defaults below apply.
		if (file.exists()) try (InputStream in = new FileInputStream(file))
		{
			settings.load(in);
		}
		// Added after the file, so a -D value replaces the same key from the file; all other
		// system properties are copied in as well.
		settings.putAll(System.getProperties());
		ElbenoOptions options = new ElbenoOptions(settings);
		// A value that is not a number throws NumberFormatException before anything is opened;
		// port 0 lets the system choose a free port.
		int port = Integer.parseInt(settings.getProperty("port", "8080"));
		Server server = start(options, port);
		System.out.println("elbeno runs at http://localhost:" + port + "/");
		// Blocks the main thread until the server stops.
		server.join();
	}

	/**
	 * Returns as soon as the server runs, without waiting on it; the caller joins or stops it, as
	 * the test does with port 0.
	 */
	public static Server start(ElbenoOptions options, int port) throws Exception
	{
		// This connection serves only the schema check and is closed again; sessions open their
		// own connections later.
		JDBCDatabase db = new JDBCDatabase(options);
		if (db.countTables() == 0) db.runScript(SCHEMA);
		db.close();

		// Bound to localhost only, so other hosts cannot reach it.
		Server server = new Server(new InetSocketAddress("localhost", port));
		// SESSIONS is needed because the servlet keeps each user's database and screens in the
		// HttpSession.
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ServletHolder holder = new ServletHolder(new Servlet(options));
		// Without a multipart config, request.getParts in toTuple fails, and form posts from
		// ScreenController.form are always multipart.
		holder.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		context.addServlet(holder, "/*");
		server.setHandler(context);
		server.start();
		// Reads the port actually bound: with 0 passed in, this is the one the system chose.
		Main.port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		return server;
	}

	/** The screen tree of a session: the header and the main menu under one root. */
	public static ScreenController<ScreenModel> createScreens()
	{
		// createScreens runs once per new session, so sessions never share screens; the header is
		// added before the menu, and so it renders above it.
		ScreenController<ScreenModel> root = new ScreenController<ScreenModel>("root", null);
		new ElbenoHeaderPlugin(root);
		new MainMenu(root);
		return root;
	}

	/**
	 * Each session has its own database connection, login and screens. A request names its
	 * screen in __target; that screen is opened and carries out the request's __action.
	 */
	public static class Servlet extends HttpServlet
	{
		private static final long serialVersionUID = 1L;
		private final ElbenoOptions options;

		public Servlet(ElbenoOptions options)
		{
			this.options = options;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException
		{
			// Must come before any parameter is read, or parameters would be decoded with the
			// container's default charset.
			request.setCharacterEncoding("UTF-8");
			HttpSession session = request.getSession();
			try
			{
				// A missing db attribute marks a new session; screens are created in the same
				// step, so both attributes exist together.
				if (session.getAttribute("db") == null)
				{
					session.setAttribute("db", new JDBCDatabase(options));
					session.setAttribute("screens", createScreens());
				}
				JDBCDatabase db = (JDBCDatabase) session.getAttribute("db");
				ScreenController<ScreenModel> root = (ScreenController<ScreenModel>) session.getAttribute("screens");
				// Locking the session's root keeps two requests of one session from interleaving
				// on the shared screens and on the database's login.
				synchronized (root)
				{
					Tuple tuple = toTuple(request);
					// A missing or unknown __target leaves target null: no action runs and the
					// page is just rendered.
					ScreenController<?> target = root.get(tuple.getString(ScreenController.TARGET));
					if (target != null)
					{
						// Selected before handling, so the rendered page shows the branch that
						// leads to the target.
						target.select();
						try
						{
							target.handleRequest(db, tuple);
						}
						catch (Exception e)
						{
							// The failure becomes an error message on the target screen, shown in
							// the page rendered below; String.valueOf turns a null message into
							// "null".
							target.getModel().setMessage(String.valueOf(e.getMessage()), false);
						}
						// takeDownload clears the file, so it is sent for this request only.
						ScreenController.Download download = target.takeDownload();
						if (download != null)
						{
							response.setContentType(download.contentType);
							if (download.fileName != null) response.setHeader("Content-Disposition", "inline; filename=\""
									+ download.fileName + "\"");
							response.getOutputStream().write(download.content);
							// The download replaces the page: nothing is rendered after it.
							return;
						}
					}
					StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
							+ "<title>elbeno</title><style>" + STYLE + "</style></head><body>");
					// Each screen clears its message after showing it, so a message appears on one
					// page only.
					for (ScreenController<?> screen : root.getChildren())
						page.append(screen.render(db));
					response.setContentType("text/html;charset=UTF-8");
					response.getWriter().write(page.append("</body></html>").toString());
				}
			}
			catch (Exception e)
			{
				// Wrapped because service may only throw IOException or ServletException.
				throw new IOException(e);
			}
		}

		/** The request's parameters, without empty ones; an uploaded file as a File. */
		private Tuple toTuple(HttpServletRequest request) throws Exception
		{
			Tuple tuple = new Tuple();
			// Only the first value of a parameter is kept, and empty values are dropped; for
			// example a=&b=1&b=2 yields only b=1.
			for (Map.Entry<String, String[]> p : request.getParameterMap().entrySet())
				if (p.getValue().length > 0 && !p.getValue()[0].isEmpty()) tuple.set(p.getKey(), p.getValue()[0]);
			if (request.getContentType() != null && request.getContentType().startsWith("multipart/"))
			{
				for (Part part : request.getParts())
				{
					if (part.getSubmittedFileName() != null)
					{
						// A file input left empty still sends a part, with size 0; it is skipped
						// rather than stored as an empty file.
						if (part.getSize() == 0) continue;
						// getName keeps only the last path segment of the sent name:
						// "dir/data.csv" gives a file such as upload123_data.csv, keeping the
						// extension.
						File f = File.createTempFile("upload", "_" + new File(part.getSubmittedFileName()).getName());
						// The file is removed when the JVM exits, not when the request ends.
						f.deleteOnExit();
						try (InputStream in = part.getInputStream())
						{
							// REPLACE_EXISTING is needed because createTempFile has already
							// created the file.
							Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
						tuple.set(part.getName(), f);
					}
					else
					{
						// A text field is read as UTF-8 and replaces any value of the same name
						// taken from the parameter map.
						String value = new String(part.getInputStream().readAllBytes(), "UTF-8");
						if (!value.isEmpty()) tuple.set(part.getName(), value);
					}
				}
			}
			return tuple;
		}
	}

	/**
	 * The class names match render: tabs, the MenuModel.Position names TOP_RIGHT and LEFT, and the
	 * error and success messages.
	 */
	private static final String STYLE = "body{font-family:sans-serif;font-size:13px}ul.tabs{list-style:none;padding:0;"
			+ "border-bottom:1px solid #999}ul.tabs li{display:inline-block;padding:3px 8px}ul.tabs li.selected{background:#ddd}"
			+ "ul.TOP_RIGHT{text-align:right}ul.LEFT{float:left;border:0;border-right:1px solid #999;margin:0 8px 0 0}"
			+ "ul.LEFT li{display:block}ul.LEFT+div{overflow:hidden}"
			+ "table.list td,table.list th{border:1px solid #ccc;padding:2px 4px}.error{color:#b00}.success{color:#070}"
			+ "tr.collapse{color:#777}form{margin:4px 0}";
}
