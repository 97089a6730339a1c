/*
 * Reads DataSet rows from a CSV reader and writes them to the database in groups of BATCH_SIZE,
 * matching existing rows on name under the given action. It returns how many rows it submitted.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.cluster.DataSet;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports DataSet rows from CSV in batches, matched on name.
 */
public class DataSetCsvReader extends CsvToDatabase<DataSet>
{
	private static final Logger logger = Logger.getLogger(DataSetCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<DataSet> batch = new ArrayList<DataSet>(BATCH_SIZE);
		int total = 0;
		// This is set before iteration, so it applies to every row read.
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			DataSet object = new DataSet();
			object.set(defaults, false);
			// Defaults go in first and the row second, both non-strict, so a non-null CSV value
			// overrides its default and an absent one keeps it.
			object.set(tuple, false);
			batch.add(object);
			if (batch.size() == BATCH_SIZE)
			{
				total += batch.size();
				db.update(batch, dbAction, "name");
				batch.clear();
			}
		}
		// The last, partial batch is written after the loop. With a batch size of 100, 250 rows go
		// out as 100, 100 and 50.
		total += batch.size();
		db.update(batch, dbAction, "name");
		logger.info("imported " + total + " dataSet from CSV");
		return total;
	}
}
