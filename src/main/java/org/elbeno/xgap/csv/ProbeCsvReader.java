/*
 * Loads probe rows from a CSV reader into the database, replacing each referenced name with the
 * matching database id before writing. The names are for investigation, ontology terms, alternate
 * ids, chromosome, probe set and the gene reported for. importCsv builds one Probe per row and
 * groups the probes into batches of BATCH_SIZE. It passes each batch to resolveForeignKeys, which
 * fills instance-level name-to-id maps with one query per reference kind and sets the ids on the
 * probes. Each batch is then written with db.update, and a final partial batch follows the same
 * path; any name matching no record makes resolveForeignKeys throw, which ends the import.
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
import org.elbeno.xgap.Probe;
import org.elbeno.xgap.ProbeSet;

public class ProbeCsvReader extends CsvToDatabase<Probe>
{
	private static final Logger logger = Logger.getLogger(ProbeCsvReader.class);	
   /**
    * Name-to-id lookup tables shared by every resolveForeignKeys call on this reader. Each is
    * filled with null placeholders, then with ids for the names found, and emptied at the end of a
    * call that completes. A call that throws leaves its entries in place until a later call clears
    * them, and concurrent imports on one reader would share them.
    */
   final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> chromosomeKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> probeSetKeymap = new TreeMap<String, Integer>();
   final Map<String, Integer> reportsForKeymap = new TreeMap<String, Integer>();
	
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException, IOException, Exception 
	{
		List<Probe> probesMissingRefs = new ArrayList<Probe>();
		List<Probe> probeList = new ArrayList<Probe>(BATCH_SIZE);
		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader)
		{
			// Defaults are applied first and the row second, so where both set a field the row's
			// value is the one kept.
			Probe object = new Probe();
			object.set(defaults,false); // import the default value 
			object.set(tuple, false);	// import value from the current row
			probeList.add(object);

			// wait with import until we have a full batch
			if (probeList.size() == BATCH_SIZE)
			{
				// attempt to find foreign key references
				probesMissingRefs.addAll(resolveForeignKeys(db, probeList));

				// remove objects with unresolvable references
				probeList.removeAll(probesMissingRefs);

				// import
				db.update(probeList, dbAction, "name");
				// The list is reused for the next batch, and total grows by the full BATCH_SIZE,
				// so it counts rows read.
				probeList.clear();
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// Rows left after the last full batch, from 1 to BATCH_SIZE - 1 of them, are counted,
		// resolved and written here. For example, if BATCH_SIZE were 100, 250 rows give two full
		// batches in the loop and 50 here, for a total of 250.
		if (!probeList.isEmpty())
		{
			total.set(total.get() + probeList.size());
			
			probesMissingRefs.addAll(resolveForeignKeys(db, probeList));

			//remove objects with unresolvable references
			probeList.removeAll(probesMissingRefs);
			db.update(probeList, dbAction, "name");
		}

		//resolve references within the list
		List<Probe> probes = new ArrayList<Probe>(probesMissingRefs);
		// Retries the probes held back as missing references and writes, on each pass, those that
		// now resolve. CollectionUtils.disjunction keeps what is in exactly one of the two lists,
		// so with probes {A, B, C} and only {C} still missing it yields {A, B}, which leave probes
		// and are written. The body runs at least once; with nothing held back it resolves and
		// writes an empty list, then stops.
		int iterationCount = 0;
		do
		{
			probesMissingRefs = resolveForeignKeys(db, probesMissingRefs);
			List<Probe> resolvableprobes = new ArrayList<Probe>(CollectionUtils.disjunction(probes, probesMissingRefs));
			probes.removeAll(resolvableprobes);
			db.update(resolvableprobes, dbAction, "name");

			// The comparison uses the value before the increment, so the exception comes on the
			// 102nd pass, after that pass's update.
			if (iterationCount++ > 100) throw new Exception("Import of 'probe"
					+ "' objects failed: attempting to resolve in-list references," + "but after 100 iterations there are still " +
							"probes referring to Individuals that are neither in the database" +
									" nor in the list of to-be imported probe"
					+ "s.Maybe there is a cyclic reference somewhere ?");

		}
		while (probesMissingRefs.size() > 0);

		logger.info("imported "+total.get()+" probe from CSV");

		// Returns the count of rows read from the CSV, the same figure just logged.
		return total.get();
	}

	/** 
	 * Finds entities for xrefs and sets their ids on the objects in probeList.
	 * Throws when a referenced entity cannot be found.
	 * 
	 * @param db
	 * @param probeList
	 * @throws Exception
	 */
	private List<Probe> resolveForeignKeys(Database db, List<Probe> probeList) throws Exception
	{
		// This is the list returned to importCsv. This method adds nothing to it, so an unresolved
		// name surfaces as a thrown exception rather than as a returned probe.
		List<Probe> probesMissingRefs = new ArrayList<Probe>();

		// Each reference kind starts with a pass that collects every distinct non-null name as a
		// key with a null id, so the TreeMap merges duplicates and each name is queried once per
		// batch.
		for (Probe o : probeList)
			if (o.getInvestigation_Name() != null) investigationKeymap.put(o.getInvestigation_Name(), null);

		if (investigationKeymap.size() > 0)
		{
			// One query fetches every Investigation whose name is in the collected set; names with
			// no match keep a null id. For example, requesting X and Y with only X stored leaves
			// {X=id, Y=null}, and a probe naming Y then fails below.
			List<Investigation> investigationList = db.query(Investigation.class).in("name", new ArrayList<String>(investigationKeymap.keySet())).find();
			for (Investigation xref : investigationList)
				investigationKeymap.put(xref.getName(), xref.getId());                   
		}

		// For multi-valued references, every non-null name in each probe's list is collected,
		// iterating the getter's list directly.
		for (Probe o : probeList)            
			for(String xref_label: o.getOntologyReference_Name())
				if (xref_label != null) ontologyReferenceKeymap.put(xref_label, null);

		if (ontologyReferenceKeymap.size() > 0)
		{                  
			List<OntologyTerm> ontologyReferenceList = db.query(OntologyTerm.class).in("name", new ArrayList<String>(ontologyReferenceKeymap.keySet())).find();
			for (OntologyTerm xref : ontologyReferenceList)
				ontologyReferenceKeymap.put(xref.getName(), xref.getId());                   
		}

		for (Probe o : probeList)            
			for(String xref_label: o.getAlternateId_Name())
				if (xref_label != null) alternateIdKeymap.put(xref_label, null);

		if (alternateIdKeymap.size() > 0)
		{                  
			List<AlternateId> alternateIdList = db.query(AlternateId.class).in("name", new ArrayList<String>(alternateIdKeymap.keySet())).find();
			for (AlternateId xref : alternateIdList)
				alternateIdKeymap.put(xref.getName(), xref.getId());                   
		}

		for (Probe o : probeList)
			if (o.getChromosome_Name() != null) chromosomeKeymap.put(o.getChromosome_Name(), null);

		if (chromosomeKeymap.size() > 0)
		{
			List<Chromosome> chromosomeList = db.query(Chromosome.class).in("name", new ArrayList<String>(chromosomeKeymap.keySet())).find();
			for (Chromosome xref : chromosomeList)
				chromosomeKeymap.put(xref.getName(), xref.getId());                   
		}

		for (Probe o : probeList)
			if (o.getProbeSet_Name() != null) probeSetKeymap.put(o.getProbeSet_Name(), null);

		if (probeSetKeymap.size() > 0)
		{
			List<ProbeSet> probeSetList = db.query(ProbeSet.class).in("name", new ArrayList<String>(probeSetKeymap.keySet())).find();
			for (ProbeSet xref : probeSetList)
				probeSetKeymap.put(xref.getName(), xref.getId());                   
		}

		for (Probe o : probeList)
			if (o.getReportsFor_Name() != null) reportsForKeymap.put(o.getReportsFor_Name(), null);

		if (reportsForKeymap.size() > 0)
		{
			List<Gene> reportsForList = db.query(Gene.class).in("name", new ArrayList<String>(reportsForKeymap.keySet())).find();
			for (Gene xref : reportsForList)
				reportsForKeymap.put(xref.getName(), xref.getId());                   
		}

		// Assigns ids probe by probe. The first reference whose id is still null aborts the import
		// with an exception naming the reference kind and the missing name.
		nextProbe:
		for (Probe o : probeList)
		{
			if (o.getInvestigation_Name() != null)
			{
				String key = o.getInvestigation_Name();
				if (investigationKeymap.get(key) == null)
					throw new Exception("Import of '" + Probe.class.getSimpleName()
							+ "' objects failed: cannot find "+Investigation.class.getSimpleName() +
							" for " + "investigation" +"_name='"+o.getInvestigation_Name()+"'");
				o.setInvestigation_Id(investigationKeymap.get(key));
			}
			if (o.getOntologyReference_Name() != null)
			{
				// Ids are added in the same order as the names, one per name, so repeated names
				// give repeated ids. For example, names [a, b, a] with a=3 and b=5 give [3, 5, 3].
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextProbe = false;
				int listSize = 0;
				if (o.getOntologyReference_Name() != null) listSize = Math.max(o.getOntologyReference_Name().size(), listSize);
				for (int i = 0; i < listSize; ++i)
				{
					String key = o.getOntologyReference_Name().get(i);
					if (ontologyReferenceKeymap.get(key) == null)
					{
						logger.error("Import of '" + Probe.class.getSimpleName()
								+ "' objects failed: "+o);
						throw new Exception("Import of '" + Probe.class.getSimpleName()
								+ "' objects failed: cannot find " + "ontologyReference" +"_name='"+((o.getOntologyReference_Name() != null && i < o.getOntologyReference_Name().size()) ? o.getOntologyReference_Name().get(i) :"null") + "'");
					}
					mrefs.add(ontologyReferenceKeymap.get(key));
				}
				if(breakToNextProbe) continue nextProbe;
				o.setOntologyReference_Id(mrefs);
			}
			if (o.getAlternateId_Name() != null)
			{
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextProbe = false;
				int listSize = 0;
				if (o.getAlternateId_Name() != null) listSize = Math.max(o.getAlternateId_Name().size(), listSize);
				for (int i = 0; i < listSize; ++i)
				{
					String key = o.getAlternateId_Name().get(i);
					if (alternateIdKeymap.get(key) == null)
					{
						logger.error("Import of '" + Probe.class.getSimpleName()
								+ "' objects failed: "+o);
						throw new Exception("Import of '" + Probe.class.getSimpleName()
								+ "' objects failed: cannot find " + "alternateId" +"_name='"+((o.getAlternateId_Name() != null && i < o.getAlternateId_Name().size()) ? o.getAlternateId_Name().get(i) :"null") + "'");
					}
					mrefs.add(alternateIdKeymap.get(key));
				}
				if(breakToNextProbe) continue nextProbe;
				o.setAlternateId_Id(mrefs);
			}
			if (o.getChromosome_Name() != null)
			{
				String key = o.getChromosome_Name();
				if (chromosomeKeymap.get(key) == null)
					throw new Exception("Import of '" + Probe.class.getSimpleName()
							+ "' objects failed: cannot find "+Chromosome.class.getSimpleName() +
							" for " + "chromosome" +"_name='"+o.getChromosome_Name()+"'");
				o.setChromosome_Id(chromosomeKeymap.get(key));
			}
			if (o.getProbeSet_Name() != null)
			{
				String key = o.getProbeSet_Name();
				if (probeSetKeymap.get(key) == null)
					throw new Exception("Import of '" + Probe.class.getSimpleName()
							+ "' objects failed: cannot find "+ProbeSet.class.getSimpleName() +
							" for " + "probeSet" +"_name='"+o.getProbeSet_Name()+"'");
				o.setProbeSet_Id(probeSetKeymap.get(key));
			}
			if (o.getReportsFor_Name() != null)
			{
				String key = o.getReportsFor_Name();
				if (reportsForKeymap.get(key) == null)
					throw new Exception("Import of '" + Probe.class.getSimpleName()
							+ "' objects failed: cannot find "+Gene.class.getSimpleName() +
							" for " + "reportsFor" +"_name='"+o.getReportsFor_Name()+"'");
				o.setReportsFor_Id(reportsForKeymap.get(key));
			}
		}

		// Emptying the maps stops one batch's lookups from carrying into the next; this is reached
		// only when every reference resolved.
		investigationKeymap.clear();
		ontologyReferenceKeymap.clear();
		alternateIdKeymap.clear();
		chromosomeKeymap.clear();
		probeSetKeymap.clear();
		reportsForKeymap.clear();
	
		return probesMissingRefs;
	}
}
