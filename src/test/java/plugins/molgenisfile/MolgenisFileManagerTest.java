/*
 * Uploads a file into an existing InvestigationFile record through the "Viewer" screen and checks
 * what is kept and shown. The record takes the uploaded file's extension and the bytes are stored
 * unchanged. Text is displayed escaped inside a pre element, and an image is shown through the
 * screen's own download action.
 */
package plugins.molgenisfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.InvestigationFile;
import org.junit.Test;

import app.Main;
import app.TestDatabase;
import decorators.MolgenisFileDecorator;

public class MolgenisFileManagerTest
{
	/**
	 * Each call adds a new investigation and one record named "notes" with extension "txt". It
	 * then posts an "upload" carrying the file under "file". The tests find that record as the
	 * only InvestigationFile.
	 */
	private static MolgenisFileManager upload(Database db, String fileName, byte[] content) throws Exception
	{
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		InvestigationFile record = new InvestigationFile();
		record.setInvestigation_Id(inv.getId());
		record.setName("notes");
		record.setExtension("txt");
		db.add(record);
		MolgenisFileManager viewer = (MolgenisFileManager) Main.createScreens().get("Viewer");
		// A fresh temp folder lets the upload keep the exact file name given, and the record's new
		// extension is taken from that name.
		File upload = new File(Files.createTempDirectory("upload").toFile(), fileName);
		Files.write(upload.toPath(), content);
		Tuple request = new Tuple();
		request.set(ScreenController.ACTION, "upload");
		request.set("file", upload);
		viewer.handleRequest(db, request);
		return viewer;
	}

	@Test
	public void uploadedTextIsStoredUnderTheNewExtensionAndShown() throws Exception
	{
		Database db = TestDatabase.create();
		MolgenisFileManager viewer = upload(db, "upload123_data.csv", "a,b\n<1>,2\n".getBytes("UTF-8"));
		InvestigationFile record = db.find(InvestigationFile.class).get(0);
		assertEquals("csv", record.getExtension());
		assertEquals("a,b\n<1>,2\n", new String(Files.readAllBytes(MolgenisFileDecorator.getFile(db, record).toPath()), "UTF-8"));
		// The angle brackets around 1 come back as &lt; and &gt; on the page, while the stored
		// file keeps them raw.
		assertTrue(viewer.renderContent(db).contains("<pre>a,b\n&lt;1&gt;,2\n</pre>"));
	}

	@Test
	public void uploadedImageIsShownThroughItsDownload() throws Exception
	{
		Database db = TestDatabase.create();
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		MolgenisFileManager viewer = upload(db, "plot.png", png);
		assertTrue(viewer.renderContent(db).contains("<img src=\"" + ScreenController.link("Viewer", "download") + "\""));
		Tuple request = new Tuple();
		request.set(ScreenController.ACTION, "download");
		viewer.handleRequest(db, request);
		ScreenController.Download download = viewer.takeDownload();
		assertEquals("image/png", download.contentType);
		assertArrayEquals(png, download.content);
	}
}
