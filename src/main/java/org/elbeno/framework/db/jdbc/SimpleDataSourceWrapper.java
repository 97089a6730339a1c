/*
 * Adapts a plain javax.sql.DataSource to DataSourceWrapper by passing each getConnection call
 * straight to it, so every call returns whatever connection that source hands out.
 */
package org.elbeno.framework.db.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * A DataSourceWrapper over a plain javax.sql.DataSource.
 */
public class SimpleDataSourceWrapper implements DataSourceWrapper
{
	private final DataSource dataSource;

	public SimpleDataSourceWrapper(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		return dataSource.getConnection();
	}
}
