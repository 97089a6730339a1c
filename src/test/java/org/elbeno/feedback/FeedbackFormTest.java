/*
 * Checks that the feedback form writes a sent message as a file under the database's file source,
 * addressed to the members of the admin group, and throws when that group has no members. The test
 * sends once with no group, then stores the group, a user and a link between them, logs the user
 * in and sends again. The user is one who may not read the group links.
 */
package org.elbeno.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.elbeno.auth.ElbenoGroup;
import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.auth.ElbenoUser;
import org.elbeno.framework.db.Database;
import org.elbeno.util.Tuple;
import org.junit.Test;

import app.TestDatabase;
import plugins.autohidelogin.AutoHideLogin;

public class FeedbackFormTest
{
	/**
	 * A send request whose subject holds a line break; the written header is expected to carry it
	 * as a space.
	 */
	private static Tuple message()
	{
		Tuple t = new Tuple();
		t.set("__action", "send");
		t.set("name", "Bo");
		t.set("email", "bo@example.org");
		t.set("subject", "upload\nfails");
		t.set("message", "the CSV upload fails");
		return t;
	}

	@Test
	public void messageArrivesAsFileForAdministrators() throws Exception
	{
		Database db = TestDatabase.create();
		FeedbackForm screen = new FeedbackForm("FeedbackForm", null);
		// The first send happens before any admin group exists and must throw with a message
		// saying so.
		try
		{
			screen.handleRequest(db, message());
			fail("sent without administrators");
		}
		catch (Exception e)
		{
			assertTrue(e.getMessage().contains("no administrators"));
		}
		ElbenoGroup g = new ElbenoGroup();
		g.setName("admin");
		db.add(g);
		ElbenoUser u = new ElbenoUser();
		u.setName("ann");
		u.setPassword("secret");
		db.add(u);
		ElbenoRoleGroupLink l = new ElbenoRoleGroupLink();
		// The link joins the group to the user by putting the user's id in the role field.
		l.setGroup__Id(g.getId());
		l.setRole__Id(u.getId());
		db.add(l);
		// a logged-in user who may not read the group links
		AutoHideLogin.login(db, "ann", "secret");
		screen.handleRequest(db, message());
		// Messages go to the mail directory under the file source, and exactly one file must be
		// there.
		File[] mail = new File(db.getFilesource(), "mail").listFiles();
		assertEquals(1, mail.length);
		String text = new String(Files.readAllBytes(mail[0].toPath()), "UTF-8");
		// The header starts with From, built from the sender's name and address, then To, with the
		// administrator's user name.
		assertTrue(text.startsWith("From: Bo <bo@example.org>\nTo: ann\n"));
		// A blank line separates the header from the body, and the subject's line break has become
		// a space.
		assertTrue(text.contains("\nSubject: upload fails\n\nthe CSV upload fails"));
	}
}
