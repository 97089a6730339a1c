package org.elbeno.framework.security;

/**
 * The login of a database without users: everything may be read and written, and the security
 * decorators skip their checks for it.
 */
public class SimpleLogin implements Login
{
	@Override
	public boolean canRead(Class<?> entityClass)
	{
		return true;
	}

	@Override
	public boolean canWrite(Class<?> entityClass)
	{
		return true;
	}

	@Override
	public boolean isAuthenticated()
	{
		// Not authenticated even though everything may be read and written. Code that needs a real
		// user must check this, not canRead or canWrite.
		return false;
	}

	@Override
	public String getUserName()
	{
		return null;
	}

	@Override
	public Integer getUserId()
	{
		return null;
	}
}
