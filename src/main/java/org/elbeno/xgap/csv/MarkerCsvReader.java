/*
 * Loads Marker rows from a CSV reader into the database in batches, turning the names of
 * referenced investigations, ontology terms, alternate ids, chromosomes and other markers into
 * ids. importCsv fills batches of BATCH_SIZE, resolveForeignKeys looks up each distinct name with
 * one query per reference kind and sets the ids, and the batch is written without the markers
 * whose reportsFor targets are not stored yet. Those deferred markers are retried after all
 * batches are written, so a marker can name another marker from the same CSV. The five name-to-id
 * maps are instance fields reused by each resolve call.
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
import org.elbeno.xgap.Marker;

public class MarkerCsvReader extends CsvToDatabase<Marker> {
	private static final Logger logger = Logger.getLogger(MarkerCsvReader.class);

	final Map<String, Integer> investigationKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> ontologyReferenceKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> alternateIdKeymap = new TreeMap<String, Integer>();
	final Map<String, Integer> chromosomeKeymap = new TreeMap<String, Integer>();
	/**
	 * reportsFor names point to other Marker records, so this map is filled from the Marker table
	 * itself, which grows as batches are written.
	 */
	final Map<String, Integer> reportsForKeymap = new TreeMap<String, Integer>();

	@SuppressWarnings("unchecked")
	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults,
			Database.DatabaseAction dbAction, String missingValues)
	throws DatabaseException, IOException, Exception {
		// Collects deferred markers from all batches; removeAll on each batch uses this whole list
		// and matches by equals.
		List<Marker> markersMissingRefs = new ArrayList<Marker>();

		List<Marker> markerList = new ArrayList<Marker>(BATCH_SIZE);

		IntegerWrapper total = new IntegerWrapper(0);

		reader.setMissingValues(missingValues);

		for (Tuple tuple : reader) {
			Marker object = new Marker();
			object.set(defaults, false);
			object.set(tuple, false);
			markerList.add(object);

			// Each batch is written before the next one is read, so later batches can resolve
			// reportsFor names that point into earlier ones.
			if (markerList.size() == BATCH_SIZE) {
				markersMissingRefs.addAll(resolveForeignKeys(db, markerList));
				markerList.removeAll(markersMissingRefs);
				db.update(markerList, dbAction, "name");
				markerList.clear();
				total.set(total.get() + BATCH_SIZE);
			}
		}
		if (!markerList.isEmpty()) {
			// The final partial batch is counted before it is resolved, deferred markers included,
			// so total is the number of rows read.
			total.set(total.get() + markerList.size());
			markersMissingRefs.addAll(resolveForeignKeys(db, markerList));
			markerList.removeAll(markersMissingRefs);
			db.update(markerList, dbAction, "name");
		}

		// Example: A has reportsFor B, both are in one batch, and B is not stored yet. The first
		// resolve defers A and only B is written. On the first pass B is found, still-missing is
		// empty, the disjunction of [A] and [] is [A], A is written, and the loop ends.
		List<Marker> markers = new ArrayList<Marker>(markersMissingRefs);
		int iterationCount = 0;
		do {
			markersMissingRefs = resolveForeignKeys(db, markersMissingRefs);

			List<Marker> resolvablemarkers = new ArrayList<Marker>(
					CollectionUtils.disjunction(markers, markersMissingRefs));
			markers.removeAll(resolvablemarkers);

			db.update(resolvablemarkers, dbAction, "name");

			// A cycle such as A reportsFor B and B reportsFor A, with neither stored, never
			// resolves. Each pass queries and writes nothing until the check throws on pass 102,
			// when iterationCount is 101 before the increment.
			if (iterationCount++ > 100) {
				throw new Exception(
						"Import of 'marker' objects failed: attempting to resolve in-list references,"
								+ "but after 100 iterations there are still markers referring to Individuals that are neither in the database nor in the list of to-be imported markers."
								+ "Maybe there is a cyclic reference somewhere ?");
			}
		} while (markersMissingRefs.size() > 0);

		logger.info("imported " + total.get() + " marker from CSV");
		return total.get();
	}

	/**
	 * Sets id fields in place and returns the markers whose reportsFor names are not all found;
	 * any other unmatched name throws. A deferred marker is resolved in full again on each retry,
	 * so its other ids are looked up again as well.
	 */
	@SuppressWarnings("unchecked")
	private List<Marker> resolveForeignKeys(Database db, List<Marker> markerList)
	throws Exception {
		List<Marker> markersMissingRefs = new ArrayList<Marker>();

		// search for xrefs in batch and put in hash
		for (Marker o : markerList) {
			if (o.getInvestigation_Name() != null)
				investigationKeymap.put(o.getInvestigation_Name(), null);
		}
		if (investigationKeymap.size() > 0) {
			List<Investigation> investigationList = db
			.query(Investigation.class).in("name",
					new ArrayList<String>(investigationKeymap.keySet()))
					.find();

			for (Investigation xref : investigationList)
				investigationKeymap.put(xref.getName(), xref.getId());
		}
		for (Marker o : markerList) {
			for (String xref_label : o.getOntologyReference_Name()) {
				if (xref_label != null)
					ontologyReferenceKeymap.put(xref_label, null);
			}
		}
		if (ontologyReferenceKeymap.size() > 0) {
			List<OntologyTerm> ontologyReferenceList = db
			.query(OntologyTerm.class)
			.in("name",
					new ArrayList<String>(ontologyReferenceKeymap.keySet()))
					.find();

			for (OntologyTerm xref : ontologyReferenceList)
				ontologyReferenceKeymap.put(xref.getName(), xref.getId());
		}
		for (Marker o : markerList) {
			for (String xref_label : o.getAlternateId_Name()) {
				if (xref_label != null)
					alternateIdKeymap.put(xref_label, null);
			}
		}
		if (alternateIdKeymap.size() > 0) {
			List<AlternateId> alternateIdList = db
			.query(AlternateId.class)
			.in("name", new ArrayList<String>(alternateIdKeymap.keySet()))
			.find();

			for (AlternateId xref : alternateIdList)
				alternateIdKeymap.put(xref.getName(), xref.getId());
		}
		for (Marker o : markerList) {
			if (o.getChromosome_Name() != null)
				chromosomeKeymap.put(o.getChromosome_Name(), null);
		}
		if (chromosomeKeymap.size() > 0) {
			List<Chromosome> chromosomeList = db
			.query(Chromosome.class)
			.in("name", new ArrayList<String>(chromosomeKeymap.keySet()))
			.find();

			for (Chromosome xref : chromosomeList)
				chromosomeKeymap.put(xref.getName(), xref.getId());
		}
		for (Marker o : markerList) {
			for (String xref_label : o.getReportsFor_Name()) {
				if (xref_label != null)
					reportsForKeymap.put(xref_label, null);
			}
		}
		if (reportsForKeymap.size() > 0) {
			// Only markers already written can match here; a target later in the same CSV appears
			// only after its batch has been written.
			List<Marker> reportsForList = db.query(Marker.class)
			.in("name", new ArrayList<String>(reportsForKeymap.keySet()))
			.find();

			for (Marker xref : reportsForList)
				reportsForKeymap.put(xref.getName(), xref.getId());
		}

		// resolve all xrefs

		for (Marker o : markerList) {
			if (o.getInvestigation_Name() != null) {
				String key = o.getInvestigation_Name();
				if (investigationKeymap.get(key) == null) {
					throw new Exception(
							"Import of 'Marker' objects failed: cannot find Investigation for investigation_name='"
									+ o.getInvestigation_Name() + "'");
				}
				o.setInvestigation_Id(investigationKeymap.get(key));
			}

			if (o.getOntologyReference_Name() != null) {
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextMarker = false;
				int listSize = 0;
				if (o.getOntologyReference_Name() != null)
					listSize = Math.max(o.getOntologyReference_Name().size(),
							listSize);
				// Ids are added in name order, so the id list lines up index by index with the
				// name list.
				for (int i = 0; i < listSize; i++) {
					String key = o.getOntologyReference_Name().get(i);
					if (ontologyReferenceKeymap.get(key) == null) {
						logger.error("Import of 'Marker' objects failed: " + o);
						throw new Exception(
								"Import of 'Marker' objects failed: cannot find ontologyReference_name='"
								+ (o.getOntologyReference_Name() != null
										&& i < o
										.getOntologyReference_Name()
										.size() ? o
												.getOntologyReference_Name().get(i)
												: "null") + "'");
					}
					mrefs.add(ontologyReferenceKeymap.get(key));
				}
				if (breakToNextMarker)
					continue;
				o.setOntologyReference_Id(mrefs);
			}

			if (o.getAlternateId_Name() != null) {
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextMarker = false;
				int listSize = 0;
				if (o.getAlternateId_Name() != null)
					listSize = Math.max(o.getAlternateId_Name().size(),
							listSize);
				for (int i = 0; i < listSize; i++) {
					String key = o.getAlternateId_Name().get(i);
					if (alternateIdKeymap.get(key) == null) {
						logger.error("Import of 'Marker' objects failed: " + o);
						throw new Exception(
								"Import of 'Marker' objects failed: cannot find alternateId_name='"
								+ (o.getAlternateId_Name() != null
										&& i < o.getAlternateId_Name()
										.size() ? o
												.getAlternateId_Name().get(i)
												: "null") + "'");
					}
					mrefs.add(alternateIdKeymap.get(key));
				}
				if (breakToNextMarker)
					continue;
				o.setAlternateId_Id(mrefs);
			}

			if (o.getChromosome_Name() != null) {
				String key = o.getChromosome_Name();
				if (chromosomeKeymap.get(key) == null) {
					throw new Exception(
							"Import of 'Marker' objects failed: cannot find Chromosome for chromosome_name='"
									+ o.getChromosome_Name() + "'");
				}
				o.setChromosome_Id(chromosomeKeymap.get(key));
			}

			// This check comes last, so a deferred marker already has its other ids set. The
			// continue only skips setReportsFor_Id.
			if (o.getReportsFor_Name() != null) {
				List<Integer> mrefs = new ArrayList<Integer>();
				boolean breakToNextMarker = false;
				int listSize = 0;
				if (o.getReportsFor_Name() != null)
					listSize = Math.max(o.getReportsFor_Name().size(),
							listSize);
				for (int i = 0; i < listSize; i++) {
					String key = o.getReportsFor_Name().get(i);
					if (reportsForKeymap.get(key) == null) {
						// not yet in the database: retry after the rest is imported
						markersMissingRefs.add(o);
						// The first missing name defers the marker, and the break stops the scan,
						// so no partial id list is set.
						breakToNextMarker = true;
						break;
					}
					mrefs.add(reportsForKeymap.get(key));
				}
				if (breakToNextMarker)
					continue;
				o.setReportsFor_Id(mrefs);
			}

		}

		// clear the maps to save memory and start anew
		investigationKeymap.clear();
		ontologyReferenceKeymap.clear();
		alternateIdKeymap.clear();
		chromosomeKeymap.clear();
		// A throw above skips this clearing, so names from that call would stay in the maps for
		// the next call.
		reportsForKeymap.clear();

		return markersMissingRefs;
	}

}
