/*
 * Reads ParameterName rows from a CSV reader and writes them to the database in batches of
 * BATCH_SIZE, building each object from the defaults tuple and then the row. Before each write,
 * resolveForeignKeys looks up the ParameterSet named by every object in one query and copies its
 * id onto the object. It fails the whole import if a named set is absent. Objects reported as
 * still missing references are held back from the batch and retried in a final loop capped at
 * about a hundred passes. The count logged and returned is the number of CSV rows read.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvToDatabase class to import Csv and put objects in the database.
 */
public class ParameterNameCsvReader extends CsvToDatabase<ParameterName>
{
	private static final Logger logger = Logger.getLogger(ParameterNameCsvReader.class);

	/**
	 * Scratch map from ParameterSet name to id, kept as a field and shared by every call to
	 * resolveForeignKeys. As a TreeMap, duplicate names in a batch collapse to one key and so to
	 * one entry in the query. It is cleared at the end of each call.
	 */
	final Map<String, Integer> parameterSetKeymap = new TreeMap<String, Integer>();

	
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException,
			IOException, Exception
	{
		List<ParameterName> parameterNamesMissingRefs = new ArrayList<ParameterName>();
		List<ParameterName> parameterNameList = new ArrayList<ParameterName>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		
		// loop over records
		for (Tuple tuple : reader)
		{
			// create new object from 'defaults'
			ParameterName object = new ParameterName();
			object.set(defaults, false);
			object.set(tuple, false);

			// add to the list
			parameterNameList.add(object);

			// import if BATCH_SIZE reached
			if (parameterNameList.size() == BATCH_SIZE)
			{
				// Objects whose references could not yet be resolved are collected across batches
				// and taken out of this batch before it is written.
				parameterNamesMissingRefs.addAll(resolveForeignKeys(db, parameterNameList));
				parameterNameList.removeAll(parameterNamesMissingRefs);

				db.update(parameterNameList, dbAction, "name");
				parameterNameList.clear();
				// Adds BATCH_SIZE, the number of rows read into this batch, however many were held
				// back.
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import the remaining parameterName
		if (!parameterNameList.isEmpty())
		{
			total.set(total.get() + parameterNameList.size());

			parameterNamesMissingRefs.addAll(resolveForeignKeys(db, parameterNameList));
			parameterNameList.removeAll(parameterNamesMissingRefs);

			db.update(parameterNameList, dbAction, "name");
		}
		
		// Import remaining objects with in-list references
		List<ParameterName> parameterNames = new ArrayList<ParameterName>(parameterNamesMissingRefs);		
		// Retries the held-back objects until none remain. With an empty held-back list, exactly
		// one pass runs: the disjunction of two empty lists is empty, update gets an empty list,
		// and the loop ends.
		int iterationCount = 0;
		do {
			parameterNamesMissingRefs = resolveForeignKeys(db, parameterNamesMissingRefs);
			// The symmetric difference between the held-back copy and those still unresolved is
			// the set resolved on this pass. It is dropped from the copy and written.
			List<ParameterName> resolvableparameterNames = new ArrayList<ParameterName>(CollectionUtils.disjunction(parameterNames, parameterNamesMissingRefs));
			parameterNames.removeAll(resolvableparameterNames);
			db.update(resolvableparameterNames, dbAction, "name");
            // The post-increment compares the old count, so the exception fires on the 102nd pass,
            // when the count was 101.
            if (iterationCount++ > 100) {
            	throw new Exception("Import of 'parameterName' objects failed: attempting to resolve in-list references," +
	            		"but after 100 iterations there are still parameterNames referring to Individuals that are " +
	            		"neither in the database nor in the list of to-be imported parameterNames.Maybe there is a cyclic reference somewhere ?");				
			}
		} while(parameterNamesMissingRefs.size() > 0);
		
		logger.info("imported " + total.get() + " parameterName from CSV");

		return total.get();
	}

	/**
	 * Sets ParameterSet ids in place on the given objects and returns those left unresolved.
	 * Nothing here adds to that list, so it comes back empty.
	 */
	private List<ParameterName> resolveForeignKeys(Database db, List<ParameterName> parameterNameList) throws Exception
	{
		// this list will hold the objects that reference FK's are derived from another import.
		List<ParameterName> parameterNamesMissingRefs = new ArrayList<ParameterName>();
		
		for(ParameterName o: parameterNameList)
		{	
			// Null names are skipped because a naturally ordered TreeMap rejects a null key.
			// Objects with no set name keep whatever id they already hold.
			if(o.getParameterSet_Name() != null){		
				parameterSetKeymap.put(o.getParameterSet_Name(), null);
			}		
		}
		if(parameterSetKeymap.size() > 0){
			// One IN query on name fetches every referenced set at once. Names with no match stay
			// mapped to null.
			List<ParameterSet> parameterSetList = db.query(ParameterSet.class).in("name", new ArrayList<String>(parameterSetKeymap.keySet())
						).find();
			for(ParameterSet xref: parameterSetList){
				parameterSetKeymap.put(xref.getName(), xref.getId());
			}
		}		
		for(ParameterName o: parameterNameList)
		{	
			if(o.getParameterSet_Name() != null){
				String key = o.getParameterSet_Name();
				// An unmatched name aborts the entire import instead of holding the object back.
				if(parameterSetKeymap.get(key) == null){
					throw new Exception("Import of 'ParameterName' objects failed: cannot find ParameterSet for parameterSet_name='"
						+ o.getParameterSet_Name() + "'");
				}
				o.setParameterSet_Id(parameterSetKeymap.get(key));
			}			
		}	
		parameterSetKeymap.clear();
			
		return parameterNamesMissingRefs;
	}
}
