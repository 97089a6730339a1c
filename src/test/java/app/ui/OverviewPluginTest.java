/*
 * Checks that the Overview screen counts the records of investigation a for each concrete type,
 * and lists that investigation's data sets with their dimensions. Two investigations are stored,
 * and records are attached to them through a helper. The screen's HTML is then searched for exact
 * table cells.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Sample;
import org.junit.Test;

import app.Main;
import app.TestDatabase;

public class OverviewPluginTest
{
	/**
	 * Sets the name and investigation id before db.add, so the record is stored under that
	 * investigation.
	 */
	private static void add(Database db, ObservationElement e, String name, int inv) throws Exception
	{
		e.setName(name);
		e.setInvestigation_Id(inv);
		db.add(e);
	}

	@Test
	public void countsRecordsOfCurrentInvestigationByType() throws Exception
	{
		Database db = TestDatabase.create();
		Investigation a = new Investigation(), b = new Investigation();
		a.setName("a");
		b.setName("b");
		db.add(a);
		db.add(b);
		add(db, new Marker(), "m1", a.getId());
		add(db, new Marker(), "m2", a.getId());
		add(db, new Sample(), "s1", a.getId());
		// This marker belongs to b, so a's Marker count stays at 2 rather than 3.
		add(db, new Marker(), "m3", b.getId());
		Data d = new Data();
		d.setName("geno");
		d.setInvestigation_Id(a.getId());
		d.setFeatureType("Marker");
		d.setTargetType("Individual");
		d.setValueType("Text");
		d.setStorage("Database");
		db.add(d);
		// renderContent takes the database and returns the screen's HTML without the surrounding
		// frame.
		String html = Main.createScreens().get("Overview").renderContent(db);
		assertTrue(html.contains("<td>Marker</td><td>2</td>"));
		assertTrue(html.contains("<td>Sample</td><td>1</td>"));
		// Markers and samples share the supertype ObservationElement, which must not get a row of
		// its own.
		assertFalse(html.contains("<td>ObservationElement</td>"));
		// The data set's dimensions are written as target type, then " x ", then feature type.
		assertTrue(html.contains("<td>geno</td><td>Individual x Marker</td>"));
	}
}
