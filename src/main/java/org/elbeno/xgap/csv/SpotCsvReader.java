/*
 * Reads Spot rows from a CSV reader and writes them to the database in batches. Before writing, it
 * replaces each row's names for its investigation, ontology terms, alternate ids, chromosome,
 * probe set and reported gene with database ids. importCsv builds a Spot per tuple, hands each
 * batch of BATCH_SIZE rows to resolveForeignKeys, and writes what comes back resolved with
 * db.update. A bounded loop then retries rows set aside as deferred. resolveForeignKeys keeps six
 * keymap fields as shared scratch maps: it fills them per batch with one query per referenced type
 * and clears them on return. An unknown name ends the import with an exception.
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
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.Spot;

/**
 * All six keymaps are instance fields shared across resolveForeignKeys calls, so concurrent
 * imports on one instance would interfere.
 */
public class SpotCsvReader extends CsvToDatabase<Spot>
{
	private static final Logger logger = Logger.getLogger(SpotCsvReader.class);

	/**
	 * Each map holds name to id for one referenced type; the value stays null until a query
	 * returns that name, and repeated names share one entry.
	 */
	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> chromosomeKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> probeSetKeymap = new TreeMap<String, Integer>();
	/**
	 * The reportsFor names are looked up as Gene objects.
	 */
	final Map<String, Integer> reportsForKeymap = new TreeMap<String, Integer>();

    /**
     * The returned count is the number of CSV rows read, including deferred ones; for example, 3
     * full batches of a hypothetical size 100 plus a 40-row tail give 340.
     */
    @Override
    public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException, IOException, Exception
    {
        // Accumulates deferred rows across all batches; they are written only after the whole file
        // has been read.
        List<Spot> spotsMissingRefs = new ArrayList<Spot>();

        List<Spot> spotList = new ArrayList<Spot>(CsvToDatabase.BATCH_SIZE);
        IntegerWrapper total = new CsvToDatabase.IntegerWrapper(0);

        // The missing-value marker must reach the reader before iteration starts to apply to every
        // row.
        reader.setMissingValues(missingValues);
        
        for (Tuple tuple : reader)
        {
            Spot object = new Spot();
            // The row's tuple is applied after the defaults, so its call sets a shared field last.
            object.set(defaults, false);
            object.set(tuple, false);
            
            spotList.add(object);
            // A full buffer triggers resolve, filter, write and clear, in that order; writing
            // before resolving would store rows without their ids.
            if (spotList.size() == CsvToDatabase.BATCH_SIZE)
            {
                spotsMissingRefs.addAll(resolveForeignKeys(db, spotList));
                // Only this batch's rows can match here; rows deferred earlier have already left
                // the buffer.
                spotList.removeAll(spotsMissingRefs);
                db.update(spotList, dbAction, "name");
                spotList.clear();
                // Counts the whole batch, deferred rows included.
                total.set(total.get() + CsvToDatabase.BATCH_SIZE);
            }
        }
        // Flushes the partial last batch, if any rows remain.
        if (!spotList.isEmpty())
        {
            total.set(total.get() + spotList.size());

            spotsMissingRefs.addAll(resolveForeignKeys(db, spotList));
            spotList.removeAll(spotsMissingRefs);
            db.update(spotList, dbAction, "name");
        }

        // resolve the inter-list dependencies
        List<Spot> spots = new ArrayList<Spot>(spotsMissingRefs);
        // Bounds the retry loop so an unresolvable reference cannot keep it running forever.
        int iterationCount = 0;
        // Each pass resolves the still-waiting spots again and writes those that now succeed.
        do
        {
            spotsMissingRefs = resolveForeignKeys(db, spotsMissingRefs);

             // remove resolvable items
            List<Spot> resolvablespots = new ArrayList<Spot>(CollectionUtils.disjunction(spots, spotsMissingRefs));
            // Dropping the resolved rows leaves spots holding only what still waits for the next
            // comparison.
            spots.removeAll(resolvablespots);
            db.update(resolvablespots, dbAction, "name");

            // The count is tested after increment, so the 102nd pass throws, and it does so before
            // the while test even if nothing is left waiting.
            if(iterationCount++ > 100)
                throw new Exception("Import of 'spot' objects failed: attempting to resolve in-list references,"
                        + "but after 100 iterations there are still spots referring to Individuals that are"
                        + " neither in the database nor in the list of to-be imported spots."
                        + "Maybe there is a cyclic reference somewhere ?");
        }
        while (spotsMissingRefs.size() > 0);
        logger.info("imported " + total.get() + " spot from CSV");

        return total.get();

    }

    /**
     * First gathers the distinct names of each referenced type and resolves them with one IN query
     * per type, then sets every row's id fields, throwing on any name the database did not return.
     */
    private List<Spot> resolveForeignKeys(Database db, List<Spot> spotList) throws Exception
    {
        // to be returned, spots that cannot be imported because of missing refs
        List<Spot> spotsMissingRefs = new ArrayList<Spot>();
        // resolve investigation
        for(Spot o: spotList) if (o.getInvestigation_Name() != null) investigationKeymap.put(o.getInvestigation_Name(), null);
        // TreeMap keys cannot be null, so null names are skipped when filling the map; an empty
        // map means no row names an investigation and the query is skipped.
        if (investigationKeymap.size() > 0)
        {
			// Matches overwrite the null placeholders with ids; names the query does not return
			// keep null.
			List<Investigation> investigationList = db.query(Investigation.class).in("name", new ArrayList<String>(investigationKeymap.keySet())).find();				
			for (Investigation xref : investigationList) { investigationKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve ontologyReference
        for (Spot o : spotList) { for (String xref_label : o.getOntologyReference_Name()) {  if (xref_label != null) ontologyReferenceKeymap.put(xref_label, null); } }
        // Every name in each row's ontology list is gathered, so all of the batch's terms are
        // looked up at once.
        if (ontologyReferenceKeymap.size() > 0)
        {
			List<OntologyTerm> ontologyReferenceList = db.query(OntologyTerm.class).in("name", new ArrayList<String>(ontologyReferenceKeymap.keySet())).find();				
			for (OntologyTerm xref : ontologyReferenceList) { ontologyReferenceKeymap.put(xref.getName(), xref.getId()); }
        }
       // resolve alternateId
        for (Spot o : spotList) { for (String xref_label : o.getAlternateId_Name()) {  if (xref_label != null) alternateIdKeymap.put(xref_label, null); } }
        if (alternateIdKeymap.size() > 0)
        {
			List<AlternateId> alternateIdList = db.query(AlternateId.class).in("name", new ArrayList<String>(alternateIdKeymap.keySet())).find();				
			for (AlternateId xref : alternateIdList) { alternateIdKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve chromosome
        for(Spot o: spotList) if (o.getChromosome_Name() != null) chromosomeKeymap.put(o.getChromosome_Name(), null);
        // Chromosome, probe set and reportsFor names are single-valued and gathered the same way
        // as investigation.
        if (chromosomeKeymap.size() > 0)
        {
			List<Chromosome> chromosomeList = db.query(Chromosome.class).in("name", new ArrayList<String>(chromosomeKeymap.keySet())).find();				
			for (Chromosome xref : chromosomeList) { chromosomeKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve probeSet
        for(Spot o: spotList) if (o.getProbeSet_Name() != null) probeSetKeymap.put(o.getProbeSet_Name(), null);
        if (probeSetKeymap.size() > 0)
        {
			List<ProbeSet> probeSetList = db.query(ProbeSet.class).in("name", new ArrayList<String>(probeSetKeymap.keySet())).find();				
			for (ProbeSet xref : probeSetList) { probeSetKeymap.put(xref.getName(), xref.getId()); }
        }
        // resolve reportsFor
        for(Spot o: spotList) if (o.getReportsFor_Name() != null) reportsForKeymap.put(o.getReportsFor_Name(), null);
        if (reportsForKeymap.size() > 0)
        {
			// reportsFor names are queried against Gene by their name field.
			List<Gene> reportsForList = db.query(Gene.class).in("name", new ArrayList<String>(reportsForKeymap.keySet())).find();				
			for (Gene xref : reportsForList) { reportsForKeymap.put(xref.getName(), xref.getId()); }
        }
		// resolve refs
        for(Spot o: spotList)
        {
            // Any non-null name must resolve by now, or the import stops naming the missing value;
            // a null name leaves the existing id as is.
            if (o.getInvestigation_Name() != null)
            {
				String key = o.getInvestigation_Name();
				if(investigationKeymap.get(key) == null)	throw new Exception("Import of 'Spot' objects failed: cannot find Investigation for investigation_name='" + o.getInvestigation_Name() + "'");
                o.setInvestigation_Id(investigationKeymap.get(key));
            }
            // Builds an id list that follows the names in order, for example [p, q] with p mapping
            // to 2 and q to 5 gives [2, 5]; duplicates repeat their id.
            if (o.getOntologyReference_Name() != null)
            {
                boolean breakToNextSpot = false;
                //mref code
                List<Integer> mrefs = new ArrayList<Integer>();
                // calculate the number of objects in this list
                int listSize = 0;
                // listSize equals the name list's size, since the max with zero changes nothing.
                if(o.getOntologyReference_Name() != null) 
                	listSize = Math.max(o.getOntologyReference_Name().size(), listSize);
                for(int i = 0; i < listSize; i++)
                {
					String key = o.getOntologyReference_Name().get(i);
					if(ontologyReferenceKeymap.get(key) == null)
                    {
                        // Logs the full spot before failing, so the offending row can be found in
                        // the log.
                        logger.error("Import of 'Spot' objects failed: " + o);                    
						throw new Exception("Import of 'Spot' objects failed: cannot find ontologyReference_name='" + 
                            (o.getOntologyReference_Name() != null && i < o.getOntologyReference_Name().size() ? o.getOntologyReference_Name().get(i) : "null" ) + "'");
                    }
                    mrefs.add(ontologyReferenceKeymap.get(key) );
                }
                if(breakToNextSpot) continue;
                // Stores the ids built from the names on the spot.
                o.setOntologyReference_Id(mrefs);
            }
            if (o.getAlternateId_Name() != null)
            {
                boolean breakToNextSpot = false;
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
                        logger.error("Import of 'Spot' objects failed: " + o);                    
						throw new Exception("Import of 'Spot' objects failed: cannot find alternateId_name='" + 
                            (o.getAlternateId_Name() != null && i < o.getAlternateId_Name().size() ? o.getAlternateId_Name().get(i) : "null" ) + "'");
                    }
                    mrefs.add(alternateIdKeymap.get(key) );
                }
                if(breakToNextSpot) continue;
                o.setAlternateId_Id(mrefs);
            }
            // Chromosome, probe set and gene follow the same rule: an unknown name throws, and a
            // null name leaves the id untouched.
            if (o.getChromosome_Name() != null)
            {
				String key = o.getChromosome_Name();
				if(chromosomeKeymap.get(key) == null)	throw new Exception("Import of 'Spot' objects failed: cannot find Chromosome for chromosome_name='" + o.getChromosome_Name() + "'");
                o.setChromosome_Id(chromosomeKeymap.get(key));
            }
            if (o.getProbeSet_Name() != null)
            {
				String key = o.getProbeSet_Name();
				if(probeSetKeymap.get(key) == null)	throw new Exception("Import of 'Spot' objects failed: cannot find ProbeSet for probeSet_name='" + o.getProbeSet_Name() + "'");
                o.setProbeSet_Id(probeSetKeymap.get(key));
            }
            if (o.getReportsFor_Name() != null)
            {
				// The error names Gene because reportsFor ids come from Gene rows.
				String key = o.getReportsFor_Name();
				if(reportsForKeymap.get(key) == null)	throw new Exception("Import of 'Spot' objects failed: cannot find Gene for reportsFor_name='" + o.getReportsFor_Name() + "'");
                o.setReportsFor_Id(reportsForKeymap.get(key));
            }
        }
        //clear the keymaps
        investigationKeymap.clear();
        // The maps are emptied so the next batch queries only its own names; a thrown lookup error
        // skips this clearing.
        ontologyReferenceKeymap.clear();
        alternateIdKeymap.clear();
        chromosomeKeymap.clear();
        probeSetKeymap.clear();
        reportsForKeymap.clear();
        // importCsv drops these rows from the batch before writing and retries them in its loop.
        return spotsMissingRefs;
    }
}
