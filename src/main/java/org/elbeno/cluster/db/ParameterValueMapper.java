/*
 * Maps ParameterValue entities to the parameterValue table over JDBC, giving the generic mapper
 * base its SQL, column names, field types and per-row insert, update and delete. Reads join
 * ParameterName under the alias xref_ParameterName so each row carries its referenced name, and
 * getTableFieldName translates query field names onto that join. Before writing,
 * resolveForeignKeys fills missing ParameterName ids from their names with one batched lookup. The
 * insert loop stores each generated id back on its entity, and every statement runs on the
 * connection the database object supplies.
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

import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterValue;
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
 * Data access object for ParameterValue objects. This class has add, remove,
 * update, query and count methods for ParameterValue objects. All database
 * calls are done through the Database object.
 */
public class ParameterValueMapper extends AbstractJDBCMapper<ParameterValue>
{

	/**
	 * Constructor with Database object to be used for queries and transactions.
	 * 
	 * @param db
	 *            the database to use.
	 */
	public ParameterValueMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The LEFT JOIN keeps values whose ParameterName reference is null or unmatched; for those
		// rows ParameterName_Name comes back null.
		return "SELECT ParameterValue.id, ParameterValue.name, ParameterValue.ParameterName, ParameterValue.Value, xref_ParameterName.name AS ParameterName_Name FROM ParameterValue  LEFT JOIN ParameterName AS xref_ParameterName  ON xref_ParameterName.id = ParameterValue.ParameterName";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same join and alias as the find SQL, so a filter on ParameterName_Name resolves
		// to the same column in both.
		return "select count(*) as num_rows  FROM ParameterValue  LEFT JOIN ParameterName AS xref_ParameterName  ON xref_ParameterName.id = ParameterValue.ParameterName";
	}

	@Override
	public String getTableFieldName(String field)
	{
		// Matching ignores case and accepts both bare names and names prefixed with
		// ParameterValue_; for example "parametervalue_value" becomes "ParameterValue.Value".
		if ("id".equalsIgnoreCase(field))
		{
			return "ParameterValue.id";
		}
		if ("ParameterValue_id".equalsIgnoreCase(field))
		{
			return "ParameterValue.id";
		}
		if ("name".equalsIgnoreCase(field))
		{
			return "ParameterValue.name";
		}
		if ("ParameterValue_name".equalsIgnoreCase(field))
		{
			return "ParameterValue.name";
		}
		if ("ParameterName".equalsIgnoreCase(field))
		{
			return "ParameterValue.ParameterName";
		}
		if ("ParameterValue_ParameterName".equalsIgnoreCase(field))
		{
			return "ParameterValue.ParameterName";
		}
		if ("Value".equalsIgnoreCase(field))
		{
			return "ParameterValue.Value";
		}
		if ("ParameterValue_Value".equalsIgnoreCase(field))
		{
			return "ParameterValue.Value";
		}
		if ("ParameterName_id".equalsIgnoreCase(field))
		{
			return "ParameterValue.ParameterName";
		}
		if ("ParameterValue_ParameterName_id".equalsIgnoreCase(field))
		{
			return "ParameterValue.ParameterName";
		}
		// The name of the referenced ParameterName lives only in the joined alias, not in the
		// parameterValue table itself.
		if ("ParameterName_Name".equalsIgnoreCase(field))
		{
			return "xref_ParameterName.name";
		}
		if ("ParameterValue_ParameterName_Name".equalsIgnoreCase(field))
		{
			return "xref_ParameterName.name";
		}
		// Unknown names are returned unchanged, so callers may pass a column expression straight
		// through.
		return field;
	}

	@Override
	public List<ParameterValue> createList(int size)
	{
		return new ArrayList<ParameterValue>(size);
	}

	@Override
	public ParameterValue create()
	{
		return new ParameterValue();
	}

	@Override
	public void resolveForeignKeys(List<ParameterValue> entities) throws DatabaseException, ParseException
	{
		// Resolve manyToOne xrefs. To include subclass capabilities, we create a QueryRule.
		// We batch together queries for better performance.
		Map<String, QueryRule> parameterNameRules = new LinkedHashMap<String, QueryRule>();
		// Only entities with no ParameterName id but a ParameterName name need a lookup; the map
		// is keyed by label, so names "alpha", "beta", "alpha" add four rules: alpha, alpha_OR_,
		// beta, beta_OR_.
		for (ParameterValue object : entities)
		{
			// compile query for manyToOne xref
			if (object.getParameterName_Id() == null && object.getParameterName_Name() != null)
			{
				Object label = object.getParameterName_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null)
				{
					if (!parameterNameRules.containsKey(label))
					{
						parameterNameRules.put("" + label, xrefFilter);
						// Each equals rule is followed by an OR rule so the collected rules match
						// any of the labels in a single query.
						parameterNameRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}
		}

		// execute queries
		Map<String, Integer> parameterName_Labels_to_IdMap = new TreeMap<String, Integer>();
		// Skipping the query when nothing needs resolving avoids a find with no rules.
		if (parameterNameRules.size() > 0)
		{
			List<ParameterName> parameterNameList = null;
			try
			{
				// Any failure of the lookup, checked or not, is rethrown as a DatabaseException.
				parameterNameList = getDatabase().find(ParameterName.class, parameterNameRules.values().toArray(new QueryRule[parameterNameRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (ParameterName xref : parameterNameList)
			{
				String key = "";
				key += xref.getName();
				parameterName_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// Every entity without an id is handled again here, including ones that had no name and so
		// added no rule.
		for (int i = 0; i < entities.size(); i++)
		{
			ParameterValue object = entities.get(i);
			// resolve manyToOne xref_id
			if (object.getParameterName_Id() == null)
			{
				String key = "";
				if (object.getParameterName_Name() != null)
				{
					key += object.getParameterName_Name();
				}
				// A non-empty name that the lookup did not return aborts the whole batch; when no
				// name was set the unknown check is skipped.
				if (!"".equals(key) && parameterName_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("ParameterName_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setParameterName_Id(parameterName_Labels_to_IdMap.get(key));
			}
		}
	}

	@Override
	public FieldType getFieldType(String field)
	{
		// Unlike getTableFieldName, the qualified form accepted here uses a dot prefix,
		// parameterValue.x; anything else yields UnknownField.
		if ("id".equalsIgnoreCase(field) || "parameterValue.id".equalsIgnoreCase(field))
		{
			return new IntField();
		}
		if ("name".equalsIgnoreCase(field) || "parameterValue.name".equalsIgnoreCase(field))
		{
			return new StringField();
		}
		if ("parameterName".equalsIgnoreCase(field) || "parameterValue.parameterName".equalsIgnoreCase(field))
		{
			return new XrefField();
		}
		if ("value".equalsIgnoreCase(field) || "parameterValue.value".equalsIgnoreCase(field))
		{
			return new StringField();
		}
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int id, ParameterValue entity)
	{
		entity.setId(id);
	}

	@Override
	public QueryRule rewriteMrefRule(Database database, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	@Override
	public int executeAdd(List<? extends ParameterValue> entities) throws DatabaseException
	{
		// Only the statements opened here are closed; the connection is left to the database
		// object.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Columns are bound in the order name, parameterName, value; nulls are bound with
			// Types.OTHER.
			pstmt = conn.prepareStatement("INSERT INTO parameterValue (name,parameterName,value) VALUES (?,?,?)");
			int updatedRows = 0;
			for (ParameterValue e : entities)
			{
				if (e.getName() == null)
				{
					pstmt.setNull(1, Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getName());
				}
				if (e.getParameterName_Id() == null)
				{
					pstmt.setNull(2, Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getParameterName_Id());
				}
				if (e.getValue() == null)
				{
					pstmt.setNull(3, Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getValue());
				}
				// Each entity is inserted separately so its generated key can be read right after
				// its own insert.
				updatedRows += pstmt.executeUpdate();
				// get the autogenerated ID of the inserted row
				Statement keyStmt = conn.createStatement();
				// IDENTITY() reports the key of the latest insert on this connection, so it must
				// run before the next entity is inserted.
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
	public int executeUpdate(List<? extends ParameterValue> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Bind order here is parameterName, value, name, id and then id again for the WHERE
			// clause, so indexes 4 and 5 both take the entity id.
			pstmt = conn.prepareStatement("UPDATE parameterValue SET parameterName=?,value=?,name=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (ParameterValue e : entities)
			{
				if (e.getParameterName_Id() == null)
				{
					pstmt.setNull(1, Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getParameterName_Id());
				}
				if (e.getValue() == null)
				{
					pstmt.setNull(2, Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getValue());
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
				if (e.getId() == null)
				{
					pstmt.setNull(5, Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getId());
				}
				// An entity whose id matches no row adds 0, so the total can be smaller than the
				// list size.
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
	public int executeRemove(List<? extends ParameterValue> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// Rows are deleted by id only; the other fields of each entity play no part.
			pstmt = conn.prepareStatement("DELETE FROM parameterValue WHERE id=?");
			for (ParameterValue e : entities)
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
		// The count is returned after the finally block has closed the statement.
		return updatedRows;
	}

	/**
	 * Does nothing, since ParameterValue holds no files to prepare.
	 */
	@Override
	public void prepareFileAttachements(List<ParameterValue> entities, File baseDir) throws IOException
	{
	}

	@Override
	public boolean saveFileAttachements(List<ParameterValue> entities, File baseDir) throws IOException
	{
		// ParameterValue has no file fields
		return false;
	}

	// ParameterValue has no mref fields
	@Override
	public void mapMrefs(List<ParameterValue> entities) throws DatabaseException
	{
	}

	/**
	 * Does nothing, so adding, updating or removing ParameterValue entities touches only the
	 * parameterValue table.
	 */
	@Override
	public void storeMrefs(List<ParameterValue> entities) throws DatabaseException, IOException, ParseException
	{
	}

	@Override
	public void removeMrefs(List<ParameterValue> entities) throws DatabaseException, IOException, ParseException
	{
	}
}
