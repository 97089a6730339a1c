package org.elbeno.framework.security;

/**
 * Who uses the database, and which entity types that user may read and write.
 */
public interface Login
{
	public boolean canRead(Class<?> entityClass);

	public boolean canWrite(Class<?> entityClass);

	public boolean isAuthenticated();

	public String getUserName();

	/**
	 * Null where there is no user, as SimpleLogin returns.
	 */
	public Integer getUserId();
}
