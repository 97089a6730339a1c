/*
 * Shows the file of the file record currently selected in the parent form screen, and lets the
 * user download it or upload a new one in its place. Each request and each render looks up the
 * record and its file path again through MolgenisFileDecorator.getFile, so this screen keeps no
 * state of its own between calls. An upload whose name has a new extension first updates the
 * record, then takes the path again before copying.
 */
package plugins.molgenisfile;

import java.io.File;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.elbeno.core.ElbenoFile;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import decorators.MolgenisFileDecorator;

/**
 * Shows and uploads the file of the current file record, the current record of the form screen
 * above this one: text is shown in the page, an image as image, anything else as a download link.
 * An upload replaces the file; an extension in its name becomes the record's Extension.
 */
public class MolgenisFileManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/** At most this much of a text file is shown in the page. */
	private static final int SHOWN = 100000;

	public MolgenisFileManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The current record of the parent form screen, or null. */
	private ElbenoFile record(Database db) throws Exception
	{
		// Only a parent that is a FormController has a current record, and only a current record
		// that is an ElbenoFile counts; anything else gives null.
		Object r = getParent() instanceof FormController<?> ? ((FormController<?>) getParent()).getCurrent(db) : null;
		return r instanceof ElbenoFile ? (ElbenoFile) r : null;
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		ElbenoFile record = record(db);
		// Without a selected record, or with no action, the request does nothing.
		if (record == null || action == null) return;
		File file = MolgenisFileDecorator.getFile(db, record);
		if (action.equals("download"))
		{
			if (!file.isFile()) throw new Exception("no file stored for " + record.getName());
			// The type is guessed from the stored file's name alone; when no type is known, the
			// download falls back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			setDownload(new Download(type == null ? "application/octet-stream" : type, file.getName(), Files.readAllBytes(file
					.toPath())));
		}
		else if (action.equals("upload"))
		{
			if (!(request.getObject("file") instanceof File)) throw new Exception("choose a file to upload");
			File upload = (File) request.getObject("file");
			int dot = upload.getName().lastIndexOf('.');
			// The part after the last dot is the extension: "data.tar.gz" gives "gz", a name
			// without a dot gives null, and a name ending in a dot gives "", which the next check
			// ignores.
			String ext = dot < 0 ? null : upload.getName().substring(dot + 1);
			if (ext != null && !ext.isEmpty() && !ext.equals(record.getExtension()))
			{
				record.setExtension(ext);
				db.update(record);
				// The path is taken again from the updated record, so the copy goes where getFile
				// now places it.
				file = MolgenisFileDecorator.getFile(db, record);
			}
			// The target folder may not exist yet for a first upload.
			file.getParentFile().mkdirs();
			Files.copy(upload.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			getModel().setMessage("stored " + file.getName(), true);
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		ElbenoFile record = record(db);
		if (record == null) return super.renderContent(db) + "<p>no file record selected</p>";
		File file = MolgenisFileDecorator.getFile(db, record);
		StringBuilder html = new StringBuilder(super.renderContent(db));
		if (!file.isFile()) html.append("<p>no file stored for ").append(escape(record.getName())).append("</p>");
		else
		{
			String type = URLConnection.guessContentTypeFromName(file.getName());
			String href = link(getName(), "download");
			// At most SHOWN bytes are read: a 250000-byte file gives a 100000-byte head.
			byte[] head = new byte[(int) Math.min(file.length(), SHOWN)];
			try (java.io.InputStream in = Files.newInputStream(file.toPath()))
			{
				// readNBytes keeps reading until the head is full or the stream ends.
				in.readNBytes(head, 0, head.length);
			}
			html.append("<p><a href=\"").append(href).append("\">download ").append(escape(file.getName())).append("</a> (")
					.append(file.length()).append(" bytes)</p>");
			// The image uses the download link as its source, so it is served through the download
			// action.
			if (type != null && type.startsWith("image/")) html.append("<img src=\"").append(href).append("\" alt=\"")
					.append(escape(file.getName())).append("\"/>");
			else if ((type == null || type.startsWith("text/")) && new String(head, StandardCharsets.ISO_8859_1).indexOf(0) < 0) html.append("<pre>")
					.append(escape(new String(head, StandardCharsets.UTF_8))).append(file.length() > SHOWN ? "\n..." : "")
					.append("</pre>");
		}
		// The button text reads "replace" once a file is stored and "upload" before that.
		return html.append(form("upload", (file.isFile() ? "replace" : "upload") + " the file <input type=\"file\" name=\"file\"/>"
				+ "<input type=\"submit\" value=\"upload\"/>")).toString();
	}
}
