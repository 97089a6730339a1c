/*
 * Checks the Excel import wizard. A workbook is written with Apache POI, uploaded through the
 * wizard's upload action, and the stored records are then checked. Sheets named after entity types
 * are imported in the order their references need, whatever the sheet order, and a lowercase sheet
 * name is accepted; other sheets are skipped and named in the message. A failing sheet stores
 * nothing from any sheet. Rows without an investigation go to the one current on the
 * Investigations screen.
 */
package plugins.genericwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.util.Tuple;
import org.junit.Test;

import app.Main;
import app.TestDatabase;

public class GenericWizardTest
{
	/** A workbook with a sheet per name; each sheet's rows are given as comma-separated cells. */
	private static File workbook(String[]... sheets) throws Exception
	{
		File f = File.createTempFile("wizard", ".xlsx");
		// Both resources are closed, the stream after the workbook, once the workbook has been
		// written.
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f))
		{
			for (String[] rows : sheets)
			{
				Sheet sheet = wb.createSheet(rows[0]);
				for (int r = 1; r < rows.length; r++)
				{
					Row row = sheet.createRow(r - 1);
					String[] cells = rows[r].split(",", -1);
					for (int c = 0; c < cells.length; c++)
						if (!cells[c].isEmpty()) row.createCell(c).setCellValue(cells[c]);
				}
			}
			wb.write(out);
		}
		return f;
	}

	private static GenericWizard upload(Database db, File workbook) throws Exception
	{
		// Uses a new screen tree, so no investigation is current.
		return upload(Main.createScreens(), db, workbook);
	}

	/**
	 * Takes the root so the wizard shares the tree whose Investigations screen holds the current
	 * record.
	 */
	private static GenericWizard upload(ScreenController<?> root, Database db, File workbook) throws Exception
	{
		GenericWizard wizard = (GenericWizard) root.get("ExcelWizard");
		Tuple request = new Tuple();
		request.set("__action", "upload");
		request.set("workbook", workbook);
		wizard.handleRequest(db, request);
		return wizard;
	}

	@Test
	public void importsSheetsInReferenceOrderAndSkipsOthers() throws Exception
	{
		Database db = TestDatabase.create();
		// the Individual sheet comes first but refers to the investigation and to an earlier row
		GenericWizard wizard = upload(db, workbook(new String[] { "individual", "name,investigation_name,mother_name",
				"kid,inv1,mom", "mom,inv1," }, new String[] { "Notes", "anything" }, new String[] { "Investigation", "name",
				"inv1" }));
		assertTrue(wizard.getModel().getMessage(), wizard.getModel().isSuccess());
		// The message names the skipped Notes sheet.
		assertTrue(wizard.getModel().getMessage().contains("Notes"));
		Individual kid = db.query(Individual.class).eq("name", "kid").find().get(0);
		assertEquals("inv1", kid.getInvestigation_Name());
		assertEquals("mom", kid.getMother_Name());
	}

	@Test
	public void failingSheetStoresNothing() throws Exception
	{
		Database db = TestDatabase.create();
		GenericWizard wizard = upload(db, workbook(new String[] { "Investigation", "name", "inv1" }, new String[] {
				"Individual", "name,investigation_name", "kid,nosuch" }));
		assertFalse(wizard.getModel().isSuccess());
		assertTrue(wizard.getModel().getMessage(), wizard.getModel().getMessage().contains("Individual"));
		// inv1, from the sheet that did import, is not kept either.
		assertEquals(0, db.count(Investigation.class));
		assertEquals(0, db.count(Individual.class));
	}

	@Test
	public void sheetWithoutInvestigationGoesToTheOneChosenUnderBrowseData() throws Exception
	{
		Database db = TestDatabase.create();
		ScreenController<?> root = Main.createScreens();
		Tuple add = new Tuple();
		add.set("__action", "add");
		add.set("Investigation_name", "inv1");
		root.get("Investigations").handleRequest(db, add);
		// The same root is passed, so the wizard sees inv1 as current.
		GenericWizard wizard = upload(root, db, workbook(new String[] { "Individual", "name", "kid" }));
		assertTrue(wizard.getModel().getMessage(), wizard.getModel().isSuccess());
		assertEquals("inv1", db.query(Individual.class).eq("name", "kid").find().get(0).getInvestigation_Name());
	}
}
