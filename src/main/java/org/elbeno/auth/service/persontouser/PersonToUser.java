/*
 * Turns an existing Person into an ElbenoUser in place. upgrade inserts an ElbenoUser row under
 * the person's id with a hashed password, then rewrites the shared ElbenoRole row with the user
 * name and the ElbenoUser type, all in one transaction. handleRequest runs it for the "upgrade"
 * action after a write check on ElbenoUser. renderContent offers only persons not yet of that
 * type.
 */
package org.elbeno.auth.service.persontouser;

import java.sql.PreparedStatement;
import java.util.List;

import org.elbeno.auth.ElbenoUser;
import org.elbeno.auth.Person;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import decorators.MolgenisUserDecorator;

/**
 * Picks a Person and gives it a user name and password, so that it becomes an ElbenoUser that
 * can log in. The person keeps its id, so whatever refers to it still does.
 */
public class PersonToUser extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public PersonToUser(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** Makes the person with this name a user with this user name and password. */
	public static void upgrade(Database db, String person, String userName, String password) throws Exception
	{
		// Persons are matched by name; when several share it, the first one found is upgraded.
		List<Person> found = db.query(Person.class).eq("name", person).find();
		if (found.isEmpty()) throw new Exception("no person named " + person);
		Person p = found.get(0);
		if (db.findById(ElbenoUser.class, p.getId()) != null) throw new Exception(person + " is a user already");
		if (userName == null || password == null) throw new Exception("a user needs a user name and a password");
		// A transaction is begun, committed and rolled back here only when none is open. Inside a
		// caller's transaction, both statements stay uncommitted and the exception is passed on
		// for the caller to handle.
		boolean ownTx = !db.inTx();
		if (ownTx) db.beginTx();
		try
		{
			PreparedStatement add = db.getConnection().prepareStatement("INSERT INTO ElbenoUser (id, password) VALUES (?, ?)");
			add.setInt(1, p.getId());
			add.setString(2, MolgenisUserDecorator.hash(password));
			add.executeUpdate();
			JDBCDatabase.closeStatement(add);
			PreparedStatement role = db.getConnection().prepareStatement(
					"UPDATE ElbenoRole SET name = ?, __Type = 'ElbenoUser' WHERE id = ?");
			role.setString(1, userName);
			role.setInt(2, p.getId());
			role.executeUpdate();
			JDBCDatabase.closeStatement(role);
			if (ownTx) db.commitTx();
		}
		catch (Exception e)
		{
			if (ownTx) db.rollbackTx();
			throw e;
		}
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if (!"upgrade".equals(request.getString(ACTION))) return;
		if (!db.getLogin().canWrite(ElbenoUser.class)) throw new Exception("No write permission on ElbenoUser");
		upgrade(db, request.getString("person"), request.getString("username"), request.getString("password"));
		getModel().setMessage(request.getString("person") + " is now user " + request.getString("username"), true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder options = new StringBuilder();
		for (Person p : db.find(Person.class))
			if (!"ElbenoUser".equals(p.get__Type())) options.append("<option>").append(escape(p.getName())).append("</option>");
		return form("upgrade", "person <select name=\"person\">" + options + "</select> user name <input name=\"username\"/>"
				+ " password <input type=\"password\" name=\"password\"/><input type=\"submit\" value=\"make user\"/>");
	}
}
