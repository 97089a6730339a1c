/*
 * Reads CSV rows into ElbenoEntity objects, each built from the defaults and then the row, and
 * writes them through db.update in batches of BATCH_SIZE, matching existing rows on className. It
 * logs and returns the number of rows read.
 */
package org.elbeno.core.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.core.ElbenoEntity;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports ElbenoEntity rows from CSV in batches, matched on className.
 */
public class ElbenoEntityCsvReader extends CsvToDatabase<ElbenoEntity>
{
	private static final Logger logger = Logger.getLogger(ElbenoEntityCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<ElbenoEntity> list = new ArrayList<ElbenoEntity>(CsvToDatabase.BATCH_SIZE);
		int total = 0;
		// The missing-value marker must be set before iteration starts so every row is read with
		// it.
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so the CSV row overrides them
			ElbenoEntity object = new ElbenoEntity();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Flushing at each full batch keeps the list bounded; with two and a half batches of
			// rows, two full batches are written in the loop and the half after it.
			if (list.size() == CsvToDatabase.BATCH_SIZE)
			{
				db.update(list, dbAction, "className");
				// total counts rows passed to update, not rows the database changed.
				total += list.size();
				list.clear();
			}
		}
		// Writes the final partial batch; an empty CSV never calls update and returns 0.
		if (!list.isEmpty())
		{
			db.update(list, dbAction, "className");
			total += list.size();
		}
		logger.info("imported " + total + " elbenoEntity from CSV");
		return total;
	}
}
