package org.elbeno.data.db;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.core.ElbenoFile;
import org.elbeno.data.Data;
import org.elbeno.data.OriginalFile;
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
 * JDBC mapper for OriginalFile. Its rows are split between the OriginalFile table and the
 * ElbenoFile table, which share the same id, and every write touches both.
 */
public class OriginalFileMapper extends AbstractJDBCMapper<OriginalFile>
{
	public OriginalFileMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// Name, __Type and Extension come from ElbenoFile through the inner join, so an
		// OriginalFile row with no matching ElbenoFile row never shows up. The left join keeps
		// rows whose Data reference is null, and Data_Name is then null.
		return "SELECT OriginalFile.id, ElbenoFile.name, ElbenoFile.__Type, ElbenoFile.Extension, OriginalFile.Data, xref_Data.name AS Data_Name FROM OriginalFile "
		
		
		// join extents base
		+ ""
		
		// inner join inheritance chain to root extends (ElbenoFile)
		+ " INNER JOIN ElbenoFile ON (OriginalFile.id = ElbenoFile.id) "
		
		// left join related table
		+ "LEFT JOIN Data AS xref_Data " 
		+ " ON xref_Data.id = OriginalFile.Data";

	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// This uses the same joins as createFindSql, so count and find agree on which rows exist.
		// The rules are not used in either string.
		return "select count(*) as num_rows  FROM OriginalFile "
				
		// join extents base
		+ ""
		
		// inner join inheritance chain to root extends (ElbenoFile)
		+ " INNER JOIN ElbenoFile ON (OriginalFile.id = ElbenoFile.id) "
		
		// left join related table
		+ "LEFT JOIN Data AS xref_Data " 
		+ " ON xref_Data.id = OriginalFile.Data";

	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Each field can be given bare or with an "OriginalFile_" prefix, and the match ignores
		// case. Data, Data_id and their prefixed forms all map to the same foreign-key column.
		if ("id".equalsIgnoreCase(fieldName))
			return "OriginalFile.id";
		else if ("OriginalFile_id".equalsIgnoreCase(fieldName))
			return "OriginalFile.id";
		else if ("name".equalsIgnoreCase(fieldName))
			return "ElbenoFile.name";
		else if ("OriginalFile_name".equalsIgnoreCase(fieldName))
			return "ElbenoFile.name";
		else if ("__Type".equalsIgnoreCase(fieldName))
			return "ElbenoFile.__Type";
		else if ("OriginalFile___Type".equalsIgnoreCase(fieldName))
			return "ElbenoFile.__Type";
		else if ("Extension".equalsIgnoreCase(fieldName))
			return "ElbenoFile.Extension";
		else if ("OriginalFile_Extension".equalsIgnoreCase(fieldName))
			return "ElbenoFile.Extension";
		else if ("Data".equalsIgnoreCase(fieldName))
			return "OriginalFile.Data";
		else if ("OriginalFile_Data".equalsIgnoreCase(fieldName))
			return "OriginalFile.Data";
		else if ("Data_id".equalsIgnoreCase(fieldName))
			return "OriginalFile.Data";
		else if ("OriginalFile_Data_id".equalsIgnoreCase(fieldName))
			return "OriginalFile.Data";
		else if ("Data_Name".equalsIgnoreCase(fieldName))
			return "xref_Data.name";
		else if ("OriginalFile_Data_Name".equalsIgnoreCase(fieldName))
			return "xref_Data.name";
		// Names not listed here are passed back unchanged and go into the SQL as given.
		return fieldName;
	}

	@Override
	public List<OriginalFile> createList(int size)
	{

		return new ArrayList<OriginalFile>(size);
	}

	@Override
	public OriginalFile create()
	{
		return new OriginalFile();
	}

	@Override
	public void resolveForeignKeys(List<OriginalFile> entities) throws DatabaseException, ParseException
	{
		// Builds one query of the form name=a OR name=b ... for all entities that carry only a
		// Data name and no id. A LinkedHashMap keeps the label rule and its OR rule next to each
		// other.
		Map<String, QueryRule> dataRules = new LinkedHashMap<String, QueryRule>();
		for (OriginalFile object : entities)
		{

			if (object.getData_Id() == null && object.getData_Name() != null)
			{
				Object label = object.getData_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label == null)
					continue;
				// The map keys are strings, and the lookup uses the label object itself. This only
				// matches a duplicate when the label is a String equal to the key.
				if (!dataRules.containsKey(label))
				{
					dataRules.put((label) + "", xrefFilter);
					dataRules.put((label) + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		// Maps each name to its id. If two Data rows share a name, the one read last wins.
		Map<String, Integer> data_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (dataRules.size() > 0)
		{
			List<Data> dataList = null;
			try
			{
				dataList = getDatabase().find(Data.class, dataRules.values().toArray(new QueryRule[] {}));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Data xref : dataList)
			{
				String key = "";
				key += xref.getName();
				data_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		for (int i = 0; i < entities.size(); i++)
		{
			OriginalFile object = entities.get(i);

			if (object.getData_Id() == null)
			{
				String key = "";

				if (object.getData_Name() != null) key += object.getData_Name();
				// An unknown name fails the whole batch. An empty key, meaning no name was given,
				// leaves the id as null.
				if (!"".equals(key) && data_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Data_name cannot be resolved: unknown xref='" + key + "'");
				object.setData_Id(data_Labels_to_IdMap.get(key));
			}
		}

	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName) || "originalFile.id".equalsIgnoreCase(fieldName))
			return new IntField();
		else if ("name".equalsIgnoreCase(fieldName) || "elbenoFile.name".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("__Type".equalsIgnoreCase(fieldName) || "elbenoFile.__Type".equalsIgnoreCase(fieldName))
			return new EnumField();
		else if ("extension".equalsIgnoreCase(fieldName) || "elbenoFile.extension".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("data".equalsIgnoreCase(fieldName) || "originalFile.data".equalsIgnoreCase(fieldName))
			return new XrefField();
		else
			return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int generatedKey, OriginalFile entity)
	{
		entity.setId(generatedKey);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	@Override
	public int executeAdd(List<? extends OriginalFile> entities) throws DatabaseException
	{
		// The ElbenoFile part is inserted first, so the id it gets is set on the entity before
		// the OriginalFile row is written with that same id.
		getDatabase().getMapperFor(ElbenoFile.class).executeAdd(entities);

		java.sql.Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			try
			{
				pstmt = conn.prepareStatement("INSERT INTO originalFile (data,id) VALUES (?,?)");
				int updatedRows = 0;
				for (OriginalFile e : entities)
				{
					if (e.getData_Id() == null) pstmt.setNull(1, java.sql.Types.OTHER);
					else
						pstmt.setObject(1, e.getData_Id());
					if (e.getId() == null) pstmt.setNull(2, java.sql.Types.OTHER);
					else
						pstmt.setObject(2, e.getId());
					updatedRows += pstmt.executeUpdate();
					// read back the generated key
					java.sql.Statement keyStmt = conn.createStatement();
					// This reads the last generated identity through a database-specific call,
					// then gives it to an entity without an id.
					java.sql.ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
					rs.next();
					if (e.getId() == null) e.setId(rs.getInt(1));
					rs.close();
					JDBCDatabase.closeStatement(keyStmt);
				}
				return updatedRows;
			}
			catch (SQLException sqlEx)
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
	public int executeUpdate(List<? extends OriginalFile> entities) throws DatabaseException
	{
		// The ElbenoFile part is updated first, then the OriginalFile columns. The id is both
		// set and matched on, so the id itself does not change.
		getDatabase().getMapperFor(ElbenoFile.class).executeUpdate(entities);
		java.sql.Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			try
			{
				pstmt = conn.prepareStatement("UPDATE originalFile SET data=?,id=? WHERE id=?");
				int updatedRows = 0;
				for (OriginalFile e : entities)
				{
					if (e.getData_Id() == null) pstmt.setNull(1, java.sql.Types.OTHER);
					else
						pstmt.setObject(1, e.getData_Id());
					if (e.getId() == null) pstmt.setNull(2, java.sql.Types.OTHER);
					else
						pstmt.setObject(2, e.getId());
					if (e.getId() == null) pstmt.setNull(3, java.sql.Types.OTHER);
					else
						pstmt.setObject(3, e.getId());
					updatedRows += pstmt.executeUpdate();
				}
				return updatedRows;
			}
			catch (SQLException sqlEx)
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
	public int executeRemove(List<? extends OriginalFile> entities) throws DatabaseException
	{
		java.sql.Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;

		try
		{
			// OriginalFile rows are deleted before the ElbenoFile rows they reference, which is
			// the reverse of the insert order.
			pstmt = conn.prepareStatement("DELETE FROM originalFile WHERE id=?");
			for (OriginalFile e : entities)
			{
				if (e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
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

		// This runs only after all OriginalFile deletes succeed. An SQLException above stops it,
		// so the ElbenoFile rows are left in place.
		getDatabase().getMapperFor(ElbenoFile.class).executeRemove(entities);

		return updatedRows;

	}

	@Override
	public void prepareFileAttachements(List<OriginalFile> entities, File baseDir) throws IOException
	{

	}

	@Override
	public boolean saveFileAttachements(List<OriginalFile> entities, File baseDir) throws IOException
	{
		// This type has no file attachments, so it always reports that nothing was saved.
		return false;
	}

	@Override
	public void mapMrefs(List<OriginalFile> entities) throws DatabaseException
	{

	}

	@Override
	public void storeMrefs(List<OriginalFile> entities) throws DatabaseException, IOException, ParseException
	{

	}

	@Override
	public void removeMrefs(List<OriginalFile> entities) throws DatabaseException, IOException, ParseException
	{

	}

}
