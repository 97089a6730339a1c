/*
 * Reads and writes DataName rows over JDBC, joining each row to DataSet so that the referenced
 * data set's name comes back as DataSet_Name. Field names used in rules are turned into qualified
 * columns by getTableFieldName. resolveForeignKeys fills missing DataSet ids by looking data sets
 * up by name. Insert, update and delete each prepare one statement and run it once per entity on
 * the database's connection, summing the affected rows; inserts also read the new key back into
 * the entity.
 */
package org.elbeno.cluster.db;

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

import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataSet;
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
 * JDBC mapper for DataName entities.
 */
public class DataNameMapper extends AbstractJDBCMapper<DataName>
{

	public DataNameMapper(JDBCDatabase database)
	{
		super(database);
	}

	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules are not used in this string. The LEFT JOIN keeps DataName rows whose DataSet
		// id is null or matches no data set, with DataSet_Name then null.
		return "SELECT DataName.id, DataName.name, DataName.DataSet, xref_DataSet.name AS DataSet_Name FROM DataName  LEFT JOIN DataSet AS xref_DataSet  ON xref_DataSet.id = DataName.DataSet";
	}

	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Shares the FROM and LEFT JOIN of createFindSql, so it counts the same set of rows that
		// the find query returns.
		return "select count(*) as num_rows  FROM DataName  LEFT JOIN DataSet AS xref_DataSet  ON xref_DataSet.id = DataName.DataSet";
	}

	/**
	 * Each field has a bare alias and a DataName_-prefixed alias, compared case-insensitively;
	 * e.g. "dataname_dataset_name" gives xref_DataSet.name, the alias defined in the join. Any
	 * other name is returned as given.
	 */
	public String getTableFieldName(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName)) return "DataName.id";
		if ("DataName_id".equalsIgnoreCase(fieldName)) return "DataName.id";
		if ("name".equalsIgnoreCase(fieldName)) return "DataName.name";
		if ("DataName_name".equalsIgnoreCase(fieldName)) return "DataName.name";
		if ("DataSet".equalsIgnoreCase(fieldName)) return "DataName.DataSet";
		if ("DataName_DataSet".equalsIgnoreCase(fieldName)) return "DataName.DataSet";
		if ("DataSet_id".equalsIgnoreCase(fieldName)) return "DataName.DataSet";
		if ("DataName_DataSet_id".equalsIgnoreCase(fieldName)) return "DataName.DataSet";
		if ("DataSet_Name".equalsIgnoreCase(fieldName)) return "xref_DataSet.name";
		if ("DataName_DataSet_Name".equalsIgnoreCase(fieldName)) return "xref_DataSet.name";
		return fieldName;
	}

	@Override
	public List<DataName> createList(int size)
	{
		return new ArrayList<DataName>(size);
	}

	public DataName create()
	{
		return new DataName();
	}

	/**
	 * Sets DataSet_Id on each entity that has a DataSet_Name but no id, using a single DataSet
	 * query for all distinct names; entities that already have an id are not touched.
	 */
	public void resolveForeignKeys(List<DataName> entities) throws DatabaseException, ParseException
	{
		// references
		Map<String, QueryRule> dataSetRules = new LinkedHashMap<String, QueryRule>();

		// prepare for lookups
		for (DataName object : entities)
		{
			if (object.getDataSet_Id() == null && object.getDataSet_Name() != null)
			{
				Object label = object.getDataSet_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				// Each new name adds an EQUALS rule and an OR rule; for names A and B the rules
				// become name=A, OR, name=B, OR, kept in that order by the LinkedHashMap.
				if (label != null && !dataSetRules.containsKey(label))
				{
					dataSetRules.put("" + label, xrefFilter);
					dataSetRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		// execute queries
		Map<String, Integer> dataSet_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (dataSetRules.size() > 0)
		{
			List<DataSet> dataSetList = null;
			try
			{
				dataSetList = getDatabase()
						.find(DataSet.class, dataSetRules.values().toArray(new QueryRule[dataSetRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			// Keys are data set names, so if two data sets share a name, the id of the later one
			// in the result wins.
			for (DataSet xref : dataSetList)
			{
				String key = "";
				key += xref.getName();
				dataSet_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// retrieve ids
		for (int i = 0; i < entities.size(); i++)
		{
			DataName object = entities.get(i);

			// set original reference entity if null
			if (object.getDataSet_Id() == null)
			{
				// With no name, no error is raised. A name missing from the lookup fails the call,
				// and entities earlier in the list keep the ids already set on them.
				String key = "";
				if (object.getDataSet_Name() != null) key += object.getDataSet_Name();
				if (!"".equals(key) && dataSet_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("DataSet_name cannot be resolved: unknown xref='" + key + "'");
				object.setDataSet_Id(dataSet_Labels_to_IdMap.get(key));
			}
		}

	}

	/**
	 * Bare and dataName.-prefixed forms both match case-insensitively; e.g. "DATANAME.DATASET"
	 * gives an XrefField, while DataSet_Name falls through to UnknownField. Each call returns a
	 * new instance.
	 */
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName) || "dataName.id".equalsIgnoreCase(fieldName)) return new IntField();
		else if ("name".equalsIgnoreCase(fieldName) || "dataName.name".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("dataSet".equalsIgnoreCase(fieldName) || "dataName.dataSet".equalsIgnoreCase(fieldName))
			return new XrefField();
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, DataName entity)
	{
		entity.setId(i);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	@Override
	public int executeAdd(List<? extends DataName> entities) throws DatabaseException
	{
		// The connection comes from the database and stays open; only the statements opened here
		// are closed.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("INSERT INTO dataName (name,dataSet) VALUES (?,?)");

			int updatedRows = 0;
			for (DataName e : entities)
			{
				if (e.getName() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getName());
				if (e.getDataSet_Id() == null)
					pstmt.setNull(2, java.sql.Types.OTHER);
				else
					pstmt.setObject(2, e.getDataSet_Id());
				updatedRows += pstmt.executeUpdate();

				// generated keys
				Statement keyStmt = conn.createStatement();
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
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends DataName> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// id is bound twice: SET id=? writes back the same value that WHERE id=? matches, so a
			// row's id never changes through this statement.
			pstmt = conn.prepareStatement("UPDATE dataName SET dataSet=?,name=?,id=? WHERE id=?");

			int updatedRows = 0;
			for (DataName e : entities)
			{
				if (e.getDataSet_Id() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getDataSet_Id());
				if (e.getName() == null)
					pstmt.setNull(2, java.sql.Types.OTHER);
				else
					pstmt.setObject(2, e.getName());
				// With a null id the WHERE clause becomes id=NULL, which SQL treats as not true,
				// so no row is updated and the count does not grow.
				if (e.getId() == null)
					pstmt.setNull(3, java.sql.Types.OTHER);
				else
					pstmt.setObject(3, e.getId());
				if (e.getId() == null)
					pstmt.setNull(4, java.sql.Types.OTHER);
				else
					pstmt.setObject(4, e.getId());
				updatedRows += pstmt.executeUpdate();
			}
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

	@Override
	public int executeRemove(List<? extends DataName> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// One DELETE runs per entity, by id; an entity with a null id matches no row, so the
			// returned count can be smaller than the list.
			pstmt = conn.prepareStatement("DELETE FROM dataName WHERE id=?");
			for (DataName e : entities)
			{
				if (e.getId() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getId());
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
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<DataName> entities, File baseDir) throws IOException
	{
	
	}

	@Override
	public boolean saveFileAttachements(List<DataName> entities, File baseDir) throws IOException
	{
		return false;
	}

	/**
	 * The multi-reference hooks are empty, so only the name and dataSet columns in the SQL above
	 * are stored.
	 */
	@Override
	public void mapMrefs(List<DataName> entities) throws DatabaseException
	{
	}

	@Override
	public void storeMrefs(List<DataName> entities) throws DatabaseException, IOException, ParseException
	{	
	}

	@Override
	public void removeMrefs(List<DataName> entities) throws DatabaseException, IOException, ParseException
	{	
	}
}
