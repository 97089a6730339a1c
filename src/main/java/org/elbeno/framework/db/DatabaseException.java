package org.elbeno.framework.db;

/**
 * Thrown by the database and its mappers; wraps the SQL or IO error that caused it.
 */
public class DatabaseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DatabaseException(String message)
	{
		super(message);
	}

	public DatabaseException(Exception cause)
	{
		// The message is taken from the cause, so it is null when the cause has none.
		super(cause.getMessage(), cause);
	}
}
