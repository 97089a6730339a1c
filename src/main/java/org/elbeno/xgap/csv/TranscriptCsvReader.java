package org.elbeno.xgap.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Transcript;

/**
 * Imports Transcript rows from CSV, BATCH_SIZE at a time, matched on name. The mapper turns the names
 * of references into ids and fails on a name it cannot find.
 */
public class TranscriptCsvReader extends CsvToDatabase<Transcript>
{
	private static final Logger logger = Logger.getLogger(TranscriptCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<Transcript> list = new ArrayList<Transcript>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			Transcript object = new Transcript();
			// Defaults first, then the row, so the row's values win where both are set.
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Each full batch is written and cleared to keep at most BATCH_SIZE rows.
			if (list.size() == BATCH_SIZE)
			{
				db.update(list, dbAction, "name");
				total += list.size();
				list.clear();
			}
		}
		// Writes whatever is left, including an empty list.
		db.update(list, dbAction, "name");
		total += list.size();
		logger.info("imported " + total + " transcript from CSV");
		return total;
	}
}
