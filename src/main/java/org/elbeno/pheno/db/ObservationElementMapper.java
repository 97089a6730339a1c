/*
 * Maps ObservationElement entities to the ObservationElement table over JDBC: it supplies find and
 * count SQL that left-joins Investigation so each row also carries its investigation's name,
 * translates field names to qualified columns, and writes rows with one prepared INSERT, UPDATE or
 * DELETE per entity. Links to ontology terms and alternate ids are kept in the
 * ObservationElement_Ontolo12449 and ObservationElement_AlternateId link tables; mapMrefs loads
 * them into entities, storeMrefs replaces them, removeMrefs deletes them, and rewriteMrefRule
 * turns a filter on a link field into a filter on the element id. The write methods and storeMrefs
 * take ids from the *_Id getters, so an entity given only names reaches the database with those
 * links only after resolveForeignKeys has filled the ids. storeMrefs builds link rows from entity
 * ids, which executeAdd assigns from the generated keys.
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
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.core.OntologyTerm;
import org.elbeno.fieldtypes.EnumField;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.TextField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;

/**
 * Each method below is specific to the ObservationElement table, its Investigation xref and its
 * two link tables; the generic JDBC work is left to AbstractJDBCMapper.
 */
public class ObservationElementMapper extends AbstractJDBCMapper<ObservationElement>
{

	public ObservationElementMapper(JDBCDatabase db)
	{
		super(db);
	}

	/**
	 * Selects the six own columns plus xref_Investigation.name under the alias Investigation_Name;
	 * the LEFT JOIN keeps elements whose Investigation is null or matches no row, giving them a
	 * null Investigation_Name.
	 */
	public String createFindSql(QueryRule ... rules) throws DatabaseException
	{
		return "SELECT ObservationElement.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, xref_Investigation.name AS Investigation_Name FROM ObservationElement "
				+ " LEFT JOIN Investigation AS xref_Investigation "
				+ " ON xref_Investigation.id = ObservationElement.Investigation";
	}

	/**
	 * Uses the same FROM clause and join as createFindSql so the count agrees with the rows a find
	 * would return.
	 */
	public String createCountSql(QueryRule ... rules) throws DatabaseException
	{
		return "select count(*) as num_rows "
				+ " FROM ObservationElement "
				+ " LEFT JOIN Investigation AS xref_Investigation "
				+ " ON xref_Investigation.id = ObservationElement.Investigation";
	}

	/**
	 * Matches case-insensitively, and each own field is accepted both bare and with the
	 * ObservationElement_ prefix. Investigation_id maps to the foreign key column itself, while
	 * Investigation_Name maps to the joined alias, e.g. "investigation_name" gives
	 * "xref_Investigation.name".
	 */
	public String getTableFieldName(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName)) return "ObservationElement.id";
		else if ("ObservationElement_id".equalsIgnoreCase(fieldName)) return "ObservationElement.id"; //redundant but ensures code will work when users use long-name convention: <XREF>_<OTHER_XREF>_<FIELDNAME>
		else if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		else if ("ObservationElement_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name"; //redundant but ensures code will work when users use long-name convention: <XREF>_<OTHER_XREF>_<FIELDNAME>
		else if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		else if ("ObservationElement_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description"; //redundant but ensures code will work when users use long-name convention: <XREF>_<OTHER_XREF>_<FIELDNAME>
		else if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		else if ("ObservationElement_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation"; //redundant but ensures code will work when users use long-name convention: <XREF>_<OTHER_XREF>_<FIELDNAME>
		else if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		else if ("ObservationElement___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type"; //redundant but ensures code will work when users use long-name convention: <XREF>_<OTHER_XREF>_<FIELDNAME>
		else if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		else if ("ObservationElement_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label"; //redundant but ensures code will work when users use long-name convention: <XREF>_<OTHER_XREF>_<FIELDNAME>
		//Fields of xref Investigation will be added as separate columns during find() statements. With different name.
		else if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";	//Logic: remove xref_name and add fieldname
		else if ("ObservationElement_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation"; //for long-name convention: <XREF>_<OTHER_XREF>_name
		else if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		else if ("ObservationElement_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name"; //for long-name convention: <XREF>_<OTHER_XREF>_name
		// Names not listed, such as the link fields, are passed back unchanged, e.g. "foo" stays
		// "foo".
		return fieldName;
	}

	public List<ObservationElement> createList(int size)
	{
		return new ArrayList<ObservationElement>(size);
	}

	public org.elbeno.pheno.ObservationElement create()
	{
		return new ObservationElement();
	}

	/**
	 * Works in two passes: the first collects every distinct name that lacks an id into one rule
	 * map per target type, so a single find per type fetches all needed records; the second writes
	 * the found ids back into the entities and throws on any name no record matches.
	 */
	public void resolveForeignKeys(List<ObservationElement> entities) throws DatabaseException, ParseException
	{
		// LinkedHashMap keys both deduplicate names and keep insertion order, so the rule array
		// alternates filter and OR, e.g. names A and B give [name=A, OR, name=B, OR].
		Map<String,QueryRule> investigation_rules = new LinkedHashMap<String, QueryRule>();
		Map<String,QueryRule> ontologyReference_rules = new LinkedHashMap<String, QueryRule>();
		Map<String,QueryRule> alternateId_rules = new LinkedHashMap<String, QueryRule>();
		for (ObservationElement object : entities){
			//Create rules for xref fields where xref value is set but xrefId value is not
			if(object.getInvestigation_Id() == null && object.getInvestigation_Name() != null){
				//use actual value instead of label!
				Object label = object.getInvestigation_Name();
				// Matches the target record by its name column, because only the name is known
				// here.
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				if(label != null)
					if(!investigation_rules.containsKey(label)){
						// Each name is stored under itself and under name plus "_OR_", so its
						// filter and the OR joining it to the next filter are added together.
						investigation_rules.put(label+"", xrefFilter);
						investigation_rules.put(label+"_OR_", new QueryRule(Operator.OR));
					}
			}
			//Create rules for xref fields where xref value is set but xrefId value is not
			if(object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0){
				for(String label : object.getOntologyReference_Name()){
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if(label != null)
						if(!ontologyReference_rules.containsKey(label)){
							ontologyReference_rules.put(label+"", xrefFilter);
							ontologyReference_rules.put(label+"_OR_", new QueryRule(Operator.OR));
						}
				}
			}
			//Create rules for xref fields where xref value is set but xrefId value is not
			if(object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0){
				for(String label : object.getAlternateId_Name()){
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if(label != null)
						if(!alternateId_rules.containsKey(label)){
							alternateId_rules.put(label+"", xrefFilter);
							alternateId_rules.put(label+"_OR_", new QueryRule(Operator.OR));
						}
				}
			}
		}

		// TreeMap from record name to id; the key is the name appended to "", so a record whose
		// name is null is stored under "null".
		Map<String,Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(investigation_rules.size() > 0){
			List<Investigation> investigationList = null;
			try{
				// The rule map's values, in insertion order, become the rule array; any exception
				// from the query is wrapped in a DatabaseException.
				investigationList = this.getDatabase().find(Investigation.class, investigation_rules.values().toArray(new QueryRule[investigation_rules.values().size()]));
			}
			catch(Exception e){
				throw new DatabaseException(e);
			}
			for(Investigation xref : investigationList){
				String key = "";
				key += xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// Built the same way as the investigation map, but from OntologyTerm records.
		Map<String,Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(ontologyReference_rules.size() > 0){
			List<OntologyTerm> ontologyReferenceList = null;
			try{
				ontologyReferenceList = this.getDatabase().find(OntologyTerm.class, ontologyReference_rules.values().toArray(new QueryRule[ontologyReference_rules.values().size()]));
			}
			catch(Exception e){
				throw new DatabaseException(e);
			}
			for(OntologyTerm xref : ontologyReferenceList){
				String key = "";
				key += xref.getName();
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// Built the same way as the investigation map, but from AlternateId records.
		Map<String,Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(alternateId_rules.size() > 0){
			List<AlternateId> alternateIdList = null;
			try{
				alternateIdList = this.getDatabase().find(AlternateId.class, alternateId_rules.values().toArray(new QueryRule[alternateId_rules.values().size()]));
			}
			catch(Exception e){
				throw new DatabaseException(e);
			}
			for(AlternateId xref : alternateIdList){
				String key = "";
				key += xref.getName();
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// Second pass: for example an entity with Investigation_Name "X" and no id, and an
		// Investigation row named X with id 7, ends with Investigation_Id 7.
		for (int i = 0; i < entities.size(); ++i)
		{
			ObservationElement object = entities.get(i);
			// Only an entity without an investigation id is resolved, so an id that is already set
			// is kept even when a name is also set.
			if (object.getInvestigation_Id() == null)
			{
				// A null name leaves the key empty, which skips the unknown-name check below, so
				// no exception is thrown for it.
				String key = "";
				// use label as key for resolving
				if(object.getInvestigation_Name() != null) key += object.getInvestigation_Name();
				//if all parts on an compounded xref are empty, key will be empty as well
				if(!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='"+key+"'");
				else
					object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			// Ids are rebuilt only when the list is null or empty; each name adds one entry in the
			// same position, so ids[j] belongs to names[j].
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0; j < (object.getOntologyReference_Name().size()); j++ ){
					String key = "";
					// use label as key for resolving
					if(object.getOntologyReference_Name().get(j) != null) key += object.getOntologyReference_Name().get(j);
					//if all parts on an compounded xref are empty, key will be empty as well
					if(!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"+key+"'");
					else
						idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				// The new list replaces the entity's ontology ids; with no names this sets an
				// empty list.
				object.setOntologyReference_Id(idList);
			}
			// Same resolution as for ontology references, against the AlternateId name map.
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0; j < (object.getAlternateId_Name().size()); j++ ){
					String key = "";
					// use label as key for resolving
					if(object.getAlternateId_Name().get(j) != null) key += object.getAlternateId_Name().get(j);
					//if all parts on an compounded xref are empty, key will be empty as well
					if(!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='"+key+"'");
					else
						idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				// The new list replaces the entity's alternate ids; with no names this sets an
				// empty list.
				object.setAlternateId_Id(idList);
			}
		}
	}



	/**
	 * Accepts each field bare or qualified with "ObservationElement.", case-insensitively, and
	 * returns a new FieldType instance on each call.
	 */
	public FieldType getFieldType(String fieldName) {
		if ("id".equalsIgnoreCase(fieldName))
			return new IntField();
		if ("ObservationElement.id".equalsIgnoreCase(fieldName))
			return new IntField();

		if ("name".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("ObservationElement.name".equalsIgnoreCase(fieldName))
			return new StringField();

		if ("description".equalsIgnoreCase(fieldName))
			return new TextField();
		if ("ObservationElement.description".equalsIgnoreCase(fieldName))
			return new TextField();

		if ("investigation".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("ObservationElement.investigation".equalsIgnoreCase(fieldName))
			return new XrefField();

		if ("__Type".equalsIgnoreCase(fieldName))
			return new EnumField();
		if ("ObservationElement.__Type".equalsIgnoreCase(fieldName))
			return new EnumField();

		if ("label".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("ObservationElement.label".equalsIgnoreCase(fieldName))
			return new StringField();

		// Any other name, including Investigation_Name and the link fields, gets an UnknownField.
		return new UnknownField(); 
	}

	/**
	 * Stores the key the database generated for a newly inserted row as the entity's id.
	 */
	public void setAutogeneratedKey(int i, ObservationElement entity)
	{
		entity.setId(i);
	}

	/**
	 * For a filter on a link field it queries the link table with the same operator and value,
	 * then returns an id IN rule over the matched element ids; e.g. ontologyReference EQUALS 5
	 * matching link rows for elements 3 and 8 gives id IN [3, 8]. Field names are compared
	 * case-insensitively and any other rule is returned as it is.
	 */
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws org.elbeno.framework.db.DatabaseException {
		if ("ontologyReference".equalsIgnoreCase(rule.getField())){
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				// The element's id is read from the InvestigationElement column, the same column
				// mapMrefs queries and storeMrefs fills with the element id.
				for (org.elbeno.pheno.ObservationElement_Ontolo12449 mref : mref_mapping_entities) {mref_ids.add(mref.getInvestigationElement_Id());}
				return new QueryRule("id", Operator.IN, mref_ids);
			}else{return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);}  //return rule asking for some value that is impossible, so nothing matches
		}
		else if ("ontologyReference_name".equalsIgnoreCase(rule.getField())){
			// Name-based filters are passed to the link table as ontologyReference_name, so
			// matching happens there on the name rather than the id.
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (org.elbeno.pheno.ObservationElement_Ontolo12449 mref : mref_mapping_entities) {mref_ids.add(mref.getInvestigationElement_Id());}
				return new QueryRule("id", Operator.IN, mref_ids);
			}else{return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);}  //return rule asking for some value that is impossible, so nothing matches
		}
		else if ("AlternateId".equalsIgnoreCase(rule.getField())){
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				// In this link table the element's id is kept in the ObservationElement column.
				for (org.elbeno.pheno.ObservationElement_AlternateId mref : mref_mapping_entities) {mref_ids.add(mref.getObservationElement_Id());}
				return new QueryRule("id", Operator.IN, mref_ids);
			}else{return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);}  //return rule asking for some value that is impossible, so nothing matches
		}
		else if ("AlternateId_name".equalsIgnoreCase(rule.getField())){
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (org.elbeno.pheno.ObservationElement_AlternateId mref : mref_mapping_entities) {mref_ids.add(mref.getObservationElement_Id());}
				return new QueryRule("id", Operator.IN, mref_ids);
			}else{return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);}  //return rule asking for some value that is impossible, so nothing matches
		}
		else{return rule;}
	}

	/**
	 * Inserts each entity in list order with one reused prepared statement and returns the sum of
	 * the insert counts, e.g. three entities normally give 3; SQL errors become DatabaseException
	 * and the statement is closed in finally, while the connection is left open.
	 */
	public int executeAdd(final List<? extends ObservationElement> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// The placeholders are, in order, name, description, investigation id, __Type and
			// label; the setters below must use the same positions.
			pstmt = conn.prepareStatement("INSERT INTO observationElement (name,description,investigation,__Type,label) VALUES (?,?,?,?,?)");
			int updatedRows = 0;
			for (ObservationElement e : entities)
			{
				if(e.getName() == null)
				{
					// A null value is bound as SQL NULL with type OTHER instead of passing null to
					// setObject.
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(1, e.getName());
				}
				if(e.getDescription() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(2, e.getDescription());
				}
				if(e.getInvestigation_Id() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(3, e.getInvestigation_Id());
				}
				if(e.get__Type() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(4, e.get__Type());
				}
				if(e.getLabel() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(5, e.getLabel());
				}

				// Each row is inserted on its own so its generated key can be read before the next
				// insert.
				updatedRows += pstmt.executeUpdate();

				// use HSQL specific statement to retrieve auto generated key	
				Statement keyStmt = conn.createStatement();
				// IDENTITY() returns the last identity value generated on this connection, so it
				// must run right after this entity's insert and before the next one.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				// The generated id is written back to the entity, which storeMrefs later needs to
				// build link rows.
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);

			}
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Updates each row matched by its id and returns the sum of update counts; __Type is not in
	 * the SET list, so its stored value stays as it is.
	 */
	public int executeUpdate(final List<? extends ObservationElement> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// Placeholder order here is label, investigation, name, id, description, then the id
			// in the WHERE clause, unlike the insert order.
			pstmt = conn.prepareStatement("UPDATE observationElement SET label=?,investigation=?,name=?,id=?,description=? WHERE id=?");
			int updatedRows = 0;
			for (ObservationElement e : entities)
			{
				if(e.getLabel() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(1, e.getLabel());
				}
				if(e.getInvestigation_Id() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(2, e.getInvestigation_Id());
				}
				if(e.getName() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(3, e.getName());
				}
				// Position 4 writes the id back to itself, so the row keeps its id.
				if(e.getId() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(4, e.getId());
				}
				if(e.getDescription() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(5, e.getDescription());
				}

				// Position 6 is the WHERE id; a null id binds NULL, and id=NULL matches no row in
				// SQL, so that entity adds 0 to the count.
				if(e.getId() == null)
				{
					pstmt.setNull(6, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(6, e.getId());
				}

				updatedRows += pstmt.executeUpdate();

			}
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Deletes one row per entity by id and returns the total deleted; an entity with a null id
	 * binds NULL and deletes nothing.
	 */
	public int executeRemove(final List<? extends ObservationElement> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try {
			pstmt = conn.prepareStatement("DELETE FROM observationElement WHERE id=?");
			for (ObservationElement e : entities)
			{
				if(e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else	{
					pstmt.setObject(1, e.getId());
				}

				updatedRows += pstmt.executeUpdate();


			}
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
		return updatedRows;
	}

	/**
	 * No work is done for file attachments, and saveFileAttachements always returns false.
	 */
	@Override
	public void prepareFileAttachements(List<ObservationElement> entities, File baseDir) throws IOException {
	}

	@Override
	public boolean saveFileAttachements(List<ObservationElement> entities, File baseDir) throws IOException{
		return false;
	}

	/**
	 * Loads both link lists for all given entities with one query per link table, groups the rows
	 * by element id, and sets the id and name lists on each entity that has links; any exception
	 * is wrapped in a DatabaseException.
	 */
	@Override
	public void mapMrefs(java.util.List<ObservationElement> entities) throws DatabaseException{
		try{
			// Collects the element ids for the IN filter; the entities must already carry their
			// database ids.
			List<Integer> observationElementIds = new ArrayList<Integer>();
			for(ObservationElement e : entities){
				observationElementIds.add(e.getId());
			}
			// ontologyReference
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", observationElementIds).sortASC("autoid").find();
			// Two parallel maps keyed by element id: one gathers the term ids and one the names,
			// so the lists line up by position; e.g. rows (3, 10, "a") and (3, 12, "b") give
			// element 3 ids [10, 12] and names ["a", "b"].
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			for(ObservationElement_Ontolo12449 ref : ontologyReference_mrefs){
				if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}
			// alternateId
			List<ObservationElement_AlternateId> alternateId_mrefs = this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", observationElementIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for(ObservationElement_AlternateId ref : alternateId_mrefs){
				if(alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)
					alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				if(alternateId_name_map.get(ref.getObservationElement_Id()) == null)
					alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}
			// An entity with no link rows is skipped and keeps whatever lists it already had.
			for(ObservationElement entity : entities){
				Integer id = entity.getId();
				if(ontologyReference_ontologyReference_map.get(id) != null)
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				if(ontologyReference_name_map.get(id) != null)
					entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				if(alternateId_alternateId_map.get(id) != null)
					entity.setAlternateId_Id(alternateId_alternateId_map.get(id));
				if(alternateId_name_map.get(id) != null)
					entity.setAlternateId_Name(alternateId_name_map.get(id));
			}
		}catch(Exception e){
			throw new org.elbeno.framework.db.DatabaseException(e);
		}
	}

	/**
	 * Replaces all link rows for the given entities: first every existing row for their ids is
	 * removed from both link tables, then new rows are built from each entity's current id lists
	 * and added in two batches.
	 */
	@Override
	public void storeMrefs(java.util.List<ObservationElement> entities) throws DatabaseException, IOException, ParseException{
		// Entity ids must be set, for example by executeAdd, since they are both the delete filter
		// and the link target.
		List<Integer> entityIds = new ArrayList<Integer>();
		for(ObservationElement entity : entities){
			entityIds.add(entity.getId());
		}
		// Delete old connections
		getDatabase().remove(this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();
		
		// Old alternate-id links are deleted here too, before any new row is added, so the adds
		// below never meet an earlier link for these entities.
		getDatabase().remove(this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();
		
		for(ObservationElement entity : entities){
			// ontologyReference
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getOntologyReference_Id())));
			for(Integer id : entity.getOntologyReference_Id()){
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				// One link row per id pairs this element's id with the referenced term id.
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}
			// alternateId
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getAlternateId_Id())));
			for(Integer id : entity.getAlternateId_Id()){
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}		
		// New links are added only after every entity is processed, one add call per link table.
		getDatabase().add(observationElement_ontolo12449ToAdd);
		getDatabase().add(observationElement_AlternateIdToAdd);
	}

	/**
	 * Deletes the rows in both link tables that point at the given entities' ids; the
	 * ObservationElement rows themselves are not touched here.
	 */
	@Override
	public void removeMrefs(java.util.List<ObservationElement> entities) throws DatabaseException, IOException, ParseException{
		List<Integer> entityIds = new ArrayList<Integer>();
		for(ObservationElement entity : entities){
			entityIds.add(entity.getId());
		}
		getDatabase().remove(this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		getDatabase().remove(this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
	}
}
