/*
 * Creates, lists and removes login tokens for the logged-in user; each token is stored only as the
 * name of a RuntimeProperty under a per-user prefix. Every database call runs with a SimpleLogin
 * swapped in, and the caller's login is put back in a finally block, so it is restored on
 * exceptions too. tokens narrows the LIKE query down to names with the exact prefix. renderContent
 * strips that prefix to show each token with its own remove form.
 */
package org.elbeno.auth.service.tokenmanager;

import java.security.SecureRandom;
import java.util.List;

import org.elbeno.core.RuntimeProperty;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import plugins.autohidelogin.AutoHideLogin;

/**
 * The logged-in user's security tokens: a token logs the user in in place of the password (see
 * AutoHideLogin). Each is kept as a RuntimeProperty named AutoHideLogin.TOKEN + user id + "_" +
 * token.
 */
public class TokenManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public TokenManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	private static String prefix(Login login)
	{
		// The underscore after the id keeps users apart. User 1's prefix ends in "1_", and a name
		// for user 12, which carries "12_" at that point, does not start with it.
		return AutoHideLogin.TOKEN + login.getUserId() + "_";
	}

	/** The user's tokens, read and written past the security decorators: they are the user's own. */
	public static List<RuntimeProperty> tokens(Database db) throws Exception
	{
		Login login = db.getLogin();
		db.setLogin(new SimpleLogin());
		try
		{
			// in LIKE "_" stands for any character: token_1_% matches token_12_... too
			List<RuntimeProperty> result = db.query(RuntimeProperty.class).like("name", prefix(login) + "%").find();
			// The same prefix is recomputed here, so a name survives only if its characters after
			// the LIKE match equal it exactly.
			result.removeIf(p -> !p.getName().startsWith(prefix(login)));
			return result;
		}
		finally
		{
			db.setLogin(login);
		}
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		Login login = db.getLogin();
		String action = request.getString(ACTION);
		if (action == null) return;
		if (login == null || !login.isAuthenticated()) throw new Exception("log in first");
		db.setLogin(new SimpleLogin());
		try
		{
			if (action.equals("new"))
			{
				// Sixteen random bytes, each written as two lowercase hex digits, make a
				// 32-character token; a byte of -1 gives "ff" and a byte of 10 gives "0a".
				byte[] bytes = new byte[16];
				new SecureRandom().nextBytes(bytes);
				StringBuilder token = new StringBuilder();
				for (byte b : bytes)
					token.append(String.format("%02x", b));
				RuntimeProperty p = new RuntimeProperty();
				p.setName(prefix(login) + token);
				db.add(p);
				getModel().setMessage("new token: " + token, true);
			}
			else if (action.equals("remove"))
			{
				// The name is rebuilt from the logged-in user's own prefix, so only a property
				// under that prefix can match. A token that does not exist matches no row.
				db.remove(db.query(RuntimeProperty.class).eq("name", prefix(login) + request.getString("token")).find());
				getModel().setMessage("token removed", true);
			}
		}
		finally
		{
			db.setLogin(login);
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Login login = db.getLogin();
		if (login == null || !login.isAuthenticated()) return "<p>Log in to manage your security tokens.</p>";
		StringBuilder html = new StringBuilder("<ul>");
		for (RuntimeProperty p : tokens(db))
		{
			// What remains after the prefix is the hex token as it was generated.
			String token = p.getName().substring(prefix(login).length());
			html.append("<li>").append(escape(token)).append(form("remove", "<input type=\"hidden\" name=\"token\" value=\""
					+ escape(token) + "\"/><input type=\"submit\" value=\"remove\"/>")).append("</li>");
		}
		return html.append("</ul>").append(form("new", "<input type=\"submit\" value=\"new token\"/>")).toString();
	}
}
