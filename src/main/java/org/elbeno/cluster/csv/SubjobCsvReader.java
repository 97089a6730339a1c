/*
 * Reads Subjob rows from a CSV reader, resolves each row's job_OutputDataName to a Job id through
 * one IN query per batch, and writes batches of BATCH_SIZE with the caller's DatabaseAction keyed
 * on "id". resolveForeignKeys shares the jobKeymap field with no other method and empties it
 * before returning. After the CSV ends, importCsv loops over held-back objects until none remain
 * unresolved, giving up with an exception after too many passes.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.cluster.Job;
import org.elbeno.cluster.Subjob;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvImporter class for entity Subjob
 * 
 */
public class SubjobCsvReader extends CsvToDatabase<Subjob>
{
	private static final Logger logger = Logger.getLogger(SubjobCsvReader.class);

	@Override
	@SuppressWarnings(
	{ "unchecked", "null" })
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<Subjob> subjobsMissingRefs = new ArrayList<Subjob>();
		List<Subjob> subjobList = new ArrayList<Subjob>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);
		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader)
		{
			Subjob object = new Subjob();
			// Tuple values are set after the defaults, so a column present in both takes the CSV
			// value.
			object.set(defaults, false);
			object.set(tuple, false);
			subjobList.add(object);

			if (subjobList.size() == BATCH_SIZE)
			{
				subjobsMissingRefs.addAll(resolveForeignKeys(db, subjobList));
				subjobList.removeAll(subjobsMissingRefs);
				db.update(subjobList, dbAction, "id");
				// Emptying the list lets the size check fire again for the next batch.
				subjobList.clear();
				total.set(total.get() + BATCH_SIZE);
			}
		}

		if (!subjobList.isEmpty())
		{
			// The tail is counted before held-back objects are removed, so the total covers every
			// row read.
			total.set(total.get() + subjobList.size());
			subjobsMissingRefs.addAll(resolveForeignKeys(db, subjobList));
			subjobList.removeAll(subjobsMissingRefs);
			db.update(subjobList, dbAction, "id");
		}

		// subjobs holds what is still pending; each pass writes the newly resolvable ones and
		// removes them from it.
		List<Subjob> subjobs = new ArrayList<Subjob>(subjobsMissingRefs);
		int iterationCount = 0;
		do
		{
			subjobsMissingRefs = resolveForeignKeys(db, subjobsMissingRefs);
			List<Subjob> resolvablesubjobs = new ArrayList<Subjob>(
					CollectionUtils.disjunction(subjobs, subjobsMissingRefs));
			subjobs.removeAll(resolvablesubjobs);
			db.update(resolvablesubjobs, dbAction, "id");

			if (iterationCount++ > 100)
			{
				throw new Exception(
						"Import of 'subjob' objects failed: attempting to resolve in-list references,but after 100 iterations there are still "
								+ "subjobs referring to Individuals that are neither in the database nor in "
								+ "the list of to-be imported subjobs.Maybe there is a cyclic reference somewhere ?");
			}
		}
		while (subjobsMissingRefs.size() > 0);

		logger.info("imported " + total.get() + " subjob from CSV");
		return total.get();
	}

	/**
	 * TreeMap keys collapse a job name repeated within a batch into one entry, so the query lists
	 * each name once.
	 */
	final Map<String, Integer> jobKeymap = new TreeMap<String, Integer>();

	private List<Subjob> resolveForeignKeys(Database db, List<Subjob> subjobList) throws Exception
	{
		List<Subjob> subjobsMissingRefs = new ArrayList<Subjob>();
		for (Subjob o : subjobList)
		{
			// Subjobs with no job name are skipped here and keep whatever Job id they already had.
			if (o.getJob_OutputDataName() != null)
				jobKeymap.put(o.getJob_OutputDataName(), null);
		}

		if (jobKeymap.size() > 0)
		{
			List<Job> jobList = db.query(Job.class).in("OutputDataName", new ArrayList<String>(jobKeymap.keySet()))
					.find();
			for (Job xref : jobList)
				jobKeymap.put(xref.getOutputDataName(), xref.getId());
		}

		for (Subjob o : subjobList)
		{
			if (o.getJob_OutputDataName() != null)
			{
				String key = o.getJob_OutputDataName();
				if (jobKeymap.get(key) == null) throw new Exception(
						"Import of 'Subjob' objects failed: cannot find Job for job_OutputDataName='"
								+ o.getJob_OutputDataName() + "'");
				o.setJob_Id(jobKeymap.get(key));
			}

		}
		jobKeymap.clear();
		return subjobsMissingRefs;
	}
}
