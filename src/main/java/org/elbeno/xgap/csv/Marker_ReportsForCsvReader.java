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
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Marker_ReportsFor;

/**
 * Imports Marker_ReportsFor rows from CSV, replacing the reportsFor and marker names with the ids
 * of the Marker rows that carry those names.
 */
public class Marker_ReportsForCsvReader extends CsvToDatabase<Marker_ReportsFor>
{
	private static final Logger logger = Logger.getLogger(Marker_ReportsForCsvReader.class);

	/**
	 * Name to Marker id maps, filled and cleared inside resolveForeignKeys; a value stays null
	 * until the lookup query returns that name.
	 */
	final Map<String, Integer> reportsForKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> markerKeymap = new TreeMap<String, Integer>();

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues)
			throws DatabaseException, IOException, Exception
	{
		List<Marker_ReportsFor> marker_ReportsForsMissingRefs = new ArrayList<Marker_ReportsFor>();
		List<Marker_ReportsFor> marker_ReportsForList = new ArrayList<Marker_ReportsFor>(BATCH_SIZE);

		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			/**
			 * -batchwise process tuples -for each tuple resolve xref problems
			 * by lookup marker_ReportsForsMissingRefs -if still missing refs
			 * after all lookups put on marker_ReportsForsMissingRefs -if on
			 * marker_ReportsForsMissingRefs try to resolve them
			 */

			// read tuple into object....
			Marker_ReportsFor object = new Marker_ReportsFor();
			// Defaults are applied first and the tuple second, so values read from the CSV row
			// take precedence over defaults.
			object.set(defaults, false);
			object.set(tuple, false);
			marker_ReportsForList.add(object);

			// batch wise import
			if (marker_ReportsForList.size() == BATCH_SIZE)
			{
				// find 'missing' references, update xref fields
				marker_ReportsForsMissingRefs.addAll(resolveForeignKeys(db, marker_ReportsForList));

				// remove objects that have missing refs
				marker_ReportsForList.removeAll(marker_ReportsForsMissingRefs);

				// add all objects that have all refs
				db.update(marker_ReportsForList, dbAction, "ReportsFor", "Marker");
				// The list is reused for the next batch, so it must be emptied after each update.
				marker_ReportsForList.clear();
				// Counts in whole batches; with a BATCH_SIZE of 1000 and 2500 rows, two full
				// batches add 2000 here and the remainder block adds 500.
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import remainder
		if (!marker_ReportsForList.isEmpty())
		{
			// Handles the last partial batch when the row count is not a multiple of BATCH_SIZE;
			// skipped when the input is empty or an exact multiple.
			total.set(total.get() + marker_ReportsForList.size());
			// find 'missing' references, update xref fields
			marker_ReportsForsMissingRefs.addAll(resolveForeignKeys(db, marker_ReportsForList));

			// remove objects that have missing refs
			marker_ReportsForList.removeAll(marker_ReportsForsMissingRefs);

			// add all objects that have all refs
			db.update(marker_ReportsForList, dbAction, "ReportsFor", "Marker");
		}

		// A separate copy, so resolved objects can be removed from it while the resolve call works
		// on the other list.
		List<Marker_ReportsFor> marker_ReportsFors = new ArrayList<Marker_ReportsFor>(marker_ReportsForsMissingRefs);
		int iterationCount = 0;
		// test if we can resolve missingRef objects in in-list references
		do
		{
			/**
			 * Try to resolve Marker_ReportsFors on marker_ReportsForsMissingRefs
			 * that point to other marker_ReportsFors..
			 */
			marker_ReportsForsMissingRefs = resolveForeignKeys(db, marker_ReportsForsMissingRefs);

			// collect the ones that can be resolved
			List<Marker_ReportsFor> resolvablemarker_ReportsFors = new ArrayList<Marker_ReportsFor>(
					CollectionUtils.disjunction(marker_ReportsFors, marker_ReportsForsMissingRefs));

			// remove resolvable from missingRef list
			marker_ReportsFors.removeAll(resolvablemarker_ReportsFors);

			// put above into the database
			db.update(resolvablemarker_ReportsFors, dbAction, "ReportsFor", "Marker");

			// give up after 100 iterations
			if (iterationCount++ > 100)
			{
				throw new Exception(
						"Import of 'marker_ReportsFor' objects failed: attempting to resolve in-list references,"
								+ "but after 100 iterations there are still marker_ReportsFors referring to Individuals that are neither in the database nor in the list of to-be imported marker_ReportsFors."
								+ "Maybe there is a cyclic reference somewhere ?");
			}
		}
		while (marker_ReportsForsMissingRefs.size() > 0);

		// The logged and returned count is the running total of rows read in batches and the
		// remainder.
		logger.info("imported " + total.get() + " marker_ReportsFor from CSV");
		return total.get();
	}

	/**
	 * Retrieve references for all non-null xref fields from the database.
	 * 
	 * @param db
	 *            database
	 * @param marker_ReportsForList
	 *            list of Marker_ReportsFors that may contain foreign-key
	 *            references
	 * @return list of Marker_ReportsFors that were missing refs
	 * @throws Exception
	 *             if a referenced Marker cannot be found
	 */
	private List<Marker_ReportsFor> resolveForeignKeys(Database db, List<Marker_ReportsFor> marker_ReportsForList)
			throws Exception
	{
		List<Marker_ReportsFor> marker_ReportsForsMissingRefs = new ArrayList<Marker_ReportsFor>();

		for (Marker_ReportsFor o : marker_ReportsForList)
		{
			// Rows with a null name get no lookup and their reportsFor id is left unset.
			if (o.getReportsFor_Name() != null)
			{
				// use TreeMap to filter out duplicates
				reportsForKeymap.put(o.getReportsFor_Name(), null);
			}
		}

		// Skips the query when no row in this batch has a name.
		if (reportsForKeymap.size() > 0)
		{
			// One IN query per batch covers all distinct names, instead of one query per row.
			List<Marker> reportsForList = db.query(Marker.class)
					.in("name", new ArrayList<String>(reportsForKeymap.keySet())).find();
			for (Marker xref : reportsForList)
			{
				// Names the query did not return keep their null value, which the check below
				// treats as unresolved.
				reportsForKeymap.put(xref.getName(), xref.getId());
			}
		}

		for (Marker_ReportsFor o : marker_ReportsForList)
		{
			if (o.getMarker_Name() != null)
			{
				// use TreeMap to filter out duplicates
				markerKeymap.put(o.getMarker_Name(), null);
			}
		}

		if (markerKeymap.size() > 0)
		{
			List<Marker> markerList = db.query(Marker.class).in("name", new ArrayList<String>(markerKeymap.keySet()))
					.find();
			for (Marker xref : markerList)
			{
				markerKeymap.put(xref.getName(), xref.getId());
			}
		}

		// result.. set values and collect missing refs
		for (Marker_ReportsFor o : marker_ReportsForList)
		{
			// try xref
			if (o.getReportsFor_Name() != null)
			{
				String key = o.getReportsFor_Name();
				// The first unresolved name aborts the whole import; batches passed to db.update
				// before this point have already been written.
				if (reportsForKeymap.get(key) == null)
				{
					throw new Exception(
							"Import of 'Marker_ReportsFor' objects failed: cannot find Marker for reportsFor_name='"
									+ o.getReportsFor_Name() + "'");
				}
				o.setReportsFor_Id(reportsForKeymap.get(key));
			}
			// xref resolving finished..
			// try xref
			if (o.getMarker_Name() != null)
			{
				String key = o.getMarker_Name();
				// Same rule as for reportsFor: a non-null marker name must match an existing
				// Marker.
				if (markerKeymap.get(key) == null)
				{
					throw new Exception(
							"Import of 'Marker_ReportsFor' objects failed: cannot find Marker for marker_name='"
									+ o.getMarker_Name() + "'");
				}
				o.setMarker_Id(markerKeymap.get(key));
			}
			// xref resolving finished..
		}

		// cleanup
		reportsForKeymap.clear();
		// Clearing here means the next batch's lookup sees only its own names.
		markerKeymap.clear();
		return marker_ReportsForsMissingRefs;
	}
}
