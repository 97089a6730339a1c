/*
 * Loads InvestigationFile rows from a CSV reader into the database in batches, swapping each row's
 * investigation name for the id of the Investigation record with that name. importCsv collects
 * rows up to BATCH_SIZE, lets resolveForeignKeys fill in the ids with one lookup query per batch,
 * and writes the batch. Rows that resolveForeignKeys hands back are held out and retried after the
 * last batch. The only shared state is the name-to-id map, which is emptied at the end of each
 * resolve call that does not throw.
 */
package org.elbeno.xgap.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.InvestigationFile;

public class InvestigationFileCsvReader extends CsvToDatabase<InvestigationFile>
{
	private static final Logger logger = Logger.getLogger(InvestigationFileCsvReader.class);

	/**
	 * Maps an investigation name to its id. A name maps to null until the query finds a record for
	 * it, and stays null if no record exists.
	 */
	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();

	@Override
	@SuppressWarnings("unchecked")
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues)
			throws DatabaseException, IOException, Exception
	{
		List<InvestigationFile> investigationFilesMissingRefs = new ArrayList<InvestigationFile>();

		List<InvestigationFile> investigationFileList = new ArrayList<InvestigationFile>(BATCH_SIZE);

		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader)
		{
			InvestigationFile object = new InvestigationFile();
			// Defaults are set first and the CSV tuple after, so fields the tuple sets are written
			// last.
			object.set(defaults, false);
			object.set(tuple, false);
			investigationFileList.add(object);

			if (investigationFileList.size() == BATCH_SIZE)
			{
				investigationFilesMissingRefs.addAll(resolveForeignKeys(db, investigationFileList));
				investigationFileList.removeAll(investigationFilesMissingRefs);
				db.update(investigationFileList, dbAction, "name");
				investigationFileList.clear();
				// The whole batch is counted, rows held back included, so total equals the number
				// of rows read.
				total.set(total.get() + BATCH_SIZE);
			}
		}
		if (!investigationFileList.isEmpty())
		{
			total.set(total.get() + investigationFileList.size());
			investigationFilesMissingRefs.addAll(resolveForeignKeys(db, investigationFileList));
			investigationFileList.removeAll(investigationFilesMissingRefs);
			db.update(investigationFileList, dbAction, "name");
		}

		// Each retry pass resolves the held-back rows again and writes the ones that now resolve.
		// The disjunction of the snapshot and the still-missing list gives exactly those rows,
		// which are then dropped from the snapshot.
		List<InvestigationFile> investigationFiles = new ArrayList<InvestigationFile>(investigationFilesMissingRefs);
		int iterationCount = 0;
		do
		{
			investigationFilesMissingRefs = resolveForeignKeys(db, investigationFilesMissingRefs);

			List<InvestigationFile> resolvableinvestigationFiles = new ArrayList<InvestigationFile>(CollectionUtils.disjunction(investigationFiles,
					investigationFilesMissingRefs));
			investigationFiles.removeAll(resolvableinvestigationFiles);

			db.update(resolvableinvestigationFiles, dbAction, "name");

			// The check uses the value before the increment, so it first fails on pass 102, after
			// that pass has already been written.
			if (iterationCount++ > 100)
			{
				throw new Exception(
						"Import of 'investigationFile' objects failed: attempting to resolve in-list references,"
								+ "but after 100 iterations there are still investigationFiles referring to Individuals that are neither in the database nor in the list of to-be imported investigationFiles."
								+ "Maybe there is a cyclic reference somewhere ?");
			}
		}
		while (investigationFilesMissingRefs.size() > 0);

		logger.info("imported " + total.get() + " investigationFile from CSV");
		return total.get();
	}

	/**
	 * Sets investigation ids in place on the given rows. A row with no investigation name is left
	 * as it is, and a name with no matching record throws.
	 */
	@SuppressWarnings("unchecked")
	private List<InvestigationFile> resolveForeignKeys(Database db, List<InvestigationFile> investigationFileList) throws Exception
	{
		List<InvestigationFile> investigationFilesMissingRefs = new ArrayList<InvestigationFile>();

		//search for xrefs in batch and put in hash
		for (InvestigationFile o : investigationFileList)
		{
			if (o.getInvestigation_Name() != null) investigationKeymap.put(o.getInvestigation_Name(), null);
		}
		if (investigationKeymap.size() > 0)
		{
			// One IN query covers every distinct name; three rows naming 'inv1' give a single
			// TreeMap key.
			List<Investigation> investigationList = db.query(Investigation.class)
					.in("name", new ArrayList<String>(investigationKeymap.keySet())).find();

			for (Investigation xref : investigationList)
				investigationKeymap.put(xref.getName(), xref.getId());
		}

		//resolve all xrefs

		for (InvestigationFile o : investigationFileList)
		{
			if (o.getInvestigation_Name() != null)
			{
				String key = o.getInvestigation_Name();
				// A null here means the query returned no Investigation with that name.
				if (investigationKeymap.get(key) == null)
				{
					throw new Exception(
							"Import of 'InvestigationFile' objects failed: cannot find Investigation for investigation_name='" + o.getInvestigation_Name()
									+ "'");
				}
				o.setInvestigation_Id(investigationKeymap.get(key));
			}

		}

		//clear the maps to save memory and start anew
		investigationKeymap.clear();

		return investigationFilesMissingRefs;
	}

}
