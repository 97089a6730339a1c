/*
 * Reads SampleLabel rows from a CSV reader, replaces each row's ontology name with that Ontology's
 * database id, and writes the rows to the database in batches. importCsv builds one SampleLabel
 * per tuple and flushes every BATCH_SIZE rows through resolveForeignKeys and db.update. It then
 * runs a bounded retry loop for rows set aside as missing references. resolveForeignKeys uses
 * ontologyKeymap as shared scratch space: it fills the map with the batch's names, swaps in ids
 * from one database query, copies the ids into the rows and clears the map. An ontology name the
 * database does not hold stops the import with an exception.
 */
package org.elbeno.xgap.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.core.Ontology;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.SampleLabel;

public class SampleLabelCsvReader extends CsvToDatabase<SampleLabel>
{
	private static final Logger logger = Logger.getLogger(SampleLabelCsvReader.class);

	/**
	 * Maps an ontology name to its id, holding null until the query finds it; the TreeMap
	 * collapses repeated names and cannot take a null key, hence the null checks when filling it.
	 */
	final Map<String, Integer> ontologyKeymap = new TreeMap<String, Integer>();

    /**
     * Returns the number of rows read, counted before deferred rows are removed from a batch.
     */
    @Override
    public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException, IOException, Exception
    {
        List<SampleLabel> sampleLabelsMissingRefs = new ArrayList<SampleLabel>();

        List<SampleLabel> sampleLabelList = new ArrayList<SampleLabel>(CsvToDatabase.BATCH_SIZE);
        IntegerWrapper total = new CsvToDatabase.IntegerWrapper(0);

        reader.setMissingValues(missingValues);
        
        for (Tuple tuple : reader)
        {
            SampleLabel object = new SampleLabel();
            // Defaults are applied before the row's values, so where both set a field the row's
            // call runs last.
            object.set(defaults, false);
            object.set(tuple, false);
            
            sampleLabelList.add(object);
            // Full batch: resolve names, drop deferred rows, write the rest and reset the buffer
            // for the next rows.
            if (sampleLabelList.size() == CsvToDatabase.BATCH_SIZE)
            {
                sampleLabelsMissingRefs.addAll(resolveForeignKeys(db, sampleLabelList));
                sampleLabelList.removeAll(sampleLabelsMissingRefs);
                db.update(sampleLabelList, dbAction, "name");
                sampleLabelList.clear();
                total.set(total.get() + CsvToDatabase.BATCH_SIZE);
            }
        }
        if (!sampleLabelList.isEmpty())
        {
            // The tail is counted by its real size; it is skipped entirely when the rows filled
            // the last batch exactly.
            total.set(total.get() + sampleLabelList.size());

            sampleLabelsMissingRefs.addAll(resolveForeignKeys(db, sampleLabelList));
            sampleLabelList.removeAll(sampleLabelsMissingRefs);
            db.update(sampleLabelList, dbAction, "name");
        }

        // resolve the inter-list dependencies
        List<SampleLabel> sampleLabels = new ArrayList<SampleLabel>(sampleLabelsMissingRefs);
        int iterationCount = 0;
        do
        {
            sampleLabelsMissingRefs = resolveForeignKeys(db, sampleLabelsMissingRefs);

             // remove resolvable items
            List<SampleLabel> resolvablesampleLabels = new ArrayList<SampleLabel>(CollectionUtils.disjunction(sampleLabels, sampleLabelsMissingRefs));
            // The list built above by disjunction holds the waiting rows that are no longer
            // missing; for example, waiting {A, B} with {B} still missing gives {A}, which is
            // dropped from the waiting list and written.
            sampleLabels.removeAll(resolvablesampleLabels);
            db.update(resolvablesampleLabels, dbAction, "name");

            // Passes that compare 0 through 100 continue, and the 102nd throws, even if it just
            // cleared the list.
            if(iterationCount++ > 100)
                throw new Exception("Import of 'sampleLabel' objects failed: attempting to resolve in-list references,"
                        + "but after 100 iterations there are still sampleLabels referring to Individuals that are"
                        + " neither in the database nor in the list of to-be imported sampleLabels."
                        + "Maybe there is a cyclic reference somewhere ?");
        }
        while (sampleLabelsMissingRefs.size() > 0);
        logger.info("imported " + total.get() + " sampleLabel from CSV");

        return total.get();

    }

    private List<SampleLabel> resolveForeignKeys(Database db, List<SampleLabel> sampleLabelList) throws Exception
    {
        // to be returned, sampleLabels that cannot be imported because of missing refs
        List<SampleLabel> sampleLabelsMissingRefs = new ArrayList<SampleLabel>();
        // resolve ontology
        for(SampleLabel o: sampleLabelList) if (o.getOntology_Name() != null) ontologyKeymap.put(o.getOntology_Name(), null);
        if (ontologyKeymap.size() > 0)
        {
			// One IN query covers every distinct ontology name in the batch; names it does not
			// return keep their null placeholder.
			List<Ontology> ontologyList = db.query(Ontology.class).in("name", new ArrayList<String>(ontologyKeymap.keySet())).find();				
			for (Ontology xref : ontologyList) { ontologyKeymap.put(xref.getName(), xref.getId()); }
        }
		// resolve refs
        for(SampleLabel o: sampleLabelList)
        {
            if (o.getOntology_Name() != null)
            {
				String key = o.getOntology_Name();
				// A null here means the name was not found, so the import fails and names it; a
				// row with no ontology name keeps whatever id it already had.
				if(ontologyKeymap.get(key) == null)	throw new Exception("Import of 'SampleLabel' objects failed: cannot find Ontology for ontology_name='" + o.getOntology_Name() + "'");
                o.setOntology_Id(ontologyKeymap.get(key));
            }
        }
        //clear the keymaps
        ontologyKeymap.clear();
        // The map was cleared just above so the next batch starts empty; that clear does not run
        // if the lookup above throws.
        return sampleLabelsMissingRefs;
    }
}
