/*
 * Maps PersonRole objects to and from the database over JDBC. Each PersonRole row shares its id
 * with an OntologyTerm row, and that OntologyTerm row holds the term's fields. Reads join
 * PersonRole to OntologyTerm and left-join Ontology so that the referenced ontology's name comes
 * back as ontology_Name. Add and update call the OntologyTerm mapper first and then write only the
 * personRole id column. Remove deletes the personRole rows before the OntologyTerm rows.
 * resolveForeignKeys turns ontology names into ontology ids on entities that carry only a name.
 */
package org.elbeno.auth.db;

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

import org.elbeno.auth.PersonRole;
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

/**
 * ELBENO data access layer: PersonRole entity mapper
 * 
 */
public class PersonRoleMapper extends AbstractJDBCMapper<PersonRole> {
	public PersonRoleMapper(JDBCDatabase database) {
		super(database);
	}

	/** select SQL query for this entity and its ancestors*/
    @Override
    public String createFindSql(QueryRule... rules) throws DatabaseException{
		// The INNER JOIN returns only PersonRole ids that have a matching OntologyTerm row. The
		// LEFT JOIN keeps terms whose ontology matches no Ontology row, and for those
		// ontology_Name comes back null.
		return "SELECT PersonRole.id, OntologyTerm.name, OntologyTerm.__Type, OntologyTerm.ontology, OntologyTerm.termAccession, OntologyTerm.definition, OntologyTerm.termPath, xref_ontology.name AS ontology_Name FROM PersonRole  INNER JOIN OntologyTerm ON (PersonRole.id = OntologyTerm.id) LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology";
	}

	/** count SQL query for this entity and its ancestors*/
	@Override
    public String createCountSql(QueryRule... rules) throws DatabaseException {
		// Uses the same FROM and JOIN clauses as the find query, so the count covers the same rows
		// a find would return.
		return "select count(*) as num_rows  FROM PersonRole  INNER JOIN OntologyTerm ON (PersonRole.id = OntologyTerm.id) LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology";
	}

	@Override
    public String getTableFieldName(String fieldName) {
		// Matching ignores case, and a bare name and its PersonRole_-prefixed form give the same
		// qualified column. Both "ontology" and "ontology_id" resolve to OntologyTerm.ontology,
		// while "ontology_Name" resolves to the joined Ontology's name.
		if("id".equalsIgnoreCase(fieldName)) return "PersonRole.id";
		if("PersonRole_id".equalsIgnoreCase(fieldName)) return "PersonRole.id";
		if("name".equalsIgnoreCase(fieldName)) return "OntologyTerm.name";
		if("PersonRole_name".equalsIgnoreCase(fieldName)) return "OntologyTerm.name";
		if("__Type".equalsIgnoreCase(fieldName)) return "OntologyTerm.__Type";
		if("PersonRole___Type".equalsIgnoreCase(fieldName)) return "OntologyTerm.__Type";
		if("ontology".equalsIgnoreCase(fieldName)) return "OntologyTerm.ontology";
		if("PersonRole_ontology".equalsIgnoreCase(fieldName)) return "OntologyTerm.ontology";
		if("termAccession".equalsIgnoreCase(fieldName)) return "OntologyTerm.termAccession";
		if("PersonRole_termAccession".equalsIgnoreCase(fieldName)) return "OntologyTerm.termAccession";
		if("definition".equalsIgnoreCase(fieldName)) return "OntologyTerm.definition";
		if("PersonRole_definition".equalsIgnoreCase(fieldName)) return "OntologyTerm.definition";
		if("termPath".equalsIgnoreCase(fieldName)) return "OntologyTerm.termPath";
		if("PersonRole_termPath".equalsIgnoreCase(fieldName)) return "OntologyTerm.termPath";
		if("ontology_id".equalsIgnoreCase(fieldName)) return "OntologyTerm.ontology";
		if("PersonRole_ontology_id".equalsIgnoreCase(fieldName)) return "OntologyTerm.ontology";
		if("ontology_Name".equalsIgnoreCase(fieldName)) return "xref_ontology.name";
		if("PersonRole_ontology_Name".equalsIgnoreCase(fieldName)) return "xref_ontology.name";
		// Names not listed come back unchanged, so "foo" stays "foo".
		return fieldName; 
	}

	@Override
    public List<PersonRole> createList(int size){
		// The size is only the initial capacity; the returned list is empty.
		return new ArrayList<PersonRole>(size);
	}

	@Override
    public PersonRole create(){
		return new PersonRole();
	}

	@Override
    public void resolveForeignKeys(List<PersonRole> entities) throws DatabaseException, ParseException {
		//some xref_label values 
		Map<String, QueryRule> ontologyRules = new LinkedHashMap<String, QueryRule>();
		// Only entities that have an ontology name but no ontology id need a lookup. Each distinct
		// name is added once.
		for(PersonRole object : entities){
			if(object.getOntology_Id() == null && object.getOntology_Name() != null){
				Object label = object.getOntology_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if(label != null && !ontologyRules.containsKey(label))
				{
					// Each new name adds a name EQUALS filter and then an OR rule, and the
					// LinkedHashMap keeps that order. For the names "a" and "b" the rules are
					// name=a, OR, name=b, OR.
					ontologyRules.put(""+label, xrefFilter);
					ontologyRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		
		// construct query
		Map<String, Integer> ontology_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(ontologyRules.size() > 0){
			List<Ontology> ontologyList = null; 
			try{
				// Any failure from the lookup is rethrown as a DatabaseException.
				ontologyList = getDatabase().find(Ontology.class, ontologyRules.values().toArray(new QueryRule[ontologyRules.values().size()]));
			}
			catch(Exception e){
				throw new DatabaseException(e);
			}
			
			//construct map
			for(Ontology xref : ontologyList){
				// If two Ontology rows share a name, the later one in the result overwrites the
				// earlier one in the map.
				String key = "";
				key += xref.getName();
				ontology_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		
		//use map to replace labels with id's 
		for(int i = 0; i < entities.size();i++){
			PersonRole object = entities.get(i);
			// Entities that already have an ontology id are left as they are.
			if(object.getOntology_Id() == null){
				String key = "";
				if (object.getOntology_Name() != null)
					key += object.getOntology_Name();
				// Only a non-empty name without a match fails. For example, the name "X" with no
				// Ontology named "X" throws "unknown xref='X'". An entity with neither an id nor a
				// name does not throw.
				if(!"".equals(key) && ontology_Labels_to_IdMap.get(key) == null){
				    throw new DatabaseException("ontology_name cannot be resolved: unknown xref='"+key+"'");
				}
				object.setOntology_Id(ontology_Labels_to_IdMap.get(key));
			}
		}
  		
	}

	/** map for all fields in this Entity and its ancestors */
	@Override
    public FieldType getFieldType(String fieldName){
		// Each field is accepted bare or qualified with its table name, and matching ignores case.
		// For example, "ID" and "personRole.id" both give an IntField. Names not listed here give
		// an UnknownField.
		if("id".equalsIgnoreCase(fieldName) || "personRole.id".equalsIgnoreCase(fieldName)) return new IntField();
		if("name".equalsIgnoreCase(fieldName) || "ontologyTerm.name".equalsIgnoreCase(fieldName)) return new StringField();
		if("__Type".equalsIgnoreCase(fieldName) || "ontologyTerm.__Type".equalsIgnoreCase(fieldName)) return new EnumField();
		if("ontology".equalsIgnoreCase(fieldName) || "ontologyTerm.ontology".equalsIgnoreCase(fieldName)) return new XrefField();
		if("termAccession".equalsIgnoreCase(fieldName) || "ontologyTerm.termAccession".equalsIgnoreCase(fieldName)) return new StringField();
		if("definition".equalsIgnoreCase(fieldName) || "ontologyTerm.definition".equalsIgnoreCase(fieldName)) return new StringField();
		if("termPath".equalsIgnoreCase(fieldName) || "ontologyTerm.termPath".equalsIgnoreCase(fieldName)) return new StringField();
		return new UnknownField();
	}

	@Override
    public void setAutogeneratedKey(int i, PersonRole entity) {
		// Stores the generated key as the entity's id.
		entity.setId(i);
	}
	
	@Override
    public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException{
		// The rule is returned unchanged, and no rewriting is done for this entity.
		return rule;
	}

/** Store in database. */
	@Override
    public int executeAdd(List<? extends PersonRole> entities) throws DatabaseException	{
		
		// The OntologyTerm rows are inserted first, so that each personRole row can reuse the id
		// of its OntologyTerm row in the same entity.
		getDatabase().getMapperFor(OntologyTerm.class).executeAdd(entities);
	  Connection conn = getDatabase().getConnection();
     PreparedStatement pstmt = null;
     try{
 			pstmt = conn.prepareStatement("INSERT INTO personRole (id) VALUES (?)");

         int updatedRows = 0;
         
 		for(PersonRole e : entities){
 			// A null id is bound as SQL NULL with Types.OTHER.
 			if(e.getId() == null) pstmt.setNull(1, Types.OTHER);
 			else pstmt.setObject(1, e.getId());
           updatedRows += pstmt.executeUpdate();
           
			// After each insert, the connection's last generated identity value is read with a
			// separate statement. That key is copied only into entities that still have no id.
			Statement keyStmt = conn.createStatement();
			ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
			rs.next();
			// An entity without an id gets the key just read.
			if (e.getId() == null) e.setId(rs.getInt(1));
			rs.close();
			JDBCDatabase.closeStatement(keyStmt);
 		}
         // The result is the sum of the row counts from the personRole inserts only.
         return updatedRows;
	  }
     catch(SQLException sqlEx){
       throw new DatabaseException(sqlEx);
     }
     finally{
  	   // Runs whether the loop finished or threw, so the prepared statement is closed either way.
  	   JDBCDatabase.closeStatement(pstmt);
     }
		

	}


	/** Update in database. */
	@Override
    public int executeUpdate(List<? extends PersonRole> entities) throws DatabaseException {
		// The OntologyTerm columns are updated first. This table holds only the id.
		getDatabase().getMapperFor(OntologyTerm.class).executeUpdate(entities);
	  Connection conn = getDatabase().getConnection();
     PreparedStatement pstmt = null;
     try
     {
 			// Both parameters are bound to the same id, so the statement changes no values. Its
 			// row count is the number of personRole rows with that id.
 			pstmt = conn.prepareStatement("UPDATE personRole SET id=? WHERE id=?");

         int updatedRows = 0;
         
 		for(PersonRole e : entities){
 			if(e.getId() == null) pstmt.setNull(1, Types.OTHER);
 			else pstmt.setObject(1, e.getId());
 			if(e.getId() == null) pstmt.setNull(2, Types.OTHER);
 			else pstmt.setObject(2, e.getId());
           updatedRows += pstmt.executeUpdate();
 		}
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

	/** Remove from database. */
	@Override
  public int executeRemove(List<? extends PersonRole> entities) throws DatabaseException {
	  Connection conn = getDatabase().getConnection();
     PreparedStatement pstmt = null;
     int updatedRows = 0;
     try
     {
 			// Each entity is deleted by id, and a null id is bound as SQL NULL.
 			pstmt = conn.prepareStatement("DELETE FROM personRole WHERE id=?");

 		for(PersonRole e : entities){
 			if(e.getId() == null) pstmt.setNull(1, Types.OTHER);
 			else pstmt.setObject(1, e.getId());
           updatedRows += pstmt.executeUpdate();
 		}
     }
     catch(SQLException sqlEx)
     {
       throw new DatabaseException(sqlEx);
     }
     finally
     {
  	   JDBCDatabase.closeStatement(pstmt);
     }
		// Runs only after all personRole deletes have succeeded. An SQLException above is rethrown
		// before this point, so in that case the OntologyTerm rows stay.
		getDatabase().getMapperFor(OntologyTerm.class).executeRemove(entities);
		
     // Counts only the personRole rows that were deleted.
     return updatedRows;
	}

	@Override
    public void prepareFileAttachements(List<PersonRole> entities, File baseDir) throws IOException
	{
		//do nothing
	}

	@Override
  	public boolean saveFileAttachements(List<PersonRole> entities, File baseDir) throws IOException
	{
	    // Always returns false because no files are saved.
	    return false;
	}

	@Override
    public void mapMrefs(List<PersonRole> entities) throws DatabaseException
	{
		//do nothing
	}

	
	@Override
    public void storeMrefs(List<PersonRole> entities) throws DatabaseException, IOException, ParseException
	{
		//do nothing
	}


	@Override
  public void removeMrefs(List<PersonRole> entities) throws DatabaseException, IOException, ParseException
	{
		//do nothing
	}

}
