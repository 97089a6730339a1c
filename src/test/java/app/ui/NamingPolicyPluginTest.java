/*
 * Checks that the strict and loose actions of NamingPolicyPlugin decide whether the database
 * accepts a name containing a space, and that strict still holds after logging in as an ordinary
 * user. act sends one action under the "__action" key.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.elbeno.framework.db.Database;
import org.elbeno.auth.ElbenoUser;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;
import org.junit.Test;

import app.TestDatabase;
import plugins.autohidelogin.AutoHideLogin;

public class NamingPolicyPluginTest
{
	private static void act(NamingPolicyPlugin screen, Database db, String action) throws Exception
	{
		Tuple t = new Tuple();
		t.set("__action", action);
		screen.handleRequest(db, t);
	}

	@Test
	public void nameRefusedUnderStrictTakenUnderLoose() throws Exception
	{
		Database db = TestDatabase.create();
		NamingPolicyPlugin screen = new NamingPolicyPlugin(null);
		Investigation inv = new Investigation();
		inv.setName("2 bad name");
		// The record is built before the policy changes; only the add is checked against it.
		act(screen, db, "strict");
		assertTrue(screen.renderContent(db).contains("<b>strict</b>"));
		try
		{
			db.add(inv);
			fail("strict rule took a name with a space");
		}
		catch (DatabaseException e)
		{
			assertTrue(e.getMessage().contains("strict naming policy"));
		}
		// Switching to loose lets the same record in.
		act(screen, db, "loose");
		assertTrue(screen.renderContent(db).contains("<b>loose</b>"));
		db.add(inv);
		assertEquals(1, db.query(Investigation.class).eq("name", "2 bad name").count());
	}

	@Test
	public void strictRuleHoldsForAUserWhoMayNotReadIt() throws Exception
	{
		Database db = TestDatabase.create();
		NamingPolicyPlugin screen = new NamingPolicyPlugin(null);
		act(screen, db, "strict");
		ElbenoUser ann = new ElbenoUser();
		ann.setName("ann");
		ann.setPassword("secret");
		// Ann is stored and logged in after the policy is set, so the add below runs as her.
		db.add(ann);
		AutoHideLogin.login(db, "ann", "secret");
		assertTrue(screen.renderContent(db).contains("<b>strict</b>"));
		Investigation inv = new Investigation();
		inv.setName("bad three");
		try
		{
			db.add(inv);
			fail("strict rule took a name with a space");
		}
		catch (DatabaseException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("strict naming policy"));
		}
	}
}
