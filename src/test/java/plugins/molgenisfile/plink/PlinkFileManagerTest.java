/*
 * Uploads PLINK genotype files through the "PlinkFileManager" screen and checks the stored
 * markers, individuals and genotype matrix. setUp prepares one "upload" request named "snps" per
 * test. file attaches each input under its own field name: ped/map for the text format,
 * fam/bim/bed for the binary one. row reads an individual's genotypes back. A malformed bed file
 * must leave no individuals or markers behind.
 */
package plugins.molgenisfile.plink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.elbeno.data.Data;
import org.elbeno.data.TextDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;
import org.junit.Before;
import org.junit.Test;

import app.Main;
import app.TestDatabase;

public class PlinkFileManagerTest
{
	private Database db;
	private ScreenController<?> plink;
	private Tuple request;

	@Before
	public void setUp() throws Exception
	{
		db = TestDatabase.create();
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		plink = Main.createScreens().get("PlinkFileManager");
		request = new Tuple();
		request.set("__action", "upload");
		request.set("name", "snps");
	}

	private void file(String field, byte[] content) throws Exception
	{
		// The temp file's suffix matches the field, so each file carries the extension of its
		// PLINK kind.
		File f = Files.createTempFile("plink", "." + field).toFile();
		Files.write(f.toPath(), content);
		request.set(field, f);
	}

	/** The genotypes of the individual, in marker order. */
	private List<TextDataElement> row(String individual) throws Exception
	{
		Individual i = db.query(Individual.class).eq("name", individual).find().get(0);
		// FeatureIndex is the marker's column, so index 0 is rs1 and index 1 is rs2, as the map or
		// bim lists them.
		return db.query(TextDataElement.class).eq("Target", i.getId()).sortASC("FeatureIndex").find();
	}

	@Test
	public void uploadPedMap() throws Exception
	{
		// Each ped line holds family, individual, father, mother, sex and phenotype, then two
		// alleles per marker. i1 has A G for rs1 and 1 1 for rs2. i2's 0 0 for rs2 is the missing
		// genotype.
		file("ped", "F1 i1 0 0 1 -9 A G 1 1\nF1 i2 0 0 2 -9 G G 0 0\n".getBytes());
		// Map columns are chromosome, marker, cM and base position, so rs2 lies on X at 2.5 cM and
		// 2000 bp.
		file("map", "1 rs1 0 1000\nX rs2 2.5 2000\n".getBytes());
		plink.handleRequest(db, request);
		assertTrue(plink.getModel().getMessage(), plink.getModel().isSuccess());
		Marker rs2 = db.query(Marker.class).eq("name", "rs2").find().get(0);
		assertEquals(2000L, (long) rs2.getBpStart());
		assertEquals(2.5, rs2.getCM(), 0);
		assertEquals("X", rs2.getChromosome_Name());
		assertEquals("AG", row("i1").get(0).getValue());
		// Allele pairs are joined without a separator: "A G" becomes "AG" and "1 1" becomes "11".
		// The missing pair is stored as null.
		assertEquals("11", row("i1").get(1).getValue());
		assertNull(row("i2").get(1).getValue());
		// The genotype Data is named from the request's "name" plus "_genotypes".
		assertEquals("Text", db.query(Data.class).eq("name", "snps_genotypes").find().get(0).getValueType());
	}

	@Test
	public void uploadBedBimFam() throws Exception
	{
		file("fam", "F i1 0 0 1 -9\nF i2 0 0 1 -9\nF i3 0 0 2 -9\n".getBytes());
		file("bim", "1 rs1 0 1000 A G\n2 rs2 0 2000 C T\n".getBytes());
		// rs1: i1 AA, i2 AG, i3 GG; rs2: i1 missing, i2 TT, i3 CC
		file("bed", new byte[] { 0x6c, 0x1b, 1, 0x38, 0x0d });
		plink.handleRequest(db, request);
		assertTrue(plink.getModel().getMessage(), plink.getModel().isSuccess());
		assertEquals(3, db.query(Individual.class).count());
		assertEquals("AA", row("i1").get(0).getValue());
		assertNull(row("i1").get(1).getValue());
		assertEquals("AG", row("i2").get(0).getValue());
		assertEquals("TT", row("i2").get(1).getValue());
		assertEquals("GG", row("i3").get(0).getValue());
		assertEquals("CC", row("i3").get(1).getValue());
	}

	@Test
	public void malformedBedStoresNothing() throws Exception
	{
		file("fam", "F i1 0 0 1 -9\n".getBytes());
		file("bim", "1 rs1 0 1000 A G\n2 rs2 0 2000 C T\n".getBytes());
		file("bed", new byte[] { 0x6c, 0x1b, 1, 0x38 });
		plink.handleRequest(db, request);
		assertFalse(plink.getModel().isSuccess());
		assertTrue(plink.getModel().getMessage(), plink.getModel().getMessage().contains("need 2"));
		// Adding both counts makes the check fail if either individuals or markers were stored.
		assertEquals(0, db.query(Individual.class).count() + db.query(Marker.class).count());
	}
}
