package org.elbeno.auth.csv;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.elbeno.auth.ElbenoPermission;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports ElbenoPermission rows from CSV, BATCH_SIZE rows per database call, matched on "id". Xref names
 * are resolved to ids by the mapper when the rows are written.
 */
public class ElbenoPermissionCsvReader extends CsvToDatabase<ElbenoPermission>
{
	private static final Logger logger = Logger.getLogger(ElbenoPermissionCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<ElbenoPermission> list = new ArrayList<ElbenoPermission>(BATCH_SIZE);
		int total = 0;
		// The markers must be in place before the first row is read.
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so values in the row override them
			ElbenoPermission object = new ElbenoPermission();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Memory stays at one batch; if a call throws, the earlier batches have already been
			// sent.
			if (list.size() == BATCH_SIZE)
			{
				db.update(list, dbAction, "id");
				total += list.size();
				list.clear();
			}
		}
		if (!list.isEmpty())
		{
			// The final partial batch; with no rows nothing is sent and 0 is returned.
			db.update(list, dbAction, "id");
			total += list.size();
		}
		logger.info("imported " + total + " ElbenoPermission from CSV");
		return total;
	}
}
