/*
 * Loads Clone rows from a CSV reader into the database in batches, replacing the investigation,
 * ontology reference, alternate id and chromosome names in each row with the ids of the matching
 * database records. importCsv fills a batch and hands it to resolveForeignKeys, which looks up
 * every distinct name with one query per reference kind and sets the ids in place. importCsv then
 * writes the rows that were not handed back, and the rows that were handed back are retried in a
 * loop after the last batch. The four name-to-id maps are instance state reused by every
 * resolveForeignKeys call.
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
import org.elbeno.xgap.Clone;

public class CloneCsvReader extends CsvToDatabase<Clone>
{
	private static final Logger logger = Logger.getLogger(CloneCsvReader.class);

	/**
	 * Scratch maps from a referenced name to its database id. resolveForeignKeys stores each name
	 * with a null value, then overwrites it with the id of any record found, so a key still mapped
	 * to null after the query has no matching record. TreeMap rejects null keys, which is why null
	 * names are filtered out before put.
	 */
	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> chromosomeKeymap = new TreeMap<String, Integer>();

	@Override
	@SuppressWarnings("unchecked")
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues)
			throws DatabaseException, IOException, Exception
	{
		List<Clone> clonesMissingRefs = new ArrayList<Clone>();

		List<Clone> cloneList = new ArrayList<Clone>(BATCH_SIZE);

		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader)
		{
			Clone object = new Clone();
			// Defaults are set before the row's own tuple, so any field the tuple sets is written
			// last.
			object.set(defaults, false);
			object.set(tuple, false);
			cloneList.add(object);

			if (cloneList.size() == BATCH_SIZE)
			{
				clonesMissingRefs.addAll(resolveForeignKeys(db, cloneList));
				// removeAll matches by equals against every row deferred so far, not only the rows
				// from this batch.
				cloneList.removeAll(clonesMissingRefs);
				db.update(cloneList, dbAction, "name");
				cloneList.clear();
				// The full batch size is added, deferred rows included, so the returned count is
				// the number of CSV rows read.
				total.set(total.get() + BATCH_SIZE);
			}
		}
		if (!cloneList.isEmpty())
		{
			total.set(total.get() + cloneList.size());
			clonesMissingRefs.addAll(resolveForeignKeys(db, cloneList));
			cloneList.removeAll(clonesMissingRefs);
			db.update(cloneList, dbAction, "name");
		}

		// Snapshot of all deferred rows; each pass removes the rows that resolved, so it keeps
		// only those not yet written.
		List<Clone> clones = new ArrayList<Clone>(clonesMissingRefs);
		int iterationCount = 0;
		// The do-while runs once even when nothing was deferred: resolveForeignKeys then gets an
		// empty list, the disjunction is empty, and update receives an empty list.
		do
		{
			clonesMissingRefs = resolveForeignKeys(db, clonesMissingRefs);

			// disjunction keeps the elements found in exactly one list; the still-missing rows
			// come from the snapshot, so the result is the rows that resolved on this pass. For
			// example, snapshot [a, b] with [b] still missing gives [a].
			List<Clone> resolvableclones = new ArrayList<Clone>(CollectionUtils.disjunction(clones, clonesMissingRefs));
			clones.removeAll(resolvableclones);

			db.update(resolvableclones, dbAction, "name");

			// The counter is compared before it is incremented, so passes 1 to 101 go on and the
			// throw comes on pass 102, after that pass's update.
			if (iterationCount++ > 100)
			{
				throw new Exception(
						"Import of 'clone' objects failed: attempting to resolve in-list references,"
								+ "but after 100 iterations there are still clones referring to Individuals that are neither in the database nor in the list of to-be imported clones."
								+ "Maybe there is a cyclic reference somewhere ?");
			}
		}
		while (clonesMissingRefs.size() > 0);

		logger.info("imported " + total.get() + " clone from CSV");
		return total.get();
	}

	/**
	 * Sets the id fields in place on the given clones and returns the ones to defer; a name with
	 * no matching record throws out of importCsv instead. Example: two rows naming chromosome
	 * 'chrI' put one key, and if the query returns chrI with id 5, both rows get chromosome id 5.
	 */
	@SuppressWarnings("unchecked")
	private List<Clone> resolveForeignKeys(Database db, List<Clone> cloneList) throws Exception
	{
		List<Clone> clonesMissingRefs = new ArrayList<Clone>();

		//search for xrefs in batch and put in hash
		for (Clone o : cloneList)
		{
			if (o.getInvestigation_Name() != null) investigationKeymap.put(o.getInvestigation_Name(), null);
		}
		if (investigationKeymap.size() > 0)
		{
			List<Investigation> investigationList = db.query(Investigation.class)
					.in("name", new ArrayList<String>(investigationKeymap.keySet())).find();

			for (Investigation xref : investigationList)
				investigationKeymap.put(xref.getName(), xref.getId());
		}
		for (Clone o : cloneList)
		{
			for (String xref_label : o.getOntologyReference_Name())
			{
				if (xref_label != null) ontologyReferenceKeymap.put(xref_label, null);
			}
		}
		if (ontologyReferenceKeymap.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = db.query(OntologyTerm.class)
					.in("name", new ArrayList<String>(ontologyReferenceKeymap.keySet())).find();

			for (OntologyTerm xref : ontologyReferenceList)
				ontologyReferenceKeymap.put(xref.getName(), xref.getId());
		}
		for (Clone o : cloneList)
		{
			for (String xref_label : o.getAlternateId_Name())
			{
				if (xref_label != null) alternateIdKeymap.put(xref_label, null);
			}
		}
		if (alternateIdKeymap.size() > 0)
		{
			List<AlternateId> alternateIdList = db.query(AlternateId.class)
					.in("name", new ArrayList<String>(alternateIdKeymap.keySet())).find();

			for (AlternateId xref : alternateIdList)
				alternateIdKeymap.put(xref.getName(), xref.getId());
		}
		for (Clone o : cloneList)
		{
			if (o.getChromosome_Name() != null) chromosomeKeymap.put(o.getChromosome_Name(), null);
		}
		if (chromosomeKeymap.size() > 0)
		{
			List<Chromosome> chromosomeList = db.query(Chromosome.class)
					.in("name", new ArrayList<String>(chromosomeKeymap.keySet())).find();

			for (Chromosome xref : chromosomeList)
				chromosomeKeymap.put(xref.getName(), xref.getId());
		}

		//resolve all xrefs

		for (Clone o : cloneList)
		{
			if (o.getInvestigation_Name() != null)
			{
				String key = o.getInvestigation_Name();
				if (investigationKeymap.get(key) == null)
				{
					throw new Exception("Import of 'Clone' objects failed: cannot find Investigation for investigation_name='"
							+ o.getInvestigation_Name() + "'");
				}
				o.setInvestigation_Id(investigationKeymap.get(key));
			}

			if (o.getOntologyReference_Name() != null)
			{
				// Ids are added in name order, so position i of the id list matches position i of
				// the name list.
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextClone = false;
				int listSize = 0;
				if (o.getOntologyReference_Name() != null) listSize = Math.max(o.getOntologyReference_Name().size(), listSize);
				for (int i = 0; i < listSize; i++)
				{
					String key = o.getOntologyReference_Name().get(i);
					if (ontologyReferenceKeymap.get(key) == null)
					{
						logger.error("Import of 'Clone' objects failed: " + o);
						throw new Exception("Import of 'Clone' objects failed: cannot find ontologyReference_name='"
								+ (o.getOntologyReference_Name() != null && i < o.getOntologyReference_Name().size() ? o.getOntologyReference_Name().get(
										i) : "null") + "'");
					}
					mrefs.add(ontologyReferenceKeymap.get(key));
				}
				if (breakToNextClone) continue;
				o.setOntologyReference_Id(mrefs);
			}

			if (o.getAlternateId_Name() != null)
			{
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextClone = false;
				int listSize = 0;
				if (o.getAlternateId_Name() != null) listSize = Math.max(o.getAlternateId_Name().size(), listSize);
				for (int i = 0; i < listSize; i++)
				{
					String key = o.getAlternateId_Name().get(i);
					if (alternateIdKeymap.get(key) == null)
					{
						logger.error("Import of 'Clone' objects failed: " + o);
						throw new Exception("Import of 'Clone' objects failed: cannot find alternateId_name='"
								+ (o.getAlternateId_Name() != null && i < o.getAlternateId_Name().size() ? o.getAlternateId_Name().get(i) : "null")
								+ "'");
					}
					mrefs.add(alternateIdKeymap.get(key));
				}
				if (breakToNextClone) continue;
				o.setAlternateId_Id(mrefs);
			}

			if (o.getChromosome_Name() != null)
			{
				String key = o.getChromosome_Name();
				if (chromosomeKeymap.get(key) == null)
				{
					throw new Exception("Import of 'Clone' objects failed: cannot find Chromosome for chromosome_name='" + o.getChromosome_Name() + "'");
				}
				o.setChromosome_Id(chromosomeKeymap.get(key));
			}

		}

		//clear the maps to save memory and start anew
		investigationKeymap.clear();
		// A throw above skips this clearing, so keys from a failed call would still be in the maps
		// on the next call.
		ontologyReferenceKeymap.clear();
		alternateIdKeymap.clear();
		chromosomeKeymap.clear();

		return clonesMissingRefs;
	}

}
