/*
 * Maps ParameterName rows to objects over JDBC. It supplies the SELECT and COUNT text joined to
 * ParameterSet, translates field names to qualified columns and field types, and runs insert,
 * update and delete one entity at a time through a prepared statement. Before storing,
 * resolveForeignKeys fills in a missing ParameterSet id by looking up ParameterSet rows by name in
 * one OR-joined query. After each insert the generated identity is read back into the entity. The
 * attachment and many-to-many hooks return false or do nothing.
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

import org.elbeno.cluster.ParameterName;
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
 * DATABASE IMPLEMENTATION and MAPPER for ParameterName.
 * 
 */
public class ParameterNameMapper extends AbstractJDBCMapper<ParameterName>
{
	public ParameterNameMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		StringBuilder sql = new StringBuilder();
		// The LEFT JOIN keeps rows whose ParameterSet is null. It also exposes the referenced
		// set's name under the alias ParameterSet_Name, which getTableFieldName maps back to
		// xref_ParameterSet.name.
		sql.append(
				"SELECT ParameterName.id, ParameterName.name, ParameterName.ParameterSet, ParameterName.Description, xref_ParameterSet.name AS ParameterSet_Name ")
				.append(
						"FROM ParameterName  LEFT JOIN ParameterSet AS xref_ParameterSet  ON xref_ParameterSet.id = ParameterName.ParameterSet");
		return sql.toString();
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		StringBuilder sql = new StringBuilder();
		// Uses the same FROM and join as createFindSql, so the count matches the rows the find
		// query returns.
		sql.append(
				"select count(*) as num_rows  FROM ParameterName  LEFT JOIN ParameterSet AS xref_ParameterSet  ON xref_ParameterSet.id = ParameterName.ParameterSet");
		return sql.toString();
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Each field is accepted bare or prefixed with "ParameterName_" and compared
		// case-insensitively, so "parametername_parameterset_id" yields
		// ParameterName.ParameterSet. A name that matches nothing is returned unchanged.
		if ("id".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.id";
		} else if ("ParameterName_id".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.id";
		} else if ("name".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.name";
		} else if ("ParameterName_name".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.name";
		} else if ("ParameterSet".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.ParameterSet";
		} else if ("ParameterName_ParameterSet".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.ParameterSet";
		} else if ("Description".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.Description";
		} else if ("ParameterName_Description".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.Description";
		} else if ("ParameterSet_id".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.ParameterSet";
		} else if ("ParameterName_ParameterSet_id".equalsIgnoreCase(fieldName))
		{
			return "ParameterName.ParameterSet";
		} else if ("ParameterSet_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ParameterSet.name";
		} else if ("ParameterName_ParameterSet_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ParameterSet.name";
		} else
		{
			return fieldName;
		}
	}

	@Override
	public List<ParameterName> createList(int size)
	{
		return new ArrayList<ParameterName>(size);
	}

	@Override
	public ParameterName create()
	{
		return new ParameterName();
	}

	@Override
	public void resolveForeignKeys(List<ParameterName> entities) throws DatabaseException, ParseException
	{
		// Rules are keyed by label, so each distinct ParameterSet name is queried once. The
		// LinkedHashMap keeps insertion order, so each EQUALS rule stays next to the OR rule put
		// after it.
		Map<String, QueryRule> parameterSetRules = new LinkedHashMap<String, QueryRule>();
		for (ParameterName object : entities)
		{
			// Only entities with no id but a name need a lookup; entities that already carry an id
			// are left alone.
			if ((object.getParameterSet_Id() == null) && (object.getParameterSet_Name() != null))
			{
				Object label = object.getParameterSet_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if ((label != null) && (!parameterSetRules.containsKey(label)))
				{
					// Each label adds an EQUALS rule followed by an OR rule. Two labels "a" and
					// "b" give the sequence name=a, OR, name=b, OR.
					parameterSetRules.put("" + label, xrefFilter);
					parameterSetRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		Map<String, Integer> parameterSet_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (parameterSetRules.size() > 0)
		{

			List<ParameterSet> parameterSetList = null;
			try
			{
				// One find call fetches every referenced ParameterSet row. Any failure, checked or
				// unchecked, is rethrown wrapped in DatabaseException.
				parameterSetList = getDatabase().find(ParameterSet.class,
						parameterSetRules.values().toArray(new QueryRule[parameterSetRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (ParameterSet xref : parameterSetList)
			{
				String key = "";
				key += xref.getName();
				// Maps each found set's name to its id, built by string concatenation, so a null
				// name becomes the key "null". If two sets share a name, the later one in the
				// result wins.
				parameterSet_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		for (int i = 0; i < entities.size(); i++)
		{
			ParameterName object = entities.get(i);
			if (object.getParameterSet_Id() == null)
			{
				// An entity with neither id nor name builds an empty key, which skips the
				// unknown-reference error. A named entity whose name was not found aborts the
				// whole call.
				String key = "";
				if (object.getParameterSet_Name() != null)
				{
					key += object.getParameterSet_Name();
				}
				if (!("".equals(key)) && (parameterSet_Labels_to_IdMap.get(key) == null))
				{
					throw new DatabaseException(
							"ParameterSet_name cannot be resolved: unknown xref='" + key + "'");
				} else
				{
					object.setParameterSet_Id(parameterSet_Labels_to_IdMap.get(key));
				}
			}
		}
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Both bare and "parameterName."-prefixed names are matched case-insensitively. The
		// ParameterSet column holds a reference to another table, so it reports XrefField.
		if ("id".equalsIgnoreCase(fieldName) || ("parameterName.id".equalsIgnoreCase(fieldName)))
		{
			return new IntField();
		} else if ("name".equalsIgnoreCase(fieldName)
				|| ("parameterName.name".equalsIgnoreCase(fieldName)))
		{
			return new StringField();
		} else if ("parameterSet".equalsIgnoreCase(fieldName)
				|| ("parameterName.parameterSet".equalsIgnoreCase(fieldName)))
		{
			return new XrefField();
		} else if ("description".equalsIgnoreCase(fieldName)
				|| ("parameterName.description".equalsIgnoreCase(fieldName)))
		{
			return new TextField();
		}
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int id, ParameterName entity)
	{
		entity.setId(id);

	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Returned unchanged; the mref hooks below do nothing for this mapper.
		return rule;
	}

	@Override
	public int executeAdd(List<? extends ParameterName> entities) throws DatabaseException
	{
		// The connection comes from the database and is not closed here; only the statements this
		// method creates are closed.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The statement is prepared once and reused for every entity. Values are bound by
			// position, and a null value is bound as SQL NULL of type OTHER.
			pstmt = conn
					.prepareStatement("INSERT INTO parameterName (name,parameterSet,description) VALUES (?,?,?)");
			int updatedRows = 0;
			for (ParameterName e : entities)
			{
				if (e.getName() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(1, e.getName());
				}
				if (e.getParameterSet_Id() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(2, e.getParameterSet_Id());
				}
				if (e.getDescription() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(3, e.getDescription());
				}
				// Each entity is inserted separately and the affected-row counts are summed, so n
				// successful inserts return n.
				updatedRows += pstmt.executeUpdate();
				Statement keyStmt = conn.createStatement();
				// The generated id is read on the same connection right after the insert and
				// written back into the entity. Later updates or references to that entity depend
				// on this id.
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
		} finally
		{
			// Runs on success and on failure. If an SQLException is thrown midway, earlier
			// entities in the list have already been sent to the database.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends ParameterName> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn
					.prepareStatement("UPDATE parameterName SET parameterSet=?,description=?,name=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (ParameterName e : entities)
			{
				if (e.getParameterSet_Id() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(1, e.getParameterSet_Id());
				}

				if (e.getDescription() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(2, e.getDescription());
				}

				if (e.getName() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(3, e.getName());
				}

				if (e.getId() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(4, e.getId());
				}

				if (e.getId() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(5, e.getId());
				}
				// The total counts the rows matched per entity, so entities whose id is not in the
				// table add nothing.
				updatedRows += pstmt.executeUpdate();
			}
			return updatedRows;
		}

		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		} finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeRemove(List<? extends ParameterName> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;

		try
		{
			// Deletes by id alone; the entity's other fields are ignored, and a null id deletes
			// nothing.
			pstmt = conn.prepareStatement("DELETE FROM parameterName WHERE id=?");
			for (ParameterName e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				} else
				{
					pstmt.setObject(1, e.getId());
				}
				updatedRows += pstmt.executeUpdate();
			}
		}

		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		} finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		// Returned after the finally block, so the statement is closed before the count is handed
		// back.
		return updatedRows;
	}

	@Override
	public boolean saveFileAttachements(List<ParameterName> entities, File fileDir)
			throws IOException
	{
		// Returning false reports that nothing was saved for these entities.
		return false;
	}

	@Override
	public void prepareFileAttachements(List<ParameterName> entities, File fileDir)
			throws IOException
	{
	}

	@Override
	public void mapMrefs(List<ParameterName> entities) throws DatabaseException
	{
		// nothing to do
	}

	@Override
	public void storeMrefs(List<ParameterName> entities) throws DatabaseException, IOException,
			ParseException
	{
		// nothing to do
	}

	@Override
	public void removeMrefs(List<ParameterName> entities) throws DatabaseException, IOException,
			ParseException
	{
		// nothing to do
	}
}
