package org.elbeno.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The current row of a JDBC result set, under its column labels.
 */
public class ResultSetTuple extends Tuple
{
	public ResultSetTuple(ResultSet rs) throws SQLException
	{
		ResultSetMetaData meta = rs.getMetaData();
		// JDBC columns count from 1. Labels are used, so an SQL alias names the value; with
		// duplicate labels the last value wins.
		for (int i = 1; i <= meta.getColumnCount(); i++)
		{
			set(meta.getColumnLabel(i), rs.getObject(i));
		}
	}
}
