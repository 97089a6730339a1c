/*
 * Reads Data records from a CSV reader and writes them BATCH_SIZE at a time, matching existing
 * records by name under the caller's DatabaseAction. Each row starts from the defaults tuple, and
 * the row's own values are set after them. Before a batch is written, store gathers the reference
 * names of all its rows and looks up each kind of reference in one query. It then replaces the
 * names with ids and fails the import on the first name it cannot find.
 */
package org.elbeno.data.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.data.Data;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.protocol.Protocol;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports Data rows from CSV in batches, matched on name. The names of the Investigation,
 * protocol, ontologyReference and Performer references are turned into ids per batch.
 */
public class DataCsvReader extends CsvToDatabase<Data>
{
	private static final Logger logger = Logger.getLogger(DataCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<Data> batch = new ArrayList<Data>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		// With BATCH_SIZE 10000 and 25000 rows, store runs at 10000 and at 20000 rows. The call
		// after the loop writes the last 5000, giving a total of 25000.
		for (Tuple tuple : reader)
		{
			Data object = new Data();
			object.set(defaults, false);
			object.set(tuple, false);
			batch.add(object);
			if (batch.size() == BATCH_SIZE)
			{
				total += batch.size();
				store(db, batch, dbAction);
			}
		}
		// The last batch is empty when there are no rows or the row count is a multiple of
		// BATCH_SIZE; store then returns without a database call.
		total += batch.size();
		store(db, batch, dbAction);
		logger.info("imported " + total + " data from CSV");
		return total;
	}

	/** Resolves the reference names of the batch, writes it and empties it. */
	private void store(Database db, List<Data> batch, Database.DatabaseAction dbAction) throws Exception
	{
		if (batch.isEmpty()) return;
		// The sets drop duplicates, so a name used by many rows of the batch is looked up only
		// once.
		Set<String> investigations = new HashSet<String>(), protocols = new HashSet<String>(), terms = new HashSet<String>(), performers = new HashSet<String>();
		for (Data o : batch)
		{
			investigations.add(o.getInvestigation_Name());
			protocols.add(o.getProtocol_Name());
			terms.addAll(o.getOntologyReference_Name());
			performers.addAll(o.getPerformer_Name());
		}
		Map<String, Integer> investigationIds = ids(db, Investigation.class, investigations);
		Map<String, Integer> protocolIds = ids(db, Protocol.class, protocols);
		Map<String, Integer> termIds = ids(db, OntologyTerm.class, terms);
		Map<String, Integer> performerIds = ids(db, Person.class, performers);
		for (Data o : batch)
		{
			if (o.getInvestigation_Name() != null) o.setInvestigation_Id(id(investigationIds, o.getInvestigation_Name(), "Investigation"));
			if (o.getProtocol_Name() != null) o.setProtocol_Id(id(protocolIds, o.getProtocol_Name(), "protocol"));
			if (!o.getOntologyReference_Name().isEmpty())
			{
				List<Integer> refs = new ArrayList<Integer>();
				for (String name : o.getOntologyReference_Name())
					refs.add(id(termIds, name, "ontologyReference"));
				o.setOntologyReference_Id(refs);
			}
			if (!o.getPerformer_Name().isEmpty())
			{
				List<Integer> refs = new ArrayList<Integer>();
				for (String name : o.getPerformer_Name())
					refs.add(id(performerIds, name, "Performer"));
				o.setPerformer_Id(refs);
			}
		}
		// importCsv reuses the batch list. Clearing it after the write is what lets the size check
		// there reach BATCH_SIZE again, and it keeps stored rows from being written a second time.
		db.update(batch, dbAction, "name");
		batch.clear();
	}

	/** The ids of the records of klazz with the given names, by name. */
	private static <X extends AbstractEntity> Map<String, Integer> ids(Database db, Class<X> klazz, Collection<String> names)
			throws DatabaseException
	{
		Map<String, Integer> result = new HashMap<String, Integer>();
		// Removes null from the set, which store builds fresh for each batch. If no names are
		// left, the database is not queried.
		names.remove(null);
		if (!names.isEmpty()) for (X x : db.query(klazz).in("name", new ArrayList<String>(names)).find())
			result.put((String) x.get("name"), (Integer) x.get("id"));
		return result;
	}

	private static Integer id(Map<String, Integer> ids, String name, String field) throws Exception
	{
		// An unknown name aborts the import with an exception, while the earlier batches have
		// already been passed to db.update.
		if (ids.get(name) == null) throw new Exception("Import of 'Data' objects failed: cannot find " + field + " for "
				+ field + "_name='" + name + "'");
		return ids.get(name);
	}
}
