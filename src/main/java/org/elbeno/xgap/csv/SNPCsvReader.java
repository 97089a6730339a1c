package org.elbeno.xgap.csv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.SNP;

/**
 * Imports SNP rows from CSV, BATCH_SIZE at a time, matched on name. The mapper turns the names of
 * references into ids. A row whose ReportsFor markers are not stored yet waits until they are, so
 * rows may refer to rows further down the file.
 */
public class SNPCsvReader extends CsvToDatabase<SNP>
{
	private static final Logger logger = Logger.getLogger(SNPCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<SNP> list = new ArrayList<SNP>(BATCH_SIZE);
		List<SNP> waiting = new ArrayList<SNP>();
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			SNP object = new SNP();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Counted when read, not when stored, so rows still waiting are in the total.
			total++;
			if (list.size() == BATCH_SIZE) store(db, list, waiting, dbAction);
		}
		store(db, list, waiting, dbAction);
		// Each pass retries the waiting rows, now that earlier passes may have stored the markers
		// they need.
		while (!waiting.isEmpty())
		{
			int before = waiting.size();
			list.addAll(waiting);
			waiting.clear();
			store(db, list, waiting, dbAction);
			// No row left the queue this pass, so no further pass can help; this stops an endless
			// loop.
			if (waiting.size() == before)
				throw new Exception("Import of 'SNP' objects failed: cannot find all ReportsFor_name="
						+ waiting.get(0).getReportsFor_Name() + " of SNP '" + waiting.get(0).getName() + "'");
		}
		logger.info("imported " + total + " sNP from CSV");
		return total;
	}

	/** Writes the rows whose ReportsFor markers all exist, moves the others to waiting. */
	private void store(Database db, List<SNP> list, List<SNP> waiting, Database.DatabaseAction dbAction)
			throws Exception
	{
		Set<String> names = new HashSet<String>();
		for (SNP o : list)
			names.addAll(o.getReportsFor_Name());
		Set<String> found = new HashSet<String>();
		// Skips the query when no row names a marker.
		if (!names.isEmpty())
			for (Marker m : db.query(Marker.class).in("name", new ArrayList<String>(names)).find())
				found.add(m.getName());
		for (Iterator<SNP> it = list.iterator(); it.hasNext();)
		{
			SNP o = it.next();
			// A row whose ids are already set, or whose names were all found, is stored now.
			if (o.getReportsFor_Id().isEmpty() && !found.containsAll(o.getReportsFor_Name()))
			{
				waiting.add(o);
				it.remove();
			}
		}
		db.update(list, dbAction, "name");
		list.clear();
	}
}
