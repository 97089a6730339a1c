/*
 * Checks the database-wide search screen. A term matches record names across types regardless of
 * case, and each hit is listed once under its own type with a count. The open action selects the
 * record and its investigation on their screens, and an empty term is refused with a message. The
 * add helper fills an entity from a key-value tuple before storing it.
 */
package plugin.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;
import org.junit.Test;

import app.Main;
import app.TestDatabase;

public class SimpleWholeDatabaseSearchTest
{
	/**
	 * Fills the entity from alternating field names and values, which must be even in count, and
	 * stores it.
	 */
	static <E extends AbstractEntity> E add(Database db, E e, Object... keyValues) throws Exception
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set((String) keyValues[i], keyValues[i + 1]);
		e.set(t, false);
		db.add(e);
		return e;
	}

	static Tuple request(Object... keyValues)
	{
		Tuple t = new Tuple();
		for (int i = 0; i < keyValues.length; i += 2)
			t.set((String) keyValues[i], keyValues[i + 1]);
		return t;
	}

	/** A term found in two types lists each record once, under its own type; its link opens it. */
	@Test
	public void findsAndOpensRecordsOfTwoTypes() throws Exception
	{
		Database db = TestDatabase.create();
		add(db, new Investigation(), "name", "other");
		// Alpha study contains ALPHA when case is ignored; other does not.
		Investigation inv = add(db, new Investigation(), "name", "Alpha study");
		// m0 doesn't contain the term and must not be listed, though its investigation is.
		add(db, new Marker(), "name", "m0", "investigation", inv.getId());
		// xalphax holds the term inside its name.
		Marker m = add(db, new Marker(), "name", "xalphax", "investigation", inv.getId());
		ScreenController<?> root = Main.createScreens();
		ScreenController<?> search = root.get("SimpleDbSearch");
		search.handleRequest(db, request("__action", "search", "term", "ALPHA"));
		String html = search.renderContent(db);
		// Each heading carries its count: one investigation and one marker.
		assertTrue(html, html.contains("<h4>Investigation (1)</h4>") && html.contains("<h4>Marker (1)</h4>"));
		// No ObservationElement heading appears, which would list the marker a second time under
		// its supertype.
		assertFalse(html, html.contains("ObservationElement") || html.contains("m0") || html.contains("other"));
		// open selects a record by type name and id.
		search.handleRequest(db, request("__action", "open", "type", "Marker", "id", m.getId()));
		// The marker's investigation becomes current on Investigations, and the marker on Markers.
		assertEquals(inv.getId(), ((FormController<?>) root.get("Investigations")).getCurrent(db).getIdValue());
		assertEquals(m.getId(), ((FormController<?>) root.get("Markers")).getCurrent(db).getIdValue());
	}

	@Test
	public void refusesEmptyTerm() throws Exception
	{
		Database db = TestDatabase.create();
		ScreenController<?> search = Main.createScreens().get("SimpleDbSearch");
		// The request has no term key at all.
		search.handleRequest(db, request("__action", "search"));
		assertFalse(search.getModel().isSuccess());
		// render, not renderContent, is checked, because the message is expected in the full
		// screen output.
		assertTrue(search.render(db).contains("give a term"));
		assertFalse(search.renderContent(db).contains("<h4>"));
	}
}
