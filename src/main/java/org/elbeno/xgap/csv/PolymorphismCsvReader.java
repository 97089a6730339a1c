package org.elbeno.xgap.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Polymorphism;

/**
 * Imports Polymorphism rows from CSV, BATCH_SIZE at a time, matched on name. The mapper turns the names
 * of references into ids and fails on a name it cannot find.
 */
public class PolymorphismCsvReader extends CsvToDatabase<Polymorphism>
{
	private static final Logger logger = Logger.getLogger(PolymorphismCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<Polymorphism> list = new ArrayList<Polymorphism>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			Polymorphism object = new Polymorphism();
			// Defaults go first, so anything the row sets overrides them.
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Writes and clears each full batch, holding no more than BATCH_SIZE rows at once.
			if (list.size() == BATCH_SIZE)
			{
				db.update(list, dbAction, "name");
				total += list.size();
				list.clear();
			}
		}
		// The remaining partial batch is written here, empty or not.
		db.update(list, dbAction, "name");
		total += list.size();
		logger.info("imported " + total + " polymorphism from CSV");
		return total;
	}
}
