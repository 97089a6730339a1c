package plugins.system.settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

/**
 * The folder where file-backed records keep their files: shown with whether it is usable, and
 * set for every session of the program (they share the options their databases are opened with)
 * and, as db_filepath in the settings file that app.Main reads at start (elbeno.properties in the
 * working folder), for the sessions after the next start.
 */
public class Settings extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/** The settings file app.Main reads. */
	File settingsFile = new File("elbeno.properties");

	public Settings(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if (!"set".equals(request.getString(ACTION))) return;
		if (request.getString("folder") == null) throw new Exception("give a folder");
		File folder = new File(request.getString("folder").trim()).getAbsoluteFile();
		// Creating the folder before the check lets a folder that can be made pass; if mkdirs
		// fails, isDirectory below is false and usability explains why.
		folder.mkdirs();
		if (!folder.isDirectory() || !folder.canWrite()) throw new Exception("cannot use " + folder + ": it "
				+ usability(folder));
		Properties settings = new Properties();
		// The existing settings are loaded first because store rewrites the whole file, and other
		// keys must survive.
		if (settingsFile.exists()) try (InputStream in = new FileInputStream(settingsFile))
		{
			settings.load(in);
		}
		settings.setProperty("db_filepath", folder.getPath());
		try (OutputStream out = new FileOutputStream(settingsFile))
		{
			settings.store(out, "elbeno settings");
		}
		// This takes effect at once; the settings file only counts from the next start.
		db.setFilesource(folder);
		getModel().setMessage("files are now kept in " + folder + " (files stored before stay where they are)", true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		File folder = db.getFilesource().getAbsoluteFile();
		return super.renderContent(db) + "<p>Files are kept in " + escape(folder.getPath()) + ": it " + usability(folder)
				+ ".</p>" + form("set", "folder <input name=\"folder\" size=\"60\" value=\"" + escape(folder.getPath())
						+ "\"/><input type=\"submit\" value=\"set\"/> (kept as db_filepath in "
						+ escape(settingsFile.getAbsolutePath()) + ")");
	}

	/** Whether the folder is usable: it exists or can be created, and can be written. */
	private static String usability(File folder)
	{
		if (folder.isDirectory()) return folder.canWrite() ? "exists and is writable" : "exists but is not writable";
		if (folder.exists()) return "is a file, not a folder";
		File p = folder.getParentFile();
		// mkdirs makes every missing level, so what matters is whether the nearest existing
		// ancestor is a writable folder.
		while (p != null && !p.exists())
			p = p.getParentFile();
		return p != null && p.isDirectory() && p.canWrite() ? "does not exist yet and can be created"
				: "does not exist and cannot be created";
	}
}
