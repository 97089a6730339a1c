/*
 * Reads and writes BinaryDataMatrix entities whose fields are split across two tables: name,
 * __Type and Extension live in the ElbenoFile row, and the Data reference lives in the
 * binaryDataMatrix row with the same id. Finds and counts join both tables plus the Data table,
 * which supplies the reference's name, and getTableFieldName turns field names into those joined
 * columns. Add and update write the ElbenoFile row through its own mapper first and this table
 * second, while remove runs the other way round. resolveForeignKeys turns Data names into Data ids
 * for entities that lack one.
 */
package org.elbeno.data.db;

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

import org.elbeno.core.ElbenoFile;
import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.data.Data;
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
 * Maps BinaryDataMatrix rows that share their id with a ElbenoFile row. Each entity is stored
 * across two tables, with ElbenoFile as the parent table and binaryDataMatrix holding only the
 * Data reference.
 */
public class BinaryDataMatrixMapper extends AbstractJDBCMapper<BinaryDataMatrix>
{
	public BinaryDataMatrixMapper(JDBCDatabase database)
	{
		super(database);
	}

	/**
	 * Selects the six columns an entity is built from, with the referenced Data's name exposed
	 * under the alias Data_Name.
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		 // The inner join drops any BinaryDataMatrix row that has no ElbenoFile row with the
		 // same id. The left join keeps matrices with no Data and yields a null Data_Name for
		 // them.
		 return "SELECT "+

          "BinaryDataMatrix.id, "+

          "ElbenoFile.name, "+

          "ElbenoFile.__Type, "+

          "ElbenoFile.Extension, "+

          "BinaryDataMatrix.Data, "+

          "xref_Data.name AS Data_Name "+

          "FROM BinaryDataMatrix " + " "+

          "INNER JOIN ElbenoFile " +"ON (BinaryDataMatrix.id = ElbenoFile.id) "+("LEFT JOIN Data AS xref_Data "+" ON xref_Data.id = BinaryDataMatrix.Data");

	}
	
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		 // Uses the same FROM and join clauses as createFindSql, so a count matches the number of
		 // rows a find returns; the result arrives in the column num_rows.
		 return "select count(*) as num_rows "+ " FROM BinaryDataMatrix " + " "+

          "INNER JOIN ElbenoFile " +"ON (BinaryDataMatrix.id = ElbenoFile.id) "+("LEFT JOIN Data AS xref_Data "+" ON xref_Data.id = BinaryDataMatrix.Data");

	}
	
	/**
	 * Turns a field name, matched case-insensitively and with or without the BinaryDataMatrix_
	 * prefix, into the qualified column of the find query. Example: "binarydatamatrix_extension"
	 * gives "ElbenoFile.Extension", and both "Data" and "Data_id" give "BinaryDataMatrix.Data".
	 */
	@Override
	public String getTableFieldName(String fieldName){
	
	if("id".equalsIgnoreCase(fieldName))
		return "BinaryDataMatrix.id";
	
	if("BinaryDataMatrix_id".equalsIgnoreCase(fieldName))
		return "BinaryDataMatrix.id";
	
	if("name".equalsIgnoreCase(fieldName))
		return "ElbenoFile.name";
	
	if("BinaryDataMatrix_name".equalsIgnoreCase(fieldName))
		return "ElbenoFile.name";
	
	if("__Type".equalsIgnoreCase(fieldName))
		return "ElbenoFile.__Type";
	
	if("BinaryDataMatrix___Type".equalsIgnoreCase(fieldName))
		return "ElbenoFile.__Type";
	
	if("Extension".equalsIgnoreCase(fieldName))
		return "ElbenoFile.Extension";
	
	if("BinaryDataMatrix_Extension".equalsIgnoreCase(fieldName))
		return "ElbenoFile.Extension";
	
	if("Data".equalsIgnoreCase(fieldName))
		return "BinaryDataMatrix.Data";
	
	if("BinaryDataMatrix_Data".equalsIgnoreCase(fieldName))
		return "BinaryDataMatrix.Data";
	
	// Data_id names the same column as Data, because the stored reference is the Data id itself.
	if("Data_id".equalsIgnoreCase(fieldName))
		return "BinaryDataMatrix.Data";
	
	if("BinaryDataMatrix_Data_id".equalsIgnoreCase(fieldName))
		return "BinaryDataMatrix.Data";
	
	// The reference's label comes from the joined Data table under its alias xref_Data, not from
	// binaryDataMatrix.
	if("Data_Name".equalsIgnoreCase(fieldName))
		return "xref_Data.name";
	
	if("BinaryDataMatrix_Data_Name".equalsIgnoreCase(fieldName))
		return "xref_Data.name";
	
	// Names not listed come back unchanged, so an unknown field reaches the SQL as written.
	return fieldName;
	}
	
	@Override
	public List<BinaryDataMatrix> createList(int size)
	{
		return new ArrayList<BinaryDataMatrix>(size);
	}

	@Override
	public BinaryDataMatrix create()
	{
		return new BinaryDataMatrix();
	}

	/**
	 * Fills in the Data id of each entity that has a Data name but no id, using one query against
	 * Data for all the names. Example: entities named "m1", "m1" and "m2" give rules name=m1 and
	 * name=m2 joined by OR; if Data returns m1 with id 7 and m2 with id 9, the entities receive 7,
	 * 7 and 9.
	 */
	@Override
	public void resolveForeignKeys(List<BinaryDataMatrix> entities) throws DatabaseException, ParseException
	{
		//create set of all rules to find out
		Map<String, QueryRule> dataRules = new LinkedHashMap<String, QueryRule>();
		for(BinaryDataMatrix object: entities)
		{
			// An entity that already carries a Data id is skipped, so a given id wins over its
			// name.
			if(object.getData_Id() == null && object.getData_Name() != null)
			{
				Object label = object.getData_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				//avoid duplicate rules
				if(label != null && !dataRules.containsKey(label))
				{
					dataRules.put(label+"", xrefFilter);
					// Each name rule is followed by an OR rule, so the combined query matches any
					// of the collected names.
					dataRules.put(label+"_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		
		//now we perform a single query on database
		Map<String, Integer> data_Labels_to_IdMap = new TreeMap<String,Integer>();
		// With no names to resolve, no query runs and the map stays empty.
		if(dataRules.size() > 0)
		{
			List<Data> dataList = null;
			try
			{
				// Any failure of the lookup, checked or unchecked, is rethrown as a
				// DatabaseException.
				dataList = getDatabase().find(Data.class, dataRules.values().toArray(new QueryRule[dataRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for(Data xref: dataList)
			{
				
				//create key to the queried map
				String key = "";
				// Keys are the Data names as strings; if several Data rows share a name, the last
				// one in dataList sets the id.
				key += xref.getName();
				data_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		
		//now we create the keys
		for(int i = 0; i < entities.size(); i++)
		{
			BinaryDataMatrix object = entities.get(i);
			if(object.getData_Id() == null)
			{
				String key = "";
				// An entity with neither a Data id nor a name passes the check below without an
				// exception.
				if(object.getData_Name() != null)
					key += object.getData_Name();
				// A name with no matching Data row aborts the whole call, and entities earlier in
				// the list keep the ids already set.
				if(!"".equals(key) && data_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Data_name cannot be resolved: unknown xref='"+key+"'");
				}
				else
				{
					object.setData_Id(data_Labels_to_IdMap.get(key));
				}
			}
		}
	}

	/**
	 * Matches a plain or table-qualified field name case-insensitively and returns a new field
	 * type object on each call; any name not listed, Data_Name among them, gets an UnknownField.
	 */
	@Override
	public FieldType getFieldType(String fieldname)
	{
		if("id".equalsIgnoreCase(fieldname) || "binaryDataMatrix.id".equalsIgnoreCase(fieldname))	return new IntField();

		if("name".equalsIgnoreCase(fieldname) || "elbenoFile.name".equalsIgnoreCase(fieldname))	return new StringField();

		if("__Type".equalsIgnoreCase(fieldname) || "elbenoFile.__Type".equalsIgnoreCase(fieldname))	return new EnumField();

		if("extension".equalsIgnoreCase(fieldname) || "elbenoFile.extension".equalsIgnoreCase(fieldname))	return new StringField();

		// The Data column is typed as a cross-reference because its value is a Data id.
		if("data".equalsIgnoreCase(fieldname) || "binaryDataMatrix.data".equalsIgnoreCase(fieldname))	return new XrefField();
		
		return new UnknownField();
	}

	/**
	 * Stores the key generated by an insert as the entity's id.
	 */
	@Override
	public void setAutogeneratedKey(int id, BinaryDataMatrix entity)
	{
		entity.setId(id);
	}

	/**
	 * Returns every rule unchanged.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}
	
	@Override
	public int executeAdd(List<? extends BinaryDataMatrix> entities) throws DatabaseException
	{	/* insert into parent subclass table */
		// The ElbenoFile rows are written first, through the parent type's mapper and with the
		// same list; the count this method returns covers only binaryDataMatrix rows.
		getDatabase().getMapperFor(ElbenoFile.class).executeAdd(entities);

		/* insert into own subclass table */
		List<BinaryDataMatrix> subclassEntities = (List<BinaryDataMatrix>) entities;
		
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// One prepared statement serves every entity; a null Data id or id is bound as SQL
			// NULL.
			pstmt = conn.prepareStatement("INSERT INTO binaryDataMatrix (data,id) VALUES (?,?)");
			int updatedRows = 0;
			for(BinaryDataMatrix e : subclassEntities)
			{
				if(e.getData_Id() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getData_Id());
				if(e.getId() == null) pstmt.setNull(2, java.sql.Types.OTHER);
				else pstmt.setObject(2, e.getId());

				updatedRows += pstmt.executeUpdate();
				if(e.getId() == null)
				{
					Statement keyStmt = conn.createStatement();
					// CALL IDENTITY() reads the last generated key on this connection, and that value
					// becomes the entity's id when the row had none.
					ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
					rs.next();
					e.setId(rs.getInt(1));
					rs.close();
					JDBCDatabase.closeStatement(keyStmt);
				}
			}
			return updatedRows;
		}
		catch(SQLException sqlEx)
		{
			// A SQL error stops the loop; rows inserted before it, including the ElbenoFile rows,
			// are not removed here.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// Closes the statement on both success and failure; the connection is left open.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends BinaryDataMatrix> entities) throws DatabaseException
	{	/* update parent subclass table */
		// The parent fields are updated first, through the ElbenoFile mapper.
		getDatabase().getMapperFor(ElbenoFile.class).executeUpdate(entities);

		/* update own subclass table */
		List<BinaryDataMatrix> subclassEntities = (List<BinaryDataMatrix>) entities;
		
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// Parameters 2 and 3 both take the entity's id, so id is written back to its own
			// value; with a null id, WHERE id=NULL matches no row.
			pstmt = conn.prepareStatement("UPDATE binaryDataMatrix SET data=?,id=? WHERE id=?");
			int updatedRows = 0;
			for(BinaryDataMatrix e : subclassEntities)
			{
				if(e.getData_Id() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getData_Id());
				if(e.getId() == null) pstmt.setNull(2, java.sql.Types.OTHER);
				else pstmt.setObject(2, e.getId());
				if(e.getId() == null) pstmt.setNull(3, java.sql.Types.OTHER);
				else pstmt.setObject(3, e.getId());

				updatedRows += pstmt.executeUpdate();
			}
			// The count covers only binaryDataMatrix rows, not the ElbenoFile updates.
			return updatedRows;
		}
		catch(SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}
	
	/**
	 * Deletion runs in the reverse order of insertion: the subclass row goes first, then the
	 * parent ElbenoFile row. The count returned covers only the subclass table.
	 */
	@Override
	public int executeRemove(List<? extends BinaryDataMatrix> entities) throws DatabaseException
	{	
		/* delete from own subclass table */
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// An SQLException leaves the method from the catch, so the ElbenoFile rows are deleted
			// only if every subclass delete succeeded.
			pstmt = conn.prepareStatement("DELETE FROM binaryDataMatrix WHERE id=?");
			for(BinaryDataMatrix e : entities)
			{
				if(e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getId());

				updatedRows += pstmt.executeUpdate();
			}
		}
			catch(SQLException sqlEx){throw new DatabaseException(sqlEx);}
			finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		
		/* delete from parent subclass table */
		getDatabase().getMapperFor(ElbenoFile.class).executeRemove(entities);
		return updatedRows;
	}

	/**
	 * Does nothing with the entities or baseDir.
	 */
	@Override
	public void prepareFileAttachements(List<BinaryDataMatrix> entities, File baseDir) throws IOException
	{
	}

	/**
	 * Returns false without touching the entities or any file.
	 */
	@Override
	public boolean saveFileAttachements(List<BinaryDataMatrix> entities, File baseDir) throws IOException
	{
		boolean fileRenamed = false;
		return fileRenamed;
	}
	
	/**
	 * Does nothing, and storeMrefs and removeMrefs below are empty as well.
	 */
	@Override
	public void mapMrefs(List<BinaryDataMatrix> entities) throws DatabaseException
	{

	}
	
	@Override
	public void storeMrefs(List<BinaryDataMatrix> entities) throws DatabaseException, IOException, ParseException
	{
	
	}
	
	@Override
	public void removeMrefs(List<BinaryDataMatrix> entities) throws DatabaseException, IOException, ParseException
	{
	}	
}
