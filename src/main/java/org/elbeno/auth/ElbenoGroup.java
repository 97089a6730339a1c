package org.elbeno.auth;

import org.elbeno.util.Tuple;

/**
 * A group of roles (see ElbenoRoleGroupLink); stored as a subtype of ElbenoRole.
 */
public class ElbenoGroup extends ElbenoRole
{
	public ElbenoGroup()
	{
		// Marks the row as a group in the shared role table.
		set__Type(getClass().getSimpleName());
	}

	@Override
	public ElbenoGroup create(Tuple tuple) throws Exception
	{
		ElbenoGroup e = new ElbenoGroup();
		e.set(tuple);
		return e;
	}
}
