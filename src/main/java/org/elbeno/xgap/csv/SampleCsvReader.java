/*
 * Reads Sample rows from a CSV reader and writes them to the database in batches. Before writing,
 * it fills in each row's database ids from the names the row gives for its investigation, ontology
 * terms, alternate ids, individual and tissue. importCsv builds one Sample per tuple and collects
 * up to BATCH_SIZE of them, then passes each batch to resolveForeignKeys and on to db.update.
 * resolveForeignKeys uses the five keymap fields as scratch space: it fills them with names, swaps
 * in ids from one query per referenced type, copies the ids into the rows and clears the maps.
 * Rows reported as missing references are set aside and written by a bounded retry loop after the
 * main pass.
 */
package org.elbeno.xgap.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.Individual;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Sample;
import org.elbeno.xgap.Tissue;

/**
 * The keymaps are instance state shared by every call to resolveForeignKeys, so two imports
 * running at once on one instance would mix their names.
 */
public class SampleCsvReader extends CsvToDatabase<Sample>
{
	private static final Logger logger = Logger.getLogger(SampleCsvReader.class);

	/**
	 * Each map goes from a referenced object's name to its database id, with null meaning not yet
	 * found; a TreeMap keeps one entry per distinct name, so a name used by many rows is queried
	 * once.
	 */
	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> individualKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> tissueKeymap = new TreeMap<String, Integer>();

    /**
     * Returns the number of rows read from the CSV, counted before deferred rows are removed; for
     * example, if BATCH_SIZE were 500 and the file held 1,200 rows, two full batches add 500 each
     * and the tail adds 200, giving 1,200.
     */
    @Override
    public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException, IOException, Exception
    {
        // Gathers rows from every batch whose references could not be resolved yet; the retry loop
        // writes them after all batches are done.
        List<Sample> samplesMissingRefs = new ArrayList<Sample>();

        // Reused for each batch and cleared after every flush, so presizing it to the batch size
        // avoids regrowth.
        List<Sample> sampleList = new ArrayList<Sample>(CsvToDatabase.BATCH_SIZE);
        IntegerWrapper total = new CsvToDatabase.IntegerWrapper(0);

        // Set before the first tuple is read, so the caller's missing-value marker applies to
        // every row.
        reader.setMissingValues(missingValues);
        
        for (Tuple tuple : reader)
        {
            Sample object = new Sample();
            // Defaults are applied first and the row's tuple second, so where both set a field the
            // row's call runs last.
            object.set(defaults, false);
            object.set(tuple, false);
            
            sampleList.add(object);
            // Flushes a full batch: resolve names to ids, drop rows reported as deferred, write
            // the rest, then empty the buffer for the next rows.
            if (sampleList.size() == CsvToDatabase.BATCH_SIZE)
            {
                samplesMissingRefs.addAll(resolveForeignKeys(db, sampleList));
                // removeAll compares with equals; rows deferred by earlier batches are no longer
                // in this buffer and so remove nothing here.
                sampleList.removeAll(samplesMissingRefs);
                db.update(sampleList, dbAction, "name");
                sampleList.clear();
                // Adds the full batch size whether or not some rows were deferred.
                total.set(total.get() + CsvToDatabase.BATCH_SIZE);
            }
        }
        // Writes the final partial batch; when the row count is an exact multiple of BATCH_SIZE
        // the buffer is already empty and this is skipped.
        if (!sampleList.isEmpty())
        {
            total.set(total.get() + sampleList.size());

            samplesMissingRefs.addAll(resolveForeignKeys(db, sampleList));
            sampleList.removeAll(samplesMissingRefs);
            db.update(sampleList, dbAction, "name");
        }

        // resolve the inter-list dependencies
        List<Sample> samples = new ArrayList<Sample>(samplesMissingRefs);
        // Counts passes so that a reference that never resolves ends the import rather than
        // looping forever.
        int iterationCount = 0;
        // Each pass resolves the waiting rows again and writes those that now succeed; samples
        // tracks every row still waiting.
        do
        {
            samplesMissingRefs = resolveForeignKeys(db, samplesMissingRefs);

             // remove resolvable items
            List<Sample> resolvablesamples = new ArrayList<Sample>(CollectionUtils.disjunction(samples, samplesMissingRefs));
            // The list built above by disjunction keeps items found in exactly one of the two
            // lists, and the still-missing rows are a subset of samples, so it holds the rows
            // resolved on this pass; for example, waiting {A, B, C} with {C} still missing gives
            // {A, B}.
            samples.removeAll(resolvablesamples);
            // Written with the same dbAction as the batch pass; on a pass that resolves nothing
            // this list is empty.
            db.update(resolvablesamples, dbAction, "name");

            // Post-increment means passes that compare 0 through 100 go on and the 102nd pass,
            // seeing 101, throws; the check comes before the while test, so that pass throws even
            // if its list just emptied.
            if(iterationCount++ > 100)
                throw new Exception("Import of 'sample' objects failed: attempting to resolve in-list references,"
                        + "but after 100 iterations there are still samples referring to Individuals that are"
                        + " neither in the database nor in the list of to-be imported samples."
                        + "Maybe there is a cyclic reference somewhere ?");
        }
        while (samplesMissingRefs.size() > 0);
        logger.info("imported " + total.get() + " sample from CSV");

        return total.get();

    }

    /**
     * Works in two phases: first, for each referenced type, it gathers the batch's distinct names
     * and looks them all up with one IN query; then it walks the rows, copies the ids in and
     * throws for any name not found.
     */
    private List<Sample> resolveForeignKeys(Database db, List<Sample> sampleList) throws Exception
    {
        // to be returned, samples that cannot be imported because of missing refs
        List<Sample> samplesMissingRefs = new ArrayList<Sample>();
        // resolve investigation
        for(Sample o: sampleList) if (o.getInvestigation_Name() != null) investigationKeymap.put(o.getInvestigation_Name(), null);
        // Names were put with null values above, and a TreeMap with natural ordering rejects null
        // keys, hence the null check before each put; the query is skipped when no row names an
        // investigation.
        if (investigationKeymap.size() > 0)
        {
			// Rows returned by the query overwrite their null placeholders with ids; names absent
			// from the database keep null, which the second phase treats as an error.
			List<Investigation> investigationList = db.query(Investigation.class).in("name", new ArrayList<String>(investigationKeymap.keySet())).find();				
			for (Investigation xref : investigationList) { investigationKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve ontologyReference
        for (Sample o : sampleList) { for (String xref_label : o.getOntologyReference_Name()) {  if (xref_label != null) ontologyReferenceKeymap.put(xref_label, null); } }
        // Ontology references are a list of names per row, so every name from every row's list
        // goes into one lookup.
        if (ontologyReferenceKeymap.size() > 0)
        {
			List<OntologyTerm> ontologyReferenceList = db.query(OntologyTerm.class).in("name", new ArrayList<String>(ontologyReferenceKeymap.keySet())).find();				
			for (OntologyTerm xref : ontologyReferenceList) { ontologyReferenceKeymap.put(xref.getName(), xref.getId()); }
        }
       // resolve alternateId
        for (Sample o : sampleList) { for (String xref_label : o.getAlternateId_Name()) {  if (xref_label != null) alternateIdKeymap.put(xref_label, null); } }
        if (alternateIdKeymap.size() > 0)
        {
			List<AlternateId> alternateIdList = db.query(AlternateId.class).in("name", new ArrayList<String>(alternateIdKeymap.keySet())).find();				
			for (AlternateId xref : alternateIdList) { alternateIdKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve individual
        for(Sample o: sampleList) if (o.getIndividual_Name() != null) individualKeymap.put(o.getIndividual_Name(), null);
        if (individualKeymap.size() > 0)
        {
			List<Individual> individualList = db.query(Individual.class).in("name", new ArrayList<String>(individualKeymap.keySet())).find();				
			for (Individual xref : individualList) { individualKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve tissue
        for(Sample o: sampleList) if (o.getTissue_Name() != null) tissueKeymap.put(o.getTissue_Name(), null);
        if (tissueKeymap.size() > 0)
        {
			List<Tissue> tissueList = db.query(Tissue.class).in("name", new ArrayList<String>(tissueKeymap.keySet())).find();				
			for (Tissue xref : tissueList) { tissueKeymap.put(xref.getName(), xref.getId()); }
        }
		// resolve refs
        for(Sample o: sampleList)
        {
            // A non-null name must now map to an id; a null value means the query did not return
            // it, and the whole import stops naming it. A row with no investigation name keeps
            // whatever id it already had.
            if (o.getInvestigation_Name() != null)
            {
				String key = o.getInvestigation_Name();
				if(investigationKeymap.get(key) == null)	throw new Exception("Import of 'Sample' objects failed: cannot find Investigation for investigation_name='" + o.getInvestigation_Name() + "'");
                o.setInvestigation_Id(investigationKeymap.get(key));
            }
            // Ids are collected in the same order as the names, for example names [t1, t2] with t1
            // mapping to 4 and t2 to 9 give [4, 9]; a name listed twice yields its id twice.
            if (o.getOntologyReference_Name() != null)
            {
                boolean breakToNextSample = false;
                //mref code
                List<Integer> mrefs = new ArrayList<Integer>();
                // calculate the number of objects in this list
                int listSize = 0;
                // listSize ends up as the name list's size, since taking the max with zero adds
                // nothing.
                if(o.getOntologyReference_Name() != null) 
                	listSize = Math.max(o.getOntologyReference_Name().size(), listSize);
                for(int i = 0; i < listSize; i++)
                {
					String key = o.getOntologyReference_Name().get(i);
					if(ontologyReferenceKeymap.get(key) == null)
                    {
                        // The whole row is logged before throwing, so the log shows which sample
                        // carried the unknown name.
                        logger.error("Import of 'Sample' objects failed: " + o);                    
						throw new Exception("Import of 'Sample' objects failed: cannot find ontologyReference_name='" + 
                            (o.getOntologyReference_Name() != null && i < o.getOntologyReference_Name().size() ? o.getOntologyReference_Name().get(i) : "null" ) + "'");
                    }
                    mrefs.add(ontologyReferenceKeymap.get(key) );
                }
                if(breakToNextSample) continue;
                // Replaces the row's ontology id list with the one built from its names.
                o.setOntologyReference_Id(mrefs);
            }
            if (o.getAlternateId_Name() != null)
            {
                boolean breakToNextSample = false;
                //mref code
                List<Integer> mrefs = new ArrayList<Integer>();
                // calculate the number of objects in this list
                int listSize = 0;
                if(o.getAlternateId_Name() != null) 
                    	listSize = Math.max(o.getAlternateId_Name().size(), listSize);
                for(int i = 0; i < listSize; i++)
                {
					String key = o.getAlternateId_Name().get(i);
					if(alternateIdKeymap.get(key) == null)
                    {
                        logger.error("Import of 'Sample' objects failed: " + o);                    
						throw new Exception("Import of 'Sample' objects failed: cannot find alternateId_name='" + 
                            (o.getAlternateId_Name() != null && i < o.getAlternateId_Name().size() ? o.getAlternateId_Name().get(i) : "null" ) + "'");
                    }
                    mrefs.add(alternateIdKeymap.get(key) );
                }
                if(breakToNextSample) continue;
                o.setAlternateId_Id(mrefs);
            }
            // Individual and tissue follow the investigation rule: an unknown name throws, and a
            // null name leaves the id as it was.
            if (o.getIndividual_Name() != null)
            {
				String key = o.getIndividual_Name();
				if(individualKeymap.get(key) == null)	throw new Exception("Import of 'Sample' objects failed: cannot find Individual for individual_name='" + o.getIndividual_Name() + "'");
                o.setIndividual_Id(individualKeymap.get(key));
            }
            if (o.getTissue_Name() != null)
            {
				String key = o.getTissue_Name();
				if(tissueKeymap.get(key) == null)	throw new Exception("Import of 'Sample' objects failed: cannot find Tissue for tissue_name='" + o.getTissue_Name() + "'");
                o.setTissue_Id(tissueKeymap.get(key));
            }
        }
        //clear the keymaps
        investigationKeymap.clear();
        // Clearing keeps one batch's names from being queried again with the next batch; it runs
        // only on a normal return, so after a thrown lookup failure the maps still hold that
        // batch's entries.
        ontologyReferenceKeymap.clear();
        alternateIdKeymap.clear();
        individualKeymap.clear();
        tissueKeymap.clear();
        // importCsv removes these rows from the batch before writing it and retries them in its
        // loop.
        return samplesMissingRefs;
    }
}
