/*
 * Searches traits through the "QtlFinderPublic2" screen and checks the profile it shows. For the
 * probe found by a name fragment, it gathers that probe's values from each matrix that holds it,
 * as row target or as column feature, and lists them by marker in genome order. Values come either
 * from Database storage, built cell by cell with value, or from CSV storage written with
 * MatrixStore. In CSV storage, markers and traits are matched by name within the matrix's
 * investigation.
 */
package plugins.qtlfinder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;

import org.elbeno.data.Data;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Probe;
import org.junit.Test;

import app.Main;
import app.TestDatabase;

public class QtlFinder2Test
{
	static <E extends AbstractEntity> E add(Database db, E e, Object... keyValues) throws Exception
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set((String) keyValues[i], keyValues[i + 1]);
		e.set(t, false);
		db.add(e);
		return e;
	}

	/**
	 * Stores one matrix cell: t and f are the target and feature indexes, v is the decimal value,
	 * and ids are taken from getIdValue.
	 */
	static void value(Database db, Data d, AbstractEntity target, AbstractEntity feature, int t, int f, double v) throws Exception
	{
		add(db, new DecimalDataElement(), "Data", d.getIdValue(), "Target", target.getIdValue(), "Feature",
				feature.getIdValue(), "TargetIndex", t, "FeatureIndex", f, "Value", v);
	}

	/** The found trait's values from a matrix holding it as row and one holding it as column, in genome order. */
	@Test
	public void showsProfileOfFoundTrait() throws Exception
	{
		Database db = TestDatabase.create();
		// II is added before I, and m1's 10 cM on II is below m2's 30 cM on I. So neither
		// insertion order nor cM alone gives the expected order; it must come from orderNr.
		Chromosome c2 = add(db, new Chromosome(), "name", "II", "orderNr", 2, "isAutosomal", true);
		Chromosome c1 = add(db, new Chromosome(), "name", "I", "orderNr", 1, "isAutosomal", true);
		Marker m1 = add(db, new Marker(), "name", "m1", "Chromosome", c2.getId(), "cM", 10.0);
		Marker m2 = add(db, new Marker(), "name", "m2", "Chromosome", c1.getId(), "cM", 30.0);
		Marker m3 = add(db, new Marker(), "name", "m3", "Chromosome", c1.getId(), "cM", 5.0);
		Probe p = add(db, new Probe(), "name", "probeA");
		Probe other = add(db, new Probe(), "name", "probeB");
		Data lod = add(db, new Data(), "name", "lod", "TargetType", "Probe", "FeatureType", "Marker", "ValueType",
				"Decimal", "Storage", "Database");
		value(db, lod, p, m1, 0, 0, 1.5);
		value(db, lod, p, m2, 0, 1, 3.5);
		value(db, lod, p, m3, 0, 2, -0.5);
		value(db, lod, other, m1, 1, 0, 9.9);
		Data lodT = add(db, new Data(), "name", "lodT", "TargetType", "Marker", "FeatureType", "Probe", "ValueType",
				"Decimal", "Storage", "Database");
		value(db, lodT, m3, p, 0, 0, 2.25);
		// The fragment "beA" matches probeA but not probeB.
		String html = find(db, "beA");
		assertTrue(html, html.contains("<h4>lod</h4>") && html.contains("<h4>lodT</h4>"));
		// Genome order works out to m3 (I, 5 cM), then m2 (I, 30 cM), then m1 (II, 10 cM).
		int a = html.indexOf("m3</td><td>I</td><td>5.0</td><td></td><td>-0.5"), b = html.indexOf("m2</td><td>I</td><td>30.0"),
				c = html.indexOf("m1</td><td>II</td><td>10.0</td><td></td><td>1.5");
		assertTrue(html, a > 0 && a < b && b < c);
		assertTrue(html, html.contains("m3</td><td>I</td><td>5.0</td><td></td><td>2.25"));
		// 9.9 belongs to probeB, so it must not show.
		assertFalse(html.contains("9.9"));
		// split leaves one more piece than there are "<polyline" occurrences, hence the minus one.
		assertEquals(3, html.split("<polyline").length - 1);
	}

	static String find(Database db, String term) throws Exception
	{
		// Each search runs on newly created screens and returns the page rendered after the find.
		ScreenController<?> finder = Main.createScreens().get("QtlFinderPublic2");
		Tuple request = new Tuple();
		request.set("__action", "find");
		request.set("term", term);
		finder.handleRequest(db, request);
		return finder.renderContent(db);
	}

	/** In a CSV matrix the trait's row and the markers are found by name in the matrix's investigation. */
	@Test
	public void readsProfileFromCsvStorage() throws Exception
	{
		Database db = TestDatabase.create();
		Investigation inv = add(db, new Investigation(), "name", "cross");
		add(db, new Marker(), "name", "m1", "investigation", inv.getId(), "cM", 1.0);
		add(db, new Marker(), "name", "m2", "investigation", inv.getId(), "cM", 2.0);
		add(db, new Probe(), "name", "probeA", "investigation", inv.getId());
		Data csv = add(db, new Data(), "name", "csvlod", "investigation", inv.getId(), "TargetType", "Probe",
				"FeatureType", "Marker", "ValueType", "Decimal", "Storage", "CSV");
		// Rows are probeB then probeA, and columns are m2 then m1. So probeA's row {2.5, 1.5}
		// gives m2 the value 2.5 and m1 the value 1.5.
		MatrixStore.store(db, csv, new DataMatrix("Decimal", Arrays.asList("probeB", "probeA"), Arrays.asList("m2", "m1"),
				new Object[][] { { 7.0, 8.0 }, { 2.5, 1.5 } }));
		String html = find(db, "probeA");
		// The markers appear as m1 then m2, by cM instead of column order. They have no
		// chromosome, which is shown as "?".
		assertTrue(html, html.contains("<td>m1</td><td>?</td><td>1.0</td><td></td><td>1.5</td></tr><tr><td>m2</td><td>?</td><td>2.0</td><td></td><td>2.5</td>"));
	}
}
