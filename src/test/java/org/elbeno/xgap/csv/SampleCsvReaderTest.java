/*
 * Checks CSV import of individuals and samples, both directly through the readers and through the
 * Individuals screen's upload action. Rows name their references, such as Individual_name or
 * investigation_name, and the import resolves them to ids, so referenced records must already be
 * stored. The defaults tuple supplies the investigation for rows that give none, and the last
 * argument of importCsv is the missing-value marker. On the screen, an upload with an unresolvable
 * reference stores none of its rows.
 */
package org.elbeno.xgap.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.csv.IndividualCsvReader;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Sample;
import org.junit.Test;

import app.JDBCDatabase;
import app.Main;
import app.TestDatabase;

public class SampleCsvReaderTest
{
	@Test
	public void samplesNameTheIndividualsImportedBeforeThem() throws Exception
	{
		JDBCDatabase db = TestDatabase.create();
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		Tuple defaults = new Tuple();
		defaults.set("Investigation_name", "inv");

		// importCsv returns the number of rows it imported.
		assertEquals(2, new IndividualCsvReader().importCsv(db, new CsvReader("name\nmouse1\nmouse2\n"), defaults,
				Database.DatabaseAction.ADD, ""));
		// s2's NA equals the missing marker, so s2 gets no individual.
		assertEquals(2, new SampleCsvReader().importCsv(db, new CsvReader("name,Individual_name\ns1,mouse1\ns2,NA\n"),
				defaults, Database.DatabaseAction.ADD, "NA"));

		Sample s1 = db.query(Sample.class).eq("name", "s1").find().get(0);
		assertEquals(db.query(Individual.class).eq("name", "mouse1").find().get(0).getId(), s1.getIndividual_Id());
		// The CSV has no investigation column, so the investigation comes from the defaults tuple.
		assertEquals(inv.getId(), s1.getInvestigation_Id());
		assertEquals(null, db.query(Sample.class).eq("name", "s2").find().get(0).getIndividual_Id());

		// a second import with the same names updates instead of adding
		new SampleCsvReader().importCsv(db, new CsvReader("name,description,Individual_name\ns1,again,mouse2\n"), defaults,
				Database.DatabaseAction.ADD_UPDATE_EXISTING, "");
		// Still two samples: s1 was matched by name and updated, not added again.
		assertEquals(2, db.count(Sample.class));
		assertEquals("again", db.query(Sample.class).eq("name", "s1").find().get(0).getDescription());
	}

	/**
	 * Builds the request from alternating keys and values, which must be even in count, and sends
	 * it to the screen.
	 */
	private static void handle(ScreenController<?> screen, Database db, String... keyValues) throws Exception
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set(keyValues[i], keyValues[i + 1]);
		screen.handleRequest(db, t);
	}

	/** On the Individuals screen, a row's investigation wins over the current one; a failing upload stores nothing. */
	@Test
	public void uploadOnTheScreenTakesTheRowsInvestigationAndIsAllOrNothing() throws Exception
	{
		JDBCDatabase db = TestDatabase.create();
		ScreenController<?> root = Main.createScreens();
		handle(root.get("Investigations"), db, "__action", "add", "Investigation_name", "StudyB");
		// StudyA is added last, so it is the current investigation.
		handle(root.get("Investigations"), db, "__action", "add", "Investigation_name", "StudyA");
		FormController<?> individuals = (FormController<?>) root.get("Individuals");

		handle(individuals, db, "__action", "upload", "__csvtext", "name,investigation_name\nb1,StudyB\n");
		// This row names no investigation, so a1 goes to the current one, StudyA.
		handle(individuals, db, "__action", "upload", "__csvtext", "name\na1\n");
		assertEquals("StudyB", db.query(Individual.class).eq("name", "b1").find().get(0).getInvestigation_Name());
		assertEquals("StudyA", db.query(Individual.class).eq("name", "a1").find().get(0).getInvestigation_Name());

		// No investigation named NoSuchStudy exists, so the upload fails.
		handle(individuals, db, "__action", "upload", "__csvtext", "name,investigation_name\nx1,NoSuchStudy\n");
		assertFalse(individuals.getModel().isSuccess());
		// x2's mother a1 exists but x3's nobody does, and x2 must not be stored either.
		handle(individuals, db, "__action", "upload", "__csvtext", "name,mother_name\nx2,a1\nx3,nobody\n");
		assertFalse(individuals.getModel().isSuccess());
		// Only b1 and a1 remain.
		assertEquals(2, db.count(Individual.class));
	}
}
