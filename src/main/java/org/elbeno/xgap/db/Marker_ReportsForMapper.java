/*
 * Maps Marker_ReportsFor link rows to and from a JDBC table; each row holds an autoid plus two
 * references, ReportsFor and Marker. Queries are built as a fixed SELECT or COUNT that joins
 * ObservationElement twice, under the aliases xref_ReportsFor and xref_Marker. getTableFieldName
 * translates caller field names onto those columns and aliases. Before storing, resolveForeignKeys
 * fills in missing reference ids by looking up names; executeAdd, executeUpdate and executeRemove
 * then run one prepared statement per entity on the database's connection. The mref and file
 * attachment hooks do nothing for this type.
 */
package org.elbeno.xgap.db;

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

import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Marker_ReportsFor;

public class Marker_ReportsForMapper extends AbstractJDBCMapper<Marker_ReportsFor>
{
	//Constructor
	public Marker_ReportsForMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		String mrefFrom = "";
		// Both reference columns are joined with LEFT JOIN, so a row whose ReportsFor or Marker is
		// null or points nowhere still appears, with a null ReportsFor_Name or Marker_Name.
		String result = "SELECT Marker_ReportsFor.autoid, Marker_ReportsFor.ReportsFor, Marker_ReportsFor.Marker, "
				+ "xref_ReportsFor.name AS ReportsFor_Name, xref_Marker.name AS Marker_Name " + "FROM Marker_ReportsFor "
				+ mrefFrom
				+ " LEFT JOIN ObservationElement AS xref_ReportsFor  ON xref_ReportsFor.id = Marker_ReportsFor.ReportsFor"
				+ " LEFT JOIN ObservationElement AS xref_Marker  ON xref_Marker.id = Marker_ReportsFor.Marker";
		return result;
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		String mrefFrom = "";
		// The joins mirror createFindSql, so counting and finding run over the same row set.
		String lastSql = "select count(*) as num_rows " + " FROM Marker_ReportsFor " + mrefFrom
				+ " LEFT JOIN ObservationElement AS xref_ReportsFor "
				+ " ON xref_ReportsFor.id = Marker_ReportsFor.ReportsFor"
				+ " LEFT JOIN ObservationElement AS xref_Marker "
				+ " ON xref_Marker.id = Marker_ReportsFor.Marker";
		return lastSql;
	}

	/**
	 * Matching is case-insensitive and accepts several spellings per column: the bare field, the
	 * field prefixed with Marker_ReportsFor_, and for references the _id and _Name suffixes. For
	 * example, marker_reportsfor_marker_name becomes xref_Marker.name, the alias joined in
	 * createFindSql, and ReportsFor_id becomes Marker_ReportsFor.ReportsFor. A name that matches
	 * nothing is returned unchanged.
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		//Default fieldmapping
		if ("autoid".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.autoid";
		else if 
		("Marker_ReportsFor_autoid".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.autoid";
		else if ("ReportsFor".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.ReportsFor";
		else if 
		("Marker_ReportsFor_ReportsFor".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.ReportsFor";
		else if ("Marker".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.Marker";
		else if 
		("Marker_ReportsFor_Marker".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.Marker";
		//Xref_mapping
		// x-ref mapping
		if ("ReportsFor_id".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.ReportsFor";
		else if 
		("Marker_ReportsFor_ReportsFor_id".equalsIgnoreCase(fieldName))
		{
			return "Marker_ReportsFor.ReportsFor";
		}
		else if ("ReportsFor_Name".equalsIgnoreCase(fieldName)) return "xref_ReportsFor.name";
		else if 
		("Marker_ReportsFor_ReportsFor_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ReportsFor.name";
		}
		//Xref_mapping
		// x-ref mapping
		if ("Marker_id".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.Marker";
		else if 
		("Marker_ReportsFor_Marker_id".equalsIgnoreCase(fieldName)) return "Marker_ReportsFor.Marker";
		else if ("Marker_Name".equalsIgnoreCase(fieldName)) return "xref_Marker.name";
		else if 
		("Marker_ReportsFor_Marker_Name".equalsIgnoreCase(fieldName)) return "xref_Marker.name";

		return fieldName;
	}

	@Override
	public List<Marker_ReportsFor> createList(int size)
	{
		List<Marker_ReportsFor> result = new ArrayList<Marker_ReportsFor>(size);
		return result;
	}

	@Override
	public Marker_ReportsFor create()
	{
		Marker_ReportsFor result = new Marker_ReportsFor();
		return result;
	}

	/**
	 * Fills in ReportsFor_Id and Marker_Id for entities that carry only a name, in three passes.
	 * It first gathers one query filter per distinct name, then runs one find per reference to map
	 * names to ids, then assigns the ids. Entities that already have an id are left alone.
	 */
	@Override
	public void resolveForeignKeys(List<Marker_ReportsFor> entities) throws DatabaseException, ParseException
	{
		//Create filter for reportsFor
		Map<String, QueryRule> reportsFor_Filters = new LinkedHashMap<String, QueryRule>();
		//Create filter for marker
		Map<String, QueryRule> marker_Filters = new LinkedHashMap<String, QueryRule>();
		//Create filters for objects
		for (Marker_ReportsFor object : entities)
		{
			// Each distinct label adds an EQUALS rule followed by an OR rule, and the
			// LinkedHashMap keeps that order: labels a and b give the sequence name=a, OR, name=b,
			// OR.
			if ((object.getReportsFor_Id() == null) && (object.getReportsFor_Name() != null))
			{
				Object label = object.getReportsFor_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !reportsFor_Filters.containsKey(label))
				{
					reportsFor_Filters.put("" + label, xrefFilter);
					reportsFor_Filters.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if ((object.getMarker_Id() == null) && (object.getMarker_Name() != null))
			{
				Object label = object.getMarker_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !marker_Filters.containsKey(label))
				{
					marker_Filters.put("" + label, xrefFilter);
					marker_Filters.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		//Create maps for reportsFor
		Map<String, Integer> reportsFor_Labels_to_IdMap = new TreeMap<String, Integer>();
		// When no entity needs a name lookup, the database is not queried and the map stays empty.
		if (reportsFor_Filters.size() > 0)
		{
			List<Marker> reportsFor_List = null;
			try
			{
				// Any failure during the find, checked or unchecked, is rewrapped as a
				// DatabaseException.
				reportsFor_List = getDatabase().find(
						Marker.class,
						reportsFor_Filters.values().toArray(new QueryRule[reportsFor_Filters.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Marker xref : reportsFor_List)
			{
				String key = "";
				// TODO: keys for multiplevalue labels
				key += xref.getName();
				// Names are the map keys, so if two matching records share a name, the later one
				// in the result list wins.
				reportsFor_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//Create maps for marker
		Map<String, Integer> marker_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (marker_Filters.size() > 0)
		{
			List<Marker> marker_List = null;
			try
			{
				marker_List = getDatabase().find(
						Marker.class,
						marker_Filters.values().toArray(new QueryRule[marker_Filters.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Marker xref : marker_List)
			{
				String key = "";
				// TODO: keys for multiplevalue labels
				key += xref.getName();
				marker_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//Create map for upload
		for (int i = 0; i < entities.size(); i++)
		{
			// Ids are set in memory as the loop goes, so ids already set on earlier entities stay
			// set if a later entity throws.
			Marker_ReportsFor object = entities.get(i);
			//Handling of x-refs for reportsFor
			if (object.getReportsFor_Id() == null)
			{
				String key = "";
				// A null name leaves the key empty, which skips the unknown-name error, while a
				// non-empty name absent from the map fails the whole batch. For instance, name m1
				// found with id 7 sets ReportsFor_Id to 7, while name m9 with no match throws.
				if (object.getReportsFor_Name() != null)
				{
					key += object.getReportsFor_Name();
				}
				if (!"".equals(key) && reportsFor_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("ReportsFor_name cannot be resolved: unknown xref='" + key + "'");
				object.setReportsFor_Id(reportsFor_Labels_to_IdMap.get(key));
			}
			//Handling of x-refs for marker
			if (object.getMarker_Id() == null)
			{
				String key = "";
				if (object.getMarker_Name() != null)
				{
					key += object.getMarker_Name();
				}
				if (!"".equals(key) && marker_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Marker_name cannot be resolved: unknown xref='" + key + "'");
				object.setMarker_Id(marker_Labels_to_IdMap.get(key));
			}
		}
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Lookups are case-insensitive and accept the bare field or the table-qualified form.
		// autoid is an integer, both references are xref fields, and anything else is an
		// UnknownField. A new FieldType object is returned on each call.
		if ("autoid".equalsIgnoreCase(fieldName)) return new IntField();
		if ("marker_ReportsFor.autoid".equalsIgnoreCase(fieldName)) return new IntField();
		if ("reportsFor".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("marker_ReportsFor.reportsFor".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("marker".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("marker_ReportsFor.marker".equalsIgnoreCase(fieldName)) return new XrefField();
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, Marker_ReportsFor entity)
	{
		// Stores the key supplied by the caller as the entity's autoid.
		entity.setAutoid(i);

	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		//Marker_ReportsFor does not have mrefs, no subquery
		return rule;
	}

	@Override
	public int executeAdd(List<? extends Marker_ReportsFor> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			//Prepare statement
			pstmt = conn.prepareStatement("INSERT INTO marker_ReportsFor (reportsFor,marker) VALUES (?,?)");
			//For each entity
			int elementCount = 0;
			for (Marker_ReportsFor e : entities)
			{
				// A missing reference is bound as SQL NULL rather than skipped, so the INSERT
				// always receives a value for both of its placeholders.
				if (e.getReportsFor_Id() == null) pstmt.setNull(1, 1111);
				else
					pstmt.setObject(1, e.getReportsFor_Id());
				if (e.getMarker_Id() == null) pstmt.setNull(2, 1111);
				else
					pstmt.setObject(2, e.getMarker_Id());
				//Execute update
				elementCount += pstmt.executeUpdate();
				//Set autoincremented pkey (used as int for separate entries)
				Statement keyStmt = conn.createStatement();
				// The generated key is fetched straight after each insert on the same connection,
				// so it belongs to the row just written. The entity's autoid is set in place, and
				// one key statement is opened and closed per entity.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setAutoid(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			//Return
			return elementCount;
		}
		catch (SQLException sqlEx)
		{
			// A failure mid-batch stops at that entity; rows already inserted are not undone here,
			// and the prepared statement is still closed in finally.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends Marker_ReportsFor> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			//Prepare statement
			pstmt = conn.prepareStatement("UPDATE marker_ReportsFor SET autoid=?,reportsFor=?,marker=? WHERE autoid=?");
			//For each entity
			int elementCount = 0;
			for (Marker_ReportsFor e : entities)
			{
				if (e.getAutoid() == null) pstmt.setNull(1, 1111);
				else
					pstmt.setObject(1, e.getAutoid());
				if (e.getReportsFor_Id() == null) pstmt.setNull(2, 1111);
				else
					pstmt.setObject(2, e.getReportsFor_Id());
				if (e.getMarker_Id() == null) pstmt.setNull(3, 1111);
				else
					pstmt.setObject(3, e.getMarker_Id());
				if (e.getAutoid() == null) pstmt.setNull(4, 1111);
				else
					pstmt.setObject(4, e.getAutoid());
				// The returned total counts matched rows, so an entity whose autoid matches no row
				// adds zero without raising an error.
				elementCount += pstmt.executeUpdate();
			}
			//Return
			return elementCount;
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
	public int executeRemove(List<? extends Marker_ReportsFor> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int elementCount = 0;
		try
		{
			//Prepare statement
			pstmt = conn.prepareStatement("DELETE FROM marker_ReportsFor WHERE autoid=?");
			//For each entity
			for (Marker_ReportsFor e : entities)
			{
				// Rows are deleted one statement at a time by autoid, and the count is returned
				// only after the finally block has closed the statement.
				if (e.getAutoid() == null) pstmt.setNull(1, 1111);
				else
					pstmt.setObject(1, e.getAutoid());
				elementCount += pstmt.executeUpdate();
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
		return elementCount;
	}

	@Override
	public void prepareFileAttachements(List<Marker_ReportsFor> entities, File baseDir) throws IOException
	{
		//Marker_ReportsFor does not have file attachements, this method is obsolete
	}

	/**
	 * Always reports that nothing was saved.
	 */
	@Override
	public boolean saveFileAttachements(List<Marker_ReportsFor> entities, File baseDir) throws IOException
	{
		//Marker_ReportsFor does not have file attachements, this method is obsolete
		return false;
	}

	@Override
	public void mapMrefs(List<Marker_ReportsFor> entities) throws DatabaseException
	{
		//Marker_ReportsFor does not have mrefs, this method is obsolete
	}

	@Override
	public void storeMrefs(List<Marker_ReportsFor> entities) throws DatabaseException, IOException, ParseException
	{
		//Marker_ReportsFor does not have mrefs, this method is obsolete

	}

	@Override
	public void removeMrefs(List<Marker_ReportsFor> entities) throws DatabaseException, IOException, ParseException
	{
		//Marker_ReportsFor does not have mrefs, this method is obsolete
	}
}
