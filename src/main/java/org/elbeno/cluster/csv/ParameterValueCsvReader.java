/*
 * Imports ParameterValue rows from a CSV reader in batches of BATCH_SIZE, each object built from
 * the defaults tuple overlaid with the row. For every batch, resolveForeignKeys gathers the
 * distinct ParameterName names the objects refer to and fetches them in one query. It then writes
 * each match's id onto its object and throws if any name has no match. Objects it reports
 * unresolved are held back and retried in a closing loop limited to about a hundred passes. The
 * total logged and returned counts rows read, not rows written.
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
import org.elbeno.cluster.ParameterValue;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvToDatabase class to import Csv and put objects in the database.
 */
public class ParameterValueCsvReader extends CsvToDatabase<ParameterValue>
{
	private static final Logger logger = Logger.getLogger(ParameterValueCsvReader.class);

	/**
	 * Name-to-id map for ParameterName lookups, held as a field and shared by resolveForeignKeys
	 * calls. Duplicate names map to a single key, and the map is emptied after each batch so
	 * lookups never carry over.
	 */
	final Map<String, Integer> parameterNameKeymap = new TreeMap<String, Integer>();

	
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException,
			IOException, Exception
	{
		List<ParameterValue> parameterValuesMissingRefs = new ArrayList<ParameterValue>();
		List<ParameterValue> parameterValueList = new ArrayList<ParameterValue>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		
		// loop over records
		for (Tuple tuple : reader)
		{
			// create new object from 'defaults'
			ParameterValue object = new ParameterValue();
			object.set(defaults, false);
			object.set(tuple, false);

			// add to the list
			parameterValueList.add(object);

			// import if BATCH_SIZE reached
			if (parameterValueList.size() == BATCH_SIZE)
			{
				// Held-back objects accumulate over all batches and are removed from the current
				// one so it can be written without them.
				parameterValuesMissingRefs.addAll(resolveForeignKeys(db, parameterValueList));
				parameterValueList.removeAll(parameterValuesMissingRefs);

				db.update(parameterValueList, dbAction, "name");
				parameterValueList.clear();
				// The total grows by the full batch size because that many rows were read,
				// whatever was held back.
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import the remaining parameterValue
		if (!parameterValueList.isEmpty())
		{
			// For the final partial batch the count is taken first; for example, 7 leftover rows
			// add 7.
			total.set(total.get() + parameterValueList.size());

			parameterValuesMissingRefs.addAll(resolveForeignKeys(db, parameterValueList));
			parameterValueList.removeAll(parameterValuesMissingRefs);

			db.update(parameterValueList, dbAction, "name");
		}
		
		// Import remaining objects with in-list references
		List<ParameterValue> parameterValues = new ArrayList<ParameterValue>(parameterValuesMissingRefs);		
		int iterationCount = 0;
		do {
			// Each pass re-resolves only the objects still held back.
			parameterValuesMissingRefs = resolveForeignKeys(db, parameterValuesMissingRefs);
			// Objects in the held-back copy but not in the new unresolved list are the ones
			// resolved on this pass, and only they are written.
			List<ParameterValue> resolvableparameterValues = new ArrayList<ParameterValue>(CollectionUtils.disjunction(parameterValues, parameterValuesMissingRefs));
			parameterValues.removeAll(resolvableparameterValues);
			db.update(resolvableparameterValues, dbAction, "name");
            // Comparing before incrementing means the limit is hit on pass 102.
            if (iterationCount++ > 100) {
            	throw new Exception("Import of 'parameterValue' objects failed: attempting to resolve in-list references," +
	            		"but after 100 iterations there are still parameterValues referring to Individuals that are " +
	            		"neither in the database nor in the list of to-be imported parameterValues.Maybe there is a cyclic reference somewhere ?");				
			}
		} while(parameterValuesMissingRefs.size() > 0);
		
		logger.info("imported " + total.get() + " parameterValue from CSV");

		return total.get();
	}

	/**
	 * Resolves ParameterName ids onto the given objects in place. It returns a list of objects
	 * still lacking references, which this method never fills.
	 */
	private List<ParameterValue> resolveForeignKeys(Database db, List<ParameterValue> parameterValueList) throws Exception
	{
		// this list will hold the objects that reference FK's are derived from another import.
		List<ParameterValue> parameterValuesMissingRefs = new ArrayList<ParameterValue>();
		
		for(ParameterValue o: parameterValueList)
		{	
			// Skipping nulls avoids a null TreeMap key and leaves objects without a parameter name
			// untouched.
			if(o.getParameterName_Name() != null){		
				parameterNameKeymap.put(o.getParameterName_Name(), null);
			}		
		}
		if(parameterNameKeymap.size() > 0){
			// Looks up all distinct names in a single IN query on the name column.
			List<ParameterName> parameterNameList = db.query(ParameterName.class).in("name", new ArrayList<String>(parameterNameKeymap.keySet())
						).find();
			for(ParameterName xref: parameterNameList){
				parameterNameKeymap.put(xref.getName(), xref.getId());
			}
		}		
		for(ParameterValue o: parameterValueList)
		{	
			if(o.getParameterName_Name() != null){
				String key = o.getParameterName_Name();
				// A name still mapped to null after the query means no ParameterName has it, and
				// the import stops.
				if(parameterNameKeymap.get(key) == null){
					throw new Exception("Import of 'ParameterValue' objects failed: cannot find ParameterName for parameterName_name='"
						+ o.getParameterName_Name() + "'");
				}
				o.setParameterName_Id(parameterNameKeymap.get(key));
			}			
		}	
		parameterNameKeymap.clear();
			
		return parameterValuesMissingRefs;
	}
}
