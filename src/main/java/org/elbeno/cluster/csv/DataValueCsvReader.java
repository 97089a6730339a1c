/*
 * Reads DataValue rows from CSV, fills each one from the defaults and then the row, and writes
 * them in groups of BATCH_SIZE, matching existing rows on name. Before each write, store looks up
 * the ids of the referenced DataName and Data records by the names the rows carry, with one query
 * for each kind, and sets those ids on the rows.
 */
package org.elbeno.cluster.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataValue;
import org.elbeno.data.Data;
import org.elbeno.framework.db.CsvToDatabase;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * Imports DataValue rows from CSV in batches, matched on name. The names of the DataName and the
 * Value (a Data) are turned into ids per batch.
 */
public class DataValueCsvReader extends CsvToDatabase<DataValue>
{
	private static final Logger logger = Logger.getLogger(DataValueCsvReader.class);

	@Override
	public int importCsv(Database db, CsvReader reader, Tuple defaults, Database.DatabaseAction dbAction,
			String missingValues) throws DatabaseException, IOException, Exception
	{
		List<DataValue> batch = new ArrayList<DataValue>(BATCH_SIZE);
		int total = 0;
		reader.setMissingValues(missingValues);
		for (Tuple tuple : reader)
		{
			DataValue object = new DataValue();
			object.set(defaults, false);
			// The row is applied after the defaults, non-strict, so its non-null values win.
			object.set(tuple, false);
			batch.add(object);
			if (batch.size() == BATCH_SIZE)
			{
				// The batch is counted before store, which empties the list so the next rows start
				// a new batch.
				total += batch.size();
				store(db, batch, dbAction);
			}
		}
		// The remaining rows are counted and written here; store returns at once if none are left.
		total += batch.size();
		store(db, batch, dbAction);
		logger.info("imported " + total + " dataValue from CSV");
		return total;
	}

	/** Resolves the reference names of the batch, writes it and empties it. */
	private void store(Database db, List<DataValue> batch, Database.DatabaseAction dbAction) throws Exception
	{
		if (batch.isEmpty()) return;
		// The sets drop repeated names so each is queried once; 500 rows naming the same DataName
		// give one name in the query.
		Set<String> dataNames = new LinkedHashSet<String>(), values = new LinkedHashSet<String>();
		for (DataValue o : batch)
		{
			if (o.getDataName_Name() != null) dataNames.add(o.getDataName_Name());
			if (o.getValue_Name() != null) values.add(o.getValue_Name());
		}
		Map<String, Integer> dataNameIds = new HashMap<String, Integer>(), valueIds = new HashMap<String, Integer>();
		// Skipped when no row names a DataName. Rows without a name keep whatever id they already
		// hold.
		if (!dataNames.isEmpty()) for (DataName x : db.query(DataName.class).in("name", new ArrayList<String>(dataNames)).find())
			dataNameIds.put(x.getName(), x.getId());
		if (!values.isEmpty()) for (Data x : db.query(Data.class).in("name", new ArrayList<String>(values)).find())
			valueIds.put(x.getName(), x.getId());
		for (DataValue o : batch)
		{
			if (o.getDataName_Name() != null)
			{
				// A name with no match throws and stops the import, and batches written earlier
				// stay written.
				if (dataNameIds.get(o.getDataName_Name()) == null) throw new Exception(
						"Import of 'DataValue' objects failed: cannot find DataName for DataName_name='" + o.getDataName_Name() + "'");
				o.setDataName_Id(dataNameIds.get(o.getDataName_Name()));
			}
			if (o.getValue_Name() != null)
			{
				if (valueIds.get(o.getValue_Name()) == null) throw new Exception(
						"Import of 'DataValue' objects failed: cannot find Data for Value_name='" + o.getValue_Name() + "'");
				o.setValue_Id(valueIds.get(o.getValue_Name()));
			}
		}
		// The ids are resolved before this write, so each row is stored with its reference ids
		// set.
		db.update(batch, dbAction, "name");
		batch.clear();
	}
}
