/*
 * Maps Data entities to SQL rows spread over two tables. Each Data row shares its id with a
 * ProtocolApplication row, so reads join the two by id and left-join Investigation and Protocol
 * for display names. Writes hand the ProtocolApplication columns to that type's mapper and handle
 * the Data columns here. Two many-to-many links, ontology references and performers, live in the
 * ProtocolApplication_Ontol11768 and ProtocolApplication_Performer link tables; those rows are
 * loaded, replaced and removed per entity. resolveForeignKeys turns name labels into ids before
 * storage, and caller field names are turned into qualified columns and field types by
 * case-insensitive string matching.
 */
package org.elbeno.data.db;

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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.data.Data;
import org.elbeno.fieldtypes.DatetimeField;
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
import org.elbeno.protocol.Protocol;
import org.elbeno.protocol.ProtocolApplication;
import org.elbeno.protocol.ProtocolApplication_Ontol11768;
import org.elbeno.protocol.ProtocolApplication_Performer;

public class DataMapper extends AbstractJDBCMapper<Data>
{

	
	/**
	 * Passes the database to the base mapper; the later methods reach connections, queries and
	 * other mappers through getDatabase().
	 */
	public DataMapper(JDBCDatabase db)
	{
		super(db);
	}

	
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules argument is not used, so the statement text is the same on every call. The
		// INNER JOIN keeps only Data rows that have a ProtocolApplication row with the same id.
		// The two LEFT JOINs keep rows whose Investigation or protocol is null and supply those
		// names as Investigation_Name and protocol_Name, which are null when nothing matches. The
		// xref_ aliases are the names getTableFieldName returns for the *_Name fields.
		return "SELECT Data.id, Data.name, ProtocolApplication.description, ProtocolApplication.Investigation, ProtocolApplication.__Type, ProtocolApplication.time, ProtocolApplication.protocol, Data.FeatureType, Data.TargetType, Data.ValueType, Data.Storage, xref_Investigation.name AS Investigation_Name, xref_protocol.name AS protocol_Name FROM Data "+" INNER JOIN ProtocolApplication ON (Data.id = ProtocolApplication.id)"+
		 " LEFT JOIN Investigation AS xref_Investigation "+
		" ON xref_Investigation.id = ProtocolApplication.Investigation"+
		 " LEFT JOIN Protocol AS xref_protocol "+
		" ON xref_protocol.id = ProtocolApplication.protocol";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM and JOIN clauses as createFindSql, so the count covers the same row
		// set. The rules argument is not used here either.
		return "select count(*) as num_rows "+" FROM Data "+" INNER JOIN ProtocolApplication ON (Data.id = ProtocolApplication.id)"+
		 " LEFT JOIN Investigation AS xref_Investigation "+
		" ON xref_Investigation.id = ProtocolApplication.Investigation"+
		 " LEFT JOIN Protocol AS xref_protocol "+
		" ON xref_protocol.id = ProtocolApplication.protocol";
	}
	
	/**
	 * Turns a caller's field name into the qualified column of the joined query. Each column
	 * accepts its bare name or a Data_ prefixed form, compared case-insensitively, so
	 * "data_Storage" and "STORAGE" both give Data.Storage. Inherited columns resolve to
	 * ProtocolApplication, and the *_Name fields resolve to the xref_ aliases. A name that matches
	 * nothing, such as "foo", comes back unchanged.
	 */
	@Override
	public String getTableFieldName(String fieldName){
		if("id".equalsIgnoreCase(fieldName))
		{
			return "Data.id";
		}
		else if("Data_id".equalsIgnoreCase(fieldName))
		{
			return "Data.id";
		}
		else if("name".equalsIgnoreCase(fieldName))
		{
			return "Data.name";
		}
		else if("Data_name".equalsIgnoreCase(fieldName))
		{
			return "Data.name";
		}
		else if("description".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.description";
		}
		else if("Data_description".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.description";
		}
		else if("Investigation".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.Investigation";
		}
		else if("Data_Investigation".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.Investigation";
		}
		else if("__Type".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.__Type";
		}
		else if("Data___Type".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.__Type";
		}
		else if("time".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.time";
		}
		else if("Data_time".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.time";
		}
		else if("protocol".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.protocol";
		}
		else if("Data_protocol".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.protocol";
		}
		else if("FeatureType".equalsIgnoreCase(fieldName))
		{
			return "Data.FeatureType";
		}
		else if("Data_FeatureType".equalsIgnoreCase(fieldName))
		{
			return "Data.FeatureType";
		}
		else if("TargetType".equalsIgnoreCase(fieldName))
		{
			return "Data.TargetType";
		}
		else if("Data_TargetType".equalsIgnoreCase(fieldName))
		{
			return "Data.TargetType";
		}
		else if("ValueType".equalsIgnoreCase(fieldName))
		{
			return "Data.ValueType";
		}
		else if("Data_ValueType".equalsIgnoreCase(fieldName))
		{
			return "Data.ValueType";
		}
		else if("Storage".equalsIgnoreCase(fieldName))
		{
			return "Data.Storage";
		}
		else if("Data_Storage".equalsIgnoreCase(fieldName))
		{
			return "Data.Storage";
		}
		else if("Investigation_id".equalsIgnoreCase(fieldName))
		{
			// Investigation_id and protocol_id are aliases: they resolve to the same stored
			// foreign-key column as Investigation and protocol.
			return "ProtocolApplication.Investigation";
		}
		else if("Data_Investigation_id".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.Investigation";
		}
		else if("Investigation_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Investigation.name";
		}
		else if("Data_Investigation_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Investigation.name";
		}
		else if("protocol_id".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.protocol";
		}
		else if("Data_protocol_id".equalsIgnoreCase(fieldName))
		{
			return "ProtocolApplication.protocol";
		}
		else if("protocol_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_protocol.name";
		}
		else if("Data_protocol_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_protocol.name";
		}
		else
		{
			return fieldName;
		}
	}

	
	@Override
	public List<Data> createList(int size){
		// The size argument only sets the initial capacity; the returned list starts empty.
		return new ArrayList<Data>(size);
	}
	
	@Override
	public Data create(){
		return new Data();
	}
	
	/**
	 * Fills in missing foreign-key ids from their name labels in three passes. It collects the
	 * distinct labels for each referenced type, runs one find per type covering all of them, then
	 * writes the looked-up ids back onto each entity. An entity that already carries ids for a
	 * reference keeps them. A label with no match throws DatabaseException during the write-back,
	 * so entities earlier in the list may already have their ids set.
	 */
	@Override
	public void resolveForeignKeys(List<Data> entities) throws DatabaseException, ParseException
 	{
		// Prefetch xref ids
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		// Prefetch mref xref ids
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
			
		// Prefetch xref ids
		Map<String, QueryRule> protocolRules = new LinkedHashMap<String, QueryRule>();
		// Prefetch mref xref ids
		Map<String, QueryRule> performerRules = new LinkedHashMap<String, QueryRule>();
			
		// This pass only gathers labels. A single reference is collected when its id is null and
		// its name is set; a list reference is collected when its id list is empty and its name
		// list is not.
		for (org.elbeno.data.Data object : entities)
		{
						
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{				
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				
				// Each new label adds two entries in insertion order, the name filter and then an
				// OR rule. For labels A and B the rule array becomes name=A, OR, name=B, OR. The
				// containsKey check stops a label shared by several entities from being queried
				// twice.
				if (label != null && !investigationRules.containsKey(label)){
					// create 'OR' terms between the filters
					investigationRules.put(label + "", xrefFilter);
					investigationRules.put(label + "" + "_OR_", new QueryRule(Operator.OR));
				}				
			}
			if (object.getOntologyReference_Id().size() == 0
					&& object.getOntologyReference_Name().size() > 0) 
			{
				for (String label : object.getOntologyReference_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null && !ontologyReferenceRules.containsKey(label)) 
					{
						// create 'OR' terms between the filters
						ontologyReferenceRules.put(label + "", xrefFilter);
						ontologyReferenceRules.put(label + "" + "_OR_", new QueryRule(Operator.OR));
					}				
				}
			}
						
			if (object.getProtocol_Id() == null && object.getProtocol_Name() != null)
			{				
				Object label = object.getProtocol_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				
				if (label != null && !protocolRules.containsKey(label)){
					// create 'OR' terms between the filters
					protocolRules.put(label + "", xrefFilter);
					protocolRules.put(label + "" + "_OR_", new QueryRule(Operator.OR));
				}				
			}
			if (object.getPerformer_Id().size() == 0
					&& object.getPerformer_Name().size() > 0) 
			{
				for (String label : object.getPerformer_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null && !performerRules.containsKey(label)) 
					{
						// create 'OR' terms between the filters
						performerRules.put(label + "", xrefFilter);
						performerRules.put(label + "" + "_OR_", new QueryRule(Operator.OR));
					}				
				}
			}
					
		}
					
		// fetch xref ids and create an lookup table for them
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		// Skipped when no labels were collected, so no query runs for a type that no entity
		// references by name.
		if (investigationRules.size() > 0)
		{
			List<Investigation> investigationList = null;
			// Any failure of the find, checked or unchecked, is wrapped in DatabaseException.
			try
			{
				investigationList = this.getDatabase().find(Investigation.class, investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Investigation xref : investigationList)
			{
				// The key is built by string concatenation, so a null name becomes the text
				// "null".
				String key = "";
							
				key = key + xref.getName();
				
				// Entries are keyed by name, so if two rows share a name, the one later in the
				// result replaces the earlier id.
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		
		// fetch xref ids and create an lookup table for them
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = this.getDatabase().find(OntologyTerm.class, ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key = key + xref.getName();
				
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}	
		
		// fetch xref ids and create an lookup table for them
		Map<String, Integer> protocol_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (protocolRules.size() > 0)
		{
			List<Protocol> protocolList = null;
			try
			{
				protocolList = this.getDatabase().find(Protocol.class, protocolRules.values().toArray(new QueryRule[protocolRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Protocol xref : protocolList)
			{
				String key = "";
							
				key = key + xref.getName();
				
				protocol_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		
		// fetch xref ids and create an lookup table for them
		Map<String, Integer> performer_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (performerRules.size() > 0)
		{
			List<Person> performerList = null;
			try
			{
				performerList = this.getDatabase().find(Person.class, performerRules.values().toArray(new QueryRule[performerRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Person xref : performerList)
			{
				String key = "";
				key = key + xref.getName();
				
				performer_Labels_to_IdMap.put(key, xref.getId());
			}
		}	
				
		// replace xref labels with id !!!
		for (int i = 0; i < entities.size(); i++)		
		{
			org.elbeno.data.Data object = entities.get(i);
						
			// A null name leaves the key empty, which skips the unknown-label check. A non-empty
			// label missing from the lookup table throws, with that label in the message.
			if (object.getInvestigation_Id() == null)
			{				
				String key = "";
				if (object.getInvestigation_Name() != null)
				{
					key = key + object.getInvestigation_Name();
				}
				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));		
			}
			// List references are rebuilt only when no ids are present. Each name yields one id at
			// the same position, so names [X, Y] with X→4 and Y→9 give ids [4, 9], and a repeated
			// name yields a repeated id.
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					String key = "";
					if (object.getOntologyReference_Name().get(j) != null)
					{
						key = key + object.getOntologyReference_Name().get(j);
					}
					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null) {
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				object.setOntologyReference_Id(idList);
			}
						
			// Same name-to-id resolution as for Investigation, using the protocol lookup table.
			if (object.getProtocol_Id() == null)
			{				
				String key = "";
				if (object.getProtocol_Name() != null)
				{
					key = key + object.getProtocol_Name();
				}
				if (!"".equals(key) && protocol_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("protocol_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setProtocol_Id(protocol_Labels_to_IdMap.get(key));		
			}
			// Same positional rebuild as for ontology references, using the performer lookup
			// table.
			if (object.getPerformer_Id() == null || object.getPerformer_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getPerformer_Name().size(); j++)
				{
					String key = "";
					if (object.getPerformer_Name().get(j) != null)
					{
						key = key + object.getPerformer_Name().get(j);
					}
					if (!"".equals(key) && performer_Labels_to_IdMap.get(key) == null) {
						throw new DatabaseException("Performer_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(performer_Labels_to_IdMap.get(key));
				}
				object.setPerformer_Id(idList);
			}
								
		}				
	}

	
	
	/**
	 * Returns a new field-type object for a column. It matches the bare name or its
	 * table-qualified form case-insensitively, so "Data.ValueType" gives EnumField and
	 * "protocolApplication.time" gives DatetimeField. Names outside this list, including the
	 * *_Name and *_id aliases that getTableFieldName accepts, fall through to UnknownField.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if("id".equalsIgnoreCase(fieldName) || "data.id".equalsIgnoreCase(fieldName))
		{
			return new IntField();
		}
		else if("name".equalsIgnoreCase(fieldName) || "data.name".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}
		else if("description".equalsIgnoreCase(fieldName) || "protocolApplication.description".equalsIgnoreCase(fieldName))
		{
			return new TextField();
		}
		else if("investigation".equalsIgnoreCase(fieldName) || "protocolApplication.investigation".equalsIgnoreCase(fieldName))
		{
			return new XrefField();
		}
		else if("__Type".equalsIgnoreCase(fieldName) || "protocolApplication.__Type".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		else if("time".equalsIgnoreCase(fieldName) || "protocolApplication.time".equalsIgnoreCase(fieldName))
		{
			return new DatetimeField();
		}
		else if("protocol".equalsIgnoreCase(fieldName) || "protocolApplication.protocol".equalsIgnoreCase(fieldName))
		{
			return new XrefField();
		}
		else if("featureType".equalsIgnoreCase(fieldName) || "data.featureType".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		else if("targetType".equalsIgnoreCase(fieldName) || "data.targetType".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		else if("valueType".equalsIgnoreCase(fieldName) || "data.valueType".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		else if("storage".equalsIgnoreCase(fieldName) || "data.storage".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		else
		{
			return new UnknownField();
		}
	}
	
	/**
	 * Writes the given generated key value into the entity's id.
	 */
	@Override
	public void setAutogeneratedKey(int i, Data entity) {
 		entity.setId(i);
	}
	
	/**
	 * Turns a filter on a many-to-many field into a filter on Data.id. It queries the link table
	 * with the caller's operator and value, collects the owning ids and returns id IN that list;
	 * for example, ontologyReference EQUALS 12 matching link rows owned by 3 and 8 becomes id IN
	 * [3, 8]. When no link row matches, it returns id EQUALS Integer.MIN_VALUE instead of an IN
	 * with an empty list. Rules on any other field come back unchanged.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		if("ontologyReference".equalsIgnoreCase(rule.getField())) {
		List<ProtocolApplication_Ontol11768> mref_mapping_entities = db.find(ProtocolApplication_Ontol11768.class, new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
		if(mref_mapping_entities.size() >0) { 
			List<Integer> mref_ids = new ArrayList<Integer>();
			for(ProtocolApplication_Ontol11768 mref : mref_mapping_entities){
				// The ontology link table stores its owner as InvestigationElement, so that id is
				// the one collected.
				mref_ids.add(mref.getInvestigationElement_Id());
			}
			return new QueryRule("id", Operator.IN, mref_ids);
		} else {
			return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		}
		// The _name variants pass the same field name on to the link-table query, so matching by
		// label happens in that query.
		if("ontologyReference_name".equalsIgnoreCase(rule.getField())) {
		List<ProtocolApplication_Ontol11768> mref_mapping_entities = db.find(ProtocolApplication_Ontol11768.class, new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
		if(mref_mapping_entities.size() >0) { 
			List<Integer> mref_ids = new ArrayList<Integer>();
			for(ProtocolApplication_Ontol11768 mref : mref_mapping_entities){
				mref_ids.add(mref.getInvestigationElement_Id());
			}
			return new QueryRule("id", Operator.IN, mref_ids);
		} else {
			return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		}
		if("Performer".equalsIgnoreCase(rule.getField())) {
		List<ProtocolApplication_Performer> mref_mapping_entities = db.find(ProtocolApplication_Performer.class, new QueryRule("Performer", rule.getOperator(), rule.getValue()));
		if(mref_mapping_entities.size() >0) { 
			List<Integer> mref_ids = new ArrayList<Integer>();
			for(ProtocolApplication_Performer mref : mref_mapping_entities){
				// Performer links store their owner as ProtocolApplication, whose id is the Data
				// id under the join used by createFindSql.
				mref_ids.add(mref.getProtocolApplication_Id());
			}
			return new QueryRule("id", Operator.IN, mref_ids);
		} else {
			return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		}
		if("Performer_name".equalsIgnoreCase(rule.getField())) {
		List<ProtocolApplication_Performer> mref_mapping_entities = db.find(ProtocolApplication_Performer.class, new QueryRule("Performer_name", rule.getOperator(), rule.getValue()));
		if(mref_mapping_entities.size() >0) { 
			List<Integer> mref_ids = new ArrayList<Integer>();
			for(ProtocolApplication_Performer mref : mref_mapping_entities){
				mref_ids.add(mref.getProtocolApplication_Id());
			}
			return new QueryRule("id", Operator.IN, mref_ids);
		} else {
			return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		}
		return rule;
	}
	
	/**
	 * Inserts in two stages. The ProtocolApplication mapper first writes the parent columns for
	 * the same entities, then this method inserts one data row per entity under the entity's id,
	 * which is the id createFindSql joins on. The returned count covers only data rows, because
	 * the parent mapper's count is discarded. An SQLException on any row is wrapped, and rows
	 * inserted before it are not undone in this method.
	 */
	@Override
	public int executeAdd(List<? extends Data> entities) throws DatabaseException
	{
		this.getDatabase().getMapperFor(ProtocolApplication.class).executeAdd(entities);
		
	
		Connection conn = getDatabase().getConnection();
		
		int updatedRows = 0;
		PreparedStatement pstmt = null;
		try
		{
			// The column list fixes the parameter order: 1 featureType, 2 targetType, 3 valueType,
			// 4 storage, 5 id, 6 name. Each null field is bound with setNull and Types.OTHER
			// instead of setObject.
			pstmt = conn.prepareStatement("INSERT INTO data (featureType,targetType,valueType,storage,id,name) VALUES (?,?,?,?,?,?)");
			for (Data e : entities)
			{
				if(e.getFeatureType() == null) {
					pstmt.setNull(1, Types.OTHER);
				} else {
					pstmt.setObject(1, e.getFeatureType());
				}
				if(e.getTargetType() == null) {
					pstmt.setNull(2, Types.OTHER);
				} else {
					pstmt.setObject(2, e.getTargetType());
				}
				if(e.getValueType() == null) {
					pstmt.setNull(3, Types.OTHER);
				} else {
					pstmt.setObject(3, e.getValueType());
				}
				if(e.getStorage() == null) {
					pstmt.setNull(4, Types.OTHER);
				} else {
					pstmt.setObject(4, e.getStorage());
				}
				if(e.getId() == null) {
					pstmt.setNull(5, Types.OTHER);
				} else {
					pstmt.setObject(5, e.getId());
				}
				if(e.getName() == null) {
					pstmt.setNull(6, Types.OTHER);
				} else {
					pstmt.setObject(6, e.getName());
				}
				// Each row is executed on its own rather than batched, so the identity call below
				// follows the insert it belongs to.
				updatedRows += pstmt.executeUpdate();
				
				// get autoid
				Statement keyStmt = conn.createStatement();
				// Reads the identity value generated on this connection and writes it onto an
				// entity that has no id yet, so later mref storage and the caller see the assigned id.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				if (e.getId() == null) e.setId(rs.getInt(1));
				rs.close();
				// The key statement is closed for each row, while the prepared statement is reused
				// and closed once in finally.
				JDBCDatabase.closeStatement(keyStmt);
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
		return updatedRows;
	}
	
	/**
	 * Updates the parent columns through the ProtocolApplication mapper first, then the data row
	 * of each entity. The id is bound twice, as the value written at parameter 5 and as the WHERE
	 * key at parameter 7, so the row keeps its id. An entity with a null id binds NULL in the
	 * WHERE clause, which under SQL comparison rules matches no row. Returns the number of data
	 * rows changed.
	 */
	@Override
	public int executeUpdate(List<? extends Data> entities) throws DatabaseException
	{
		this.getDatabase().getMapperFor(ProtocolApplication.class).executeUpdate(entities);
		
		Connection conn = getDatabase().getConnection();
		
		int updatedRows = 0;
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("UPDATE data SET featureType=?,targetType=?,valueType=?,storage=?,id=?,name=? WHERE id=?");
			for (Data e : entities)
			{
				if(e.getFeatureType() == null) {
					pstmt.setNull(1, Types.OTHER);
				} else {
					pstmt.setObject(1, e.getFeatureType());
				}
				if(e.getTargetType() == null) {
					pstmt.setNull(2, Types.OTHER);
				} else {
					pstmt.setObject(2, e.getTargetType());
				}
				if(e.getValueType() == null) {
					pstmt.setNull(3, Types.OTHER);
				} else {
					pstmt.setObject(3, e.getValueType());
				}
				if(e.getStorage() == null) {
					pstmt.setNull(4, Types.OTHER);
				} else {
					pstmt.setObject(4, e.getStorage());
				}
				if(e.getId() == null) {
					pstmt.setNull(5, Types.OTHER);
				} else {
					pstmt.setObject(5, e.getId());
				}
				if(e.getName() == null) {
					pstmt.setNull(6, Types.OTHER);
				} else {
					pstmt.setObject(6, e.getName());
				}
				if(e.getId() == null) {
					pstmt.setNull(7, Types.OTHER);
				} else {
					pstmt.setObject(7, e.getId());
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
		return updatedRows;
	}
	
	/**
	 * Deletes in the reverse of the add order: the data rows first, then the ProtocolApplication
	 * rows through that mapper. If a data delete fails, the exception is thrown before the parent
	 * mapper runs. Returns only the number of deleted data rows.
	 */
	@Override
	public int executeRemove(List<? extends Data> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		
		int updatedRows = 0;
		PreparedStatement pstmt = null;
		try
		{
			// One DELETE per entity, keyed only by id.
			pstmt = conn.prepareStatement("DELETE FROM data WHERE id=?");
			for (Data e : entities)
			{
				if(e.getId() == null) {
					pstmt.setNull(1, Types.OTHER);
				} else {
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
		
		 this.getDatabase().getMapperFor(ProtocolApplication.class).executeRemove(entities);
		 
		return updatedRows;
	}
	
	/**
	 * Does nothing for this type; saveFileAttachements below also writes nothing and returns
	 * false.
	 */
	@Override
	public void prepareFileAttachements(List<Data> entities, File baseDir) throws IOException{}
	
	@Override
	public boolean saveFileAttachements(List<Data> entities, File baseDir) throws IOException{
		return false;
	}
	
	/**
	 * Loads both link lists for all the given entities, with one query per link table sorted by
	 * autoid. Link rows are grouped by owner id into id and name lists that keep matching
	 * positions: rows (owner 5, term 2, "a") and (owner 5, term 9, "b") give entity 5 ids [2, 9]
	 * and names [a, b]. Entities with no link rows keep the lists they already had. Any failure is
	 * wrapped in DatabaseException.
	 */
	@Override
	public void mapMrefs(List<Data> entities) throws DatabaseException{
		try
		{
			List<Integer> dataIds = new ArrayList<Integer>();
			for(Data entity : entities) {
				dataIds.add(entity.getId());
			}
			
			List<ProtocolApplication_Ontol11768> ontologyReference_mrefs = 
					getDatabase().query(ProtocolApplication_Ontol11768.class).in("InvestigationElement", dataIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>(); 
			for(ProtocolApplication_Ontol11768 ref : ontologyReference_mrefs) {
				if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null) {
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null) {
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}
					
			List<ProtocolApplication_Performer> performer_mrefs = 
					getDatabase().query(ProtocolApplication_Performer.class).in("ProtocolApplication", dataIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> performer_performer_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> performer_name_map = new LinkedHashMap<Integer, List<String>>(); 
			for(ProtocolApplication_Performer ref : performer_mrefs) {
				if(performer_performer_map.get(ref.getProtocolApplication_Id()) == null) {
					performer_performer_map.put(ref.getProtocolApplication_Id(), new ArrayList<Integer>());
				}
				performer_performer_map.get(ref.getProtocolApplication_Id()).add(ref.getPerformer_Id());
				if(performer_name_map.get(ref.getProtocolApplication_Id()) == null) {
					performer_name_map.put(ref.getProtocolApplication_Id(), new ArrayList<String>());
				}
				performer_name_map.get(ref.getProtocolApplication_Id()).add(ref.getPerformer_Name());
			}
					
			// Each entity picks up its lists by its own id. LinkedHashMap keeps the lists in the
			// order the link rows were read.
			for(Data entity : entities) {
				Integer id = entity.getId();
				if(ontologyReference_ontologyReference_map.get(id) != null) {
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				}
				if(ontologyReference_name_map.get(id) != null) {
					entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				}
				if(performer_performer_map.get(id) != null) {
					entity.setPerformer_Id(performer_performer_map.get(id));
				}
				if(performer_name_map.get(id) != null) {
					entity.setPerformer_Name(performer_name_map.get(id));
				}
			}
		}
		catch(Exception e)
		{
			throw new DatabaseException(e);
		}
	}
	
	/**
	 * Replaces each entity's link rows rather than merging them. All existing ontology and
	 * performer links for the given ids are deleted, then one row is added for each id in the
	 * entity's lists. Entity ids must already be set, since they key both the delete and the new
	 * link rows.
	 */
	@Override
	public void storeMrefs(List<Data> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> entityIds;
		entityIds = new ArrayList<Integer>();
		for(Data entity : entities) {
			entityIds.add(entity.getId());
		} 
		getDatabase().remove(getDatabase().query(ProtocolApplication_Ontol11768.class).in("InvestigationElement", entityIds).find());
		List<ProtocolApplication_Ontol11768> protocolApplication_ontol11768ToAdd = new ArrayList<ProtocolApplication_Ontol11768>();
		
		getDatabase().remove(getDatabase().query(ProtocolApplication_Performer.class).in("ProtocolApplication", entityIds).find());
		List<ProtocolApplication_Performer> protocolApplication_PerformerToAdd = new ArrayList<ProtocolApplication_Performer>();
		
		
		for(Data entity : entities) {
			
 			// Removes duplicate ids while keeping first-occurrence order, so [5, 3, 5] becomes [5,
 			// 3], and passes that list to setOntologyReference before link rows are built from
 			// getOntologyReference_Id().
 			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity.getOntologyReference_Id())));
			for(Integer id : entity.getOntologyReference_Id()) {
				ProtocolApplication_Ontol11768 new_mref = new ProtocolApplication_Ontol11768();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				protocolApplication_ontol11768ToAdd.add(new_mref);
			}
			
 			// Same de-duplication for performers: [2, 2] becomes [2].
 			entity.setPerformer(new ArrayList(new LinkedHashSet(entity.getPerformer_Id())));
			for(Integer id : entity.getPerformer_Id()) {
				ProtocolApplication_Performer new_mref = new ProtocolApplication_Performer();
				new_mref.setProtocolApplication(entity.getId());
				new_mref.setPerformer(id);
				protocolApplication_PerformerToAdd.add(new_mref);
			}
			
		 }
		
		// The new link rows are added only after the loop, with one add call per link type
		// covering all entities.
		getDatabase().add(protocolApplication_ontol11768ToAdd);
		
		getDatabase().add(protocolApplication_PerformerToAdd);
		
	}
	
	/**
	 * Deletes every ontology and performer link row owned by the given entity ids, with one find
	 * and one remove per link table. The entities' own rows are removed by executeRemove.
	 */
	@Override
	public void removeMrefs(List<Data> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> entityIds;
		entityIds = new ArrayList<Integer>();
		for(Data entity : entities) {
			entityIds.add(entity.getId());
		} 
		getDatabase().remove(getDatabase().query(ProtocolApplication_Ontol11768.class).in("InvestigationElement", entityIds).find());
		
		getDatabase().remove(getDatabase().query(ProtocolApplication_Performer.class).in("ProtocolApplication", entityIds).find());
		
	}
	
}
