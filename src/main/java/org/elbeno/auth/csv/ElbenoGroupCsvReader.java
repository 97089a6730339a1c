package org.elbeno.auth.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.auth.ElbenoGroup;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports ElbenoGroup rows from CSV, BATCH_SIZE rows per database call, matched on "name".
 */
public class ElbenoGroupCsvReader extends CsvToDatabase<ElbenoGroup>
{
	private static final Logger logger = Logger.getLogger(ElbenoGroupCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<ElbenoGroup> list = new ArrayList<ElbenoGroup>(BATCH_SIZE);
		int total = 0;
		// Set before iterating, so the missing-value markers apply to every row.
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so values in the row override them
			ElbenoGroup object = new ElbenoGroup();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Only one batch is held at a time; with BATCH_SIZE 100, 250 rows go out as 100, 100
			// and 50.
			if (list.size() == BATCH_SIZE)
			{
				db.update(list, dbAction, "name");
				total += list.size();
				list.clear();
			}
		}
		// Sends the partial last batch; empty input makes no database call and returns 0.
		if (!list.isEmpty())
		{
			db.update(list, dbAction, "name");
			total += list.size();
		}
		logger.info("imported " + total + " ElbenoGroup from CSV");
		return total;
	}
}
