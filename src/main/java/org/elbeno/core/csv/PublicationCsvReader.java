package org.elbeno.core.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.elbeno.core.OntologyTerm;
import org.elbeno.core.Publication;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Publication rows from CSV in batches, matched on name. The PubmedID, DOI and Status
 * names of each batch are turned into OntologyTerm ids before the rows are written.
 */
public class PublicationCsvReader extends CsvToDatabase<Publication>
{
	private static final Logger logger = Logger.getLogger(PublicationCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<Publication> list = new ArrayList<Publication>(CsvToDatabase.BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so the CSV row overrides them
			Publication object = new Publication();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			if (list.size() == CsvToDatabase.BATCH_SIZE)
			{
				// Term ids must be set before update, or the batch is written without them.
				resolveForeignKeys(db, list);
				db.update(list, dbAction, "name");
				total += list.size();
				list.clear();
			}
		}
		if (!list.isEmpty())
		{
			resolveForeignKeys(db, list);
			db.update(list, dbAction, "name");
			total += list.size();
		}
		logger.info("imported " + total + " publication from CSV");
		return total;
	}

	/** Sets the xref ids from the term names, in place; a name that cannot be found throws. */
	private void resolveForeignKeys(Database db, List<Publication> list) throws Exception
	{
		// The map removes duplicate names across the three fields, so each batch needs at most one
		// OntologyTerm query.
		Map<String, Integer> keymap = new TreeMap<String, Integer>();
		for (Publication o : list)
			for (String name : new String[] { o.getPubmedID_Name(), o.getDOI_Name(), o.getStatus_Name() })
				if (name != null) keymap.put(name, null);
		// A batch without term names skips the query.
		if (keymap.isEmpty()) return;
		// A name with no matching term keeps a null id. If several terms share a name, the last
		// one returned wins.
		for (OntologyTerm xref : db.query(OntologyTerm.class).in("name", new ArrayList<String>(keymap.keySet())).find())
			keymap.put(xref.getName(), xref.getId());
		for (Publication o : list)
		{
			// All three fields share one map, so a term is matched by name alone, whatever field
			// refers to it.
			if (o.getPubmedID_Name() != null) o.setPubmedID_Id(lookup(keymap, "PubmedID", o.getPubmedID_Name()));
			if (o.getDOI_Name() != null) o.setDOI_Id(lookup(keymap, "DOI", o.getDOI_Name()));
			if (o.getStatus_Name() != null) o.setStatus_Id(lookup(keymap, "Status", o.getStatus_Name()));
		}
	}

	private static Integer lookup(Map<String, Integer> keymap, String field, String name) throws Exception
	{
		// The throw ends the whole import, but earlier batches have already been passed to
		// db.update.
		if (keymap.get(name) == null) throw new Exception(
				"Import of 'Publication' objects failed: cannot find OntologyTerm for " + field + "_name='" + name + "'");
		return keymap.get(name);
	}
}
