package org.elbeno.organization.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.elbeno.auth.Person;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Investigation rows from CSV in batches, matched on name. The contact names of each
 * batch are turned into Person ids before the rows are written.
 */
public class InvestigationCsvReader extends CsvToDatabase<Investigation>
{
	private static final Logger logger = Logger.getLogger(InvestigationCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		// The list is sized to one batch; rows are written every BATCH_SIZE rows, so memory stays
		// bounded however long the file is.
		List<Investigation> list = new ArrayList<Investigation>(CsvToDatabase.BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so the CSV row overrides them
			Investigation object = new Investigation();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			// Names are resolved per batch, so each full batch costs one Person query and one
			// update, matched on name.
			if (list.size() == CsvToDatabase.BATCH_SIZE)
			{
				resolveForeignKeys(db, list);
				db.update(list, dbAction, "name");
				total += list.size();
				list.clear();
			}
		}
		// Writes the last, partial batch. A file with no rows writes nothing and returns 0.
		if (!list.isEmpty())
		{
			resolveForeignKeys(db, list);
			db.update(list, dbAction, "name");
			total += list.size();
		}
		logger.info("imported " + total + " investigation from CSV");
		return total;
	}

	/** Replaces each contacts id list by the ids of its names, in place; unknown names throw. */
	private void resolveForeignKeys(Database db, List<Investigation> list) throws Exception
	{
		// The TreeMap keeps each name once; a null value means the name has not been found yet.
		Map<String, Integer> keymap = new TreeMap<String, Integer>();
		for (Investigation o : list)
			for (String name : o.getContacts_Name())
				if (name != null) keymap.put(name, null);
		// With no names there is no Person query at all.
		if (keymap.isEmpty()) return;
		for (Person xref : db.query(Person.class).in("name", new ArrayList<String>(keymap.keySet())).find())
			keymap.put(xref.getName(), xref.getId());
		for (Investigation o : list)
		{
			// Rows without contact names keep whatever contacts ids they already had.
			if (o.getContacts_Name().isEmpty()) continue;
			List<Integer> ids = new ArrayList<Integer>();
			for (String name : o.getContacts_Name())
			{
				// A name still mapped to null matched no Person, and the whole batch fails.
				if (keymap.get(name) == null) throw new Exception(
						"Import of 'Investigation' objects failed: cannot find contacts_name='" + name + "'");
				ids.add(keymap.get(name));
			}
			o.setContacts_Id(ids);
		}
	}
}
