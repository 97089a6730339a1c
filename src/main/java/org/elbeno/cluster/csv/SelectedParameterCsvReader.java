/*
 * Imports SelectedParameter rows from a CSV reader in batches of BATCH_SIZE, replacing each row's
 * job_OutputDataName with the matching Job id before the batch is written with the caller's
 * DatabaseAction keyed on "id". importCsv drives the flow and calls resolveForeignKeys per batch;
 * that method uses the jobKeymap field as scratch space, filling and clearing it within one call.
 * Objects returned as unresolved are held back and retried after the CSV ends, while a Job name
 * matching nothing aborts the import with an exception.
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
import org.elbeno.cluster.SelectedParameter;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvImporter class for entity SelectedParameter
 * 
 */
public class SelectedParameterCsvReader extends CsvToDatabase<SelectedParameter>
{
	private static final Logger logger = Logger.getLogger(SelectedParameterCsvReader.class);

	/**
	 * Returns the count of CSV rows read: full batches add BATCH_SIZE and the tail adds its size
	 * before held-back objects are removed.
	 */
	@Override
	@SuppressWarnings(
	{ "unchecked", "null" })
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<SelectedParameter> selectedParametersMissingRefs = new ArrayList<SelectedParameter>();
		List<SelectedParameter> selectedParameterList = new ArrayList<SelectedParameter>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);
		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader)
		{
			SelectedParameter object = new SelectedParameter();
			// Defaults go first so any column present in the tuple overrides them.
			object.set(defaults, false);
			object.set(tuple, false);
			selectedParameterList.add(object);

			if (selectedParameterList.size() == BATCH_SIZE)
			{
				selectedParametersMissingRefs.addAll(resolveForeignKeys(db, selectedParameterList));
				// Objects still lacking a Job id are dropped from the batch before writing and
				// kept for the retry loop.
				selectedParameterList.removeAll(selectedParametersMissingRefs);
				db.update(selectedParameterList, dbAction, "id");
				selectedParameterList.clear();
				total.set(total.get() + BATCH_SIZE);
			}
		}

		if (!selectedParameterList.isEmpty())
		{
			total.set(total.get() + selectedParameterList.size());
			selectedParametersMissingRefs.addAll(resolveForeignKeys(db, selectedParameterList));
			selectedParameterList.removeAll(selectedParametersMissingRefs);
			db.update(selectedParameterList, dbAction, "id");
		}

		List<SelectedParameter> selectedParameters = new ArrayList<SelectedParameter>(selectedParametersMissingRefs);
		int iterationCount = 0;
		do
		{
			selectedParametersMissingRefs = resolveForeignKeys(db, selectedParametersMissingRefs);
			// Every still-missing object is also pending, so the disjunction is exactly the set
			// resolved on this pass.
			List<SelectedParameter> resolvableselectedParameters = new ArrayList<SelectedParameter>(
					CollectionUtils.disjunction(selectedParameters, selectedParametersMissingRefs));
			selectedParameters.removeAll(resolvableselectedParameters);
			db.update(resolvableselectedParameters, dbAction, "id");

			// The post-increment test first succeeds when the counter already holds 101, so the
			// exception comes on the 102nd pass.
			if (iterationCount++ > 100)
			{
				throw new Exception(
						"Import of 'selectedParameter' objects failed: attempting to resolve in-list references,but after 100 iterations there are still "
								+ "selectedParameters referring to Individuals that are neither in the database nor in "
								+ "the list of to-be imported selectedParameters.Maybe there is a cyclic reference somewhere ?");
			}
		}
		while (selectedParametersMissingRefs.size() > 0);

		logger.info("imported " + total.get() + " selectedParameter from CSV");
		return total.get();
	}

	final Map<String, Integer> jobKeymap = new TreeMap<String, Integer>();

	private List<SelectedParameter> resolveForeignKeys(Database db, List<SelectedParameter> selectedParameterList)
			throws Exception
	{
		List<SelectedParameter> selectedParametersMissingRefs = new ArrayList<SelectedParameter>();
		for (SelectedParameter o : selectedParameterList)
		{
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

		for (SelectedParameter o : selectedParameterList)
		{
			if (o.getJob_OutputDataName() != null)
			{
				String key = o.getJob_OutputDataName();
				// A name still mapped to null matched no Job, so the whole import fails rather
				// than deferring the object.
				if (jobKeymap.get(key) == null) throw new Exception(
						"Import of 'SelectedParameter' objects failed: cannot find Job for job_OutputDataName='"
								+ o.getJob_OutputDataName() + "'");
				o.setJob_Id(jobKeymap.get(key));
			}

		}
		// Clearing keeps this batch's names out of the next call's query.
		jobKeymap.clear();
		return selectedParametersMissingRefs;
	}
}
