/*
 * Maps Protein entities to a Protein table whose rows share their id with ObservableFeature and
 * ObservationElement rows. It builds the joined SELECT and COUNT SQL, translates field names to
 * columns and types, and runs batched insert, update and delete statements. Writes go through the
 * ObservableFeature mapper first for add and update and last for remove, so parent and Protein
 * rows stay paired by id. Foreign keys given only by name are turned into ids by
 * resolveForeignKeys, using one lookup query per referenced type. The two many-to-many links,
 * ontology references and alternate ids, live in separate link tables keyed by the entity's id:
 * mapMrefs reads them, storeMrefs rewrites them and removeMrefs clears them.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.core.OntologyTerm;
import org.elbeno.fieldtypes.DecimalField;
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
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.Protein;
import org.elbeno.xgap.Transcript;

/**
 * Generated mapper that can perform CRUD operations on the database.
 */
public class ProteinMapper extends AbstractJDBCMapper<Protein>
{
	/**
	 * Constructor does nothing but call super.
	 */
	public ProteinMapper( JDBCDatabase db )
	{
		super(db);
	}

	/**
	 * createFindSql constructs one find-query for all Protein.
	 *  It will add all leftjoins for all xref fields of this entity and its parents.
	 */
	@Override
	public String createFindSql(QueryRule ... rules) throws DatabaseException
	{
		// The rules argument is not read, and every call returns the same statement. Selected
		// columns come from Protein and from ObservationElement, which holds the inherited name,
		// description, Investigation, __Type and label. Each reference is joined a second time
		// under an xref_ alias so its name can be returned as Investigation_Name, Gene_Name or
		// Transcript_Name.
		String result = "SELECT Protein.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Protein.Gene, Protein.Transcript, Protein.AminoSequence, Protein.Mass, xref_Investigation.name AS Investigation_Name, xref_Gene.name AS Gene_Name, xref_Transcript.name AS Transcript_Name FROM Protein ";
		// Inner joins on the shared id mean a Protein row without both matching parent rows is not
		// returned at all.
		result += " INNER JOIN ObservableFeature ON (Protein.id = ObservableFeature.id)";
		result += " INNER JOIN ObservationElement ON (Protein.id = ObservationElement.id)";
		// Left joins keep proteins whose Investigation, Gene or Transcript is null or has no
		// match, and the matching _Name column then comes back null. The xref_ aliases are also
		// the names getTableFieldName returns, so renaming one here means renaming it there and in
		// createCountSql.
		result += " LEFT JOIN Investigation AS xref_Investigation ";
		result += " ON xref_Investigation.id = ObservationElement.Investigation";
		// Genes and transcripts are joined through ObservationElement rather than their own
		// tables, so their names come from the shared name column keyed by the same id.
		result += " LEFT JOIN ObservationElement AS xref_Gene ";
		result += " ON xref_Gene.id = Protein.Gene";
		result += " LEFT JOIN ObservationElement AS xref_Transcript ";
		result += " ON xref_Transcript.id = Protein.Transcript";

		return result;
	}
	
	/**
	 * createCountSql is used for jQGrid to retrieve footer with number of pages for this query
	 */
	@Override
	public String createCountSql(QueryRule ... rules) throws DatabaseException
	{
		// Uses exactly the joins of createFindSql so the count equals the number of rows a find
		// would return; the rules argument is not read here either.
		String result = "select count(*) as num_rows ";

		//same joins as the find query, without the selected columns
		result += " FROM Protein ";
		result += " INNER JOIN ObservableFeature ON (Protein.id = ObservableFeature.id)";
		result += " INNER JOIN ObservationElement ON (Protein.id = ObservationElement.id)";
		result += " LEFT JOIN Investigation AS xref_Investigation ";
		result += " ON xref_Investigation.id = ObservationElement.Investigation";
		result += " LEFT JOIN ObservationElement AS xref_Gene ";
		result += " ON xref_Gene.id = Protein.Gene";
		result += " LEFT JOIN ObservationElement AS xref_Transcript ";
		result += " ON xref_Transcript.id = Protein.Transcript";
		
		return result;
	}

	/**
	 * getTableFieldName maps a field name to its table-qualified column name
	 */
	@Override 
	public String getTableFieldName(String fieldName)
	{
		// Each property is accepted bare or with a Protein_ prefix, compared ignoring case, and
		// mapped to the table that holds it: inherited fields go to ObservationElement and own
		// fields to Protein. For example protein_mass gives Protein.Mass.
		if ("id".equalsIgnoreCase(fieldName)) return "Protein.id";
		if ("Protein_id".equalsIgnoreCase(fieldName)) return "Protein.id";
		if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("Protein_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Protein_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Protein_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("Protein___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Protein_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Gene".equalsIgnoreCase(fieldName)) return "Protein.Gene";
		if ("Protein_Gene".equalsIgnoreCase(fieldName)) return "Protein.Gene";
		if ("Transcript".equalsIgnoreCase(fieldName)) return "Protein.Transcript";
		if ("Protein_Transcript".equalsIgnoreCase(fieldName)) return "Protein.Transcript";
		if ("AminoSequence".equalsIgnoreCase(fieldName)) return "Protein.AminoSequence";
		if ("Protein_AminoSequence".equalsIgnoreCase(fieldName)) return "Protein.AminoSequence";
		if ("Mass".equalsIgnoreCase(fieldName)) return "Protein.Mass";
		if ("Protein_Mass".equalsIgnoreCase(fieldName)) return "Protein.Mass";
		// An _id suffix names the same foreign key column as the bare reference, while a _Name
		// suffix names the joined alias column. So Gene_Name gives xref_Gene.name, which only
		// exists in queries built by createFindSql or createCountSql.
		if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Protein_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Protein_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Gene_id".equalsIgnoreCase(fieldName)) return "Protein.Gene";
		if ("Protein_Gene_id".equalsIgnoreCase(fieldName)) return "Protein.Gene";
		if ("Gene_Name".equalsIgnoreCase(fieldName)) return "xref_Gene.name";
		if ("Protein_Gene_Name".equalsIgnoreCase(fieldName)) return "xref_Gene.name";
		if ("Transcript_id".equalsIgnoreCase(fieldName)) return "Protein.Transcript";
		if ("Protein_Transcript_id".equalsIgnoreCase(fieldName)) return "Protein.Transcript";
		if ("Transcript_Name".equalsIgnoreCase(fieldName)) return "xref_Transcript.name";
		if ("Protein_Transcript_Name".equalsIgnoreCase(fieldName)) return "xref_Transcript.name";
		// Names not listed, such as ontologyReference or AlternateId, are returned unchanged;
		// those are the names rewriteMrefRule turns into id filters.
		return fieldName;
	}

	@Override
	public List<Protein> createList(int size)
	{
		// Presizes the list to the expected number of rows; the list itself starts empty.
		return new ArrayList<Protein>(size);
	}
	@Override
	public Protein create()
	{
		return new Protein();
	}
	@Override
	public void resolveForeignKeys(List<Protein> entities) throws DatabaseException, ParseException
	{
		// Each map gathers lookup rules for one reference field, keyed by the name being looked
		// up. LinkedHashMap keeps rules in the order names were first seen, and the containsKey
		// check stops a name shared by many proteins from being queried twice.
		Map<String,QueryRule> investigationRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> ontologyReferenceRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> alternateIdRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> geneRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> transcriptRules = new LinkedHashMap<String,QueryRule>();
	
		//forall in batch: collect xref information
		for( Protein object: entities ){
			
	
			//add xref query for Investigation_id if not already in batch resolving
			if(object.getInvestigation_Id() == null && object.getInvestigation_Name() != null){
				// Only proteins that carry a name but no id are resolved, so an id already set
				// always wins over its name.
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule( "name", Operator.EQUALS, label);
				if(label != null && !investigationRules.containsKey(label)){
					// Every new name adds an EQUALS rule followed by an OR rule, so the values
					// form an alternating list. For names a and b the rules are name=a, OR,
					// name=b, OR, and one find returns every matching record.
					investigationRules.put(""+label, xrefFilter);
					investigationRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
				}
			}
			
	
			//add xref query for ontologyReference_id if not already in batch resolving 
			if(object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size()>0){
				// For the list-valued references the names are resolved only when the id list is
				// empty, and each name in the list gets its own rule, deduplicated across the
				// whole batch.
				for(String label: object.getOntologyReference_Name()){
					QueryRule xrefFilter = new QueryRule( "name", Operator.EQUALS, label);
					if(label != null && !ontologyReferenceRules.containsKey(label)){
						ontologyReferenceRules.put(""+label, xrefFilter);
						ontologyReferenceRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			
	
			//add xref query for AlternateId_name if not already in batch resolving 
			if(object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size()>0){
				for(String label: object.getAlternateId_Name()){
					QueryRule xrefFilter = new QueryRule( "name", Operator.EQUALS, label);
					if(label != null && !alternateIdRules.containsKey(label)){
						alternateIdRules.put(""+label, xrefFilter);
						alternateIdRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			
	
			//add xref query for Gene_id if not already in batch resolving
			if(object.getGene_Id() == null && object.getGene_Name() != null){
				Object label = object.getGene_Name();
				QueryRule xrefFilter = new QueryRule( "name", Operator.EQUALS, label);
				if(label != null && !geneRules.containsKey(label)){
					geneRules.put(""+label, xrefFilter);
					geneRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
				}
			}
			
	
			//add xref query for Transcript_id if not already in batch resolving
			if(object.getTranscript_Id() == null && object.getTranscript_Name() != null){
				Object label = object.getTranscript_Name();
				QueryRule xrefFilter = new QueryRule( "name", Operator.EQUALS, label);
				if(label != null && !transcriptRules.containsKey(label)){
					transcriptRules.put(""+label, xrefFilter);
					transcriptRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
				}
			}
			
		}

		//Next create a List of search results for each Xref

			//Finally we have a Map of xref values with database id's

		//a map for each xref field
		Map<String,Integer> investigation_Labels_to_IdMap = new TreeMap<String,Integer>();
		//create instance and find List<Investigation>
		if(investigationRules.size()>0)
		{
			List<Investigation> investigationList = null;
			try {
				// One find per referenced type covers the whole batch; any failure, including a
				// DatabaseException, is wrapped in a new DatabaseException.
				investigationList = this.getDatabase().find(Investigation.class, investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			} 
			//for each label: put in map
			for(Investigation xref: investigationList){
				// The key is the record's name as a string, matching how the rule keys were built,
				// so a later lookup by the protein's name finds this id. If two records share a
				// name, the later one in the result overwrites the earlier.
				String key = ""; 
				key = key+ xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//a map for each xref field
		Map<String,Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String,Integer>();
		//create instance and find List<OntologyTerm>
		if(ontologyReferenceRules.size()>0)
		{
			List<OntologyTerm> ontologyReferenceList = null;
			try {
				ontologyReferenceList = this.getDatabase().find(OntologyTerm.class, ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			} 
			//for each label: put in map
			for(OntologyTerm xref: ontologyReferenceList){
				String key = ""; 
				key = key+ xref.getName();
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//a map for each xref field
		Map<String,Integer> alternateId_Labels_to_IdMap = new TreeMap<String,Integer>();
		//create instance and find List<AlternateId>
		if(alternateIdRules.size()>0)
		{
			List<AlternateId> alternateIdList = null;
			try {
				alternateIdList = this.getDatabase().find(AlternateId.class, alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			} 
			//for each label: put in map
			for(AlternateId xref: alternateIdList){
				String key = ""; 
				key = key+ xref.getName();
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//a map for each xref field
		Map<String,Integer> gene_Labels_to_IdMap = new TreeMap<String,Integer>();
		//create instance and find List<Gene>
		if(geneRules.size()>0)
		{
			List<Gene> geneList = null;
			try {
				geneList = this.getDatabase().find(Gene.class, geneRules.values().toArray(new QueryRule[geneRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			} 
			//for each label: put in map
			for(Gene xref: geneList){
				String key = ""; 
				key = key+ xref.getName();
				gene_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//a map for each xref field
		Map<String,Integer> transcript_Labels_to_IdMap = new TreeMap<String,Integer>();
		//create instance and find List<Transcript>
		if(transcriptRules.size()>0)
		{
			List<Transcript> transcriptList = null;
			try {
				transcriptList = this.getDatabase().find(Transcript.class, transcriptRules.values().toArray(new QueryRule[transcriptRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			} 
			//for each label: put in map
			for(Transcript xref: transcriptList){
				String key = ""; 
				key = key+ xref.getName();
				transcript_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		//Finally set Foreign key objectId to all entities
		for(int i = 0; i < entities.size(); i++)
		{
			// This second pass fills in ids from the lookup maps, again only where no id is set.
			Protein object = entities.get(i);
			
			//set xref field id for Investigation_id
			if(object.getInvestigation_Id() == null)
			{
				// A null name leaves the key empty, which skips the unknown-name check. A
				// non-empty name missing from the map aborts the whole call with
				// DatabaseException, leaving earlier proteins in the list already updated. For
				// example Investigation_Name x with no Investigation named x fails with unknown
				// xref='x'.
				String key = "";
				if(object.getInvestigation_Name() != null) key = key+ object.getInvestigation_Name();
				if(!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='"+key+"'");
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key)); // can be null
			}
			//set xref field id for ontologyReference_id
			if(object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				// Builds a fresh id list in the same order as the names, one id per name, and
				// replaces the entity's list with it; an empty name list yields an empty id list.
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0;  j < object.getOntologyReference_Name().size(); j++){
					String key = "";
					if(object.getOntologyReference_Name().get(j) != null) key = key+ object.getOntologyReference_Name().get(j);
					if(!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"+key+"'");
					idList.add( ontologyReference_Labels_to_IdMap.get(key)); // can be null
					
				}
				object.setOntologyReference_Id(idList);
			}
			//set xref field id for AlternateId_name
			if(object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0;  j < object.getAlternateId_Name().size(); j++){
					String key = "";
					if(object.getAlternateId_Name().get(j) != null) key = key+ object.getAlternateId_Name().get(j);
					if(!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='"+key+"'");
					idList.add( alternateId_Labels_to_IdMap.get(key)); // can be null
					
				}
				object.setAlternateId_Id(idList);
			}
			//set xref field id for Gene_id
			if(object.getGene_Id() == null)
			{
				String key = "";
				if(object.getGene_Name() != null) key = key+ object.getGene_Name();
				if(!"".equals(key) && gene_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Gene_name cannot be resolved: unknown xref='"+key+"'");
				object.setGene_Id(gene_Labels_to_IdMap.get(key)); // can be null
			}
			//set xref field id for Transcript_id
			if(object.getTranscript_Id() == null)
			{
				String key = "";
				if(object.getTranscript_Name() != null) key = key+ object.getTranscript_Name();
				if(!"".equals(key) && transcript_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Transcript_name cannot be resolved: unknown xref='"+key+"'");
				object.setTranscript_Id(transcript_Labels_to_IdMap.get(key)); // can be null
			}
			
		}
	}
	
	/**
	 * Returns the field type for a (optionally table-qualified) field name.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if(
			"id".equalsIgnoreCase(fieldName) ||
			"protein.id".equalsIgnoreCase(fieldName)
		){
			// Names are matched ignoring case, either bare or qualified by their table, and each
			// call returns a new FieldType instance.
			return new IntField();		}
		if(
			"name".equalsIgnoreCase(fieldName) ||
			"observationElement.name".equalsIgnoreCase(fieldName)
		){
			return new StringField();		}
		if(
			"description".equalsIgnoreCase(fieldName) ||
			"observationElement.description".equalsIgnoreCase(fieldName)
		){
			return new TextField();		}
		if(
			"investigation".equalsIgnoreCase(fieldName) ||
			"observationElement.investigation".equalsIgnoreCase(fieldName)
		){
			return new XrefField();		}
		if(
			"__Type".equalsIgnoreCase(fieldName) ||
			"observationElement.__Type".equalsIgnoreCase(fieldName)
		){
			return new EnumField();		}
		if(
			"label".equalsIgnoreCase(fieldName) ||
			"observationElement.label".equalsIgnoreCase(fieldName)
		){
			return new StringField();		}
		if(
			"gene".equalsIgnoreCase(fieldName) ||
			"protein.gene".equalsIgnoreCase(fieldName)
		){
			return new XrefField();		}
		if(
			"transcript".equalsIgnoreCase(fieldName) ||
			"protein.transcript".equalsIgnoreCase(fieldName)
		){
			return new XrefField();		}
		if(
			"aminoSequence".equalsIgnoreCase(fieldName) ||
			"protein.aminoSequence".equalsIgnoreCase(fieldName)
		){
			return new TextField();		}
		if(
			"mass".equalsIgnoreCase(fieldName) ||
			"protein.mass".equalsIgnoreCase(fieldName)
		){
			return new DecimalField();		}
		// Anything else, including ontologyReference, AlternateId and the joined _Name columns,
		// gets an UnknownField.
		return new UnknownField();
	}
	@Override
	public void setAutogeneratedKey(int i, Protein entity)
	{
		entity.setId(i);
	}

	/** Check for mrefs rewrites
	 * @throws DatabaseException 
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
			// A rule on a many-to-many field cannot filter Protein directly. So the same operator
			// and value are run against the link table, and the owning element ids found there
			// become an id IN filter; field names are compared ignoring case.
			if("ontologyReference".equalsIgnoreCase(rule.getField())){

				// For ontology references the owner column is InvestigationElement, while the
				// alternate id link table uses ObservationElement.
				List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));

				if(mref_mapping_entities.size() > 0){
					List<Integer> mref_ids = new ArrayList<Integer>();
					for(ObservationElement_Ontolo12449 mref:mref_mapping_entities){
						mref_ids.add(mref.getInvestigationElement_Id());
					}
					// For example, if link rows for ontology reference 7 belong to proteins 2 and
					// 9, a rule ontologyReference = 7 becomes id IN (2, 9).
					return new QueryRule("id", Operator.IN, mref_ids);
				} else {
					// With no matching links, an empty IN list is avoided. The rule instead asks
					// for id equal to Integer.MIN_VALUE, so the query still runs with a filter
					// that only a row with that id could pass.
					return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			}
			else if("ontologyReference_name".equalsIgnoreCase(rule.getField())){

				List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));

				if(mref_mapping_entities.size() > 0){
					List<Integer> mref_ids = new ArrayList<Integer>();
					for(ObservationElement_Ontolo12449 mref:mref_mapping_entities){
						mref_ids.add(mref.getInvestigationElement_Id());
					}
					return new QueryRule("id", Operator.IN, mref_ids);
				} else {
					return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			}
			else if("AlternateId".equalsIgnoreCase(rule.getField())){

				List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));

				if(mref_mapping_entities.size() > 0){
					List<Integer> mref_ids = new ArrayList<Integer>();
					for(ObservationElement_AlternateId mref:mref_mapping_entities){
						mref_ids.add(mref.getObservationElement_Id());
					}
					return new QueryRule("id", Operator.IN, mref_ids);
				} else {
					return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			}
			else if("AlternateId_name".equalsIgnoreCase(rule.getField())){

				List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));

				if(mref_mapping_entities.size() > 0){
					List<Integer> mref_ids = new ArrayList<Integer>();
					for(ObservationElement_AlternateId mref:mref_mapping_entities){
						mref_ids.add(mref.getObservationElement_Id());
					}
					return new QueryRule("id", Operator.IN, mref_ids);
				} else {
					return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			}
		// Rules on any other field pass through untouched.
		return rule;
	}

	@Override
	public int executeAdd(List<? extends Protein> entities) throws DatabaseException 
	{
		
		//forall in batch
		//add sub records
		this.getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);

		// Parent rows have already been written by the ObservableFeature mapper call above. The
		// Protein row joins them on the same id, so that call must come first.
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try 
		{
			// Columns are bound in the listed order (gene, transcript, aminoSequence, mass, id) by
			// the running index j, so adding a column means adding its binding at the matching
			// position.
			pstmt = conn.prepareStatement("INSERT INTO protein (gene,transcript,aminoSequence,mass,id) VALUES (?,?,?,?,?)");
			int updatedRows = 0;
			for(Protein e: entities)
			{ 
				int j = 1;
				// Nulls are bound as Types.OTHER and values with setObject, leaving type
				// conversion to the driver.
				if(e.getGene_Id() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getGene_Id());
				if(e.getTranscript_Id() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getTranscript_Id());
				if(e.getAminoSequence() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getAminoSequence());
				if(e.getMass() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getMass());
				// A null id is bound as NULL, and after the insert the generated key is read back
				// and set on the entity.
				if(e.getId() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getId());
				// The count adds one result per entity and covers only the protein table, not the
				// parent rows.
				updatedRows += pstmt.executeUpdate();
				
				//retrieve & set auto generated key
				if(e.getId() == null)
				{
				Statement keyStmt = conn.createStatement();
				// Reads back the key generated by the insert just executed on this connection, so
				// it must run before the next executeUpdate in the loop. The value is only read
				// when no id was bound into the insert.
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
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// Closing in finally releases the statement whether the loop finishes or an
			// SQLException is wrapped and rethrown; the connection itself is left open.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends Protein> entities) throws DatabaseException 
	{
		//add sub records
		this.getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);

		// The parent update above runs before this one, and if it throws, no Protein row is
		// touched.
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try 
		{
			// The id is bound twice, once as the new value and once in WHERE, both from getId().
			// So each row is matched by its current id and the id column is rewritten with the
			// same value.
			pstmt = conn.prepareStatement("UPDATE protein SET gene=?,transcript=?,aminoSequence=?,mass=?,id=? WHERE id=?");
			int updatedRows = 0;
			for(Protein e: entities)
			{ int j = 1;
				if(e.getGene_Id() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getGene_Id());
				if(e.getTranscript_Id() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getTranscript_Id());
				if(e.getAminoSequence() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getAminoSequence());
				if(e.getMass() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getMass());
				if(e.getId() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getId());
				if(e.getId() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getId());
				// An entity with no matching row adds zero to the count rather than failing.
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

	@Override
	public int executeRemove(List<? extends Protein> entities) throws DatabaseException 
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try 
		{
			// Protein rows are deleted before the parent rows, the reverse of executeAdd. If a
			// delete throws, the ObservableFeature removal below is never reached.
			pstmt = conn.prepareStatement("DELETE FROM protein WHERE id=?");
			for(Protein e: entities)
			{
				int j = 1;
				// A null id is bound as NULL, and in SQL an id = NULL comparison matches no row,
				// so such entities remove nothing.
				if(e.getId() == null)
					pstmt.setNull(j++,java.sql.Types.OTHER);
				else
					pstmt.setObject(j++, e.getId());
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

		//remove sub records
		this.getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);

		// Returns only the number of protein rows deleted.
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<Protein> entities,	File baseDir) throws IOException {
		
		//Do nothing. No file attachmenents for this entity
	}

	@Override
	public boolean saveFileAttachements(List<Protein> entities,	File baseDir) throws IOException {
		
		//Do nothing. No file attachmenents for this entity
		return false;
	}
	
	/**
	 * Find mrefs for this entity.
	 *  
	 */
	@Override
	public void mapMrefs(List<Protein> entities) throws DatabaseException 
	{
		try
		{
			//collect ids
			List<Integer> proteinIds = new ArrayList<Integer>();
			// Ids are gathered once so each link table is read with a single IN query for the
			// whole batch.
			for(Protein entity : entities){
				proteinIds.add(entity.getId());
			}
			
			//mref ontologyReference
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", proteinIds).sortASC("autoid").find();
			
			//create mref maps
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			// Link rows are sorted by autoid, so each per-protein list keeps the order the links
			// were stored in. The id list and the name list are built from the same rows, so
			// position i in one matches position i in the other.
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			//foreach found mref
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs){				
				//objectId
				if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null){
					// For example, rows (protein 4, term 10) and (protein 4, term 12) give 4 ->
					// [10, 12].
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				//objectId
				if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null){
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}
						
			//mref alternateId
			List<ObservationElement_AlternateId> alternateId_mrefs = this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", proteinIds).sortASC("autoid").find();
			
			//create mref maps
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			// Alternate id links are grouped the same way, keyed by the ObservationElement owner
			// column.
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			//foreach found mref
			for (ObservationElement_AlternateId ref : alternateId_mrefs){				
				//objectId
				if(alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null){
					alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				}
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				//objectId
				if(alternateId_name_map.get(ref.getObservationElement_Id()) == null){
					alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
				}
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}

			//for each entity
			for(Protein entity : entities)
			{
				// Only entities with at least one link get their lists replaced; entities with
				// none keep whatever lists they already hold.
				Integer id = entity.getId();
				//add mrefs
				//ontologyReference
				if(ontologyReference_ontologyReference_map.get(id) != null) {
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				}
				// optionally set label field, if filled
				if(ontologyReference_name_map.get(id) != null) {
					entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				}
				//alternateId
				if(alternateId_alternateId_map.get(id) != null) {
					entity.setAlternateId_Id(alternateId_alternateId_map.get(id));
				}
				// optionally set label field, if filled
				if(alternateId_name_map.get(id) != null) {
					entity.setAlternateId_Name(alternateId_name_map.get(id));
				}
			}
		}
		catch(Exception e){
			// Every failure, a DatabaseException included, is rethrown wrapped in a new
			// DatabaseException.
			throw new DatabaseException(e);
		}
	}

	/**
	 * Add mrefs for all entities.
	 *  
	 */
	@Override
	public void storeMrefs(List<Protein> entities) throws DatabaseException, IOException, ParseException 
	{
		// Entity ids must already be set, for example by executeAdd, since they become the owner
		// column of every new link row.
		List<Integer> entityIds = new ArrayList<Integer>();
		for( Protein entity: entities){
			entityIds.add(entity.getId());
		}
		
		//delete old mref records for Protein_ontolo_ontologyrefs
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		//create new mref records for Protein_ontolo_ontologyrefs

		//list to batch add new mref records later
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();
		//delete old mref records for Protein_alternateId
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
		//create new mref records for Protein_alternateId

		//list to batch add new mref records later
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();
		// All old link rows for the batch are removed before any new one is built, so storing
		// replaces the links rather than adding to them.
		for( Protein entity: entities){



			// Replaces the entity's references with a copy in which repeats are dropped and
			// first-seen order is kept, so [3, 5, 3] becomes [3, 5]. The loop then creates one
			// link row per id it reads back.
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getOntologyReference_Id())));
			for(Integer id: entity.getOntologyReference_Id()){
				//create mref instance for Protein_ontolo_ontologyrefs
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				//set owner
				new_mref.setInvestigationElement(entity.getId());

				//set Ontolo
				new_mref.setOntologyReference(id);


				observationElement_ontolo12449ToAdd.add(new_mref);
			}



			// Alternate ids are deduplicated the same way before their link rows are built.
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getAlternateId_Id())));
			for(Integer id: entity.getAlternateId_Id()){
				//create mref instance for Protein_alternateId
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				//set owner
				new_mref.setObservationElement(entity.getId());

				//set AlternateId
				new_mref.setAlternateId(id);


				observationElement_AlternateIdToAdd.add(new_mref);
			}

			
		}
		// Both link tables are written with one batched add each, after all entities have been
		// processed.
		this.getDatabase().add(observationElement_ontolo12449ToAdd);
		this.getDatabase().add(observationElement_AlternateIdToAdd);
		
	}

	/**
	 * Delete mrefs for all entities.
	 *  
	 */
	@Override
	public void removeMrefs(List<Protein> entities) throws DatabaseException, IOException, ParseException 
	{
		// Deletes only link rows whose owner is one of these ids; the Protein rows and the
		// referenced terms and alternate ids are left in place.
		List<Integer> entityIds = new ArrayList<Integer>();
		for( Protein entity: entities){
			entityIds.add(entity.getId());
		}
		//delete mref records for field_ontolo_ontologyrefs
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		//delete mref records for field_alternateId
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
		
	}
}
