package org.elbeno;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings a database is opened with: JDBC driver, URL, user and password, and the folder
 * where file-backed records keep their files. Read from properties named db_driver, db_uri,
 * db_user, db_password and db_filepath.
 */
public class ElbenoOptions
{
	public String db_driver = "org.hsqldb.jdbcDriver";
	public String db_uri = "jdbc:hsqldb:file:hsqldb/molgenisdb;shutdown=true";
	public String db_user = "sa";
	public String db_password = "";
	public String db_filepath = "data";

	public ElbenoOptions()
	{
	}

	/**
	 * The fields start at their defaults, so any property left out keeps its default.
	 */
	public ElbenoOptions(Properties p)
	{
		db_driver = p.getProperty("db_driver", db_driver);
		db_uri = p.getProperty("db_uri", db_uri);
		db_user = p.getProperty("db_user", db_user);
		db_password = p.getProperty("db_password", db_password);
		db_filepath = p.getProperty("db_filepath", db_filepath);
	}

	/**
	 * Throws IOException when the file cannot be opened or read.
	 */
	public ElbenoOptions(String propertiesFile) throws IOException
	{
		this(load(propertiesFile));
	}

	private static Properties load(String file) throws IOException
	{
		Properties p = new Properties();
		// Properties.load on a byte stream reads ISO 8859-1. The stream is closed even when
		// loading fails.
		InputStream in = new FileInputStream(file);
		try
		{
			p.load(in);
		}
		finally
		{
			in.close();
		}
		return p;
	}
}
