/*
 * Checks that the header screen shows the database's login state. It shows not logged in at first,
 * then the user name in bold once the login reports an authenticated user.
 */
package org.elbeno.xgap.xqtlworkbench.header;

import static org.junit.Assert.assertTrue;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.security.SimpleLogin;
import org.junit.Test;

import app.TestDatabase;

public class ElbenoHeaderTest
{
	@Test
	public void showsWhoIsLoggedIn() throws Exception
	{
		Database db = TestDatabase.create();
		ElbenoHeader header = new ElbenoHeader("ElbenoHeader", null);
		assertTrue(header.renderContent(db).contains("not logged in"));
		// Overrides isAuthenticated and getUserName so the header sees an authenticated user.
		db.setLogin(new SimpleLogin()
		{
			@Override
			public boolean isAuthenticated()
			{
				return true;
			}

			@Override
			public String getUserName()
			{
				return "ann";
			}
		});
		assertTrue(header.renderContent(db).contains("logged in as <b>ann</b>"));
	}
}
