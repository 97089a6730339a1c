/*
 * Reads Job rows from CSV and writes them in groups of BATCH_SIZE, matching existing rows on id
 * rather than on name. Before each write, store finds the Analysis ids for the analysis names the
 * rows carry with one query and sets them on the rows.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.Job;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Job rows from CSV in batches, matched on id. The Analysis names are turned into ids per
 * batch.
 */
public class JobCsvReader extends CsvToDatabase<Job>
{
	private static final Logger logger = Logger.getLogger(JobCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<Job> batch = new ArrayList<Job>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			Job object = new Job();
			object.set(defaults, false);
			// Defaults come first and the row second, both non-strict, so non-null CSV values
			// override the defaults.
			object.set(tuple, false);
			batch.add(object);
			if (batch.size() == BATCH_SIZE)
			{
				// The batch is counted before store empties it, so the total includes every row
				// submitted.
				total += batch.size();
				store(db, batch, dbAction);
			}
		}
		total += batch.size();
		store(db, batch, dbAction);
		logger.info("imported " + total + " job from CSV");
		return total;
	}

	/** Resolves the Analysis names of the batch, writes it and empties it. */
	private void store(Database db, List<Job> batch, Database.DatabaseAction dbAction) throws Exception
	{
		if (batch.isEmpty()) return;
		// A LinkedHashSet keeps each analysis name once, so fifty jobs of one analysis add a
		// single name to the query.
		Set<String> names = new LinkedHashSet<String>();
		for (Job o : batch)
			if (o.getAnalysis_Name() != null) names.add(o.getAnalysis_Name());
		Map<String, Integer> ids = new HashMap<String, Integer>();
		// The map holds only names the query found, so an unknown name reads as null below.
		if (!names.isEmpty()) for (Analysis x : db.query(Analysis.class).in("name", new ArrayList<String>(names)).find())
			ids.put(x.getName(), x.getId());
		for (Job o : batch)
			if (o.getAnalysis_Name() != null)
			{
				// Any unknown name fails the whole import, and earlier batches have already been
				// written.
				if (ids.get(o.getAnalysis_Name()) == null) throw new Exception(
						"Import of 'Job' objects failed: cannot find Analysis for Analysis_name='" + o.getAnalysis_Name() + "'");
				o.setAnalysis_Id(ids.get(o.getAnalysis_Name()));
			}
		// Unlike the DataSet and DataValue readers, this matches existing rows on the id column.
		db.update(batch, dbAction, "id");
		batch.clear();
	}
}
