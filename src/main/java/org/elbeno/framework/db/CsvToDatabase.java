package org.elbeno.framework.db;

import java.io.File;
import java.io.IOException;

import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports the rows of a CSV as records of one entity class, BATCH_SIZE rows per database call.
 */
public abstract class CsvToDatabase<E> implements java.io.Serializable
{
	/**
	 * Rows per database call; a reader holds at most this many entities before writing them.
	 */
	public static final int BATCH_SIZE = 10000;

	/** A counter that inner code can change through a final reference. */
	public static class IntegerWrapper
	{
		private int value;

		public IntegerWrapper(int value)
		{
			this.value = value;
		}

		public int get()
		{
			return value;
		}

		public void set(int value)
		{
			this.value = value;
		}
	}

	/** Returns the number of rows read. */
	public abstract int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception;

	public int importCsv(Database db, File file, Tuple defaults, Database.DatabaseAction dbAction, String missingValues)
			throws Exception
	{
		CsvReader reader = new CsvReader(file);
		try
		{
			return importCsv(db, reader, defaults, dbAction, missingValues);
		}
		finally
		{
			// The reader is closed whether the import returns or throws.
			reader.close();
		}
	}
}
