package org.elbeno.pheno.csv;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.Database.DatabaseAction;
import org.elbeno.pheno.Individual;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Individual rows from CSV, BATCH_SIZE at a time, matched on name. A row whose Mother or
 * Father is not stored yet waits until the rows before it are written, so parents may come later
 * in the file. The mapper turns the other names of references into ids.
 */
public class IndividualCsvReader extends CsvToDatabase<Individual>
{
	private static final Logger logger = Logger.getLogger(IndividualCsvReader.class);

	/** Returns the number of rows read. */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws Exception
	{
		List<Individual> list = new ArrayList<Individual>(BATCH_SIZE);
		List<Individual> waiting = new ArrayList<Individual>();
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			// defaults first, so the CSV row overrides them
			Individual object = new Individual();
			object.set(defaults, false);
			object.set(tuple, false);
			list.add(object);
			if (list.size() == BATCH_SIZE)
			{
				waiting.addAll(write(db, list, dbAction));
				// total counts rows read, whether they were written now or left waiting.
				total += list.size();
				list.clear();
			}
		}
		// Flushes the last, shorter batch. The list may be empty here.
		waiting.addAll(write(db, list, dbAction));
		total += list.size();
		// retry the waiting rows until a pass writes none of them: then a parent is missing
		while (!waiting.isEmpty())
		{
			int before = waiting.size();
			// Each pass looks the parents up again, so rows written in the previous pass are now
			// found.
			waiting = write(db, waiting, dbAction);
			// The message names only the first row still waiting.
			if (waiting.size() == before) throw new Exception("Import of 'Individual' objects failed: cannot find Mother or Father of "
					+ waiting.get(0).getName() + " in the database nor in the file (or they refer to each other)");
		}
		logger.info("imported " + total + " individual from CSV");
		return total;
	}

	/** Writes the rows whose Mother and Father are stored, with their ids set; returns the others. */
	private List<Individual> write(Database db, List<Individual> list, DatabaseAction dbAction) throws Exception
	{
		List<Individual> waiting = new ArrayList<Individual>();
		// Removal needs no parent ids. Every row goes to the database and none wait.
		if (dbAction == DatabaseAction.REMOVE || dbAction == DatabaseAction.REMOVE_IGNORE_MISSING)
		{
			db.update(list, dbAction, "name");
			return waiting;
		}
		// Mother and Father names are collected once per batch. A value still null after the query
		// means that parent is not stored.
		Map<String, Integer> ids = new TreeMap<String, Integer>();
		for (Individual o : list)
		{
			if (o.getMother_Name() != null) ids.put(o.getMother_Name(), null);
			if (o.getFather_Name() != null) ids.put(o.getFather_Name(), null);
		}
		// A single query covers the whole batch. It is skipped when no row names a parent.
		if (!ids.isEmpty()) for (Individual x : db.query(Individual.class).in("name", new ArrayList<String>(ids.keySet())).find())
			ids.put(x.getName(), x.getId());
		List<Individual> ready = new ArrayList<Individual>();
		for (Individual o : list)
		{
			// A parent that is in this same batch is not stored yet, so its children wait for the
			// next pass.
			if ((o.getMother_Name() != null && ids.get(o.getMother_Name()) == null)
					|| (o.getFather_Name() != null && ids.get(o.getFather_Name()) == null))
			{
				waiting.add(o);
				continue;
			}
			if (o.getMother_Name() != null) o.setMother_Id(ids.get(o.getMother_Name()));
			if (o.getFather_Name() != null) o.setFather_Id(ids.get(o.getFather_Name()));
			ready.add(o);
		}
		// Rows are matched on name, not id.
		db.update(ready, dbAction, "name");
		return waiting;
	}
}
