package plugins.autohidelogin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.elbeno.auth.ElbenoPermission;
import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.auth.ElbenoUser;
import org.elbeno.core.RuntimeProperty;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import decorators.MolgenisUserDecorator;

/**
 * Logs a user in with user name and password (or one of the user's security tokens in place of
 * the password) and out again; once logged in the form hides itself and says who is logged in.
 * Until someone logs in the database has a SimpleLogin, which lets everything through.
 */
public class AutoHideLogin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	/** The name of the RuntimeProperty that holds a token: TOKEN + user id + "_" + token. */
	public static final String TOKEN = "token_";

	/**
	 * The login of a user: it may read and write the entity types on which one of its roles (the
	 * user itself and the groups it is linked to) has an ElbenoPermission.
	 */
	public static class UserLogin implements Login
	{
		private final String userName;
		private final Integer userId;
		private final Set<String> classNames = new HashSet<String>();

		public UserLogin(Database db, ElbenoUser user) throws DatabaseException
		{
			this.userName = user.getName();
			this.userId = user.getId();
			Login current = db.getLogin();
			db.setLogin(new SimpleLogin());
			try
			{
				Set<Integer> roles = new HashSet<Integer>();
				roles.add(user.getId());
				for (ElbenoRoleGroupLink link : db.query(ElbenoRoleGroupLink.class).eq("role_", user.getId()).find())
					roles.add(link.getGroup__Id());
				for (ElbenoPermission p : db.query(ElbenoPermission.class).in("role_", new java.util.ArrayList<Integer>(roles))
						.find())
					classNames.add(p.getEntity_ClassName());
			}
			finally
			{
				db.setLogin(current);
			}
		}

		private boolean allowed(Class<?> c)
		{
			return classNames.contains(c.getName()) || classNames.contains(c.getSimpleName());
		}

		@Override
		public boolean canRead(Class<?> entityClass)
		{
			return allowed(entityClass);
		}

		@Override
		public boolean canWrite(Class<?> entityClass)
		{
			return allowed(entityClass);
		}

		@Override
		public boolean isAuthenticated()
		{
			return true;
		}

		@Override
		public String getUserName()
		{
			return userName;
		}

		@Override
		public Integer getUserId()
		{
			return userId;
		}
	}

	public AutoHideLogin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** Logs the user in when the password, or a token of the user, is right; else says why not. */
	public static void login(Database db, String name, String password) throws DatabaseException
	{
		db.setLogin(new SimpleLogin());
		List<ElbenoUser> users = db.query(ElbenoUser.class).eq("name", name).find();
		if (users.isEmpty() || password == null) throw new DatabaseException("wrong user name or password");
		ElbenoUser user = users.get(0);
		boolean token = db.query(RuntimeProperty.class).eq("name", TOKEN + user.getId() + "_" + password).count() > 0;
		if (!token && !MolgenisUserDecorator.hash(password, user.getPassword()).equals(user.getPassword())) throw new DatabaseException(
				"wrong user name or password");
		db.setLogin(new UserLogin(db, user));
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		if ("login".equals(action))
		{
			try
			{
				login(db, request.getString("username"), request.getString("password"));
				getModel().setMessage("logged in as " + db.getLogin().getUserName(), true);
			}
			catch (DatabaseException e)
			{
				getModel().setMessage(e.getMessage(), false);
			}
		}
		else if ("logout".equals(action))
		{
			db.setLogin(new SimpleLogin());
			getModel().setMessage("logged out", true);
		}
	}

	@Override
	public String renderContent(Database db)
	{
		Login login = db.getLogin();
		if (login != null && login.isAuthenticated()) return "<p>Logged in as " + escape(login.getUserName()) + "</p>"
				+ form("logout", "<input type=\"submit\" value=\"log out\"/>");
		return form("login", "user name <input name=\"username\"/> password <input type=\"password\" name=\"password\"/>"
				+ "<input type=\"submit\" value=\"log in\"/>");
	}
}
