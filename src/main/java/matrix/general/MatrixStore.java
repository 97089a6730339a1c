package matrix.general;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.implementations.binary.BinaryDataMatrixReader;
import matrix.implementations.binary.BinaryDataMatrixWriter;
import matrix.implementations.csv.CSVDataMatrixReader;
import matrix.implementations.csv.CSVDataMatrixWriter;

import org.elbeno.core.ElbenoFile;
import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.data.CSVDataMatrix;
import org.elbeno.data.Data;
import org.elbeno.data.DataElement;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.data.TextDataElement;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.util.AbstractEntity;

import decorators.DataDecorator;
import decorators.MolgenisFileDecorator;

/**
 * The values of a Data matrix in the storage its record names. "Database": a DecimalDataElement
 * or TextDataElement per cell (a missing value has a null Value), TargetIndex and FeatureIndex
 * from 0, Target and Feature the records of the row and column names. "Binary" and "CSV": the
 * file of a BinaryDataMatrix or CSVDataMatrix record named as the Data and its id, so that no
 * other Data shares it. A row or column name is a record when the Data's investigation holds a
 * record of the TargetType or FeatureType of that name.
 */
public class MatrixStore
{
	/** The stored matrix, or null when no values are stored. */
	public static DataMatrix read(Database db, Data data) throws Exception
	{
		if ("Database".equals(data.getStorage()))
		{
			List<? extends AbstractEntity> elements = db.query(elementClass(data)).eq("Data", data.getId()).find();
			if (elements.isEmpty()) return null;
			int rows = 0, cols = 0;
			for (AbstractEntity e : elements)
			{
				// The size is the highest index plus one: indexes 0, 1 and 4 give 5. Cells and
				// names with no element stay null.
				rows = Math.max(rows, ((DataElement) e).getTargetIndex() + 1);
				cols = Math.max(cols, ((DataElement) e).getFeatureIndex() + 1);
			}
			String[] rowNames = new String[rows], colNames = new String[cols];
			Object[][] values = new Object[rows][cols];
			for (AbstractEntity e : elements)
			{
				DataElement d = (DataElement) e;
				rowNames[d.getTargetIndex()] = d.getTarget_Name();
				colNames[d.getFeatureIndex()] = d.getFeature_Name();
				// Read generically because Decimal and Text elements hold different value types.
				values[d.getTargetIndex()][d.getFeatureIndex()] = e.get("Value");
			}
			return new DataMatrix(data.getValueType(), Arrays.asList(rowNames), Arrays.asList(colNames), values);
		}
		// Every storage other than "Database" is read from a file. Only the CSV reader is given
		// the value type.
		ElbenoFile f = fileRecord(db, data);
		if (f == null) return null;
		File file = MolgenisFileDecorator.getFile(db, f);
		return f instanceof BinaryDataMatrix ? BinaryDataMatrixReader.read(file) : CSVDataMatrixReader.read(file, data
				.getValueType());
	}

	/** The BinaryDataMatrix or CSVDataMatrix record of a matrix in file storage, or null. */
	public static ElbenoFile fileRecord(Database db, Data data) throws DatabaseException
	{
		// Any storage other than "Binary" looks for a CSV record.
		Class<? extends ElbenoFile> c = "Binary".equals(data.getStorage()) ? BinaryDataMatrix.class : CSVDataMatrix.class;
		List<? extends ElbenoFile> found = db.query(c).eq("Data", data.getId()).find();
		// When several records exist, the first found is used.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Stores the values of an empty matrix, all or nothing. For Database storage the row and
	 * column names that are no records are made records first; returns how many were made.
	 */
	public static int store(Database db, Data data, DataMatrix m) throws Exception
	{
		// Checked in every storage, so values left in another one also block the store.
		if (DataDecorator.hasValues(db, data)) throw new Exception("data matrix '" + data.getName()
				+ "' holds values: delete them first");
		boolean bin = "Binary".equals(data.getStorage());
		// Checked before the transaction starts, so an unknown storage writes nothing.
		if (!bin && !"CSV".equals(data.getStorage()) && !"Database".equals(data.getStorage())) throw new Exception(
				"unknown storage '" + data.getStorage() + "'");
		File file = null;
		db.beginTx();
		try
		{
			int created = 0;
			if ("Database".equals(data.getStorage()))
			{
				// Tagging first makes sure ids finds every row and column name.
				created = tag(db, data, m);
				Map<String, Integer> rows = ids(db, data, data.getTargetType(), m.rowNames), cols = ids(db, data, data
						.getFeatureType(), m.colNames);
				List<AbstractEntity> elements = new ArrayList<AbstractEntity>();
				// One element per cell in row order, missing cells included with a null value.
				for (int r = 0; r < m.rowNames.size(); r++)
					for (int c = 0; c < m.colNames.size(); c++)
					{
						DataElement e = m.isText() ? new TextDataElement() : new DecimalDataElement();
						e.setData_Id(data.getId());
						e.setInvestigation_Id(data.getInvestigation_Id());
						e.setTarget_Id(rows.get(m.rowNames.get(r)));
						e.setFeature_Id(cols.get(m.colNames.get(c)));
						e.setTargetIndex(r);
						e.setFeatureIndex(c);
						// Cells must be Strings for Text and Doubles otherwise, or the cast throws
						// and everything rolls back.
						if (m.isText()) ((TextDataElement) e).setValue((String) m.values[r][c]);
						else ((DecimalDataElement) e).setValue((Double) m.values[r][c]);
						elements.add((AbstractEntity) e);
					}
				db.add(elements);
			}
			else
			{
				ElbenoFile f;
				if (bin)
				{
					BinaryDataMatrix b = new BinaryDataMatrix();
					b.setData(data.getId());
					f = b;
				}
				else
				{
					CSVDataMatrix c = new CSVDataMatrix();
					c.setData(data.getId());
					f = c;
				}
				// Name plus id keeps the file apart from other Data. Data "expr" with id 7 gives
				// "expr_7.bin".
				f.setName(data.getName() + "_" + data.getId());
				f.setExtension(bin ? "bin" : "csv");
				File target = MolgenisFileDecorator.getFile(db, f);
				// An existing file is never overwritten.
				if (target.exists()) throw new Exception("file " + target + " exists already");
				db.add(f);
				// Set only after the record is added, so the catch deletes only the file this call
				// writes.
				file = target;
				file.getParentFile().mkdirs();
				if (bin) BinaryDataMatrixWriter.write(m, file);
				else CSVDataMatrixWriter.write(m, file);
			}
			db.commitTx();
			return created;
		}
		catch (Exception e)
		{
			// The rollback also undoes the records made by tag, so a failed store leaves no new
			// rows or columns behind.
			db.rollbackTx();
			if (file != null) file.delete();
			throw e;
		}
	}

	/** The names that are no records of the type in the data's investigation. */
	public static List<String> missing(Database db, Data data, String type, List<String> names) throws DatabaseException
	{
		Map<String, Integer> ids = ids(db, data, type, names);
		List<String> result = new ArrayList<String>();
		for (String n : names)
			if (!ids.containsKey(n)) result.add(n);
		return result;
	}

	/**
	 * Makes the row and column names that are no records of the TargetType and FeatureType
	 * records of those types in the data's investigation; returns how many it made.
	 */
	public static int tag(Database db, Data data, DataMatrix m) throws Exception
	{
		// Returns the row records made plus the column records made.
		return create(db, data, data.getTargetType(), m.rowNames) + create(db, data, data.getFeatureType(), m.colNames);
	}

	private static int create(Database db, Data data, String type, List<String> names) throws Exception
	{
		List<ObservationElement> added = new ArrayList<ObservationElement>();
		for (String n : missing(db, data, type, names))
		{
			ObservationElement e = typeClass(db, type).getDeclaredConstructor().newInstance();
			e.setName(n);
			e.setInvestigation_Id(data.getInvestigation_Id());
			added.add(e);
		}
		db.add(added);
		return added.size();
	}

	/** The ids by name of the records of the type in the data's investigation with these names. */
	private static Map<String, Integer> ids(Database db, Data data, String type, List<String> names)
			throws DatabaseException
	{
		Map<String, Integer> ids = new HashMap<String, Integer>();
		// Only names in the data's investigation match. If two records share a name, the last one
		// found gives the id.
		for (ObservationElement e : db.query(typeClass(db, type)).eq("Investigation", data.getInvestigation_Id())
				.in("name", names).find())
			ids.put(e.getName(), e.getId());
		return ids;
	}

	/** The class of a type of ObservationElement by its name, e.g. Marker. */
	@SuppressWarnings("unchecked")
	public static Class<? extends ObservationElement> typeClass(Database db, String type) throws DatabaseException
	{
		// The type is looked up by entity name. A null type, or one that is no ObservationElement,
		// throws.
		Class<?> c = type == null ? null : db.getMetaData().getEntityClass(type);
		if (c == null || !ObservationElement.class.isAssignableFrom(c)) throw new DatabaseException("'" + type
				+ "' is no type of observation element");
		return (Class<? extends ObservationElement>) c;
	}

	private static Class<? extends AbstractEntity> elementClass(Data data)
	{
		// Must agree with DataMatrix.isText: "Text" means text elements, anything else decimal
		// ones.
		return "Text".equals(data.getValueType()) ? TextDataElement.class : DecimalDataElement.class;
	}
}
