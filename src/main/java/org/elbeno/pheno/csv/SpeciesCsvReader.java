package org.elbeno.pheno.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.pheno.Species;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Species rows from CSV, BATCH_SIZE at a time, matched on name. The mapper turns the names
 * of references into ids and fails on a name it cannot find.
 */
public class SpeciesCsvReader extends CsvToDatabase<Species>
{
	private static final Logger logger = Logger.getLogger(SpeciesCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<Species> list = new ArrayList<Species>(BATCH_SIZE);
		int total = 0;
		// Set before the loop so every row treats the same markers as missing.
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so the CSV row overrides them
			Species object = new Species();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Flushing each full batch keeps at most BATCH_SIZE objects in memory.
			if (list.size() == BATCH_SIZE)
			{
				db.update(list, dbAction, "name");
				// Counts the rows handed to update, not a number reported back by it.
				total += list.size();
				list.clear();
			}
		}
		// Sends the rows left after the last full batch. The list is empty when there were no rows
		// or the count was a multiple of BATCH_SIZE.
		db.update(list, dbAction, "name");
		total += list.size();
		logger.info("imported " + total + " species from CSV");
		return total;
	}
}
