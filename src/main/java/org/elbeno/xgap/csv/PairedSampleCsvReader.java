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
import org.elbeno.xgap.PairedSample;
import org.elbeno.xgap.SampleLabel;

/**
 * Imports PairedSample rows from CSV. Names are resolved to ids: investigation to Investigation,
 * subject1 and subject2 to Individual, label1 and label2 to SampleLabel. The ontologyReference and
 * alternateId name lists become id lists for OntologyTerm and AlternateId.
 */
public class PairedSampleCsvReader extends CsvToDatabase<PairedSample>
{	
	private static final Logger logger = Logger.getLogger(PairedSampleCsvReader.class);

	/**
	 * One name to id map per reference field, filled and cleared inside resolveForeignKeys; a
	 * value stays null until the query returns that name.
	 */
	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
	/**
	 * subject1 and subject2 both point at Individual but keep separate maps, so each is looked up
	 * with its own query.
	 */
	final Map<String, Integer> subject1Keymap = new TreeMap<String, Integer>();
	final Map<String, Integer> label1Keymap = new TreeMap<String, Integer>();
	final Map<String, Integer> subject2Keymap = new TreeMap<String, Integer>();
	final Map<String, Integer> label2Keymap = new TreeMap<String, Integer>();

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction, String missingValues) throws DatabaseException, IOException, Exception
	{
		List<PairedSample> pairedSamplesMissingRefs = new ArrayList<PairedSample>();
		List<PairedSample> pairedSampleList = new ArrayList<PairedSample>(BATCH_SIZE);

		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			/**
			 * -batchwise process tuples -for each tuple resolve xref problems by
			 * lookup pairedSamplesMissingRefs -if still missing refs after all
			 * lookups put on pairedSamplesMissingRefs -if on
			 * pairedSamplesMissingRefs try to resolve them
			 */

			// read tuple into object....
			PairedSample object = new PairedSample();
			// Defaults are applied first and the tuple second, so values read from the CSV row
			// take precedence over defaults.
			object.set(defaults, false);
			object.set(tuple, false);
			pairedSampleList.add(object);

			// batch wise import
			if (pairedSampleList.size() == BATCH_SIZE)
			{
				// find 'missing' references, update xref fields
				pairedSamplesMissingRefs.addAll(resolveForeignKeys(db, pairedSampleList));

				// remove objects that have missing refs
				pairedSampleList.removeAll(pairedSamplesMissingRefs);

				// add all objects that have all refs
				db.update(pairedSampleList, dbAction, "name" );
				// The list is reused for the next batch, so it must be emptied after each update.
				pairedSampleList.clear();
				// Counts in whole batches; with a BATCH_SIZE of 1000 and 2500 rows, two full
				// batches add 2000 here and the remainder block adds 500.
				total.set(total.get() + BATCH_SIZE);
			}
		}

		// import remainder
		if (!pairedSampleList.isEmpty())
		{
			// Handles the last partial batch; skipped when the input is empty or an exact multiple
			// of BATCH_SIZE.
			total.set(total.get() + pairedSampleList.size());
			// find 'missing' references, update xref fields
			pairedSamplesMissingRefs.addAll(resolveForeignKeys(db, pairedSampleList));

			// remove objects that have missing refs
			pairedSampleList.removeAll(pairedSamplesMissingRefs);

			// add all objects that have all refs
			db.update(pairedSampleList, dbAction, "name" );
		}

		// A separate copy, so resolved objects can be removed from it while the resolve call works
		// on the other list.
		List<PairedSample> pairedSamples = new ArrayList<PairedSample>(pairedSamplesMissingRefs);
		int iterationCount = 0;
		// test if we can resolve missingRef objects in in-list references
		do
		{
			/**
			 * Try to resolve PairedSamples on pairedSamplesMissingRefs that
			 * point to other pairedSamples..
			 */
			pairedSamplesMissingRefs = resolveForeignKeys(db, pairedSamplesMissingRefs);

			// collect the ones that can be resolved
			List<PairedSample> resolvablepairedSamples = new ArrayList<PairedSample>(CollectionUtils.disjunction(pairedSamples, pairedSamplesMissingRefs));

			// remove resolvable from missingRef list
			pairedSamples.removeAll(resolvablepairedSamples);

			// put above into the database
			db.update(resolvablepairedSamples, dbAction, "name" );

			// give up after 100 iterations
			if (iterationCount++ > 100)
			{
				throw new Exception("Import of 'pairedSample' objects failed: attempting to resolve in-list references,"
						+ "but after 100 iterations there are still pairedSamples referring to Individuals that are neither in the database nor in the list of to-be imported pairedSamples."
						+ "Maybe there is a cyclic reference somewhere ?");
			}
		}
		while (pairedSamplesMissingRefs.size() > 0);

		logger.info("imported " + total.get() + " pairedSample from CSV");
		return total.get();
	}

	/**
	 * Retrieve references for all non-null xref and mref fields from the
	 * database.
	 * 
	 * @param db
	 *            database
	 * @param pairedSampleList
	 *            list of PairedSamples that may contain foreign-key references
	 * @return list of PairedSamples that were missing refs
	 * @throws Exception
	 *             if a referenced entity cannot be found
	 */
	private List<PairedSample> resolveForeignKeys(Database db, List<PairedSample> pairedSampleList) throws Exception
	{
		List<PairedSample> pairedSamplesMissingRefs = new ArrayList<PairedSample>();

		for (PairedSample o : pairedSampleList)
		{
			// Rows with a null name get no lookup and the matching id is left unset.
			if (o.getInvestigation_Name() != null)
			{
				// use TreeMap to filter out duplicates
				investigationKeymap.put(o.getInvestigation_Name(), null);
			}
		}

		// Skips the query when no row in this batch has a name.
		if (investigationKeymap.size() > 0)
		{
			List<Investigation> investigationList = db.query(Investigation.class).in("name", new ArrayList<String>(investigationKeymap.keySet())).find();
			for (Investigation xref : investigationList)
			{
				investigationKeymap.put(xref.getName(), xref.getId());
			}
		}
		for (PairedSample o : pairedSampleList)
		{
			// Each mref is a list of names; every non-null name is collected for a single IN query
			// per batch.
			for (String xref_label : o.getOntologyReference_Name())
			{
				if (xref_label != null)
				{
					// use TreeMap to filter out duplicates
					ontologyReferenceKeymap.put(xref_label, null);
				}
			}
		}

		if (ontologyReferenceKeymap.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = db.query(OntologyTerm.class).in("name", new ArrayList<String>(ontologyReferenceKeymap.keySet())).find();
			for (OntologyTerm xref : ontologyReferenceList)
			{
				// Names the query did not return keep their null value, which the result loop
				// treats as unresolved.
				ontologyReferenceKeymap.put(xref.getName(), xref.getId());
			}
		}
		for (PairedSample o : pairedSampleList)
		{
			for (String xref_label : o.getAlternateId_Name())
			{
				if (xref_label != null)
				{
					// use TreeMap to filter out duplicates
					alternateIdKeymap.put(xref_label, null);
				}
			}
		}

		if (alternateIdKeymap.size() > 0)
		{
			List<AlternateId> alternateIdList = db.query(AlternateId.class).in("name", new ArrayList<String>(alternateIdKeymap.keySet())).find();
			for (AlternateId xref : alternateIdList)
			{
				alternateIdKeymap.put(xref.getName(), xref.getId());
			}
		}

		for (PairedSample o : pairedSampleList)
		{
			if (o.getSubject1_Name() != null)
			{
				// use TreeMap to filter out duplicates
				subject1Keymap.put(o.getSubject1_Name(), null);
			}
		}

		if (subject1Keymap.size() > 0)
		{
			List<Individual> subject1List = db.query(Individual.class).in("name", new ArrayList<String>(subject1Keymap.keySet())).find();
			for (Individual xref : subject1List)
			{
				subject1Keymap.put(xref.getName(), xref.getId());
			}
		}

		for (PairedSample o : pairedSampleList)
		{
			if (o.getLabel1_Name() != null)
			{
				// use TreeMap to filter out duplicates
				label1Keymap.put(o.getLabel1_Name(), null);
			}
		}

		if (label1Keymap.size() > 0)
		{
			List<SampleLabel> label1List = db.query(SampleLabel.class).in("name", new ArrayList<String>(label1Keymap.keySet())).find();
			for (SampleLabel xref : label1List)
			{
				label1Keymap.put(xref.getName(), xref.getId());
			}
		}

		for (PairedSample o : pairedSampleList)
		{
			if (o.getSubject2_Name() != null)
			{
				// use TreeMap to filter out duplicates
				subject2Keymap.put(o.getSubject2_Name(), null);
			}
		}

		if (subject2Keymap.size() > 0)
		{
			List<Individual> subject2List = db.query(Individual.class).in("name", new ArrayList<String>(subject2Keymap.keySet())).find();
			for (Individual xref : subject2List)
			{
				subject2Keymap.put(xref.getName(), xref.getId());
			}
		}

		for (PairedSample o : pairedSampleList)
		{
			if (o.getLabel2_Name() != null)
			{
				// use TreeMap to filter out duplicates
				label2Keymap.put(o.getLabel2_Name(), null);
			}
		}

		if (label2Keymap.size() > 0)
		{
			List<SampleLabel> label2List = db.query(SampleLabel.class).in("name", new ArrayList<String>(label2Keymap.keySet())).find();
			for (SampleLabel xref : label2List)
			{
				label2Keymap.put(xref.getName(), xref.getId());
			}
		}

		// result.. set values and collect missing refs
		for (PairedSample o : pairedSampleList)
		{
			// try xref
			if (o.getInvestigation_Name() != null)
			{
				String key = o.getInvestigation_Name();
				// The first unresolved name aborts the whole import; batches passed to db.update
				// before this point have already been written.
				if (investigationKeymap.get(key) == null)
				{
					throw new Exception("Import of 'PairedSample' objects failed: cannot find Investigation for investigation_name='" + o.getInvestigation_Name() + "'");
				}
				o.setInvestigation_Id(investigationKeymap.get(key));
			}
			// try mrefs
			if (o.getOntologyReference_Name() != null)
			{
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextPairedSample = false;
				int listSize = 0;
				if (o.getOntologyReference_Name() != null)
				{
					// listSize equals the number of names, or 0 for an empty list, which yields an
					// empty id list.
					listSize = Math.max(o.getOntologyReference_Name().size(), listSize);
				}
				for (int i = 0; i < listSize; ++i)
				{
					String key = o.getOntologyReference_Name().get(i);
					if (ontologyReferenceKeymap.get(key) == null)
					{
						logger.error("Import of 'PairedSample' objects failed: " + o);
						throw new Exception("Import of 'PairedSample' objects failed: cannot find ontologyReference_name='"
								+ (o.getOntologyReference_Name() != null && i < o.getOntologyReference_Name().size() ? o.getOntologyReference_Name().get(i) : "null") + "'");
					}
					// Ids are added in name order, so position i of the id list matches position i
					// of the name list; for example, names [a, b] give [id of a, id of b].
					mrefs.add(ontologyReferenceKeymap.get(key));
				}
				if (breakToNextPairedSample) continue; // next PairedSample.
				o.setOntologyReference_Id(mrefs);
			}
			// mrefs resolving finished..

			// try mrefs
			if (o.getAlternateId_Name() != null)
			{
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextPairedSample = false;
				int listSize = 0;
				if (o.getAlternateId_Name() != null)
				{
					listSize = Math.max(o.getAlternateId_Name().size(), listSize);
				}
				for (int i = 0; i < listSize; ++i)
				{
					String key = o.getAlternateId_Name().get(i);
					if (alternateIdKeymap.get(key) == null)
					{
						logger.error("Import of 'PairedSample' objects failed: " + o);
						throw new Exception("Import of 'PairedSample' objects failed: cannot find alternateId_name='"
								+ (o.getAlternateId_Name() != null && i < o.getAlternateId_Name().size() ? o.getAlternateId_Name().get(i) : "null") + "'");
					}
					// Same positional rule as ontologyReference: id i belongs to alternateId name
					// i.
					mrefs.add(alternateIdKeymap.get(key));
				}
				if (breakToNextPairedSample) continue; // next PairedSample.
				o.setAlternateId_Id(mrefs);
			}
			// mrefs resolving finished..

			// try xref
			if (o.getSubject1_Name() != null)
			{
				String key = o.getSubject1_Name();
				// A non-null subject1 name must match an existing Individual; subject2 follows the
				// same rule against its own map.
				if (subject1Keymap.get(key) == null)
				{
					throw new Exception("Import of 'PairedSample' objects failed: cannot find Individual for subject1_name='" + o.getSubject1_Name() + "'");
				}
				o.setSubject1_Id(subject1Keymap.get(key));
			}
			// xref resolving finished..

			// try xref
			if (o.getLabel1_Name() != null)
			{
				String key = o.getLabel1_Name();
				// A non-null label1 name must match an existing SampleLabel; label2 follows the
				// same rule.
				if (label1Keymap.get(key) == null)
				{
					throw new Exception("Import of 'PairedSample' objects failed: cannot find SampleLabel for label1_name='" + o.getLabel1_Name() + "'");
				}
				o.setLabel1_Id(label1Keymap.get(key));
			}
			// xref resolving finished..

			// try xref
			if (o.getSubject2_Name() != null)
			{
				String key = o.getSubject2_Name();
				if (subject2Keymap.get(key) == null)
				{
					throw new Exception("Import of 'PairedSample' objects failed: cannot find Individual for subject2_name='" + o.getSubject2_Name() + "'");
				}
				o.setSubject2_Id(subject2Keymap.get(key));
			}
			// xref resolving finished..

			// try xref
			if (o.getLabel2_Name() != null)
			{
				String key = o.getLabel2_Name();
				if (label2Keymap.get(key) == null)
				{
					throw new Exception("Import of 'PairedSample' objects failed: cannot find SampleLabel for label2_name='" + o.getLabel2_Name() + "'");
				}
				o.setLabel2_Id(label2Keymap.get(key));
			}
			// xref resolving finished..
		}

		// cleanup
		investigationKeymap.clear();
		// Every map is cleared so the next batch's lookups see only its own names.
		ontologyReferenceKeymap.clear();
		alternateIdKeymap.clear();
		subject1Keymap.clear();
		label1Keymap.clear();
		subject2Keymap.clear();
		label2Keymap.clear();
		return pairedSamplesMissingRefs;
	}
}
