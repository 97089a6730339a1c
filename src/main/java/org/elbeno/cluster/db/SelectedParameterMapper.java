/*
 * Stores and loads SelectedParameter entities through JDBC, backed by the SelectedParameter table
 * joined to Job. Queries and counts always use the same fixed SQL, which adds the referenced Job's
 * OutputDataName as Job_OutputDataName. getTableFieldName and getFieldType map entity field names
 * to qualified columns and to field types. resolveForeignKeys turns Job labels into Job ids, which
 * the executeAdd, executeUpdate and executeRemove methods then write. Each of those runs one
 * reused prepared statement per list. The file and cross-reference hooks have empty bodies.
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
import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.Job;
import org.elbeno.cluster.SelectedParameter;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;

/**
 * Mapper class for org.elbeno.cluster.SelectedParameter
 * */
public class SelectedParameterMapper extends AbstractJDBCMapper<SelectedParameter>
{
	public SelectedParameterMapper(JDBCDatabase db)
	{
		super(db);
	}
	
	/**
	 * Create a find SQL query matching the QueryRules.
	 * @param rules for the query;
	 * @return the SQL query String
	 * @throws DatabaseException
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules are not read here, so the SQL is the same for every call. The LEFT JOIN keeps
		// parameters whose Job is null or has no match, and exposes the Job's OutputDataName under
		// the alias Job_OutputDataName.
		return "SELECT SelectedParameter.id, SelectedParameter.Job, SelectedParameter.ParameterName, SelectedParameter.ParameterValue, xref_Job.OutputDataName AS Job_OutputDataName FROM SelectedParameter  LEFT JOIN Job AS xref_Job  ON xref_Job.id = SelectedParameter.Job";
	}
	
	/**
	 * Create a count SQL query string matching the QueryRules.
	 * @param rules for the query;
	 * @return the SQL query String
	 * @throws DatabaseException
	 */
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM and join as createFindSql, so the count covers the same rows a find
		// would return.
		return "select count(*) as num_rows  FROM SelectedParameter  LEFT JOIN Job AS xref_Job  ON xref_Job.id = SelectedParameter.Job";
	}
	
	/**
	 * Matches case-insensitively, with or without a "SelectedParameter_" prefix. For example
	 * "job_id" and "Job" both give SelectedParameter.Job, and "Job_OutputDataName" gives the
	 * joined xref_Job.OutputDataName column.
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		if (("id").equalsIgnoreCase(fieldName)) return "SelectedParameter.id";
		if (("SelectedParameter_id").equalsIgnoreCase(fieldName)) return "SelectedParameter.id";
		if (("Job").equalsIgnoreCase(fieldName)) return "SelectedParameter.Job";
		if (("SelectedParameter_Job").equalsIgnoreCase(fieldName)) return "SelectedParameter.Job";
		if (("ParameterName").equalsIgnoreCase(fieldName)) return "SelectedParameter.ParameterName";
		if (("SelectedParameter_ParameterName").equalsIgnoreCase(fieldName)) return "SelectedParameter.ParameterName";
		if (("ParameterValue").equalsIgnoreCase(fieldName)) return "SelectedParameter.ParameterValue";
		if (("SelectedParameter_ParameterValue").equalsIgnoreCase(fieldName)) return "SelectedParameter.ParameterValue";
		if (("Job_id").equalsIgnoreCase(fieldName)) return "SelectedParameter.Job";
		if (("SelectedParameter_Job_id").equalsIgnoreCase(fieldName)) return "SelectedParameter.Job";
		if (("Job_OutputDataName").equalsIgnoreCase(fieldName)) return "xref_Job.OutputDataName";
		if (("SelectedParameter_Job_OutputDataName").equalsIgnoreCase(fieldName)) return "xref_Job.OutputDataName";
		// Names with no match pass through unchanged.
		return fieldName;
	}
	
	public java.util.List<SelectedParameter> createList(int size)
	{
		return new ArrayList<SelectedParameter>(size);
	}
	
	public SelectedParameter create()
	{
		return new SelectedParameter();
	}
	
	/**
	 * Fills in Job ids for entities that carry only a Job label (OutputDataName). It fetches all
	 * needed Jobs in one find call and writes each resolved id back onto its entity.
	 */
	@SuppressWarnings(
	{ "rawtypes", "unchecked", "unused" })
	public void resolveForeignKeys(java.util.List<SelectedParameter> entities)
			throws DatabaseException, java.text.ParseException
	{
		// The LinkedHashMap keeps insertion order, so the rules alternate. For example, labels a
		// and b give OutputDataName=a, OR, OutputDataName=b, OR.
		java.util.Map job_Labels = new java.util.LinkedHashMap();
		for (SelectedParameter object : entities)
		{
			if (object.getJob_Id() == null && object.getJob_OutputDataName() != null)
			{
				Object label = object.getJob_OutputDataName();
				QueryRule xrefFilter = new QueryRule("OutputDataName", QueryRule.Operator.EQUALS, label);
				if (label != null && !job_Labels.containsKey(label))
				{
					job_Labels.put(label + "", xrefFilter);
					// The "_OR_" suffix gives each OR rule its own key, so it does not overwrite
					// the label's EQUALS rule.
					job_Labels.put(label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		// Maps each label string to the id of the Job that has that OutputDataName.
		java.util.Map job_Labels_to_IdMap = new java.util.TreeMap();
		if (job_Labels.size() > 0)
		{
			java.util.List<Job> references = null;
			try
			{
				references = getDatabase().find(Job.class,
						(QueryRule[]) job_Labels.values().toArray(new QueryRule[job_Labels.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure of the lookup is rethrown as a DatabaseException before any entity
				// has been changed.
				throw new DatabaseException(e);
			}
			for (Job xref : references)
			{
				String key = "";
				// Builds the key as the string form of the label, the same way the loop below
				// does, so lookups match.
				key += xref.getOutputDataName();
				job_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		for (int i = 0; i < entities.size(); ++i)
		{
			SelectedParameter object = entities.get(i);
			// Entities that already have a Job id keep it. Only missing ids are resolved.
			if (object.getJob_Id() == null)
			{
				String key = "";
				key += object.getJob_OutputDataName() == null ? "" : object.getJob_OutputDataName();
				// Only a non-empty label is checked. A label with no matching Job aborts with an
				// exception, but entities earlier in the list have already been given their ids.
				if (!"".equals(key) && job_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Job_OutputDataName cannot be resolved: unknown xref='" + key + "'");
				}
				// The map value is cast to Integer, so Job ids must be Integers.
				object.setJob_Id((Integer) job_Labels_to_IdMap.get(key));
			}
		}
	}
	
	/**
	 * Get the FieldType for an attribute.
	 * @param field name.
	 * @return FieldType
	 */
	public FieldType getFieldType(String fieldName)
	{
		// Case-insensitive, with or without a "selectedParameter." prefix. Any other name,
		// including Job_OutputDataName, yields UnknownField.
		if ("id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("selectedParameter.id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("job".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("selectedParameter.job".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("parameterName".equalsIgnoreCase(fieldName)) return new StringField();
		if ("selectedParameter.parameterName".equalsIgnoreCase(fieldName)) return new StringField();
		if ("parameterValue".equalsIgnoreCase(fieldName)) return new StringField();
		if ("selectedParameter.parameterValue".equalsIgnoreCase(fieldName)) return new StringField();
		return new UnknownField();
	}
	
	/**
	 * Stores the key on the entity. executeAdd sets ids itself from CALL IDENTITY().
	 */
	public void setAutogeneratedKey(int i, SelectedParameter entity)
	{
		entity.setId(i); // use generated key
	}
	
	@SuppressWarnings("unused")
	public QueryRule rewriteMrefRule(org.elbeno.framework.db.Database db, QueryRule rule)
			throws DatabaseException
	{
		// Every rule is returned as given.
		return rule;
	}
	
	@SuppressWarnings("unused")
	public void prepareFileAttachements(java.util.List<SelectedParameter> entities, File baseDir) throws IOException
	{
	}
	
	/**
	 * The id column is left out of the INSERT, so the database assigns it. The result is the sum
	 * of the per-row update counts.
	 */
	public int executeAdd(List<? extends SelectedParameter> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn
					.prepareStatement("INSERT INTO selectedParameter (job,parameterName,parameterValue) VALUES (?,?,?)");
			int updatedRows = 0;
			for (SelectedParameter e : entities)
			{
				// Null values are bound with Types.OTHER. Non-null values go through setObject.
				if (e.getJob_Id() == null) pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getJob_Id());
				if (e.getParameterName() == null) pstmt.setNull(2, Types.OTHER);
				else
					pstmt.setObject(2, e.getParameterName());
				if (e.getParameterValue() == null) pstmt.setNull(3, Types.OTHER);
				else
					pstmt.setObject(3, e.getParameterValue());
				updatedRows += pstmt.executeUpdate();
				// CALL IDENTITY() on the same connection reads the identity value just generated.
				// It must run right after each insert, before the next one replaces it.
				Statement keyStmt = conn.createStatement();
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setId(rs.getInt(1));
				rs.close();
				// The key statement is closed for every entity, and the prepared statement is
				// closed once in finally.
				JDBCDatabase.closeStatement(keyStmt);
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			// Entities before the failing one have already been inserted and given ids.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}
	
	/**
	 * Each row is found by id in parameter 5. Parameter 4 writes the same id back, so the id never
	 * changes.
	 */
	public int executeUpdate(List<? extends SelectedParameter> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn
					.prepareStatement("UPDATE selectedParameter SET job=?,parameterName=?,parameterValue=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (SelectedParameter e : entities)
			{
				if (e.getJob_Id() == null) pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getJob_Id());
				if (e.getParameterName() == null) pstmt.setNull(2, Types.OTHER);
				else
					pstmt.setObject(2, e.getParameterName());
				if (e.getParameterValue() == null) pstmt.setNull(3, Types.OTHER);
				else
					pstmt.setObject(3, e.getParameterValue());
				if (e.getId() == null) pstmt.setNull(4, Types.OTHER);
				else
					pstmt.setObject(4, e.getId());
				// A null id binds NULL to "WHERE id=?". That comparison is never true in SQL, so
				// such an entity updates 0 rows.
				if (e.getId() == null) pstmt.setNull(5, Types.OTHER);
				else
					pstmt.setObject(5, e.getId());
				// Entities that match no row add 0, so the total can be less than the list size.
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
	
	/**
	 * Deletes by id, one executeUpdate per entity. A null id deletes nothing.
	 */
	public int executeRemove(List<? extends SelectedParameter> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		// Declared outside the try, so the count can be returned after finally closes the
		// statement.
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM selectedParameter WHERE id=?");
			for (SelectedParameter e : entities)
			{
				if (e.getId() == null) pstmt.setNull(1, Types.OTHER);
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
	
	@SuppressWarnings("unused")
	public boolean saveFileAttachements(final java.util.List<SelectedParameter> entities, final File baseDir)
			throws IOException
	{
		// Always reports false, and the cross-reference hooks below have empty bodies, so none of
		// them touch entities or storage.
		return false;
	}
	
	@SuppressWarnings("unused")
	public void mapMrefs(final java.util.List<SelectedParameter> entities) throws DatabaseException
	{
	
	}
	
	@SuppressWarnings("unused")
	public void storeMrefs(final java.util.List<SelectedParameter> entities) throws DatabaseException, IOException,
			java.text.ParseException
	{
	
	}
	
	@SuppressWarnings("unused")
	public void removeMrefs(java.util.List<SelectedParameter> entities) throws DatabaseException, IOException,
			java.text.ParseException
	{
	}
}
