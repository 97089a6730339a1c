/*
 * Imports SelectedData rows from a CSV reader into the database in batches of BATCH_SIZE, building
 * each object from the defaults tuple and then the row. Each object names its Job by the job's
 * OutputDataName, not by name. resolveForeignKeys queries Job on the OutputDataName column for all
 * such values in a batch and sets the matching job id on each object. A value with no matching job
 * aborts the import. Unlike the other readers, update here is passed "id". Objects reported
 * unresolved are retried at the end in a loop capped at about a hundred passes.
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
import org.elbeno.cluster.SelectedData;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * CsvToDatabase class to import Csv and put objects in the database.
 */
public class SelectedDataCsvReader extends CsvToDatabase<SelectedData>
{
	private static final Logger logger = Logger.getLogger(SelectedDataCsvReader.class);

	/**
	 * Maps a Job OutputDataName to the job id; shared by resolveForeignKeys calls and cleared
	 * after each. Repeated values in a batch become a single key.
	 */
	final Map<String, Integer> jobKeymap = new TreeMap<String, Integer>();

	
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException,
			IOException, Exception
	{
		List<SelectedData> selectedDatasMissingRefs = new ArrayList<SelectedData>();
		List<SelectedData> selectedDataList = new ArrayList<SelectedData>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		
		// loop over records
		for (Tuple tuple : reader)
		{
			// create new object from 'defaults'
			SelectedData object = new SelectedData();
			object.set(defaults, false);
			object.set(tuple, false);

			// add to the list
			selectedDataList.add(object);

			// import if BATCH_SIZE reached
			if (selectedDataList.size() == BATCH_SIZE)
			{
				// Objects flagged as unresolved are gathered for the final loop and removed from
				// the batch before writing.
				selectedDatasMissingRefs.addAll(resolveForeignKeys(db, selectedDataList));
				selectedDataList.removeAll(selectedDatasMissingRefs);

				// "id" is passed where the other readers pass "name".
				db.update(selectedDataList, dbAction, "id");
				selectedDataList.clear();
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import the remaining selectedData
		if (!selectedDataList.isEmpty())
		{
			// Counted as rows read before held-back objects are taken out.
			total.set(total.get() + selectedDataList.size());

			selectedDatasMissingRefs.addAll(resolveForeignKeys(db, selectedDataList));
			selectedDataList.removeAll(selectedDatasMissingRefs);

			db.update(selectedDataList, dbAction, "id");
		}
		
		// Import remaining objects with in-list references
		List<SelectedData> selectedDatas = new ArrayList<SelectedData>(selectedDatasMissingRefs);		
		int iterationCount = 0;
		do {
			selectedDatasMissingRefs = resolveForeignKeys(db, selectedDatasMissingRefs);
			// Objects present in the held-back copy but absent from the still-missing list are
			// those now resolved, and only they are written.
			List<SelectedData> resolvableselectedDatas = new ArrayList<SelectedData>(CollectionUtils.disjunction(selectedDatas, selectedDatasMissingRefs));
			selectedDatas.removeAll(resolvableselectedDatas);
			db.update(resolvableselectedDatas, dbAction, "id");
            // With the count checked before incrementing, the throw happens on pass 102.
            if (iterationCount++ > 100) {
            	throw new Exception("Import of 'selectedData' objects failed: attempting to resolve in-list references," +
	            		"but after 100 iterations there are still selectedDatas referring to Individuals that are " +
	            		"neither in the database nor in the list of to-be imported selectedDatas.Maybe there is a cyclic reference somewhere ?");				
			}
		} while(selectedDatasMissingRefs.size() > 0);
		
		logger.info("imported " + total.get() + " selectedData from CSV");

		return total.get();
	}

	/**
	 * Sets Job ids in place on the given objects and returns those still unresolved. This method
	 * never adds to the returned list.
	 */
	private List<SelectedData> resolveForeignKeys(Database db, List<SelectedData> selectedDataList) throws Exception
	{
		// this list will hold the objects that reference FK's are derived from another import.
		List<SelectedData> selectedDatasMissingRefs = new ArrayList<SelectedData>();
		
		for(SelectedData o: selectedDataList)
		{	
			// Null values are skipped, which avoids a null TreeMap key and leaves objects with no
			// job reference unchanged.
			if(o.getJob_OutputDataName() != null){		
				jobKeymap.put(o.getJob_OutputDataName(), null);
			}		
		}
		if(jobKeymap.size() > 0){
			// The query matches on Job's OutputDataName column, and each result is keyed back by
			// getOutputDataName.
			List<Job> jobList = db.query(Job.class).in("OutputDataName", new ArrayList<String>(jobKeymap.keySet())
						).find();
			for(Job xref: jobList){
				jobKeymap.put(xref.getOutputDataName(), xref.getId());
			}
		}		
		for(SelectedData o: selectedDataList)
		{	
			if(o.getJob_OutputDataName() != null){
				String key = o.getJob_OutputDataName();
				// No Job with that OutputDataName was found, so the import fails with the
				// offending value in the message.
				if(jobKeymap.get(key) == null){
					throw new Exception("Import of 'SelectedData' objects failed: cannot find Job for job_OutputDataName='"
						+ o.getJob_OutputDataName() + "'");
				}
				o.setJob_Id(jobKeymap.get(key));
			}			
		}	
		jobKeymap.clear();
			
		return selectedDatasMissingRefs;
	}
}
