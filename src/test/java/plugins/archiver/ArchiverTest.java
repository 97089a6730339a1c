/*
 * Checks that an archiver export, imported into an empty database, gives an identical export. The
 * export helper runs the export action and takes the download's bytes. The entries helper reads a
 * zip into a map from entry name to UTF-8 content, sorted by name, so two archives compare as
 * maps. The stored data include references, a file on disk and a CSV-backed matrix, so each must
 * survive the round trip.
 */
package plugins.archiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.elbeno.core.OntologyTerm;
import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.Species;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.InvestigationFile;
import org.junit.Test;

import app.Main;
import app.TestDatabase;
import matrix.general.DataMatrix;
import matrix.general.MatrixStore;
import decorators.MolgenisFileDecorator;

public class ArchiverTest
{
	private static byte[] export(Database db) throws Exception
	{
		// Each call builds a new screen tree, so no state carries over between exports.
		Archiver archiver = (Archiver) Main.createScreens().get("SimpleArchiver");
		Tuple request = new Tuple();
		request.set("__action", "export");
		archiver.handleRequest(db, request);
		return archiver.takeDownload().content;
	}

	private static Map<String, String> entries(byte[] zipped) throws Exception
	{
		Map<String, String> entries = new TreeMap<String, String>();
		// Try-with-resources closes the zip stream even if an assertion or read throws.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipped)))
		{
			// readAllBytes reads only to the end of the current entry, and getNextEntry moves on
			// until it returns null.
			for (ZipEntry z = zip.getNextEntry(); z != null; z = zip.getNextEntry())
				entries.put(z.getName(), new String(zip.readAllBytes(), "UTF-8"));
		}
		return entries;
	}

	@Test
	public void exportThenImportIntoEmptyDatabaseGivesSameRecords() throws Exception
	{
		Database db = TestDatabase.create();
		Investigation inv = new Investigation();
		inv.setName("inv1");
		db.add(inv);
		OntologyTerm term = new OntologyTerm();
		term.setName("term1");
		db.add(term);
		Species species = new Species();
		species.setName("mouse");
		db.add(species);
		// mom is stored first, because kid's mother id is known only after mom's add.
		Individual mom = new Individual(), kid = new Individual();
		mom.setName("mom");
		mom.setInvestigation_Id(inv.getId());
		db.add(mom);
		kid.setName("kid");
		kid.setInvestigation_Id(inv.getId());
		kid.setMother_Id(mom.getId());
		// The ontology reference list holds two ids, one of a term and one of a species.
		kid.setOntologyReference_Id(Arrays.asList(term.getId(), species.getId()));
		db.add(kid);
		InvestigationFile file = new InvestigationFile();
		file.setName("notes");
		file.setExtension("txt");
		file.setInvestigation_Id(inv.getId());
		db.add(file);
		// The file's path comes from its record; parent directories are created before the content
		// is written.
		File stored = MolgenisFileDecorator.getFile(db, file);
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), "some notes".getBytes("UTF-8"));

		Data data = new Data();
		data.setName("pheno");
		data.setInvestigation_Id(inv.getId());
		data.setFeatureType("Individual");
		data.setTargetType("Individual");
		data.setValueType("Decimal");
		data.setStorage("CSV");
		db.add(data);
		// A one-by-one Decimal matrix naming kid and mom with value 1.5, stored for the CSV data
		// set.
		MatrixStore.store(db, data, new DataMatrix("Decimal", Arrays.asList("kid"), Arrays.asList("mom"), new Object[][]
		{
		{ 1.5 } }));

		byte[] exported = export(db);
		// The archive holds one CSV per stored type plus the files under files/: the matrix as
		// pheno_1.csv and the investigation file as notes.txt.
		assertEquals("[CSVDataMatrix.csv, Data.csv, Individual.csv, Investigation.csv, InvestigationFile.csv, OntologyTerm.csv, "
				+ "Species.csv, files/csvdatamatrix/pheno_1.csv, files/investigationfile/notes.txt]", entries(exported).keySet()
				.toString());

		Database empty = TestDatabase.create();
		// The import action takes a File, so the bytes are written to a temporary file.
		File zip = File.createTempFile("archive", ".zip");
		Files.write(zip.toPath(), exported);
		Archiver archiver = (Archiver) Main.createScreens().get("SimpleArchiver");
		Tuple request = new Tuple();
		request.set("__action", "import");
		request.set("archive", zip);
		archiver.handleRequest(empty, request);
		// The model's message becomes the assertion text if the import failed.
		assertTrue(archiver.getModel().getMessage(), archiver.getModel().isSuccess());
		// The re-export from the imported database must match the first export entry by entry.
		assertEquals(entries(exported), entries(export(empty)));
	}
}
