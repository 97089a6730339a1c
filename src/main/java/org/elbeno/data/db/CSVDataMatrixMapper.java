/*
 * Maps CSVDataMatrix objects to a CSVDataMatrix table whose rows share their id with an ElbenoFile
 * row, so each object spans two tables. Reads join both tables and left-join Data to expose the
 * xref label. getTableFieldName and getFieldType translate caller field names into those joined
 * columns and their types. Writes run in a fixed order: add and update delegate to the ElbenoFile
 * mapper first and then write this table's own Data column, while remove deletes this table's rows
 * before the ElbenoFile rows. resolveForeignKeys fills in missing Data ids from Data names before
 * objects are stored.
 */
package org.elbeno.data.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.core.ElbenoFile;
import org.elbeno.data.CSVDataMatrix;
import org.elbeno.data.Data;
import org.elbeno.fieldtypes.EnumField;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;

/**
 * JDBC Mapper
 */
public class CSVDataMatrixMapper extends AbstractJDBCMapper<CSVDataMatrix>{

	/**
	 * Create a JDBC Mapper by passing a JDBCDatabase
	 */
	public CSVDataMatrixMapper(JDBCDatabase db)
	{
		// The database passed here is what getDatabase() returns for every query, insert and
		// lookup below.
		super(db);
	}

	/**
	 * CreateSelectSql
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// Joins the ElbenoFile row with the same id for the inherited fields, and left-joins
		// Data so the xref label comes back as Data_Name. A null or dangling Data reference still
		// yields the row, with a null Data_Name.
		return "SELECT CSVDataMatrix.id, ElbenoFile.name, ElbenoFile.__Type, ElbenoFile.Extension, CSVDataMatrix.Data, xref_Data.name AS Data_Name FROM CSVDataMatrix  INNER JOIN ElbenoFile ON (CSVDataMatrix.id = ElbenoFile.id) LEFT JOIN Data AS xref_Data  ON xref_Data.id = CSVDataMatrix.Data";
	}

	/**
	 * CreateCountSql
	 */
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM and join clauses as createFindSql, so a count covers the same rows a
		// find would return.
		return "select count(*) as num_rows  FROM CSVDataMatrix  INNER JOIN ElbenoFile ON (CSVDataMatrix.id = ElbenoFile.id) LEFT JOIN Data AS xref_Data  ON xref_Data.id = CSVDataMatrix.Data";
	}

  /**
   * Field names match case-insensitively, either bare or with a CSVDataMatrix_ prefix; for example
   * "data_id" and "CSVDataMatrix_Data" both become CSVDataMatrix.Data. Inherited fields resolve to
   * ElbenoFile columns, and Data_Name resolves to the xref_Data.name alias from the join.
   */
  @Override
	public String getTableFieldName(String fieldName) {
		if ("id".equalsIgnoreCase(fieldName))
			return "CSVDataMatrix.id";

		if ("CSVDataMatrix_id".equalsIgnoreCase(fieldName))
			return "CSVDataMatrix.id";

		if ("name".equalsIgnoreCase(fieldName))
			return "ElbenoFile.name";

		if ("CSVDataMatrix_name".equalsIgnoreCase(fieldName))
			return "ElbenoFile.name";

		if ("__Type".equalsIgnoreCase(fieldName))
			return "ElbenoFile.__Type";

		if ("CSVDataMatrix___Type".equalsIgnoreCase(fieldName))
			return "ElbenoFile.__Type";

		if ("Extension".equalsIgnoreCase(fieldName))
			return "ElbenoFile.Extension";

		if ("CSVDataMatrix_Extension".equalsIgnoreCase(fieldName))
			return "ElbenoFile.Extension";

		if ("Data".equalsIgnoreCase(fieldName))
			return "CSVDataMatrix.Data";

		if ("CSVDataMatrix_Data".equalsIgnoreCase(fieldName))
			return "CSVDataMatrix.Data";

		if ("Data_id".equalsIgnoreCase(fieldName))
			return "CSVDataMatrix.Data";

		if ("CSVDataMatrix_Data_id".equalsIgnoreCase(fieldName))
			return "CSVDataMatrix.Data";

		if ("Data_Name".equalsIgnoreCase(fieldName))
			return "xref_Data.name";

		if ("CSVDataMatrix_Data_Name".equalsIgnoreCase(fieldName))
			return "xref_Data.name";

		// Any other name is returned unchanged, so an already qualified column passes straight
		// through.
		return fieldName;
	}

	/**
	 * CreateList
	 */
	@Override
	public List<CSVDataMatrix> createList(int size)
	{
		// The size only pre-sizes the list; it starts empty.
		return new ArrayList<CSVDataMatrix>(size);
	}

	/**
	 * Create
	 */
	@Override
	public CSVDataMatrix create()
	{
		return new CSVDataMatrix();
	}

	/**
	 * Look up all foreign keys (XREFS) from rows in CSVDataMatrix mapper and
	 * replaces them with actual values
	 */
	@Override
	public void resolveForeignKeys(List<CSVDataMatrix> objects) throws DatabaseException, ParseException
	{
		{
			// Keyed by label so each distinct name gets one rule; LinkedHashMap keeps insertion
			// order, so the rules reach the query in the order the labels first appear.
			Map<String, QueryRule> dataRules = new LinkedHashMap<String, QueryRule>();
			for (CSVDataMatrix object : objects)
			{
				// Only objects with a name but no id need a lookup; an object that already has an
				// id is left as it is.
				if (object.getData_Id() == null && object.getData_Name() != null)
				{
					Object label = object.getData_Name();

					// create a rule for this record
					 @SuppressWarnings({ "unchecked", "rawtypes" }) QueryRule xrefFilter = new QueryRule("name",
							QueryRule.Operator.EQUALS, label);

					// add to the 'or' clause (if new and not null)
					if (label != null
							&& !dataRules.containsKey(label) )
					{
						// Each new label adds a name-equals rule followed by an OR rule, so labels
						// A and B give the sequence name=A, OR, name=B, OR, and a single query
						// matches all of them.
						dataRules.put("" + label, xrefFilter);

						// add an 'or' + xrefFilter
						dataRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}

			// do query to match keys in one go
			Map<String, Integer> data_Labels_to_IdMap = new TreeMap<String, Integer>();
			// With no labels to look up, no query runs and the map stays empty.
			if (dataRules.size() > 0)
			{
				List<Data> dataList = null;
				try
				{
					// The lookup goes through the same database, so it passes through whatever
					// mapper is registered there for Data.
					dataList = getDatabase().find(Data.class, dataRules.values().toArray(new QueryRule[dataRules.values().size()]));
				}
				catch (Exception e)
				{
					// Any failure of the lookup, checked or not, is rethrown as a
					// DatabaseException.
					throw new DatabaseException(e);
				}

				for (Data xref : dataList)
				{
					String key = "";
					key += xref.getName();
					// If two Data rows share a name, the later one's id overwrites the earlier one
					// in the map.
					data_Labels_to_IdMap.put(key, xref.getId());
				}
			}

			// update all objects with keys
			for (int i = 0; i < objects.size(); i++)
			{
				CSVDataMatrix object = objects.get(i);
				// Objects that already have an id are skipped, matching the filter in the first
				// loop.
				if (object.getData_Id() == null)
				{
					String key = "";
					if (object.getData_Name() != null)
					{
						key += object.getData_Name();
					}
					// A name the query did not return stops the whole call with an exception;
					// objects earlier in the list have already received their ids and later ones
					// have not.
					if (!"".equals(key) && data_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException("Data_name cannot be resolved: unknown xref='" + key + "'");
					}
					// When the name is null the key stays empty, the check above is skipped, and
					// the id is set to whatever the map holds for that key.
					object.setData_Id(data_Labels_to_IdMap.get(key));
				}
			}
		}
	}

	/**
	 * getFieldType
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Names compare case-insensitively, bare or qualified with the table name; each call
		// returns a new FieldType instance.
		if ("id".equalsIgnoreCase(fieldName) || "cSVDataMatrix.id".equalsIgnoreCase(fieldName))
			return new IntField();

		if ("name".equalsIgnoreCase(fieldName) || "elbenoFile.name".equalsIgnoreCase(fieldName))
			return new StringField();

		if ("__Type".equalsIgnoreCase(fieldName) || "elbenoFile.__Type".equalsIgnoreCase(fieldName))
			return new EnumField();

		if ("extension".equalsIgnoreCase(fieldName) || "elbenoFile.extension".equalsIgnoreCase(fieldName))
			return new StringField();

		if ("data".equalsIgnoreCase(fieldName) || "cSVDataMatrix.data".equalsIgnoreCase(fieldName))
			return new XrefField();

		// Any name not listed, including Data_Name, is reported as unknown.
		return new UnknownField();
	}

	/**
	 * SetAutogeneratedKey
	 */
	@Override
	public void setAutogeneratedKey(int key, CSVDataMatrix object)
	{
		// Called with the generated key after an insert; it overwrites any id already set.
		object.setId(key);
	}

	/**
	 * prepareFileAttachements
	 */
	@Override
	public void prepareFileAttachements(List<CSVDataMatrix> objects, File uploadDir) throws IOException
	{

	}

	/**
	 * saveFileAttachements
	 */
	@Override
	public boolean saveFileAttachements(List<CSVDataMatrix> objects, File dataDir) throws IOException
	{
		// No attachment is written, and every call returns false.
		return false;
	}

	/**
	 * MapMrefs
	 */
	@Override
	public void mapMrefs(List<CSVDataMatrix> objects) throws DatabaseException
	{}

	/**
	 * ExecuteInsert
	 */
	@Override
	public int executeAdd(List<? extends CSVDataMatrix> objects) throws DatabaseException
	{
		// add supertype objects to this database
		getDatabase().getMapperFor(ElbenoFile.class).executeAdd(objects);

		// The supertype rows are written first; whatever id each object holds afterwards is the
		// one inserted into this table.
		int nrAdded = 0;
		// Add own type
		Connection con = getDatabase().getConnection();
		PreparedStatement stmt = null;
		try
		{
			try
			{
				// One prepared statement is reused for every record; only its parameters change
				// per row.
				stmt = con.prepareStatement("INSERT INTO cSVDataMatrix (data,id) VALUES (?,?)");

				for (CSVDataMatrix rec : objects)
				{
					if (rec.getData_Id() == null)
					{
						// A missing Data id is stored as SQL NULL.
						stmt.setNull(1, java.sql.Types.OTHER);
					}
					else
					{
						stmt.setObject(1, rec.getData_Id());
					}
					if (rec.getId() == null)
					{
						stmt.setNull(2, java.sql.Types.OTHER);
					}
					else
					{
						stmt.setObject(2, rec.getId());
					}
					// Each row runs as its own statement, so the total is the sum of the per-row
					// update counts.
					nrAdded += stmt.executeUpdate();

					// get auto increment value
					Statement stmt2 = con.createStatement();
					// Reads the last identity value on this connection after each row; the value
					// is used only when the object still has no id.
					ResultSet keys = stmt2.executeQuery("CALL IDENTITY()");
					keys.next();
					if (rec.getId() == null) rec.setId(keys.getInt(1));
					keys.close();
					// The per-row statement is closed on every iteration, after its result set.
					JDBCDatabase.closeStatement(stmt2);
				}

			}
			catch (SQLException sqlEx)
			{
				// SQL errors are wrapped; rows inserted before the failing one are not undone
				// here.
				throw new DatabaseException(sqlEx);
			}
		}
		finally
		{
			// The statement is closed whether the loop finished or threw.
			JDBCDatabase.closeStatement(stmt);
		}
		return nrAdded;
	}

	/**
	 * ExecuteUpdate
	 */
	@Override
	public int executeUpdate(List<? extends CSVDataMatrix> objects) throws DatabaseException
	{
		// update supertype objects in this database
		getDatabase().getMapperFor(ElbenoFile.class).executeUpdate(objects);

		// Supertype columns are updated by the ElbenoFile mapper before this table; the count
		// returned covers only this table's rows.
		int nrAdded = 0;
		// Update own type
		Connection con = getDatabase().getConnection();
		PreparedStatement stmt = null;
		try
		{
			try
			{
				// The id is both set and used as the key, with the same value, so the row keeps
				// its id and only Data changes.
				stmt = con.prepareStatement("UPDATE cSVDataMatrix SET data=?,id=? WHERE id=?");

				for (CSVDataMatrix rec : objects)
				{
					if (rec.getData_Id() == null)
					{
						stmt.setNull(1, java.sql.Types.OTHER);
					}
					else
					{
						stmt.setObject(1, rec.getData_Id());
					}
					if (rec.getId() == null)
					{
						stmt.setNull(2, java.sql.Types.OTHER);
					}
					else
					{
						stmt.setObject(2, rec.getId());
					}
					// A null id binds NULL in the WHERE clause, which under SQL comparison matches
					// no row, so that record adds nothing to the count.
					if (rec.getId() == null)
					{
						stmt.setNull(3, java.sql.Types.OTHER);
					}
					else
					{
						stmt.setObject(3, rec.getId());
					}
					nrAdded += stmt.executeUpdate();
				}

			}
			catch (SQLException sqlEx)
			{
				throw new DatabaseException(sqlEx);
			}
		}
		finally
		{
			JDBCDatabase.closeStatement(stmt);
		}
		return nrAdded;
	}

	/**
	 * ExecuteRemove(The batch version)
	 */
	@Override
	public int executeRemove(List<? extends CSVDataMatrix> objects) throws DatabaseException
	{

		// Deletion order is the reverse of insertion: this table's rows are removed before the
		// ElbenoFile rows they share an id with.
		int nrRemoved = 0;
		// remove own type
		Connection con = getDatabase().getConnection();
		PreparedStatement stmt = null;

		try
		{
			// This table is cleared before the supertype, so no CSVDataMatrix row is left pointing
			// at a removed ElbenoFile id.
			stmt = con.prepareStatement("DELETE FROM cSVDataMatrix WHERE id=?");
			for (CSVDataMatrix rec : objects)
			{
				// Records without an id bind NULL, which matches no row.
				if (rec.getId() == null)
				{
					stmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					stmt.setObject(1, rec.getId());
				}
				// nrRemoved counts only this table's rows; the ElbenoFile deletions below are not
				// added to it.
				nrRemoved += stmt.executeUpdate();
			}
		}
		catch (SQLException sqlEx)
		{
			// A failed delete leaves by this exception before the supertype removal, so no
			// ElbenoFile row is removed in that call.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(stmt);
		}

		// now remove supertype objects from this database
		getDatabase().getMapperFor(ElbenoFile.class).executeRemove(objects);

		return nrRemoved;
	}

	/**
	 * StoreMrefs
	 */
	@Override
	public void storeMrefs(List<CSVDataMatrix> objects) throws DatabaseException, IOException, ParseException
	{}

	/**
	 * RemoveMrefs
	 */
	@Override
	public void removeMrefs(List<CSVDataMatrix> objects) throws DatabaseException, IOException, ParseException
	{}

	@Override
	public QueryRule rewriteMrefRule(Database database, QueryRule r) throws DatabaseException {
		// Rules pass through unchanged, consistent with the empty mref methods above.
		return r;
	}

}
