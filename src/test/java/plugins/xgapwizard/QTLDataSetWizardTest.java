/*
 * Loads an R/qtl-style cross CSV through the "QTLWizard" screen: phenotype columns, then marker
 * columns, with a chromosome row and a cM row before the individuals. A good upload yields
 * individuals, markers with chromosome and position, a Text genotype matrix and phenotype
 * matrices, numeric ones in Decimal and others in Text. A malformed file, or one that fails
 * partway through storing, leaves nothing.
 */
package plugins.xgapwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.elbeno.core.RuntimeProperty;
import org.elbeno.data.Data;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.data.TextDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.Individual;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.DerivedTrait;
import org.elbeno.xgap.Marker;
import org.junit.Before;
import org.junit.Test;

import app.Main;
import app.TestDatabase;
import decorators.NameableDecorator;

public class QTLDataSetWizardTest
{
	private Database db;
	private ScreenController<?> wizard;

	@Before
	public void setUp() throws Exception
	{
		db = TestDatabase.create();
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		wizard = Main.createScreens().get("QTLWizard");
	}

	/**
	 * Every upload is named "cross", which is where the matrix names cross_genotypes,
	 * cross_phenotypes and cross_text_phenotypes come from.
	 */
	private void upload(String csv) throws Exception
	{
		File f = Files.createTempFile("cross", ".csv").toFile();
		Files.write(f.toPath(), csv.getBytes("UTF-8"));
		Tuple t = new Tuple();
		t.set("__action", "upload");
		t.set("file", f);
		t.set("name", "cross");
		wizard.handleRequest(db, t);
	}

	/**
	 * The header holds id, bw and three markers. The second line gives chromosomes 1, 1, X and the
	 * third gives cM 0, 10.5, 3, with the phenotype cells left empty. Individuals m1 to m3 follow,
	 * with NA and - as missing values.
	 */
	private static final String CROSS = "id,bw,D1M1,D1M2,DXM1\n,,1,1,X\n,,0,10.5,3\nm1,10.2,A,H,A\nm2,NA,B,-,A\nm3,8,H,B,NA\n";

	@Test
	public void upload() throws Exception
	{
		upload(CROSS);
		assertTrue(wizard.getModel().getMessage(), wizard.getModel().isSuccess());
		assertEquals(3, db.query(Individual.class).count());
		Marker m = db.query(Marker.class).eq("name", "D1M2").find().get(0);
		assertEquals(10.5, m.getCM(), 0);
		assertEquals("1", m.getChromosome_Name());
		assertFalse(db.query(Chromosome.class).eq("name", "X").find().get(0).getIsAutosomal());
		assertEquals(1, db.query(DerivedTrait.class).eq("name", "bw").count());
		Data g = db.query(Data.class).eq("name", "cross_genotypes").find().get(0);
		assertEquals("Database", g.getStorage());
		// 3 individuals times 3 markers gives 9 genotype elements, one per cell even where the
		// value is missing.
		assertEquals(9, db.query(TextDataElement.class).eq("Data", g.getId()).count());
		Individual m2 = db.query(Individual.class).eq("name", "m2").find().get(0);
		List<TextDataElement> row = db.query(TextDataElement.class).eq("Target", m2.getId()).sortASC("FeatureIndex").find();
		assertEquals("B", row.get(0).getValue());
		// m2's "-" for D1M2 is stored as null, but the element still points at the D1M2 marker.
		assertNull(row.get(1).getValue());
		assertEquals(m.getId(), row.get(1).getFeature_Id());
		Data p = db.query(Data.class).eq("name", "cross_phenotypes").find().get(0);
		assertEquals("DerivedTrait", p.getFeatureType());
		List<DecimalDataElement> bw = db.query(DecimalDataElement.class).eq("Data", p.getId()).sortASC("TargetIndex").find();
		assertEquals(10.2, bw.get(0).getValue(), 0);
		// TargetIndex follows the file's row order, so index 1 is m2, whose NA becomes null.
		assertNull(bw.get(1).getValue());
	}

	/** A phenotype that is not a number, such as R/qtl's sex column, goes into a Text matrix; the numeric ones stay Decimal. */
	@Test
	public void textPhenotype() throws Exception
	{
		upload("sex,bw,D1M1\n,,1\n,,0\nfemale,10.2,A\nNA,8,B\n");
		assertTrue(wizard.getModel().getMessage(), wizard.getModel().isSuccess());
		Data sex = db.query(Data.class).eq("name", "cross_text_phenotypes").find().get(0);
		assertEquals("Text", sex.getValueType());
		List<TextDataElement> values = db.query(TextDataElement.class).eq("Data", sex.getId()).sortASC("TargetIndex").find();
		assertEquals("female", values.get(0).getValue());
		assertNull(values.get(1).getValue());
		// Only bw is numeric, giving its 2 Decimal values; female and NA under sex go to the Text
		// matrix.
		assertEquals(2, db.query(DecimalDataElement.class).count());
	}

	@Test
	public void malformedFileStoresNothing() throws Exception
	{
		upload("id,bw,D1M1\n,,1\n,,0\nm1,10.2,A,B\n");
		assertFalse(wizard.getModel().isSuccess());
		// The header has three columns, but the fourth line, counting the header, has four cells.
		assertTrue(wizard.getModel().getMessage(), wizard.getModel().getMessage().contains("row 4 has 4 cells"));
		assertEquals(0, db.query(Individual.class).count());
	}

	@Test
	public void failureWhileStoringRollsBack() throws Exception
	{
		// Only this test stores this property. CROSS contains "bw" once, in the header, so the
		// replace renames just that trait.
		RuntimeProperty strict = new RuntimeProperty();
		strict.setName(NameableDecorator.STRICT);
		db.add(strict);
		// individuals and markers are stored before the trait name "2bw" breaks the naming policy
		upload(CROSS.replace("bw", "2bw"));
		assertFalse(wizard.getModel().isSuccess());
		assertEquals(0, db.query(Individual.class).count());
		assertEquals(0, db.query(Chromosome.class).count());
		// None of the kinds stored before the failure remain, so the whole upload is undone, not
		// just the failing step.
		assertEquals(0, db.query(Data.class).count());
	}
}
