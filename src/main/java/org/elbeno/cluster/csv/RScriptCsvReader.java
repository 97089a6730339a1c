/*
 * Loads RScript rows from a CSV reader into the database in batches of BATCH_SIZE, each object
 * built from the defaults tuple and then the row. Before each batch is written, resolveForeignKeys
 * replaces each object's investigation name with the matching Investigation id, found by a single
 * query over all names in the batch. An unknown name ends the import with an exception. Objects
 * reported unresolved are kept aside and retried afterwards in a loop bounded at about a hundred
 * passes. The logged and returned total is the number of rows read.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.cluster.RScript;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvToDatabase class to import Csv and put objects in the database.
 */
public class RScriptCsvReader extends CsvToDatabase<RScript>
{
	private static final Logger logger = Logger.getLogger(RScriptCsvReader.class);

	/**
	 * Investigation name to id, reused by every resolveForeignKeys call and cleared at its end.
	 * TreeMap keys make each name appear once in the lookup query.
	 */
	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();

	
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException,
			IOException, Exception
	{
		// Collects RScript objects held back for unresolved references across all batches.
		List<RScript> rScriptsMissingRefs = new ArrayList<RScript>();
		List<RScript> rScriptList = new ArrayList<RScript>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		
		// loop over records
		for (Tuple tuple : reader)
		{
			// create new object from 'defaults'
			RScript object = new RScript();
			object.set(defaults, false);
			object.set(tuple, false);

			// add to the list
			rScriptList.add(object);

			// import if BATCH_SIZE reached
			if (rScriptList.size() == BATCH_SIZE)
			{
				// Unresolved objects are moved out of the batch so only resolved ones are written.
				rScriptsMissingRefs.addAll(resolveForeignKeys(db, rScriptList));
				rScriptList.removeAll(rScriptsMissingRefs);

				db.update(rScriptList, dbAction, "name");
				rScriptList.clear();
				// Counts every row read into the batch, including any held back.
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import the remaining rScript
		if (!rScriptList.isEmpty())
		{
			// Adds the leftover size before any removal, so a tail of 3 rows adds 3.
			total.set(total.get() + rScriptList.size());

			rScriptsMissingRefs.addAll(resolveForeignKeys(db, rScriptList));
			rScriptList.removeAll(rScriptsMissingRefs);

			db.update(rScriptList, dbAction, "name");
		}
		
		// Import remaining objects with in-list references
		List<RScript> rScripts = new ArrayList<RScript>(rScriptsMissingRefs);		
		// The loop body always runs at least once. With nothing held back it writes an empty list
		// and stops.
		int iterationCount = 0;
		do {
			rScriptsMissingRefs = resolveForeignKeys(db, rScriptsMissingRefs);
			// The disjunction of the held-back copy and the still-missing list yields the objects
			// resolved since the last pass.
			List<RScript> resolvablerScripts = new ArrayList<RScript>(CollectionUtils.disjunction(rScripts, rScriptsMissingRefs));
			rScripts.removeAll(resolvablerScripts);
			db.update(resolvablerScripts, dbAction, "name");
            // Old value compared before increment, so the exception comes on the 102nd pass.
            if (iterationCount++ > 100) {
            	throw new Exception("Import of 'rScript' objects failed: attempting to resolve in-list references," +
	            		"but after 100 iterations there are still rScripts referring to Individuals that are " +
	            		"neither in the database nor in the list of to-be imported rScripts.Maybe there is a cyclic reference somewhere ?");				
			}
		} while(rScriptsMissingRefs.size() > 0);
		
		logger.info("imported " + total.get() + " rScript from CSV");

		return total.get();
	}

	/**
	 * Fills Investigation ids into the given RScript objects in place and returns those that could
	 * not be resolved. The returned list is created here and never added to.
	 */
	private List<RScript> resolveForeignKeys(Database db, List<RScript> rScriptList) throws Exception
	{
		// this list will hold the objects that reference FK's are derived from another import.
		List<RScript> rScriptsMissingRefs = new ArrayList<RScript>();
		
		for(RScript o: rScriptList)
		{	
			// Rows without an investigation name are left out of the map, which as a naturally
			// ordered TreeMap would reject a null key.
			if(o.getInvestigation_Name() != null){		
				investigationKeymap.put(o.getInvestigation_Name(), null);
			}		
		}
		if(investigationKeymap.size() > 0){
			// A single IN query on Investigation name covers the whole batch. Unmatched names keep
			// a null value.
			List<Investigation> investigationList = db.query(Investigation.class).in("name", new ArrayList<String>(investigationKeymap.keySet())
						).find();
			for(Investigation xref: investigationList){
				investigationKeymap.put(xref.getName(), xref.getId());
			}
		}		
		for(RScript o: rScriptList)
		{	
			if(o.getInvestigation_Name() != null){
				String key = o.getInvestigation_Name();
				// A null value here means no Investigation carries that name, and the whole import
				// is aborted.
				if(investigationKeymap.get(key) == null){
					throw new Exception("Import of 'RScript' objects failed: cannot find Investigation for investigation_name='"
						+ o.getInvestigation_Name() + "'");
				}
				o.setInvestigation_Id(investigationKeymap.get(key));
			}			
		}	
		investigationKeymap.clear();
			
		return rScriptsMissingRefs;
	}
}
