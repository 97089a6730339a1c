/*
 * Maps Analysis entities to the analysis table over JDBC: it builds the find and count SQL,
 * translates field names into table columns and field types, resolves ParameterSet and DataSet
 * names into ids, and runs insert, update and delete statements. resolveForeignKeys gathers the
 * distinct names from entities that lack an id, looks them up with one OR-joined query per
 * referenced type, and writes the ids back or throws for an unknown name. Each execute method
 * prepares one statement, reuses it for every entity, sums the affected row counts and closes the
 * statement in a finally block. The file and mref hooks do nothing.
 */
package org.elbeno.cluster.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.DataSet;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.TextField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;

/**
 * Holds no state of its own; the database is passed to the superclass and read back through
 * getDatabase().
 */
public class AnalysisMapper extends AbstractJDBCMapper<Analysis>
{
	public AnalysisMapper(JDBCDatabase database)
	{
		super(database);
	}

	/**
	 * The rules are not used here; both references are LEFT JOINed so an Analysis whose reference
	 * has no match still appears, with a null label column.
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// all fields plus the labels of the xref fields (joined as xref_<name>)

		return "SELECT Analysis.id, Analysis.name, Analysis.Description, "
				+ "Analysis.ParameterSet, Analysis.DataSet, Analysis.TargetFunctionName, "
				+ "xref_ParameterSet.name AS ParameterSet_Name, " + "xref_DataSet.name AS DataSet_Name "
				+ "FROM Analysis  " + "LEFT JOIN ParameterSet AS xref_ParameterSet "
				+ " ON xref_ParameterSet.id = Analysis.ParameterSet "
				+ "LEFT JOIN DataSet AS xref_DataSet "
				+ " ON xref_DataSet.id = Analysis.DataSet";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same joins as createFindSql so the count matches the rows the find query
		// yields.
		return "select count(*) as num_rows  " + "FROM Analysis  " + "LEFT JOIN ParameterSet AS xref_ParameterSet "
				+ " ON xref_ParameterSet.id = Analysis.ParameterSet " + "LEFT JOIN DataSet AS xref_DataSet "
				+ " ON xref_DataSet.id = Analysis.DataSet";
	}

	/**
	 * Matching is case-insensitive and accepts each name bare or with an Analysis_ prefix; for
	 * example analysis_dataset_name becomes xref_DataSet.name and DataSet_id becomes
	 * Analysis.DataSet, since the reference column itself holds the id. Unmatched names are
	 * returned as given.
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName)) return "Analysis.id";
		if ("Analysis_id".equalsIgnoreCase(fieldName)) return "Analysis.id";

		if ("name".equalsIgnoreCase(fieldName)) return "Analysis.name";
		if ("Analysis_name".equalsIgnoreCase(fieldName)) return "Analysis.name";

		if ("Description".equalsIgnoreCase(fieldName)) return "Analysis.Description";
		if ("Analysis_Description".equalsIgnoreCase(fieldName)) return "Analysis.Description";

		if ("ParameterSet".equalsIgnoreCase(fieldName)) return "Analysis.ParameterSet";
		if ("Analysis_ParameterSet".equalsIgnoreCase(fieldName)) return "Analysis.ParameterSet";

		if ("DataSet".equalsIgnoreCase(fieldName)) return "Analysis.DataSet";
		if ("Analysis_DataSet".equalsIgnoreCase(fieldName)) return "Analysis.DataSet";

		if ("TargetFunctionName".equalsIgnoreCase(fieldName)) return "Analysis.TargetFunctionName";
		if ("Analysis_TargetFunctionName".equalsIgnoreCase(fieldName)) return "Analysis.TargetFunctionName";

		if ("ParameterSet_id".equalsIgnoreCase(fieldName)) return "Analysis.ParameterSet";
		if ("Analysis_ParameterSet_id".equalsIgnoreCase(fieldName)) return "Analysis.ParameterSet";

		if ("ParameterSet_Name".equalsIgnoreCase(fieldName)) return "xref_ParameterSet.name";
		if ("Analysis_ParameterSet_Name".equalsIgnoreCase(fieldName)) return "xref_ParameterSet.name";

		if ("DataSet_id".equalsIgnoreCase(fieldName)) return "Analysis.DataSet";
		if ("Analysis_DataSet_id".equalsIgnoreCase(fieldName)) return "Analysis.DataSet";

		if ("DataSet_Name".equalsIgnoreCase(fieldName)) return "xref_DataSet.name";
		if ("Analysis_DataSet_Name".equalsIgnoreCase(fieldName)) return "xref_DataSet.name";

		return fieldName;
	}

	@Override
	public List<Analysis> createList(int size)
	{
		// Presizes the list to the expected row count.
		return new ArrayList<Analysis>(size);
	}

	@Override
	public Analysis create()
	{
		return new Analysis();
	}

	@Override
	public void resolveForeignKeys(List<Analysis> entities) throws DatabaseException, ParseException
	{
		// LinkedHashMap keeps insertion order, so values alternate a name EQUALS rule and an OR
		// rule; labels a and b give name=a, OR, name=b, OR.
		Map<String, QueryRule> parameterSetRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> dataSetRules = new LinkedHashMap<String, QueryRule>();

		for (Analysis object : entities)
		{
			if (object.getParameterSet_Id() == null && object.getParameterSet_Name() != null)
			{
				Object label = object.getParameterSet_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				// The containsKey check skips a label already collected, so each distinct name
				// appears once in the query.
				if (label != null && !parameterSetRules.containsKey(label))
				{
					parameterSetRules.put("" + label, xrefFilter);
					parameterSetRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));

				}
			}
			if (object.getDataSet_Id() == null && object.getDataSet_Name() != null)
			{
				Object label = object.getDataSet_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !dataSetRules.containsKey(label))
				{
					dataSetRules.put("" + label, xrefFilter);
					dataSetRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));

				}
			}
		}

		// Maps each fetched ParameterSet name to its id; names with no match are absent, which the
		// final loop detects.
		Map<String, Integer> parameterSet_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (parameterSetRules.size() > 0)
		{
			List<ParameterSet> parameterSetList = null;
			try
			{
				// Any failure of the lookup is wrapped in a DatabaseException, matching the
				// declared throws clause.
				parameterSetList = getDatabase().find(
						ParameterSet.class,
						parameterSetRules.values().toArray(new QueryRule[parameterSetRules.values().size()]));
			}
			catch (Exception e1)
			{
				throw new DatabaseException(e1);
			}
			for (ParameterSet xref : parameterSetList)
			{
				// Keys are built the same way as in the final loop so both sides match on the
				// plain name.
				String key = "";
				key += xref.getName();
				parameterSet_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> dataSet_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (dataSetRules.size() > 0)
		{
			List<DataSet> dataSetList = null;
			try
			{
				dataSetList = getDatabase().find(DataSet.class,
						dataSetRules.values().toArray(new QueryRule[dataSetRules.values().size()]));
			}
			catch (Exception e1)
			{
				throw new DatabaseException(e1);
			}
			for (DataSet xref : dataSetList)
			{
				String key = "";
				key += xref.getName();
				dataSet_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		for (int i = 0; i < entities.size(); ++i)
		{
			Analysis object = entities.get(i);
			// Only entities without an id are touched, so an id already set wins over a name.
			if (object.getParameterSet_Id() == null)
			{
				String key = "";
				if (object.getParameterSet_Name() != null) key += object.getParameterSet_Name();
				// A non-empty name that matched no ParameterSet aborts the whole list; entities
				// earlier in the list already carry their resolved ids.
				if (!"".equals(key) && parameterSet_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
						"ParameterSet_name cannot be resolved: unknown xref='" + key + "'");
				object.setParameterSet_Id(parameterSet_Labels_to_IdMap.get(key));
			}
			if (object.getDataSet_Id() == null)
			{
				String key = "";
				if (object.getDataSet_Name() != null) key += object.getDataSet_Name();
				if (!"".equals(key) && dataSet_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
						"DataSet_name cannot be resolved: unknown xref='" + key + "'");
				object.setDataSet_Id(dataSet_Labels_to_IdMap.get(key));
			}
		}
	}

	/**
	 * Accepts each field bare or with an analysis. prefix, ignoring case, and returns a new
	 * instance per call; any other name yields UnknownField.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("analysis.id".equalsIgnoreCase(fieldName)) return new IntField();

		if ("name".equalsIgnoreCase(fieldName)) return new StringField();
		if ("analysis.name".equalsIgnoreCase(fieldName)) return new StringField();

		if ("description".equalsIgnoreCase(fieldName)) return new TextField();
		if ("analysis.description".equalsIgnoreCase(fieldName)) return new TextField();

		if ("parameterSet".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("analysis.parameterSet".equalsIgnoreCase(fieldName)) return new XrefField();

		if ("dataSet".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("analysis.dataSet".equalsIgnoreCase(fieldName)) return new XrefField();

		if ("targetFunctionName".equalsIgnoreCase(fieldName)) return new StringField();
		if ("analysis.targetFunctionName".equalsIgnoreCase(fieldName)) return new StringField();

		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int id, Analysis entity)
	{
		entity.setId(id);
	}

	/**
	 * With no mref handling in this mapper, rules pass through unchanged.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	@Override
	public int executeAdd(List<? extends Analysis> entities) throws DatabaseException
	{
		// The connection comes from the database and is not closed here; only statements opened in
		// this method are.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			try
			{
				// Columns are listed without id so the database generates it; parameter positions
				// follow this column order.
				pstmt = conn
						.prepareStatement("INSERT INTO analysis (name,description,parameterSet,dataSet,targetFunctionName) VALUES (?,?,?,?,?)");
				int updatedRows = 0;
				for (Analysis e : entities)
				{

					// Each null field is bound through setNull with Types.OTHER; the same pattern
					// repeats for every parameter.
					if (e.getName() == null) pstmt.setNull(1, java.sql.Types.OTHER);
					else pstmt.setObject(1, e.getName());

					if (e.getDescription() == null) pstmt.setNull(2, java.sql.Types.OTHER);
					else pstmt.setObject(2, e.getDescription());

					if (e.getParameterSet_Id() == null) pstmt.setNull(3, java.sql.Types.OTHER);
					else pstmt.setObject(3, e.getParameterSet_Id());

					if (e.getDataSet_Id() == null) pstmt.setNull(4, java.sql.Types.OTHER);
					else pstmt.setObject(4, e.getDataSet_Id());

					if (e.getTargetFunctionName() == null) pstmt.setNull(5, java.sql.Types.OTHER);
					else pstmt.setObject(5, e.getTargetFunctionName());

					updatedRows += pstmt.executeUpdate();

					// get identity
					java.sql.Statement keyStmt = conn.createStatement();
					// Right after each insert, CALL IDENTITY() reads the key the database
					// generated on this connection and stores it on the entity, so callers see ids
					// without reloading.
					ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
					rs.next();
					e.setId(rs.getInt(1));
					rs.close();
					// The identity statement is created and closed once per entity.
					JDBCDatabase.closeStatement(keyStmt);
				}
				// Sum of rows reported by every insert, normally one per entity.
				return updatedRows;
			}
			catch (java.sql.SQLException sqlEx)
			{
				throw new DatabaseException(sqlEx);
			}
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}

	}

	@Override
	public int executeUpdate(List<? extends Analysis> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			try
			{

				// id is both set and used in WHERE, bound from the same getter, so the row keeps
				// its id; positions run description, parameterSet, dataSet, targetFunctionName,
				// name, id, id.
				pstmt = conn
						.prepareStatement("UPDATE analysis SET description=?,parameterSet=?,dataSet=?,targetFunctionName=?,name=?,id=? WHERE id=?");
				int updatedRows = 0;
				for (Analysis e : entities)
				{

					if (e.getDescription() == null) pstmt.setNull(1, java.sql.Types.OTHER);
					else pstmt.setObject(1, e.getDescription());

					if (e.getParameterSet_Id() == null) pstmt.setNull(2, java.sql.Types.OTHER);
					else pstmt.setObject(2, e.getParameterSet_Id());

					if (e.getDataSet_Id() == null) pstmt.setNull(3, java.sql.Types.OTHER);
					else pstmt.setObject(3, e.getDataSet_Id());

					if (e.getTargetFunctionName() == null) pstmt.setNull(4, java.sql.Types.OTHER);
					else pstmt.setObject(4, e.getTargetFunctionName());

					if (e.getName() == null) pstmt.setNull(5, java.sql.Types.OTHER);
					else pstmt.setObject(5, e.getName());

					if (e.getId() == null) pstmt.setNull(6, java.sql.Types.OTHER);
					else pstmt.setObject(6, e.getId());

					// A null id binds WHERE id = NULL, which matches no row in SQL, so that entity
					// adds zero to the count.
					if (e.getId() == null) pstmt.setNull(7, java.sql.Types.OTHER);
					else pstmt.setObject(7, e.getId());

					updatedRows += pstmt.executeUpdate();
				}
				return updatedRows;
			}
			catch (java.sql.SQLException sqlEx)
			{
				throw new DatabaseException(sqlEx);
			}

		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeRemove(List<? extends Analysis> entities) throws DatabaseException

	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// One statement is reused per entity; the return is the total rows deleted, zero for
			// an empty list.
			pstmt = conn.prepareStatement("DELETE FROM analysis WHERE id=?");
			for (Analysis e : entities)
			{

				if (e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getId());
				updatedRows += pstmt.executeUpdate();
			}
		}
		catch (java.sql.SQLException sqlEx)
		{
			// SQL errors are wrapped in DatabaseException; the finally block still closes the
			// statement.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<Analysis> entities, File baseDir) throws IOException
	{
		// NO BINARIES FOUND, NOTHING TODO
	}

	/**
	 * Always returns false; nothing is written under baseDir.
	 */
	@Override
	public boolean saveFileAttachements(List<Analysis> entities, File baseDir) throws IOException
	{
		return false;
	}

	@Override
	public void mapMrefs(List<Analysis> entities) throws DatabaseException
	{
		// NO MREF FIELDS FOUND
	}

	@Override
	public void storeMrefs(List<Analysis> entities) throws DatabaseException, IOException, ParseException
	{
		// NO MREF FIELDS FOUND
	}

	@Override
	public void removeMrefs(List<Analysis> entities) throws DatabaseException, IOException, ParseException
	{
		// NO MREF FIELDS FOUND
	}
}
