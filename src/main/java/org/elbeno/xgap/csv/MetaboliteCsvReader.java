package org.elbeno.xgap.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Metabolite;

/**
 * Imports Metabolite rows from CSV, BATCH_SIZE at a time, matched on name. The mapper turns the names
 * of references into ids and fails on a name it cannot find.
 */
public class MetaboliteCsvReader extends CsvToDatabase<Metabolite>
{
	private static final Logger logger = Logger.getLogger(MetaboliteCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<Metabolite> list = new ArrayList<Metabolite>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			Metabolite object = new Metabolite();
			// Set defaults before the row so the row's values replace them.
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Full batches are written and cleared, so at most BATCH_SIZE rows wait in memory.
			if (list.size() == BATCH_SIZE)
			{
				db.update(list, dbAction, "name");
				total += list.size();
				list.clear();
			}
		}
		// Stores what is left after the loop, even if nothing is.
		db.update(list, dbAction, "name");
		total += list.size();
		logger.info("imported " + total + " metabolite from CSV");
		return total;
	}
}
