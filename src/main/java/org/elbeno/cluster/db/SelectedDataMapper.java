/*
 * Maps SelectedData entities to the SelectedData table over JDBC, joining each row to its Job so
 * that the Job's OutputDataName can be read and matched as a label. Finds and counts use fixed
 * SQL. Field names from queries are translated to qualified columns, and a field type is reported
 * for each column. Before saving, resolveForeignKeys turns Job labels into Job ids with one
 * batched lookup. executeAdd, executeUpdate and executeRemove then run one statement per entity on
 * the database's connection, and executeAdd copies each generated id back into its entity.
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

import org.elbeno.cluster.Job;
import org.elbeno.cluster.SelectedData;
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

public class SelectedDataMapper extends AbstractJDBCMapper<SelectedData>
{

	
	public SelectedDataMapper(JDBCDatabase db)
	{
		super(db);
	}
	
	
	@Override
	public String createFindSql(QueryRule... r) throws DatabaseException
	{
		// The rules are not used here, so every call returns this same statement. The LEFT JOIN
		// keeps rows whose Job is null, and Job_OutputDataName is then null for them.
		return "SELECT SelectedData.id, SelectedData.Job, SelectedData.DataName, SelectedData.DataValue, xref_Job.OutputDataName AS Job_OutputDataName FROM SelectedData  LEFT JOIN Job AS xref_Job  ON xref_Job.id = SelectedData.Job";
	}
	
	
	@Override
	public String createCountSql(QueryRule... r) throws DatabaseException
	{
		// Uses the same join as the find statement, so the counted rows match the found rows.
		return "select count(*) as num_rows  FROM SelectedData  LEFT JOIN Job AS xref_Job  ON xref_Job.id = SelectedData.Job";
	}
	
	@Override
	public String getTableFieldName(String field)
	{
		// Matching ignores case and accepts each column with or without a SelectedData_ prefix.
		// For example, Job_id maps to the foreign key column itself, so filtering on it needs no
		// joined value.
		if("id".equalsIgnoreCase(field)) return "SelectedData.id";
		if("SelectedData_id".equalsIgnoreCase(field)) return "SelectedData.id";
		if("Job".equalsIgnoreCase(field)) return "SelectedData.Job";
		if("SelectedData_Job".equalsIgnoreCase(field)) return "SelectedData.Job";
		if("DataName".equalsIgnoreCase(field)) return "SelectedData.DataName";
		if("SelectedData_DataName".equalsIgnoreCase(field)) return "SelectedData.DataName";
		if("DataValue".equalsIgnoreCase(field)) return "SelectedData.DataValue";
		if("SelectedData_DataValue".equalsIgnoreCase(field)) return "SelectedData.DataValue";
		if("Job_id".equalsIgnoreCase(field)) return "SelectedData.Job";
		if("SelectedData_Job_id".equalsIgnoreCase(field)) return "SelectedData.Job";
		if("Job_OutputDataName".equalsIgnoreCase(field)) return "xref_Job.OutputDataName";
		if("SelectedData_Job_OutputDataName".equalsIgnoreCase(field)) return "xref_Job.OutputDataName";
		
		// Names not listed here are passed through unchanged.
		return field;
	}
	
	
	@Override
	public List<SelectedData> createList(int size)
	{
		return new ArrayList<SelectedData>(size);
	}
	
	@Override
	public SelectedData create()
	{
		return new SelectedData();
	}
	
	@Override
	public void resolveForeignKeys(List<SelectedData> entities) throws DatabaseException, ParseException
	{
		//lookup all missing xref ids in batch

		//maps for xref labels to id
		
		Map<String,QueryRule> Job_Labels = new LinkedHashMap<String,QueryRule>();
		// For each entity that has a Job label but no Job id, the first pass adds an equality rule
		// on OutputDataName and then an OR rule, so the single find below matches any of the
		// labels. Labels already present are skipped: with labels a, a, b the map holds a, a_OR_,
		// b, b_OR_.
		for(SelectedData object : entities)
		{
			//for xref fields, get value
			
			if(object.getJob_Id() == null && object.getJob_OutputDataName() != null)
			{
			
				Object label = object.getJob_OutputDataName();
				QueryRule xrefFilter = new QueryRule("OutputDataName", QueryRule.Operator.EQUALS, label);
			
				// if Job is an xref, avoid adding duplicates to the query
				
				if(label != null && !Job_Labels.containsKey(label))
				{
					Job_Labels.put(""+label, xrefFilter);
					Job_Labels.put(""+label+"_OR_",	new QueryRule(QueryRule.Operator.OR));
				}
			
			}
			
			
		}
		
		//now query the database, if necessary
		
		Map<String,Integer> job_Labels_to_IdMap =new TreeMap<String,Integer>();
		
		if(Job_Labels.size() > 0)
		{
			List<Job> jobList = null;
			try {
				// Any failure of the lookup, checked or not, is rethrown wrapped in a
				// DatabaseException.
				jobList = this.getDatabase().find(Job.class, Job_Labels.values().toArray(new QueryRule[Job_Labels.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			
			for(Job xref : jobList)
			{
				String key = "";
				// If two Jobs share an OutputDataName, the one returned later overwrites the id of
				// the earlier one.
				key += xref.getOutputDataName();
				job_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		
		//now, iterate thru the batch again and fill in the missing id's
		
		for(int i = 0; i < entities.size(); i++)
		{
			SelectedData object = entities.get(i);
			//check Job
			if(object.getJob_Id() == null)
			{
				//if it is an xref, look it up
				String key = "";
				if(object.getJob_OutputDataName() != null) key += object.getJob_OutputDataName();
				// An entity with neither an id nor a label keeps an empty key, passes this check
				// and gets a null Job id. A label with no matching Job throws and stops the loop,
				// and entities earlier in the list keep the ids already set on them.
				if(!"".equals(key) && job_Labels_to_IdMap.get(key) == null) throw new DatabaseException("Job_OutputDataName cannot be resolved: unknown xref='"+key+"'");
				object.setJob_Id(job_Labels_to_IdMap.get(key));
			}
		}
		
		
		
	}
	
	@Override
	public FieldType getFieldType(String field)
	{
		// Unlike getTableFieldName, these names use a selectedData. prefix. The joined
		// Job_OutputDataName is not listed, so it gets an UnknownField.
		if("id".equalsIgnoreCase(field)) return new IntField();
		if("selectedData.id".equalsIgnoreCase(field)) return new IntField();
		if("job".equalsIgnoreCase(field)) return new XrefField();
		if("selectedData.job".equalsIgnoreCase(field)) return new XrefField();
		if("dataName".equalsIgnoreCase(field)) return new StringField();
		if("selectedData.dataName".equalsIgnoreCase(field)) return new StringField();
		if("dataValue".equalsIgnoreCase(field)) return new StringField();
		if("selectedData.dataValue".equalsIgnoreCase(field)) return new StringField();
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int generatedKey, SelectedData object)
	{
		
		object.setId(generatedKey);
	}
	
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule r) throws DatabaseException
	{
		return r;
	}

	@Override
	public int executeAdd(List<? extends SelectedData> entities) throws DatabaseException{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The id column is left out so that the database assigns it. One prepared statement is
			// reused for every entity.
			pstmt = conn.prepareStatement("INSERT INTO selectedData (job,dataName,dataValue) VALUES (?,?,?)");		
			
			
			//add all the main entities
			int updatedRows = 0;
			for(SelectedData e: entities){
	// job can be nillable
				if(e.getJob_Id() == null)
				{
					// Null values are bound with type OTHER rather than the column's own type, and
					// dataName and dataValue below are handled the same way.
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(1, e.getJob_Id());
				}
	// dataName can be nillable
				if(e.getDataName() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(2, e.getDataName());
				}
	// dataValue can be nillable
				if(e.getDataValue() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(3, e.getDataValue());
				}
				updatedRows += pstmt.executeUpdate();
				
				//get the generated identity
				Statement keyStmt = conn.createStatement();
				// IDENTITY() is read on a separate statement of the same connection right after
				// each insert, so each entity gets the key of its own row.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();	
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			
			}
			
			// The result is the sum of the update counts returned by each insert.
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
	public int executeUpdate(List<? extends SelectedData> entities) throws DatabaseException{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		
		try
		{
			
		
			// id is both set to and matched against the entity's own id, so the row keeps its key.
			pstmt = conn.prepareStatement("UPDATE selectedData SET job=?,dataName=?,dataValue=?,id=? WHERE id=?");		
			
			
			
			//update all the main entities
			int updatedRows = 0;
			for(SelectedData e: entities){
	//Job can be nillable
				if(e.getJob_Id() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(1, e.getJob_Id());
				}
	//DataName can be nillable
				if(e.getDataName() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(2, e.getDataName());
				}
	//DataValue can be nillable
				if(e.getDataValue() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(3, e.getDataValue());
				}
	//id can be nillable
				if(e.getId() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(4, e.getId());
				}
				if(e.getId() == null)
				{
					// With a null id the WHERE clause compares with NULL, which under SQL rules
					// matches no row, so that entity adds 0 to the count.
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
				
					pstmt.setObject(5, e.getId());
				}
				updatedRows += pstmt.executeUpdate();
			
			}
			
			
			return updatedRows;			
		
		}catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		
	}

	@Override
	public int executeRemove(List<? extends SelectedData> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try 
		{
			pstmt = conn.prepareStatement("DELETE FROM selectedData WHERE id=?");		
			
			//remove all the main entities
			
			for (SelectedData e : entities) 
			{
				//delete the main entity
				
				if(e.getId() == null)
				{
					// As in executeUpdate, a null id matches no row and deletes nothing.
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				updatedRows += pstmt.executeUpdate();
				
			}
			
		
		} catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		} 
		finally 
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		return updatedRows;
	}

	/**
	 * The mref and file-attachment hooks from here to the end do nothing for this entity, and
	 * saveFileAttachements always returns false.
	 */
	@Override
	public void mapMrefs(List<SelectedData> entities) throws DatabaseException
	{
		// nothing to do		
	}

	@Override
	public void removeMrefs(List<SelectedData> entities) throws DatabaseException, IOException, ParseException
	{
		// nothing to do
		
	}

	@Override
	public void storeMrefs(List<SelectedData> entities) throws DatabaseException, IOException, ParseException
	{
		// nothing to do
		
	}


	@Override
	public void prepareFileAttachements(List<SelectedData> entities, File filesPath) throws IOException
	{
		//nothing to do
	}


	@Override
	public boolean saveFileAttachements(List<SelectedData> entities, File filesPath) throws IOException
	{
		//nothing to do
		return false;
	}

}
