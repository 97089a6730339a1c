/*
 * Reads ParameterSet rows from a CSV reader, building each object from the defaults tuple and then
 * the row, and writes them to the database in batches of BATCH_SIZE, passing "name" to update.
 * ParameterSet has no references for resolveForeignKeys to fill in. That method loops over the
 * list doing nothing and returns a new empty list, so no object is held back and the retry loop
 * makes one pass over empty lists. The count logged and returned is the number of rows read.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvToDatabase class to import Csv and put objects in the database.
 */
public class ParameterSetCsvReader extends CsvToDatabase<ParameterSet>
{
	private static final Logger logger = Logger.getLogger(ParameterSetCsvReader.class);

	
	/**
	 * Two kinds of batch are written: a full one whenever BATCH_SIZE objects are buffered, and one
	 * for whatever is left after the last row.
	 */
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException,
			IOException, Exception
	{
		List<ParameterSet> parameterSetsMissingRefs = new ArrayList<ParameterSet>();
		List<ParameterSet> parameterSetList = new ArrayList<ParameterSet>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		
		// loop over records
		for (Tuple tuple : reader)
		{
			// create new object from 'defaults'
			ParameterSet object = new ParameterSet();
			object.set(defaults, false);
			object.set(tuple, false);

			// add to the list
			parameterSetList.add(object);

			// import if BATCH_SIZE reached
			if (parameterSetList.size() == BATCH_SIZE)
			{
				// The resolver returns an empty list, so removeAll leaves the batch whole and
				// every buffered row is written.
				parameterSetsMissingRefs.addAll(resolveForeignKeys(db, parameterSetList));
				parameterSetList.removeAll(parameterSetsMissingRefs);

				db.update(parameterSetList, dbAction, "name");
				// Clearing after the write lets the same list buffer the next batch.
				parameterSetList.clear();
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import the remaining parameterSet
		if (!parameterSetList.isEmpty())
		{
			// Counted before held-back objects would be removed, matching the full-batch step.
			total.set(total.get() + parameterSetList.size());

			parameterSetsMissingRefs.addAll(resolveForeignKeys(db, parameterSetList));
			parameterSetList.removeAll(parameterSetsMissingRefs);

			db.update(parameterSetList, dbAction, "name");
		}
		
		// Import remaining objects with in-list references
		List<ParameterSet> parameterSets = new ArrayList<ParameterSet>(parameterSetsMissingRefs);		
		int iterationCount = 0;
		do {
			// Single pass: the held-back list is empty, the disjunction is empty, and update
			// receives an empty list before the loop exits.
			parameterSetsMissingRefs = resolveForeignKeys(db, parameterSetsMissingRefs);
			List<ParameterSet> resolvableparameterSets = new ArrayList<ParameterSet>(CollectionUtils.disjunction(parameterSets, parameterSetsMissingRefs));
			parameterSets.removeAll(resolvableparameterSets);
			db.update(resolvableparameterSets, dbAction, "name");
            if (iterationCount++ > 100) {
            	throw new Exception("Import of 'parameterSet' objects failed: attempting to resolve in-list references," +
	            		"but after 100 iterations there are still parameterSets referring to Individuals that are " +
	            		"neither in the database nor in the list of to-be imported parameterSets.Maybe there is a cyclic reference somewhere ?");				
			}
		} while(parameterSetsMissingRefs.size() > 0);
		
		logger.info("imported " + total.get() + " parameterSet from CSV");

		return total.get();
	}

	/**
	 * Same shape as the other readers' resolvers but with no reference fields to set. Each call
	 * returns a fresh empty list.
	 */
	private List<ParameterSet> resolveForeignKeys(Database db, List<ParameterSet> parameterSetList) throws Exception
	{
		// this list will hold the objects that reference FK's are derived from another import.
		List<ParameterSet> parameterSetsMissingRefs = new ArrayList<ParameterSet>();
		
		for(ParameterSet o: parameterSetList)
		{	
		}	
			
		return parameterSetsMissingRefs;
	}
}
