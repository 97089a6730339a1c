package org.elbeno.auth.service.permissionmanagement;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.auth.ElbenoPermission;
import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.auth.ElbenoUser;
import org.elbeno.core.ElbenoEntity;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

import plugins.autohidelogin.AutoHideLogin;

/**
 * The logged-in user's permissions: those of the user and of its groups. A permission lets a role
 * read and write one entity type; this screen adds and removes them for a role, as far as the
 * user may write ElbenoPermission records.
 */
public class PermissionManagementPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public PermissionManagementPlugin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/**
	 * The permissions of the user and of the groups it is linked to, read past the security
	 * decorators: they are the user's own.
	 */
	private static List<ElbenoPermission> permissions(Database db, Integer userId) throws Exception
	{
		Login login = db.getLogin();
		// The caller's login is kept and restored in finally, even when a query throws.
		db.setLogin(new SimpleLogin());
		try
		{
			List<Integer> roles = new ArrayList<Integer>();
			// The user's own id is included, so a user in no group still gets its own permissions.
			roles.add(userId);
			for (ElbenoRoleGroupLink l : db.query(ElbenoRoleGroupLink.class).eq("role_", userId).find())
				roles.add(l.getGroup__Id());
			return db.query(ElbenoPermission.class).in("role_", roles).find();
		}
		finally
		{
			db.setLogin(login);
		}
	}

	/**
	 * Adds or removes a permission when the user may write ElbenoPermission records; the entity
	 * types, roles and users this needs are read past the security decorators.
	 */
	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		// A null or other action returns before any permission check.
		if (!"add".equals(action) && !"remove".equals(action)) return;
		Login login = db.getLogin();
		// The check uses the caller's login before the SimpleLogin is swapped in; a null login
		// passes.
		if (login != null && !login.canWrite(ElbenoPermission.class)) throw new Exception("No write permission on "
				+ ElbenoPermission.class.getName());
		db.setLogin(new SimpleLogin());
		try
		{
			if ("add".equals(action))
			{
				String className = request.getString("entity");
				// The ElbenoEntity row for the class is created only when missing, so the
				// permission's entity can be set by class name.
				if (db.query(ElbenoEntity.class).eq("className", className).count() == 0)
				{
					ElbenoEntity e = new ElbenoEntity();
					e.setClassName(className);
					db.add(e);
				}
				ElbenoPermission p = new ElbenoPermission();
				// The role and entity are given by name only, not by id.
				p.setRole__Name(request.getString("role"));
				p.setEntity_ClassName(className);
				db.add(p);
				getModel().setMessage(request.getString("role") + " may now read and write " + className, true);
			}
			else
			{
				db.remove(db.query(ElbenoPermission.class).eq("id", request.getInt("permission")).find());
				getModel().setMessage("permission removed", true);
			}
			// the user's own permissions may have changed
			if (login instanceof AutoHideLogin.UserLogin) login = new AutoHideLogin.UserLogin(db, db.findById(ElbenoUser.class,
					login.getUserId()));
		}
		finally
		{
			// This restores the caller's login, or the UserLogin rebuilt above when the caller had
			// one.
			db.setLogin(login);
		}
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Login login = db.getLogin();
		if (login == null || !login.isAuthenticated()) return "<p>Log in to see your permissions.</p>";
		StringBuilder html = new StringBuilder("<table class=\"list\"><tr><th>role</th><th>entity type</th><th></th></tr>");
		// The list uses the logged-in user's id, so it shows only that user's permissions and
		// those of its groups.
		for (ElbenoPermission p : permissions(db, login.getUserId()))
			html.append("<tr><td>").append(escape(p.getRole__Name())).append("</td><td>").append(escape(p.getEntity_ClassName()))
					.append("</td><td>").append(form("remove", "<input type=\"hidden\" name=\"permission\" value=\"" + p.getId()
							+ "\"/><input type=\"submit\" value=\"remove\"/>")).append("</td></tr>");
		StringBuilder types = new StringBuilder();
		// Every entity class is offered. Its ElbenoEntity row is created when a permission is
		// added.
		for (Class<? extends AbstractEntity> c : db.getEntityClasses())
			types.append("<option>").append(c.getName()).append("</option>");
		return html.append("</table>").append(form("add", "role <input name=\"role\" value=\"" + escape(login.getUserName())
				+ "\"/> may read and write <select name=\"entity\">" + types + "</select><input type=\"submit\" value=\"add\"/>"))
				.toString();
	}
}
