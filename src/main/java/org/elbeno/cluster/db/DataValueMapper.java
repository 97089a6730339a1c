/*
 * JDBC mapper for DataValue rows. It builds find and count SQL that left-joins DataName and Data
 * to expose their names, and translates query field names into table columns. It resolves
 * references given only by name into ids, using one batched query per referenced table, and runs
 * insert, update and delete through prepared statements. executeAdd and executeUpdate write the
 * DataName_Id and Value_Id fields, which resolveForeignKeys fills from the names when the ids are
 * null.
 */
package org.elbeno.cluster.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataValue;
import org.elbeno.data.Data;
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

public class DataValueMapper extends AbstractJDBCMapper<DataValue>
{

	/** Class constructor specifying database */
	public DataValueMapper(JDBCDatabase database)
	{
		super(database);
	}

	/** Create the select query for this data access object. */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The DataName_Name and Value_Name columns come from left joins, so rows with a null or
		// dangling reference still appear, just with null labels.
		return "SELECT DataValue.id, DataValue.name, DataValue.DataName, DataValue.Value, xref_"
				+ "DataName" + ".name AS " + "DataName" + "_Name, xref_" + "Value" + ".name AS " + "Value"
				+ "_Name FROM DataValue  LEFT JOIN DataName AS xref_DataName  ON xref_DataName.id = DataValue.DataName LEFT JOIN Data AS xref_Value  ON xref_Value.id = DataValue.Value";
	}

	/** Create the count query for this data access object. */
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same joins as the find query so that rules on the xref name columns (see
		// getTableFieldName) also work when counting.
		return "select count(*) as num_rows  FROM DataValue  LEFT JOIN DataName AS xref_DataName  ON xref_DataName.id = DataValue.DataName LEFT JOIN Data AS xref_Value  ON xref_Value.id = DataValue.Value";
	}

	/** Translate fieldNames in the QueryRule to table fieldNames in the query */
	@Override
	public String getTableFieldName(String fieldName)
	{
		// Each name is accepted bare or with a "DataValue_" prefix, matched case-insensitively;
		// for example "dataname_name" maps to xref_DataName.name, the alias defined in the join.
		if ("id".equalsIgnoreCase(fieldName)) return "DataValue.id";
		if ("DataValue_id".equalsIgnoreCase(fieldName)) return "DataValue.id";
		if ("name".equalsIgnoreCase(fieldName)) return "DataValue.name";
		if ("DataValue_name".equalsIgnoreCase(fieldName)) return "DataValue.name";
		if ("DataName".equalsIgnoreCase(fieldName)) return "DataValue.DataName";
		if ("DataValue_DataName".equalsIgnoreCase(fieldName)) return "DataValue.DataName";
		if ("Value".equalsIgnoreCase(fieldName)) return "DataValue.Value";
		if ("DataValue_Value".equalsIgnoreCase(fieldName)) return "DataValue.Value";
		// The "_id" forms map to the foreign key column itself, because that column stores the
		// referenced row's id.
		if ("DataName_id".equalsIgnoreCase(fieldName)) return "DataValue.DataName";
		if ("DataValue_DataName_id".equalsIgnoreCase(fieldName)) return "DataValue.DataName";
		if ("DataName_Name".equalsIgnoreCase(fieldName)) return "xref_DataName.name";
		if ("DataValue_DataName_Name".equalsIgnoreCase(fieldName)) return "xref_DataName.name";
		if ("Value_id".equalsIgnoreCase(fieldName)) return "DataValue.Value";
		if ("DataValue_Value_id".equalsIgnoreCase(fieldName)) return "DataValue.Value";
		if ("Value_Name".equalsIgnoreCase(fieldName)) return "xref_Value.name";
		if ("DataValue_Value_Name".equalsIgnoreCase(fieldName)) return "xref_Value.name";
		// Any name not listed is returned unchanged and used as-is in the SQL.
		return fieldName;
	}

	/** List<DataValue> factory method */
	@Override
	public List<DataValue> createList(int size)
	{
		// size is only the initial capacity; the returned list starts empty.
		return new ArrayList<DataValue>(size);
	}

	/** Entity factory method */
	@Override
	public DataValue create()
	{
		return new DataValue();
	}

	/**
	 * DataValue has no file fields, so there is nothing to prepare, and the save below reports
	 * false.
	 */
	@Override
	public void prepareFileAttachements(List<DataValue> entities, File baseDir) throws IOException
	{
	}
	
	@Override
	public boolean saveFileAttachements(List<DataValue> entities, File baseDir) throws IOException
	{
		return false;
	}
	

	/**
	 * These three hooks do nothing for this entity; its references are handled by
	 * resolveForeignKeys.
	 */
	@Override
	public void mapMrefs(List<DataValue> entities) throws DatabaseException
	{
	}
	
	@Override
	public void storeMrefs(List<DataValue> entities) throws DatabaseException, IOException, ParseException
	{
	}
	@Override
	public void removeMrefs(List<DataValue> entities) throws DatabaseException, IOException, ParseException
	{
	}
	
	/** Resolve all foreign keys */
	@Override
	public void resolveForeignKeys(List<DataValue> entities) throws DatabaseException, ParseException
	{
		// Keyed by label, so each distinct label adds one EQUALS rule followed by an OR rule, in
		// insertion order; the values form "name=a OR name=b OR ..." for a single query.
		Map<String,QueryRule> DataName_find = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> Value_find = new LinkedHashMap<String,QueryRule>();
		for (DataValue object : entities)
		{
			// Only entities without an id but with a name need a lookup; an id already set takes
			// precedence over the name.
			if (object.getDataName_Id() == null && object.getDataName_Name() != null)
			{
				Object label = object.getDataName_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				if (label != null && !DataName_find.containsKey(label))
				{
					DataName_find.put(label + "", xrefFilter);
					DataName_find.put(label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if (object.getValue_Id() == null && object.getValue_Name() != null)
			{
				Object label = object.getValue_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				if (label != null && !Value_find.containsKey(label))
				{
					Value_find.put(label + "", xrefFilter);
					Value_find.put(label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		//Resolve foreign keys of these entities by batching multiple xref cases into one sql query per xref
		Map<String, Integer> DataName_Labels_to_IdMap = new TreeMap<String, Integer>();
		// Skips the query entirely when no entity needs a DataName lookup.
		if (DataName_find.size() > 0)
		{
			List<DataName> DataName_list = null;
			try
			{
				// Any failure of the batched lookup is rethrown wrapped in DatabaseException.
				DataName_list = getDatabase().find(DataName.class, DataName_find.values().toArray(new QueryRule[DataName_find.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			// Builds a name-to-id map; if two rows share a name, the later one in the result
			// overwrites the earlier.
			for (DataName xref : DataName_list)
			{
				String key = "";
				key += xref.getName();
				DataName_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// Same batching as above, but Value labels are looked up in the Data table.
		Map<String, Integer> Value_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (Value_find.size() > 0)
		{
			List<Data> Value_list = null;
			try
			{
				Value_list = getDatabase().find(Data.class, Value_find.values().toArray(new QueryRule[Value_find.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Data xref : Value_list)
			{
				String key = "";
				key += xref.getName();
				Value_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// Second pass assigns the resolved ids; it runs only after both lookups have finished.
		for (int i = 0; i < entities.size(); i++)
		{
			DataValue object = entities.get(i);
			if (object.getDataName_Id() == null)
			{
				String key = "";
				if (object.getDataName_Name() != null) key += object.getDataName_Name();
				// A null name leaves the key empty and skips the check. A name with no match
				// throws, and entities earlier in the list keep the ids already assigned to them.
				if (!"".equals(key) && DataName_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("DataName_name cannot be resolved: unknown xref='"+key+"'");
				}
				object.setDataName_Id(DataName_Labels_to_IdMap.get(key));
			}
			if (object.getValue_Id() == null)
			{
				String key = "";
				if (object.getValue_Name() != null) key += object.getValue_Name();
				if (!"".equals(key) && Value_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Value_name cannot be resolved: unknown xref='"+key+"'");
				}
				object.setValue_Id(Value_Labels_to_IdMap.get(key));
			}
		}
	}
	//Gets fieldType given a fieldName
	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Names are accepted bare or with a "dataValue." prefix, case-insensitively; both
		// references report XrefField, and any other name yields UnknownField.
		if ("id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("dataValue.id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("name".equalsIgnoreCase(fieldName)) return new StringField();
		if ("dataValue.name".equalsIgnoreCase(fieldName)) return new StringField();
		if ("dataName".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("dataValue.dataName".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("value".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("dataValue.value".equalsIgnoreCase(fieldName)) return new XrefField();
		return new UnknownField();
	}

	//Sets the autogenerated key back in the entity
	@Override
	public void setAutogeneratedKey(int generatedKey, DataValue entity)
	{
		entity.setId(generatedKey);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	// CUD OPERATIONS, PREPARED STATEMENT EXECUTION
	@SuppressWarnings("resource")
	@Override
	public int executeAdd(List<? extends DataValue> entities) throws DatabaseException
	{
		// The connection belongs to the database object; only the statements opened here are
		// closed.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The order of columns must match the parameter indexes 1 to 3 bound below.
			String sql = "INSERT INTO dataValue (name,dataName,value) VALUES (?,?,?)";
			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (DataValue e : entities)
			{
				if (e.getName() == null)
				{
					// Null values are bound with Types.OTHER rather than a column-specific type.
					pstmt.setNull(1, Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getName());
				}
				if (e.getDataName_Id() == null)
				{
					pstmt.setNull(2, Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getDataName_Id());
				}
				if (e.getValue_Id() == null)
				{
					pstmt.setNull(3, Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getValue_Id());
				}
				// Each entity is executed separately, and updatedRows sums the affected row
				// counts.
				updatedRows += pstmt.executeUpdate();

				Statement keyStmt = conn.createStatement();
				// Reads the key generated by the insert just executed on this connection and
				// stores it in the entity, so this must happen before the next insert.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}

			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			// If a later insert fails, entities inserted before it keep their new ids.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@SuppressWarnings("resource")
	@Override
	public int executeUpdate(List<? extends DataValue> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();

		PreparedStatement pstmt = null;
		try
		{
			// id is both a SET value and the WHERE key, and both are bound from e.getId(), so the
			// id is written back unchanged; indexes 1 to 5 follow this column order.
			String sql = "UPDATE dataValue SET dataName=?,value=?,name=?,id=? WHERE id=?";
			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (DataValue e : entities)
			{
				if (e.getDataName_Id() == null)
				{
					pstmt.setNull(1, Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getDataName_Id());
				}
				if (e.getValue_Id() == null)
				{
					pstmt.setNull(2, Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getValue_Id());
				}
				if (e.getName() == null)
				{
					pstmt.setNull(3, Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getName());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(4, Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getId());
				}

				// A null id binds NULL in the WHERE clause; under SQL comparison it matches no
				// row, so that entity updates nothing.
				if (e.getId() == null)
				{
					pstmt.setNull(5, Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getId());
				}

				updatedRows += pstmt.executeUpdate();
			}
			// The sum can be less than entities.size() when some ids match no row.
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@SuppressWarnings("resource")
	@Override
	public int executeRemove(List<? extends DataValue> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// Each entity deletes at most the one row carrying its id.
			String sql = "DELETE FROM dataValue WHERE id=?";
			pstmt = conn.prepareStatement(sql);

			for (DataValue e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				updatedRows += pstmt.executeUpdate();
			}
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		// Returned after the finally block; on an SQL error the wrapped exception propagates
		// instead.
		return updatedRows;
	}
	
}
