/*
 * Maps Tissue entities onto two JDBC tables that share one id: a tissue table that holds only the
 * id, and an OntologyTerm row that holds the term fields, joined to Ontology to expose the
 * ontology name. Reads use the SQL from createFindSql and createCountSql. getTableFieldName turns
 * field names in query rules into qualified columns, and getFieldType gives their types.
 * resolveForeignKeys turns ontology names into ids before a write. Inserts and updates call the
 * OntologyTerm mapper first and then touch the tissue row; removal deletes the tissue rows first
 * and the parent rows after.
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

import org.elbeno.core.Ontology;
import org.elbeno.core.OntologyTerm;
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
import org.elbeno.xgap.Tissue;

public class TissueMapper extends AbstractJDBCMapper<Tissue>
{

	public TissueMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{

		// The inner join keeps only tissues that have a matching OntologyTerm row. The left join
		// keeps terms whose ontology is unset, which gives a null ontology_Name. The rules
		// argument is not used in building this string.
		return "SELECT Tissue.id, OntologyTerm.name, OntologyTerm.__Type, OntologyTerm.ontology, OntologyTerm.termAccession, OntologyTerm.definition, OntologyTerm.termPath, xref_ontology.name AS ontology_Name" + " FROM "
				+ "Tissue "
				+ " INNER JOIN "
				+ "OntologyTerm"
				+ " ON "
				+ "(Tissue.id = "
				+ "OntologyTerm"
				+ ".id)"
				+ " LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same joins as the find query, so the count matches the rows that find returns.
		return "select count(*) as num_rows " + " FROM " + "Tissue " + " INNER JOIN " + "OntologyTerm" + " ON " + "(Tissue.id = "+ "OntologyTerm" + ".id)" + " LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology";
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Matching ignores case and accepts each name either bare or prefixed with Tissue_, so
		// both id and TISSUE_ID become Tissue.id. Any other name is returned unchanged.
		if ("id".equalsIgnoreCase(fieldName))
		{
			return "Tissue.id";
		}
		if ("Tissue_id".equalsIgnoreCase(fieldName))
		{
			return "Tissue.id";
		}
		if ("name".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.name";
		}
		if ("Tissue_name".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.name";
		}
		if ("__Type".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.__Type";
		}
		if ("Tissue___Type".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.__Type";
		}
		if ("ontology".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.ontology";
		}
		if ("Tissue_ontology".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.ontology";
		}
		if ("termAccession".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.termAccession";
		}
		if ("Tissue_termAccession".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.termAccession";
		}
		if ("definition".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.definition";
		}
		if ("Tissue_definition".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.definition";
		}
		if ("termPath".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.termPath";
		}
		if ("Tissue_termPath".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.termPath";
		}
		// ontology_id and ontology both resolve to the foreign-key column OntologyTerm.ontology.
		if ("ontology_id".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.ontology";
		}
		if ("Tissue_ontology_id".equalsIgnoreCase(fieldName))
		{
			return "OntologyTerm.ontology";
		}
		// ontology_Name comes from the aliased Ontology join, not from a column of OntologyTerm.
		if ("ontology_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ontology.name";
		}
		if ("Tissue_ontology_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ontology.name";
		}
		return fieldName;
	}

	@Override
	public List<Tissue> createList(int size)
	{
		return new ArrayList<Tissue>(size);
	}

	@Override
	public Tissue create()
	{
		return new Tissue();
	}

	@Override
	public void resolveForeignKeys(List<Tissue> entities) throws DatabaseException, ParseException
	{
		// Keyed by name, so each distinct ontology name is queried once. LinkedHashMap keeps
		// insertion order, so each name rule is followed by its OR rule.
		Map<String, QueryRule> ontologyRules = new LinkedHashMap<String, QueryRule>();
		//make a set of unresolved xrefs
		for (Tissue object : entities)
		{
			// Only entities with a name but no id need a lookup; an id that is already set wins
			// over the name.
			if (object.getOntology_Id() == null && object.getOntology_Name() != null)
			{
				Object label = object.getOntology_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !ontologyRules.containsKey(label))
				{
					ontologyRules.put(""+label, xrefFilter);

					// For names a and b the rule values come out as name=a, OR, name=b, OR.
					ontologyRules.put(""+label+"_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		Map<String, Integer> ontology_Labels_to_IdMap = null;
		ontology_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyRules.size() > 0)
		{
			List<Ontology> ontologyList = null;
			try{
			// A single query fetches every referenced ontology, and any failure is rethrown as a
			// DatabaseException.
			ontologyList = getDatabase().find(Ontology.class, ontologyRules.values().toArray(new QueryRule[ontologyRules.values().size()]));
			}
			catch(Exception e){
				throw new DatabaseException(e);
			}
			
			for (Ontology xref : ontologyList)
			{
				String key = "";

				key = key + xref.getName();

				// The key is the name alone, so it matches the keys built from entity names in the
				// loop below.
				ontology_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		for (int i = 0; i < entities.size(); i++)
		{
			Tissue object = entities.get(i);
			if (object.getOntology_Id() == null)
			{

				String key = "";
				if (object.getOntology_Name() != null)
				{
					key = key + object.getOntology_Name();
				}
				// A name that matched no ontology aborts the batch with an error that quotes it;
				// entities earlier in the list may already have had their id set.
				if (!"".equals(key) && ontology_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("ontology_name cannot be resolved: unknown xref='" + key + "'");
				}

				object.setOntology_Id(ontology_Labels_to_IdMap.get(key));

			}
		}

	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Accepts a bare name or one qualified by the table that holds the column, e.g.
		// ontologyTerm.name. Anything else, including ontology_Name, gets UnknownField.
		if ("id".equalsIgnoreCase(fieldName) || "tissue.id".equalsIgnoreCase(fieldName))
		{
			return new IntField();
		}
		if ("name".equalsIgnoreCase(fieldName) || "ontologyTerm.name".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}
		if ("__Type".equalsIgnoreCase(fieldName) || "ontologyTerm.__Type".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		if ("ontology".equalsIgnoreCase(fieldName) || "ontologyTerm.ontology".equalsIgnoreCase(fieldName))
		{
			return new XrefField();
		}
		if ("termAccession".equalsIgnoreCase(fieldName) || "ontologyTerm.termAccession".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}
		if ("definition".equalsIgnoreCase(fieldName) || "ontologyTerm.definition".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}
		if ("termPath".equalsIgnoreCase(fieldName) || "ontologyTerm.termPath".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int id, Tissue entity)
	{
		// Stores the key generated on insert back on the entity.
		entity.setId(id);

	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Tissue has no many-to-many references here, so rules pass through unchanged.
		return rule;
	}

	@Override
	public int executeAdd(java.util.List<? extends Tissue> entities) throws DatabaseException
	{
		
		
		//add parent, if applicable
		getDatabase().getMapperFor(OntologyTerm.class).executeAdd(entities);
		
		
		// The parent OntologyTerm rows are inserted before this point; the tissue row is then
		// keyed by the entity's id.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			String sql = "INSERT INTO tissue (id) VALUES (?)";
			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (Tissue e : entities)
			{
				// A null id is bound as SQL NULL, and the value the database generates is read
				// back after the insert.
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				
			

				// One statement runs per entity; the sum counts tissue rows only, not the parent
				// rows.
				updatedRows += pstmt.executeUpdate();
				
				//read generated id

				Statement keyStmt = conn.createStatement();
				
				ResultSet rs;
				// Reads the last identity value generated on this connection, which is HSQLDB
				// syntax. An entity without an id gets that value.
				rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
					// An id set before the insert is kept; the generated value only fills an id
					// that is still null.
					if (e.getId() == null) e.setId(rs.getInt(1));
					
				rs.close();
				// The key statement is closed for each entity, while the prepared insert is reused
				// across the loop and closed once in finally.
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
	public int executeUpdate(java.util.List<? extends Tissue> entities) throws DatabaseException
	{
		//update parent, if applicable
		getDatabase().getMapperFor(OntologyTerm.class).executeUpdate(entities);
		
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Both parameters are bound to the same id, so each row is matched and set by its own
			// id; the term fields are written by the parent update above.
			String sql = "UPDATE tissue SET id=? WHERE id=?";
			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (Tissue e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getId());
				}
				
				

				// Counts matched tissue rows only; parent updates are not included.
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
	public int executeRemove(List<? extends Tissue> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// Tissue rows are deleted before their OntologyTerm parents, the reverse of the insert
			// order.
			String sql = "DELETE FROM tissue WHERE id=?";
			pstmt = conn.prepareStatement(sql);
			for (Tissue e : entities)
			{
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

		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		//remove from parent
		getDatabase().getMapperFor(OntologyTerm.class).executeRemove(entities);
		// An SQLException leaves through the catch before this point, so parent removal runs only
		// after every tissue delete has succeeded. The returned count covers tissue rows only.
		return updatedRows;
	}

	
	
	/**
	 * Tissue has no file fields, so there is nothing to prepare.
	 */
	@Override
	public void prepareFileAttachements(List<Tissue> entities, File baseDir)
			throws IOException
	{
	}

	@Override
	public boolean saveFileAttachements(List<Tissue> entities, File baseDir)
			throws IOException
	{
		// Returns false, since there are no attachments to save.
		return false;
	}

	/**
	 * The mref hooks do nothing because Tissue has no many-to-many fields.
	 */
	@Override
	public void mapMrefs(List<Tissue> entities) throws DatabaseException
	{
	}

	@Override
	public void storeMrefs(List<Tissue> entities) throws DatabaseException,
			IOException, ParseException
	{
	}

	@Override
	public void removeMrefs(List<Tissue> entities) throws DatabaseException,
			IOException, ParseException
	{
	}

}
