package org.elbeno.framework.db.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands out the connections of a database.
 */
public interface DataSourceWrapper
{
	/**
	 * JDBCDatabase calls this whenever it has no open connection.
	 */
	public Connection getConnection() throws SQLException;
}
