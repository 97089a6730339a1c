/*
 * Maps Subjob entities to the Subjob table over JDBC, with each Subjob's Job reference held as a
 * Job id. The find and count SQL left-join Job under the alias xref_Job so that the Job's
 * OutputDataName can be read and filtered beside the Subjob columns. getTableFieldName and
 * getFieldType turn caller field names into column expressions and field types. resolveForeignKeys
 * fills a missing Job id by looking up Jobs by OutputDataName. executeAdd, executeUpdate and
 * executeRemove each run one prepared statement per entity on the database's connection.
 * executeAdd reads each generated key back with CALL IDENTITY(), and the attachment and mref hooks
 * do nothing.
 */
package org.elbeno.cluster.db;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.cluster.Job;
import org.elbeno.cluster.Subjob;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;

public class SubjobMapper extends org.elbeno.framework.db.jdbc.AbstractJDBCMapper<Subjob>
{
	public SubjobMapper(org.elbeno.framework.db.jdbc.JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(org.elbeno.framework.db.QueryRule... rules)
			throws org.elbeno.framework.db.DatabaseException
	{
		// The rules argument is not used and the SQL is fixed. The left join keeps subjobs whose
		// Job is null or has no matching row, and xref_Job.OutputDataName comes back aliased as
		// Job_OutputDataName.
		String sql = "SELECT Subjob.id, Subjob.Job, Subjob.StatusCode, Subjob.StatusText, Subjob.StatusProgress, Subjob.Nr, xref_Job.OutputDataName AS Job_OutputDataName FROM Subjob  LEFT JOIN Job AS xref_Job  ON xref_Job.id = Subjob.Job";
		return sql;
	}

	@Override
	public String createCountSql(org.elbeno.framework.db.QueryRule... rules)
			throws org.elbeno.framework.db.DatabaseException
	{
		// Uses the same FROM and LEFT JOIN as createFindSql, so column expressions from
		// getTableFieldName such as xref_Job.OutputDataName resolve here as well.
		String sql = "select count(*) as num_rows  FROM Subjob  LEFT JOIN Job AS xref_Job  ON xref_Job.id = Subjob.Job";
		return sql;
	}

	@Override
	public String getTableFieldName(String field)
	{
		// Names match case-insensitively, with or without a "Subjob_" prefix, so "subjob_nr"
		// becomes "Subjob.Nr". Job_id maps to the foreign key column Subjob.Job, and
		// Job_OutputDataName maps to the joined alias.
		if ("id".equalsIgnoreCase(field))
			return "Subjob.id";
		if ("Subjob_id".equalsIgnoreCase(field))
			return "Subjob.id";
		if ("Job".equalsIgnoreCase(field))
			return "Subjob.Job";
		if ("Subjob_Job".equalsIgnoreCase(field))
			return "Subjob.Job";
		if ("StatusCode".equalsIgnoreCase(field))
			return "Subjob.StatusCode";
		if ("Subjob_StatusCode".equalsIgnoreCase(field))
			return "Subjob.StatusCode";
		if ("StatusText".equalsIgnoreCase(field))
			return "Subjob.StatusText";
		if ("Subjob_StatusText".equalsIgnoreCase(field))
			return "Subjob.StatusText";
		if ("StatusProgress".equalsIgnoreCase(field))
			return "Subjob.StatusProgress";
		if ("Subjob_StatusProgress".equalsIgnoreCase(field))
			return "Subjob.StatusProgress";
		if ("Nr".equalsIgnoreCase(field))
			return "Subjob.Nr";
		if ("Subjob_Nr".equalsIgnoreCase(field))
			return "Subjob.Nr";
		if ("Job_id".equalsIgnoreCase(field))
			return "Subjob.Job";
		if ("Subjob_Job_id".equalsIgnoreCase(field))
			return "Subjob.Job";
		if ("Job_OutputDataName".equalsIgnoreCase(field))
			return "xref_Job.OutputDataName";
		if ("Subjob_Job_OutputDataName".equalsIgnoreCase(field))
			return "xref_Job.OutputDataName";
		// Unrecognized names pass through unchanged.
		return field;
	}

	@Override
	public List<Subjob> createList(int size)
	{
		return new ArrayList<Subjob>(size);
	}

	@Override
	public Subjob create()
	{
		return new Subjob();
	}

	@Override
	public void resolveForeignKeys(List<Subjob> objects) throws DatabaseException, ParseException
	{

		// Keys are label strings and label+"_OR_". Insertion order is kept, so each EQUALS rule is
		// followed by its OR rule. For labels a and b the values are: OutputDataName=a, OR,
		// OutputDataName=b, OR.
		Map<String, QueryRule> xref_Job_rules = new LinkedHashMap<String, QueryRule>();
		for (Subjob object : objects)
		{
			// Only subjobs that have a label but no Job id need a lookup.
			if (object.getJob_Id() == null && object.getJob_OutputDataName() != null) // has
			// xref
			// label
			{
				Object label = object.getJob_OutputDataName();
				QueryRule filter = new QueryRule("OutputDataName",
						org.elbeno.framework.db.QueryRule.Operator.EQUALS, label);
				// only add non-null and non-duplicates keys
				if (label != null && !xref_Job_rules.containsKey(label))
				{
					xref_Job_rules.put("" + label, filter);// add the just
					// created rule
					xref_Job_rules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));// add
					// a
					// OR
				}
			}
		}
		// Maps each fetched Job's OutputDataName to its id.
		Map<String, Integer> resolved_Job = new TreeMap<String, Integer>();
		// Skips the query when no subjob needs a lookup.
		if (xref_Job_rules.size() > 0)
		{
			List<Job> xref_Job = null;
			try
			{
				// A single find fetches every referenced Job at once.
				xref_Job = this.getDatabase().find(
						Job.class,
						xref_Job_rules.values().toArray(new QueryRule[xref_Job_rules.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure from the lookup, checked or unchecked, is rethrown as
				// DatabaseException.
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			for (Job xref : xref_Job)
			{
				// add to map based on name and id, name could be null
				String key = "";
				// String concatenation turns a null OutputDataName into the key "null".
				key += xref.getOutputDataName();
				resolved_Job.put(key, xref.getId());
			}

		}
		// now resolve it, we assume that the xref is given by 'name' (and
		// not by id)
		for (int i = 0; i < objects.size(); i++)
		{
			Subjob object = objects.get(i);
			// Subjobs that already carry a Job id are left untouched.
			if (object.getJob_Id() == null)
			{
				String key = "";
				if (object.getJob_OutputDataName() != null) key += object.getJob_OutputDataName();
				// A null label gives an empty key, which skips the error check. The Job id is then
				// set from the map's entry for "", which is null unless such an entry exists.
				if (!"".equals(key))
				{
					// One unknown label fails the whole call, after earlier subjobs in the list
					// have already had their ids set.
					if (resolved_Job.get(key) == null)
					{
						throw new org.elbeno.framework.db.DatabaseException(
								"Job_OutputDataName cannot be resolved: unknown xref='" + key + "'");
					}
				}
				object.setJob_Id(resolved_Job.get(key));
			}
		}
	}

	@Override
	public FieldType getFieldType(String field)
	{
		// Matches names case-insensitively, bare or with a "subjob." prefix. Job is an xref field.
		// Any other name, including Job_OutputDataName, yields UnknownField.
		if ("id".equalsIgnoreCase(field) || "subjob.id".equalsIgnoreCase(field))
		{
			return new IntField();
		}
		if ("job".equalsIgnoreCase(field) || "subjob.job".equalsIgnoreCase(field))
		{
			return new XrefField();
		}
		if ("statusCode".equalsIgnoreCase(field) || "subjob.statusCode".equalsIgnoreCase(field))
		{
			return new IntField();
		}
		if ("statusText".equalsIgnoreCase(field) || "subjob.statusText".equalsIgnoreCase(field))
		{
			return new StringField();
		}
		if ("statusProgress".equalsIgnoreCase(field) || "subjob.statusProgress".equalsIgnoreCase(field))
		{
			return new IntField();
		}
		if ("nr".equalsIgnoreCase(field) || "subjob.nr".equalsIgnoreCase(field))
		{
			return new IntField();
		}
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int id, Subjob entity)
	{
		entity.setId(id);
	}

	@Override
	public int executeAdd(List<? extends Subjob> objects) throws DatabaseException
	{
		// The connection belongs to the database and is not closed here; only the statements are
		// closed.
		java.sql.Connection conn = this.getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		try
		{
			pstmt = conn
					.prepareStatement("INSERT INTO subjob (job,statusCode,statusText,statusProgress,nr) VALUES (?,?,?,?,?)");
			int result = 0;
			for (Subjob e : objects)
			{
				if (e.getJob_Id() == null)
				{
					// Null values are bound with Types.OTHER, both here and for the other columns.
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getJob_Id());
				}
				if (e.getStatusCode() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getStatusCode());
				}
				if (e.getStatusText() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getStatusText());
				}
				if (e.getStatusProgress() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getStatusProgress());
				}
				if (e.getNr() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getNr());
				}
				// Sums the affected-row counts, so inserting 3 subjobs returns 3.
				result += pstmt.executeUpdate();
				// assuming we have the same connection to be able to call
				// 'identity()', this is thus embedded HSQL specific. 
				java.sql.Statement getid_stmt = conn.createStatement();
				// Must run right after each insert on the same connection, before the next insert,
				// so that it returns the key of that row.
				java.sql.ResultSet rs = getid_stmt.executeQuery("CALL IDENTITY()");
				rs.next();
				// Writes the generated key into the entity, so callers see the new id without
				// reloading.
				e.setId(rs.getInt(1));
				rs.close();
				org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(getid_stmt);
			}
			return result;
		}
		catch (java.sql.SQLException sqlEx)
		{
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		}
		finally
		{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends Subjob> objects) throws DatabaseException
	{
		java.sql.Connection conn = this.getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		try
		{
			pstmt = conn
					.prepareStatement("UPDATE subjob SET job=?,statusCode=?,statusText=?,statusProgress=?,nr=?,id=? WHERE id=?");
			int result = 0;
			for (Subjob e : objects)
			{
				if (e.getJob_Id() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getJob_Id());
				}
				if (e.getStatusCode() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getStatusCode());
				}
				if (e.getStatusText() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getStatusText());
				}
				if (e.getStatusProgress() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getStatusProgress());
				}
				if (e.getNr() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getNr());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(6, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(6, e.getId());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(7, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(7, e.getId());
				}
				// A null id binds NULL in the WHERE clause. In SQL, id=NULL matches no row, so
				// that entity adds 0 to the result.
				result += pstmt.executeUpdate();
			}
			return result;
		}
		catch (java.sql.SQLException sqlEx)
		{
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		}
		finally
		{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeRemove(List<? extends Subjob> objects) throws DatabaseException
	{
		java.sql.Connection conn = this.getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		// Declared outside the try so that it can be returned after the finally block closes the
		// statement.
		int result = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM subjob WHERE id=?");
			for (Subjob e : objects)
			{
				{
					if (e.getId() == null)
					{
						// As in executeUpdate, a null id matches no row and deletes nothing.
						pstmt.setNull(1, java.sql.Types.OTHER);
					}
					else
					{
						pstmt.setObject(1, e.getId());
					}
					result += pstmt.executeUpdate();
				}
			}
		}
		catch (java.sql.SQLException sqlEx)
		{
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		}
		finally
		{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
		return result;
	}

	/**
	 * Subjob has no file attachments, so there is nothing to prepare.
	 */
	@Override
	public void prepareFileAttachements(List<Subjob> entities, File FILESOURCE) throws IOException
	{

	}

	@Override
	public boolean saveFileAttachements(List<Subjob> entities, File FILESOURCE) throws IOException
	{
		// Always reports that nothing was saved.
		return false;
	}

	@Override
	public void mapMrefs(List<Subjob> _entities) throws org.elbeno.framework.db.DatabaseException
	{

	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Returns the rule unchanged, since Subjob has no mref fields to rewrite.
		return rule;
	}

	@Override
	public void storeMrefs(List<Subjob> entities) throws org.elbeno.framework.db.DatabaseException, IOException,
			ParseException
	{

	}

	@Override
	public void removeMrefs(List<Subjob> entities) throws org.elbeno.framework.db.DatabaseException, IOException,
			ParseException
	{

	}

}
