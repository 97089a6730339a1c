package org.elbeno.feedback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import stubs.mail.MailServer;

/**
 * A message to the administrators: a form of name, email, subject and message, sent by mail to
 * the members of the group named ADMIN_GROUP (linked by ElbenoRoleGroupLink). The mail goes to
 * the stand-in mail server stubs.mail.MailServer, which keeps it in FILESOURCE/mail/.
 */
public class FeedbackForm extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	public static final String ADMIN_GROUP = "admin";
	private static final String[] FIELDS =
	{ "name", "email", "subject", "message" };
	/** What the user typed, shown again when sending fails. */
	private Tuple values = new Tuple();

	public FeedbackForm(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The names of the administrators, read past the security decorators: every user may write to them. */
	public static List<String> administrators(Database db) throws Exception
	{
		List<String> result = new ArrayList<String>();
		Login login = db.getLogin();
		// The query runs under a SimpleLogin; the caller's login is put back in finally, even when
		// the query throws.
		db.setLogin(new SimpleLogin());
		try
		{
			for (ElbenoRoleGroupLink l : db.query(ElbenoRoleGroupLink.class).eq("group__name", ADMIN_GROUP).find())
				result.add(l.getRole__Name());
		}
		finally
		{
			db.setLogin(login);
		}
		return result;
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if (!"send".equals(request.getString(ACTION))) return;
		// This is kept before the checks, so a failed send shows the form again with what was
		// typed; it is cleared only after the mail is sent.
		values = request;
		if (request.isNull("message")) throw new Exception("please write a message");
		List<String> admins = administrators(db);
		// With no recipients, nothing is sent and the error names the empty group.
		if (admins.isEmpty()) throw new Exception("no administrators to send to: the group '" + ADMIN_GROUP
				+ "' has no members");
		// A name and an email give "name <email>", a name alone gives "name " with a trailing
		// space, and neither gives an empty string.
		String from = (request.isNull("name") ? "" : request.getString("name") + " ")
				+ (request.isNull("email") ? "" : "<" + request.getString("email") + ">");
		new MailServer(new File(db.getFilesource(), "mail")).send(from, admins, request.getString("subject"),
				request.getString("message"));
		values = new Tuple();
		getModel().setMessage("your message was sent to the administrators", true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder inputs = new StringBuilder("<table>");
		for (String f : FIELDS)
		{
			// Typed values are escaped before they go back into the HTML.
			String v = values.isNull(f) ? "" : escape(values.getString(f));
			inputs.append("<tr><td>").append(f).append("</td><td>").append(
					f.equals("message") ? "<textarea name=\"message\" rows=\"8\" cols=\"60\">" + v + "</textarea>"
							: "<input name=\"" + f + "\" value=\"" + v + "\"/>").append("</td></tr>");
		}
		return form("send", inputs.append("</table><input type=\"submit\" value=\"send\"/>").toString());
	}
}
