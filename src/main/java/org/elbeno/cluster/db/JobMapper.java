/*
 * Maps Job entities to the Job table through JDBC. The select and count SQL left-join Analysis so
 * each row carries its analysis name, and getTableFieldName turns plain or prefixed field names
 * into the qualified columns of that join. resolveForeignKeys fills a missing Analysis id from its
 * name with one combined lookup. The add, update and remove methods reuse one prepared statement
 * across a list of jobs, and executeAdd copies each generated key back into its Job. The
 * connection comes from the JDBCDatabase passed to the constructor, and the attachment and
 * multi-reference hooks do nothing.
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

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.Job;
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
 * DatabaseMapper for 'job'
 */
public class JobMapper extends AbstractJDBCMapper<Job> {
	public JobMapper(JDBCDatabase database) {
		super(database);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException {
		// The rules are not used here; the LEFT JOIN keeps jobs whose Analysis is null or
		// unmatched, giving them a null Analysis_Name.
		return "SELECT Job.id, Job.OutputDataName, Job.Timestamp, Job.Analysis, "
				+ "Job.ComputeResource, xref_Analysis.name AS Analysis_Name FROM Job "
				+ " LEFT JOIN Analysis AS xref_Analysis  ON xref_Analysis.id = Job.Analysis";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException {
		// Repeats the join of createFindSql so that columns returned by getTableFieldName, such as
		// xref_Analysis.name, are also valid in a count.
		return "select count(*) as num_rows " + " FROM Job "
				+ " LEFT JOIN Analysis AS xref_Analysis  ON xref_Analysis.id = Job.Analysis";
	}

	@Override
	public String getTableFieldName(String fieldName) {
		// Each column has a bare and a Job_-prefixed alias, matched case-insensitively; for
		// example "job_timestamp" gives Job.Timestamp, and an unknown name is returned as it came.
		if ("id".equalsIgnoreCase(fieldName)) {
			return "Job.id";
		} else if ("Job_id".equalsIgnoreCase(fieldName)) {
			return "Job.id";
		} else if ("OutputDataName".equalsIgnoreCase(fieldName)) {
			return "Job.OutputDataName";
		} else if ("Job_OutputDataName".equalsIgnoreCase(fieldName)) {
			return "Job.OutputDataName";
		} else if ("Timestamp".equalsIgnoreCase(fieldName)) {
			return "Job.Timestamp";
		} else if ("Job_Timestamp".equalsIgnoreCase(fieldName)) {
			return "Job.Timestamp";
		} else if ("Analysis".equalsIgnoreCase(fieldName)) {
			return "Job.Analysis";
		} else if ("Job_Analysis".equalsIgnoreCase(fieldName)) {
			return "Job.Analysis";
		} else if ("ComputeResource".equalsIgnoreCase(fieldName)) {
			return "Job.ComputeResource";
		} else if ("Job_ComputeResource".equalsIgnoreCase(fieldName)) {
			return "Job.ComputeResource";
		} else if ("Analysis_id".equalsIgnoreCase(fieldName)) {
			// Analysis_id names the foreign-key column of Job itself, whereas Analysis_Name below
			// points into the joined Analysis table.
			return "Job.Analysis";
		} else if ("Job_Analysis_id".equalsIgnoreCase(fieldName)) {
			return "Job.Analysis";
		} else if ("Analysis_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Analysis.name";
		} else if ("Job_Analysis_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Analysis.name";
		} else
			return fieldName;
	}

	@Override
	public List<Job> createList(int size) {
		return new ArrayList<Job>(size);
	}

	@Override
	public Job create() {
		return new Job();
	}

	/**
	 * Resolves the xref field id's for 'Analysis' (1 xref fields in entity
	 * Job).
	 */
	@Override
	public void resolveForeignKeys(List<Job> entities)
			throws DatabaseException, ParseException {
		/** create queries for each xref field and store them in xrefRules */
		Map<String, QueryRule> analysisRules = new LinkedHashMap<String, QueryRule>();
		// Only a job with a name but no id needs a lookup; a job that already has an id keeps it.
		for (Job object : entities) {
			if (object.getAnalysis_Id() == null
					&& object.getAnalysis_Name() != null) {

				/** create id filter */
				Object label = object.getAnalysis_Name();
				QueryRule xrefFilter = new QueryRule("name",
						QueryRule.Operator.EQUALS, label);

				/** make sure that we send each query only once */
				if (label != null && !analysisRules.containsKey(label)) {
					analysisRules.put("" + label, xrefFilter);

					analysisRules.put("" + label + "_OR_", new QueryRule(
							QueryRule.Operator.OR));
				}
			}
		}

		/** run queries and map results to label->id cache */
		Map<String, Integer> analysis_Labels_to_IdMap = new TreeMap<String, Integer>();
		// With no names to look up, the query is skipped and the label-to-id map stays empty.
		if (analysisRules.size() > 0) {
			// run the query

			List<Analysis> analysisList = null;
			try {
				analysisList = getDatabase().find(Analysis.class,
						analysisRules.values().toArray(
								new QueryRule[analysisRules.values().size()]));
			} catch (Exception e) {
				// Any failure of the lookup, checked or not, reaches the caller as a
				// DatabaseException.
				throw new DatabaseException(e);
			}
			// collect the results in the label->id cache
			for (Analysis xref : analysisList) {
				// The key is built by string concatenation, so it matches the keys built from job
				// names in the loop below.
				String key = "";
				key += xref.getName();
				analysis_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		/** resolve the xrefs for the objects but consult the label->id cache */
		for (int i = 0; i < entities.size(); ++i) {
			Job object = entities.get(i);

			// Only a non-empty name that found no Analysis raises the error; a job without a name
			// passes the check unchanged.
			if (object.getAnalysis_Id() == null) {
				String key = "";
				if (object.getAnalysis_Name() != null) {
					key += object.getAnalysis_Name();
				}
				if (!("".equals(key)) && analysis_Labels_to_IdMap.get(key) == null) {
					throw new DatabaseException(
							"Analysis_name cannot be resolved: unknown xref='"
									+ key + "'");
				}
				object.setAnalysis_Id((analysis_Labels_to_IdMap.get(key)));
			}
		}

	}

	@Override
	public FieldType getFieldType(String fieldName) {
		// Accepts the plain name or the job.-prefixed one, case-insensitively; Timestamp is typed
		// as a string field, and any other name gives UnknownField.
		if ("id".equalsIgnoreCase(fieldName) || "job.id".equalsIgnoreCase(fieldName))
			return new IntField();
		else if ("outputDataName".equalsIgnoreCase(fieldName)
				|| "job.outputDataName".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("timestamp".equalsIgnoreCase(fieldName) || "job.timestamp".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("analysis".equalsIgnoreCase(fieldName) || "job.analysis".equalsIgnoreCase(fieldName))
			return new XrefField();
		else if ("computeResource".equalsIgnoreCase(fieldName) || "job.computeResource".equalsIgnoreCase(fieldName))
			return new EnumField();
		else
			return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, Job entity) {
		// Stores a key generated by the database as this entity's id.
		entity.setId(i);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule)
			throws DatabaseException {
		// Passed through unchanged.
		return rule;
	}

	@Override
	/**
	 * Inserts the given 'Job' objects into the data source and sets their generated ids.
	 * @param entities - the 'Job' objects to persist.
	 */
	public int executeAdd(List<? extends Job> entities)
			throws DatabaseException {
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try 
		{
			
				// Prepared once and reused for every entity; the id column is left out so the
				// database assigns it.
				pstmt = conn.prepareStatement("INSERT INTO job (outputDataName,timestamp,analysis,computeResource) VALUES (?,?,?,?)");
			
			int updatedRows   = 0;
			for (Job e : entities) 
			{
			
				// A null is bound with setNull and Types.OTHER rather than setObject, since JDBC
				// needs a SQL type to bind a null.
				if (e.getOutputDataName() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1,e.getOutputDataName());
				}
			
				
				if (e.getTimestamp() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2,e.getTimestamp());
				}
			
				
				if (e.getAnalysis_Id() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3,e.getAnalysis_Id());
				}
			
				
				if (e.getComputeResource() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4,e.getComputeResource());
				}
			
				// Rows are inserted one at a time so each generated key can be read straight after
				// its insert.
				updatedRows += pstmt.executeUpdate();
				// fetch the id generated for the inserted row
				Statement keyStmt = conn.createStatement();
				// IDENTITY() gives the last identity generated on this connection, so it must run
				// before the next insert to pair the key with this Job.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			// Sum of the row counts of all inserts.
			return updatedRows;
		
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			// Closes the statement on success and on failure; the connection itself is not closed
			// here.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Update the values of the given 'Job' objects in the data source. Overwrites
	 * the existing records.
	 */
	@Override
	public int executeUpdate(List<? extends Job> entities)
			throws DatabaseException {
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			
				// The id is both set and matched with the same value, so a Job with id 7 runs SET
				// ...,id=7 WHERE id=7 and its key does not change.
				pstmt = conn
				.prepareStatement("UPDATE job SET outputDataName=?,timestamp=?,analysis=?,computeResource=?,"
						+ "id=? WHERE id=?");
			
			
			int updatedRows   = 0;
			for (Job e : entities) {
				
		if (e.getOutputDataName() == null)
		{
			pstmt.setNull(1, java.sql.Types.OTHER);
		}
		else
		{
		pstmt.setObject(1, e.getOutputDataName());
		
		}
	
		
		if (e.getTimestamp() == null)
		{
			pstmt.setNull(2, java.sql.Types.OTHER);
		}
		else
		{
		pstmt.setObject(2, e.getTimestamp());
		
		}
	
		
		if (e.getAnalysis_Id() == null)
		{
			pstmt.setNull(3, java.sql.Types.OTHER);
		}
		else
		{
		pstmt.setObject(3, e.getAnalysis_Id());
		
		}
	
		
		if (e.getComputeResource() == null)
		{
			pstmt.setNull(4, java.sql.Types.OTHER);
		}
		else
		{
		pstmt.setObject(4, e.getComputeResource());
		
		}
						// field 'id'
		if (e.getId() == null)
		{
			pstmt.setNull(5, java.sql.Types.OTHER);
		}
		else
		{
		pstmt.setObject(5, e.getId());
		
		}
	
		
					
				// field 'id'.
				if (e.getId() == null) {
					// With a null id the condition id=NULL matches no row in SQL, so that job
					// updates nothing and adds zero to the count.
					pstmt.setNull(6, java.sql.Types.OTHER);
				} else {
					pstmt.setObject(6, e.getId());
				}

				updatedRows += pstmt.executeUpdate();
			}

			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Removes the given 'Job' objects in the data source.
	 */
	@Override
	public int executeRemove(List<? extends Job> entities)
			throws DatabaseException {
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows  = 0;
		try 
		{
			// Deletes by primary key only; the other fields of each Job are not consulted.
			pstmt = conn.prepareStatement("DELETE FROM job WHERE id=?");
			
			for (Job e : entities) {
				// A Job without an id binds NULL, which matches no row, so it deletes nothing.
				if (e.getId() == null) 
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				} 
				else 
				{
					pstmt.setObject(1, e.getId());
				}

				updatedRows += pstmt.executeUpdate();

			}
			
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}

		// return the number of rows affected
		return updatedRows;
	}

	@Override
	public boolean saveFileAttachements(List<Job> entities, File baseDir)
			throws IOException {
		// Reports that nothing was saved; the attachment and multi-reference hooks below are
		// empty.
		return false;
	}

	@Override
	public void prepareFileAttachements(List<Job> entities, File baseDir)
			throws IOException {
	}

	@Override
	public void mapMrefs(List<Job> entities) throws DatabaseException {
	}

	@Override
	public void storeMrefs(List<Job> entities) throws DatabaseException,
			IOException, ParseException {
	}

	@Override
	public void removeMrefs(List<Job> entities) throws DatabaseException,
			IOException, ParseException {
	}
}
