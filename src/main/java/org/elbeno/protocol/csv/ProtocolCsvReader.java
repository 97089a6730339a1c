/*
 * Reads Protocol rows from a CSV reader, applies defaults beneath each row and stores the rows in
 * batches matched on name. Before each store, resolveForeignKeys turns reference names into ids
 * with at most one query per reference kind. An unknown name fails the import, except for
 * subprotocol names, which hold their protocol back instead. After the whole file is stored,
 * held-back protocols are retried until a pass stores none of them, which ends the import with an
 * exception.
 */
package org.elbeno.protocol.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.protocol.Protocol;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Protocol rows from CSV in batches, matched on name. Reference names become ids; a
 * protocol whose subprotocols are further down the file waits until those are stored.
 */
public class ProtocolCsvReader extends CsvToDatabase<Protocol>
{
	private static final Logger logger = Logger.getLogger(ProtocolCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<Protocol> missingRefs = new ArrayList<Protocol>(), batch = new ArrayList<Protocol>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			Protocol object = new Protocol();
			// Defaults go in first and the row second, both non-strict, so a row value overrides a
			// default and an absent value leaves the default in place.
			object.set(defaults, false);
			object.set(tuple, false);
			batch.add(object);
			if (batch.size() == BATCH_SIZE)
			{
				// The count includes protocols that store holds back, because rows are counted
				// when handed over, not when written.
				total += batch.size();
				missingRefs.addAll(store(db, batch, dbAction));
				batch.clear();
			}
		}
		total += batch.size();
		// Stores the final partial batch; it is empty when the row count is an exact multiple of
		// BATCH_SIZE.
		missingRefs.addAll(store(db, batch, dbAction));
		// in-list references: retry while each pass stores some
		while (!missingRefs.isEmpty())
		{
			// Example: protocol A names B as a subprotocol and B comes later in the same batch.
			// The first pass defers A because B is not yet in the database, then B is stored, and
			// this pass finds B and stores A. If A and B name each other, no pass makes progress
			// and the exception below is thrown.
			List<Protocol> stillMissing = store(db, missingRefs, dbAction);
			if (stillMissing.size() == missingRefs.size()) throw new Exception(
					"Import of 'Protocol' objects failed: subprotocols neither in the database nor in the file (or cyclic) for "
							+ stillMissing.get(0));
			missingRefs = stillMissing;
		}
		logger.info("imported " + total + " protocol from CSV");
		return total;
	}

	/** Resolves the references of the protocols and stores those that have all; returns the others. */
	private List<Protocol> store(Database db, List<Protocol> list, Database.DatabaseAction dbAction) throws Exception
	{
		// ready starts as a copy of the whole list and then loses the deferred protocols, with
		// removal going through Protocol's equals. Only the ready protocols reach db.update,
		// matched on name.
		List<Protocol> missingRefs = resolveForeignKeys(db, list), ready = new ArrayList<Protocol>(list);
		ready.removeAll(missingRefs);
		db.update(ready, dbAction, "name");
		return missingRefs;
	}

	/** Replaces reference names by ids; an unknown name throws, except for subprotocols, which defer the protocol. */
	private List<Protocol> resolveForeignKeys(Database db, List<Protocol> list) throws Exception
	{
		// Sets drop repeated names so each name is queried once, and they keep the order in which
		// names were first seen.
		Set<String> inv = new LinkedHashSet<String>(), ont = new LinkedHashSet<String>(), type = new LinkedHashSet<String>(),
				feat = new LinkedHashSet<String>(), con = new LinkedHashSet<String>(), sub = new LinkedHashSet<String>();
		for (Protocol o : list)
		{
			inv.add(o.getInvestigation_Name());
			ont.addAll(o.getOntologyReference_Name());
			type.add(o.getProtocolType_Name());
			feat.addAll(o.getFeatures_Name());
			con.add(o.getContact_Name());
			sub.addAll(o.getSubprotocols_Name());
		}
		// Ontology references and protocol type are both looked up among OntologyTerm. The
		// subprotocol lookup sees only protocols already in the database, not those still waiting
		// in this list.
		Map<String, Integer> invIds = ids(db, Investigation.class, inv), ontIds = ids(db, OntologyTerm.class, ont), typeIds = ids(
				db, OntologyTerm.class, type), featIds = ids(db, ObservableFeature.class, feat), conIds = ids(db, Person.class,
				con), subIds = ids(db, Protocol.class, sub);
		List<Protocol> missingRefs = new ArrayList<Protocol>();
		for (Protocol o : list)
		{
			if (o.getInvestigation_Name() != null) o.setInvestigation_Id(id(invIds, o.getInvestigation_Name(), "Investigation"));
			if (!o.getOntologyReference_Name().isEmpty()) o.setOntologyReference_Id(ids(ontIds, o.getOntologyReference_Name(),
					"ontologyReference"));
			if (o.getProtocolType_Name() != null) o.setProtocolType_Id(id(typeIds, o.getProtocolType_Name(), "ProtocolType"));
			if (!o.getFeatures_Name().isEmpty()) o.setFeatures_Id(ids(featIds, o.getFeatures_Name(), "Features"));
			if (o.getContact_Name() != null) o.setContact_Id(id(conIds, o.getContact_Name(), "Contact"));
			if (!o.getSubprotocols_Name().isEmpty())
			{
				// Every subprotocol name must be known. If even one is missing, the ids are left
				// unset and the protocol is deferred, although its other references already hold
				// ids.
				if (subIds.keySet().containsAll(o.getSubprotocols_Name())) o.setSubprotocols_Id(ids(subIds,
						o.getSubprotocols_Name(), "subprotocols"));
				else
					missingRefs.add(o);
			}
		}
		return missingRefs;
	}

	private static <E extends AbstractEntity> Map<String, Integer> ids(Database db, Class<E> klazz, Set<String> names)
			throws DatabaseException
	{
		Map<String, Integer> result = new HashMap<String, Integer>();
		// Removes the null that a protocol without this reference adds, so it is never queried.
		names.remove(null);
		// An empty set skips the query and yields an empty map.
		if (names.isEmpty()) return result;
		for (E e : db.query(klazz).in("name", new ArrayList<String>(names)).find())
			result.put(String.valueOf(e.get("name")), (Integer) e.get("id"));
		return result;
	}

	private static Integer id(Map<String, Integer> ids, String name, String field) throws Exception
	{
		// The message names the reference twice, for example "cannot find Contact for
		// Contact_name='…'".
		if (ids.get(name) == null) throw new Exception("Import of 'Protocol' objects failed: cannot find " + field + " for "
				+ field + "_name='" + name + "'");
		return ids.get(name);
	}

	private static List<Integer> ids(Map<String, Integer> ids, List<String> names, String field) throws Exception
	{
		List<Integer> result = new ArrayList<Integer>();
		// Keeps the order and any repeats of the names, and fails on the first unknown name.
		for (String name : names)
			result.add(id(ids, name, field));
		return result;
	}
}
