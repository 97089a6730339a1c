/*
 * Exercises DuplicatesPlugin on markers whose names clash within one investigation. findDuplicates
 * must report them and the page must list them. A "rename" request then gives every duplicate
 * after the first a free numbered name, after which nothing is reported.
 */
package plugins.help.duplicates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.framework.db.Database;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Sample;
import org.junit.Test;

import app.TestDatabase;

public class DuplicatesPluginTest
{
	private static int investigation(Database db, String name) throws Exception
	{
		Investigation i = new Investigation();
		i.setName(name);
		db.add(i);
		return i.getId();
	}

	/**
	 * Names the element and ties it to the investigation by id before storing it, since clashes
	 * are only counted within one investigation and one type.
	 */
	private static void add(Database db, ObservationElement e, String name, int inv) throws Exception
	{
		e.setName(name);
		e.setInvestigation_Id(inv);
		db.add(e);
	}

	@Test
	public void clashingNamesRenamed() throws Exception
	{
		Database db = TestDatabase.create();
		int a = investigation(db, "a"), b = investigation(db, "b");
		add(db, new Marker(), "m", a);
		add(db, new Marker(), "m", a);
		add(db, new Marker(), "m", a);
		add(db, new Marker(), "m_2", a); // taken: the renaming skips it
		add(db, new Marker(), "m", b); // other investigation: no clash
		add(db, new Sample(), "m", a); // other type: no clash
		DuplicatesPlugin screen = new DuplicatesPlugin("Duplicates", null);
		// The three "m" markers of investigation a form the single reported group. The copy in
		// investigation b and the Sample do not count.
		assertEquals(1, DuplicatesPlugin.findDuplicates(db).size());
		assertTrue(screen.renderContent(db).contains("<td>Marker</td>"));
		Tuple t = new Tuple();
		t.set("__action", "rename");
		screen.handleRequest(db, t);
		List<String> names = new ArrayList<String>();
		for (Marker m : db.query(Marker.class).eq("Investigation", a).sortASC("id").find())
			names.add(m.getName());
		// Sorted by id, the first "m" keeps its name. The next two become m_3 and m_4, because m_2
		// already exists and is skipped.
		assertEquals("[m, m_3, m_4, m_2]", names.toString());
		assertEquals(1, db.query(Marker.class).eq("Investigation", b).eq("name", "m").count());
		assertEquals(1, db.query(Sample.class).eq("name", "m").count());
		assertTrue(DuplicatesPlugin.findDuplicates(db).isEmpty());
	}
}
