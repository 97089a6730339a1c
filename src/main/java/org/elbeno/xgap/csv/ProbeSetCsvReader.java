/*
 * Imports probe set rows from a CSV reader, turning the investigation, ontology reference,
 * alternate id and chromosome names on each row into database ids before saving. importCsv groups
 * rows into batches of BATCH_SIZE. Each batch passes through resolveForeignKeys, which queries
 * each reference table once for the batch's names using instance-level maps, assigns the ids, and
 * throws on any name not found. Resolved batches are saved with db.update, and the number of rows
 * read is returned.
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
import org.elbeno.xgap.ProbeSet;

public class ProbeSetCsvReader extends CsvToDatabase<ProbeSet>
{
	private static final Logger logger = Logger.getLogger(ProbeSetCsvReader.class);	
   /**
    * Maps from referenced name to database id, reused across calls and emptied at the end of each
    * resolveForeignKeys call that finishes. Concurrent imports on one reader instance would share
    * them.
    */
   final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> chromosomeKeymap = new TreeMap<String, Integer>();
	
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException, IOException, Exception 
	{
		List<ProbeSet> probeSetsMissingRefs = new ArrayList<ProbeSet>();
		List<ProbeSet> probeSetList = new ArrayList<ProbeSet>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader)
		{
			ProbeSet object = new ProbeSet();
			// Row values are applied after the defaults, so they take precedence where both set a
			// field.
			object.set(defaults,false); // import the default value 
			object.set(tuple, false);	// import value from the current row
			probeSetList.add(object);

			// wait with import until we have a full batch
			if (probeSetList.size() == BATCH_SIZE)
			{
				// attempt to find foreign key references
				probeSetsMissingRefs.addAll(resolveForeignKeys(db, probeSetList));

				// remove objects with unresolvable references
				probeSetList.removeAll(probeSetsMissingRefs);

				// import
				db.update(probeSetList, dbAction, "name");
				probeSetList.clear();
				// The count rises by BATCH_SIZE for each full batch, so total reflects rows read
				// from the CSV.
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// A trailing partial batch is counted before it is resolved and written. With no rows at
		// all, neither branch runs and total stays 0.
		if (!probeSetList.isEmpty())
		{
			total.set(total.get() + probeSetList.size());
			
			probeSetsMissingRefs.addAll(resolveForeignKeys(db, probeSetList));

			//remove objects with unresolvable references
			probeSetList.removeAll(probeSetsMissingRefs);
			db.update(probeSetList, dbAction, "name");
		}

		//resolve references within the list
		List<ProbeSet> probeSets = new ArrayList<ProbeSet>(probeSetsMissingRefs);
		// Retries the held-back probe sets. The disjunction of the held-back list and the
		// still-missing list gives those resolved on this pass, which are dropped from probeSets
		// and written. When nothing was held back, one pass over empty lists runs and the loop
		// ends.
		int iterationCount = 0;
		do
		{
			probeSetsMissingRefs = resolveForeignKeys(db, probeSetsMissingRefs);
			List<ProbeSet> resolvableprobeSets = new ArrayList<ProbeSet>(CollectionUtils.disjunction(probeSets, probeSetsMissingRefs));
			probeSets.removeAll(resolvableprobeSets);
			db.update(resolvableprobeSets, dbAction, "name");

			// iterationCount is compared before it is incremented, so the exception is raised on
			// pass 102.
			if (iterationCount++ > 100) throw new Exception("Import of 'probeSet"
					+ "' objects failed: attempting to resolve in-list references," + "but after 100 iterations there are still " +
							"probeSets referring to Individuals that are neither in the database" +
									" nor in the list of to-be imported probeSet"
					+ "s.Maybe there is a cyclic reference somewhere ?");

		}
		while (probeSetsMissingRefs.size() > 0);

		logger.info("imported "+total.get()+" probeSet from CSV");

		return total.get();
	}

	/** 
	 * Finds entities for xrefs and sets their ids on the objects in probeSetList.
	 * Throws when a referenced entity cannot be found.
	 * 
	 * @param db
	 * @param probeSetList
	 * @throws Exception
	 */
	private List<ProbeSet> resolveForeignKeys(Database db, List<ProbeSet> probeSetList) throws Exception
	{
		// Nothing is added to this list here; a missing reference ends the method with an
		// exception instead.
		List<ProbeSet> probeSetsMissingRefs = new ArrayList<ProbeSet>();

		for (ProbeSet o : probeSetList)
			if (o.getInvestigation_Name() != null) investigationKeymap.put(o.getInvestigation_Name(), null);

		if (investigationKeymap.size() > 0)
		{
			List<Investigation> investigationList = db.query(Investigation.class).in("name", new ArrayList<String>(investigationKeymap.keySet())).find();
			for (Investigation xref : investigationList)
				investigationKeymap.put(xref.getName(), xref.getId());                   
		}

		// Each name in a probe set's ontology reference list is collected; the getter's list is
		// iterated directly and null entries are skipped.
		for (ProbeSet o : probeSetList)            
			for(String xref_label: o.getOntologyReference_Name())
				if (xref_label != null) ontologyReferenceKeymap.put(xref_label, null);

		if (ontologyReferenceKeymap.size() > 0)
		{                  
			// Names absent from the result keep a null id. For example, requesting terms t1 and t2
			// when only t1 is stored yields {t1=id, t2=null}, and any probe set naming t2 then
			// fails below.
			List<OntologyTerm> ontologyReferenceList = db.query(OntologyTerm.class).in("name", new ArrayList<String>(ontologyReferenceKeymap.keySet())).find();
			for (OntologyTerm xref : ontologyReferenceList)
				ontologyReferenceKeymap.put(xref.getName(), xref.getId());                   
		}

		for (ProbeSet o : probeSetList)            
			for(String xref_label: o.getAlternateId_Name())
				if (xref_label != null) alternateIdKeymap.put(xref_label, null);

		if (alternateIdKeymap.size() > 0)
		{                  
			List<AlternateId> alternateIdList = db.query(AlternateId.class).in("name", new ArrayList<String>(alternateIdKeymap.keySet())).find();
			for (AlternateId xref : alternateIdList)
				alternateIdKeymap.put(xref.getName(), xref.getId());                   
		}

		for (ProbeSet o : probeSetList)
			if (o.getChromosome_Name() != null) chromosomeKeymap.put(o.getChromosome_Name(), null);

		if (chromosomeKeymap.size() > 0)
		{
			List<Chromosome> chromosomeList = db.query(Chromosome.class).in("name", new ArrayList<String>(chromosomeKeymap.keySet())).find();
			for (Chromosome xref : chromosomeList)
				chromosomeKeymap.put(xref.getName(), xref.getId());                   
		}

		// Assigns ids to each probe set in list order. It stops with an exception at the first
		// reference whose id is null, and the message names the reference kind and the missing
		// name.
		nextProbeSet:
		for (ProbeSet o : probeSetList)
		{
			if (o.getInvestigation_Name() != null)
			{
				String key = o.getInvestigation_Name();
				if (investigationKeymap.get(key) == null)
					throw new Exception("Import of '" + ProbeSet.class.getSimpleName()
							+ "' objects failed: cannot find "+Investigation.class.getSimpleName() +
							" for " + "investigation" +"_name='"+o.getInvestigation_Name()+"'");
				o.setInvestigation_Id(investigationKeymap.get(key));
			}
			if (o.getOntologyReference_Name() != null)
			{
				// One id per name, in list order; names [a, b] with a=4 and b=9 set [4, 9].
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextProbeSet = false;
				int listSize = 0;
				if (o.getOntologyReference_Name() != null) listSize = Math.max(o.getOntologyReference_Name().size(), listSize);
				for (int i = 0; i < listSize; ++i)
				{
					String key = o.getOntologyReference_Name().get(i);
					if (ontologyReferenceKeymap.get(key) == null)
					{
						logger.error("Import of '" + ProbeSet.class.getSimpleName()
								+ "' objects failed: "+o);
						throw new Exception("Import of '" + ProbeSet.class.getSimpleName()
								+ "' objects failed: cannot find " + "ontologyReference" +"_name='"+((o.getOntologyReference_Name() != null && i < o.getOntologyReference_Name().size()) ? o.getOntologyReference_Name().get(i) :"null") + "'");
					}
					mrefs.add(ontologyReferenceKeymap.get(key));
				}
				if(breakToNextProbeSet) continue nextProbeSet;
				o.setOntologyReference_Id(mrefs);
			}
			if (o.getAlternateId_Name() != null)
			{
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextProbeSet = false;
				int listSize = 0;
				if (o.getAlternateId_Name() != null) listSize = Math.max(o.getAlternateId_Name().size(), listSize);
				for (int i = 0; i < listSize; ++i)
				{
					String key = o.getAlternateId_Name().get(i);
					if (alternateIdKeymap.get(key) == null)
					{
						logger.error("Import of '" + ProbeSet.class.getSimpleName()
								+ "' objects failed: "+o);
						throw new Exception("Import of '" + ProbeSet.class.getSimpleName()
								+ "' objects failed: cannot find " + "alternateId" +"_name='"+((o.getAlternateId_Name() != null && i < o.getAlternateId_Name().size()) ? o.getAlternateId_Name().get(i) :"null") + "'");
					}
					mrefs.add(alternateIdKeymap.get(key));
				}
				if(breakToNextProbeSet) continue nextProbeSet;
				o.setAlternateId_Id(mrefs);
			}
			if (o.getChromosome_Name() != null)
			{
				String key = o.getChromosome_Name();
				if (chromosomeKeymap.get(key) == null)
					throw new Exception("Import of '" + ProbeSet.class.getSimpleName()
							+ "' objects failed: cannot find "+Chromosome.class.getSimpleName() +
							" for " + "chromosome" +"_name='"+o.getChromosome_Name()+"'");
				o.setChromosome_Id(chromosomeKeymap.get(key));
			}
		}

		// Clearing keeps one batch's names from being looked up again with the next; it is reached
		// only if every reference resolved.
		investigationKeymap.clear();
		ontologyReferenceKeymap.clear();
		alternateIdKeymap.clear();
		chromosomeKeymap.clear();
	
		return probeSetsMissingRefs;
	}
}
