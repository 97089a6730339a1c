/*
 * Extends Person with a password field, which it adds to get, set and the field list after the
 * inherited ones.
 */
package org.elbeno.auth;

import java.util.Vector;

import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * A person who can log in: the user name is the role name, checked against the password.
 */
public class ElbenoUser extends Person
{
	private String password = null;

	public ElbenoUser()
	{
		set__Type(getClass().getSimpleName());
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	@Override
	public Object get(String name)
	{
		// Checked before delegating, so password is matched without regard to case, and every
		// other name falls through to Person and then ElbenoRole.
		if (name.equalsIgnoreCase("password")) return getPassword();
		return super.get(name);
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// The inherited fields are loaded first; the prefixed ElbenoUser_password key is read last
		// and overrides the bare one.
		super.set(tuple, strict);
		if (tuple instanceof ResultSetTuple) setPassword(tuple.getString("password"));
		else if (tuple != null)
		{
			if (strict || tuple.getString("password") != null) setPassword(tuple.getString("password"));
			if (tuple.getString("ElbenoUser_password") != null) setPassword(tuple.getString("ElbenoUser_password"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("password");
		return fields;
	}

	@Override
	public ElbenoUser create(Tuple tuple) throws Exception
	{
		ElbenoUser e = new ElbenoUser();
		e.set(tuple);
		return e;
	}
}
