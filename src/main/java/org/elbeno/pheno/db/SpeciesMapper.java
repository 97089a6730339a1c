/*
 * Maps Species rows to and from a relational store where each species shares its id with an
 * OntologyTerm row. Reads join Species to OntologyTerm and left-join the referenced Ontology for
 * its name. Writes hand the shared columns to the OntologyTerm mapper and handle only the species
 * id column here. Adds and updates run the OntologyTerm step first; removes delete the species row
 * first and the OntologyTerm row after. resolveForeignKeys turns ontology names into ids with one
 * batched lookup, and getTableFieldName and getFieldType translate and type the field names used
 * in query rules.
 */
package org.elbeno.pheno.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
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
import org.elbeno.pheno.Species;

public class SpeciesMapper extends AbstractJDBCMapper<Species>
{
	public SpeciesMapper(JDBCDatabase store)
	{
		super(store);
	}

	public String createFindSql(QueryRule... r) throws DatabaseException
	{
        // The query rules are not used, so every call gets the same statement. The LEFT JOIN keeps
        // terms whose ontology is null or unmatched; their ontology_Name column is then null.
        return "SELECT Species.id, OntologyTerm.name, OntologyTerm.__Type, OntologyTerm.ontology, OntologyTerm.termAccession, OntologyTerm.definition, OntologyTerm.termPath, xref_ontology.name AS ontology_Name FROM Species  INNER JOIN OntologyTerm ON (Species.id = OntologyTerm.id) LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology";
	}

	public String createCountSql(QueryRule... r) throws DatabaseException
	{
        // Uses the same FROM clause and joins as createFindSql, so the count matches the rows a
        // find over the same tables returns.
        return "select count(*) as num_rows  FROM Species  INNER JOIN OntologyTerm ON (Species.id = OntologyTerm.id) LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology";
	}

	public String getTableFieldName(String simpleFieldName)
	{
		// Each column accepts its bare name or a Species_-prefixed form, ignoring case; for
		// example "species_termpath" gives OntologyTerm.termPath. Both ontology and ontology_id
		// map to the same foreign key column, and an unmatched name is returned as given.
		if("id".equalsIgnoreCase(simpleFieldName)) return "Species.id";
		if("Species_id".equalsIgnoreCase(simpleFieldName)) return "Species.id";
		if("name".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.name";
		if("Species_name".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.name";
		if("__Type".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.__Type";
		if("Species___Type".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.__Type";
		if("ontology".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.ontology";
		if("Species_ontology".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.ontology";
		if("termAccession".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.termAccession";
		if("Species_termAccession".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.termAccession";
		if("definition".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.definition";
		if("Species_definition".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.definition";
		if("termPath".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.termPath";
		if("Species_termPath".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.termPath";
		if("ontology_id".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.ontology";
		if("Species_ontology_id".equalsIgnoreCase(simpleFieldName)) return "OntologyTerm.ontology";
		if("ontology_Name".equalsIgnoreCase(simpleFieldName)) return "xref_ontology.name";
		if("Species_ontology_Name".equalsIgnoreCase(simpleFieldName)) return "xref_ontology.name";
		return simpleFieldName;
	}

	public List<Species> createList(int size) {
		return new ArrayList<Species>(size);
	}
	
	public Species create() {
		return new Species();
	}
	
	/**
	 * Fills in missing ontology ids from ontology names. Only objects with a null id and a
	 * non-null name add lookups; objects that already have an id are left alone.
	 */
	public void resolveForeignKeys(java.util.List<Species> objects) throws DatabaseException, ParseException
	{
				{
			Map<String,QueryRule> xrefQuery_Rule_Map = new LinkedHashMap<String,QueryRule>();
			for(Species object: objects)
			{
				if(object.getOntology_Id() == null && object.getOntology_Name() != null)
				{
					Object label = object.getOntology_Name();
					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				
					// Each new name adds an equality rule followed by an OR rule in the
					// insertion-ordered map, so the values read as name = a OR name = b ...; two
					// names give four rules.
					if (label != null && !xrefQuery_Rule_Map.containsKey(label))
					{
						xrefQuery_Rule_Map.put(""+label, xrefFilter);
						xrefQuery_Rule_Map.put(""+label+"_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}
						//find all xrefs in 1 query
			Map<String,Integer> xref_label_to_IdMap = new TreeMap<String,Integer>();
			// When no object needs resolving, the lookup is skipped, so find is never called with
			// an empty rule list.
			if(xrefQuery_Rule_Map.size() > 0)
			{
				List<Ontology> xrefList = null;
				try {
					// Any failure from find, checked or unchecked, is rethrown wrapped in a
					// DatabaseException.
					xrefList = getDatabase().find(Ontology.class, xrefQuery_Rule_Map.values().toArray(new QueryRule[xrefQuery_Rule_Map.values().size()]));
				} catch (Exception e) {
					throw new DatabaseException(e);
				}
				for(Ontology xref: xrefList)
				{
					String label = "";
					label += xref.getName();
					// If two ontologies share a name, the one later in xrefList overwrites the
					// earlier id.
					xref_label_to_IdMap.put(label, xref.getId());
				}
			}
			
			//set Foreign Keys for all objects
			for(int i = 0;  i < objects.size(); i++)
			{
				Species object = objects.get(i);
				if(object.getOntology_Id() == null)
				{
					String label = "";
					if(object.getOntology_Name() != null)
						label += object.getOntology_Name();
					
					// A name with no matching ontology aborts the whole call, but objects earlier
					// in the list have already had their ids set.
					if(!"".equals(label) && xref_label_to_IdMap.get(label) == null)
						throw new DatabaseException("ontology_name cannot be resolved: unknown xref='"+label+"'");
					object.setOntology_Id(xref_label_to_IdMap.get(label));
				}
			}
		}
	}
	
	public FieldType getFieldType(String fieldName)
	{
		// Accepts a bare name or one prefixed with its source table, ignoring case; anything else
		// gives an UnknownField. A new field instance is created on each call.
		if("id".equalsIgnoreCase(fieldName) || "species.id".equalsIgnoreCase(fieldName)) return new IntField();
		if("name".equalsIgnoreCase(fieldName) || "ontologyTerm.name".equalsIgnoreCase(fieldName)) return new StringField();
		if("__Type".equalsIgnoreCase(fieldName) || "ontologyTerm.__Type".equalsIgnoreCase(fieldName)) return new EnumField();
		if("ontology".equalsIgnoreCase(fieldName) || "ontologyTerm.ontology".equalsIgnoreCase(fieldName)) return new XrefField();
		if("termAccession".equalsIgnoreCase(fieldName) || "ontologyTerm.termAccession".equalsIgnoreCase(fieldName)) return new StringField();
		if("definition".equalsIgnoreCase(fieldName) || "ontologyTerm.definition".equalsIgnoreCase(fieldName)) return new StringField();
		if("termPath".equalsIgnoreCase(fieldName) || "ontologyTerm.termPath".equalsIgnoreCase(fieldName)) return new StringField();
		return new UnknownField();
	}
	
	public void setAutogeneratedKey(int key, Species object)
	{
		object.setId(key);
	}
	
	public QueryRule rewriteMrefRule(Database db, QueryRule r) throws DatabaseException
	{
		return r;
	}
	
	public void prepareFileAttachements(List<Species> objects, File storageDir) throws java.io.IOException {
	}

	public boolean saveFileAttachements(java.util.List<Species> objects, File storageDir) throws java.io.IOException {
		return false;
	}
	public int executeAdd(List<? extends Species> objects) throws DatabaseException
	{
					// The OntologyTerm rows are inserted first, since the species row holds only
					// the shared id; any id that call sets on the objects is reused here.
					getDatabase().getMapperFor(OntologyTerm.class).executeAdd(objects);

					Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		
		try {
		
			StringBuilder sql = new StringBuilder();
			sql.append("INSERT INTO ").append("species").append(" (");
			sql.append("id").append(")");
			sql.append(" VALUES (?)");
			pstmt = conn.prepareStatement(sql.toString());
			int updatedRows = 0;
			Species object = null;
			for(Iterator<? extends Species> it = objects.iterator(); it.hasNext();)
			{
				object = it.next();
				// A null id is bound as SQL NULL of type OTHER instead of passing null to
				// setObject.
				if(object.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER); else pstmt.setObject(1, object.getId());
				// Rows are inserted one statement at a time, so for three objects updatedRows is
				// the sum of three executeUpdate results.
				updatedRows += pstmt.executeUpdate();

					//updateIdentityColumn
									Statement keyStmt = conn.createStatement();
									// CALL IDENTITY() returns the last identity value generated on
									// this connection; an object without an id gets it.
									ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
									rs.next();
									if (object.getId() == null) object.setId(rs.getInt(1));
									rs.close();
									JDBCDatabase.closeStatement(keyStmt);
			}
			
			// The count covers the species table only, not the OntologyTerm rows added above.
			return updatedRows;

		}
		catch (SQLException sqlEx) {throw new DatabaseException(sqlEx);}
		finally {JDBCDatabase.closeStatement(pstmt);}
	}
	
	public void mapMrefs(List<Species> objects) throws DatabaseException
	{
		
	}
	
	public void storeMrefs(List<Species> objects) throws DatabaseException, java.io.IOException, java.text.ParseException
	{
		
	}
	
	public void removeMrefs(List<Species> objects) throws DatabaseException, java.io.IOException, java.text.ParseException
	{
		
	}
	
	public int executeUpdate(List<? extends Species> objects) throws DatabaseException
	{
		
					// OntologyTerm columns are updated through their own mapper first; the
					// statement below then touches only the species table, whose one column is id.
					getDatabase().getMapperFor(OntologyTerm.class).executeUpdate(objects);

					Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		
		try {
		
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE ").append("species").append(" SET ");
			sql.append("id").append("=?");
			sql.append(" WHERE ");
			sql.append("id").append("=?");
			pstmt = conn.prepareStatement(sql.toString());
			int updatedRows = 0;
			Species object = null;
			for(Iterator<? extends Species> it = objects.iterator(); it.hasNext();)
			{
				object = it.next();
				// Both parameters take the object's id: the first is the SET value, the second the
				// WHERE key.
				if(object.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER); else pstmt.setObject(1, object.getId());
				if(object.getId() == null) pstmt.setNull(2, java.sql.Types.OTHER); else pstmt.setObject(2, object.getId());
				updatedRows += pstmt.executeUpdate();
			}
			
			return updatedRows;

		}
		catch (SQLException sqlEx) {throw new DatabaseException(sqlEx);}
		finally {JDBCDatabase.closeStatement(pstmt);}
	}
	
	public int executeRemove(List<? extends Species> objects) throws DatabaseException
	{
		// Species rows are deleted before their OntologyTerm rows, the reverse of executeAdd, so
		// the row that depends on the shared id goes first.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		
		try {
		
			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM ").append("species").append(" WHERE ");
			sql.append("id").append("=?");
			pstmt = conn.prepareStatement(sql.toString());
			
			Species object = null;
			for(Iterator<? extends Species> it = objects.iterator(); it.hasNext();)
			{
				object = it.next();
				if(object.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER); else pstmt.setObject(1, object.getId());
				updatedRows += pstmt.executeUpdate();
			}

		}
		catch (SQLException sqlEx) {throw new DatabaseException(sqlEx);}
		finally {
			JDBCDatabase.closeStatement(pstmt);
					}
				// Reached only when the species deletes raised no SQLException, since the catch
				// rethrows; the returned count covers the species table alone.
				getDatabase().getMapperFor(OntologyTerm.class).executeRemove(objects);
            			
		return updatedRows;
	}
}
