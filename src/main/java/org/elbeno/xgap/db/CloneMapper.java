/*
 * Maps Clone entities onto three tables that share one id (Clone, ObservableFeature and
 * ObservationElement) and onto two link entities that hold the multi-valued ontology-reference and
 * alternate-id references. Reads use fixed join SQL that also exposes the names of the referenced
 * investigation and chromosome, while getTableFieldName and getFieldType translate property names
 * into qualified columns and field types. Each write also calls the ObservableFeature mapper with
 * the same list: before the Clone insert or update, and after the Clone delete. resolveForeignKeys
 * turns reference names into ids in bulk, mapMrefs loads link rows into entities, and storeMrefs
 * and removeMrefs replace or delete them through the shared database from getDatabase().
 */
package org.elbeno.xgap.db;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.xgap.Clone;

/**
 * Every SQL statement here targets the Clone table directly, and every other table is reached
 * through the database object passed to the constructor.
 */
public class CloneMapper extends AbstractJDBCMapper<Clone> {
	public CloneMapper(JDBCDatabase db) {
		super(db);
	}
	/**
	 * Returns the same text for any rules. Clone is inner-joined to ObservableFeature and
	 * ObservationElement on the shared id. The left joins to Investigation and to
	 * ObservationElement (aliased xref_Chromosome) add the referenced names as Investigation_Name
	 * and Chromosome_Name, and they keep clones whose reference is null.
	 */
	public String createFindSql(org.elbeno.framework.db.QueryRule... rules) throws org.elbeno.framework.db.DatabaseException {
		return "SELECT Clone.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Clone.Chromosome, Clone.cM, Clone.bpStart, Clone.bpEnd, Clone.Seq, Clone.Symbol, xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name FROM Clone  INNER JOIN ObservableFeature ON (Clone.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Clone.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Clone.Chromosome";
	}
	/**
	 * Uses the same FROM clause as createFindSql, so both joins must be edited together or counts
	 * will stop matching the rows that find returns.
	 */
	public String createCountSql(org.elbeno.framework.db.QueryRule... rules) throws org.elbeno.framework.db.DatabaseException {
		return "select count(*) as num_rows " + " FROM Clone  INNER JOIN ObservableFeature ON (Clone.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Clone.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Clone.Chromosome";
	}
	/**
	 * Matches case-insensitively both the bare property name and the Clone_-prefixed form, e.g.
	 * "clone_bpstart" gives "Clone.bpStart". Investigation and Investigation_id map to the same
	 * column, and likewise Chromosome and Chromosome_id. The two name aliases point at the joined
	 * tables from createFindSql.
	 */
	public String getTableFieldName(String fieldName) {
		if("id".equalsIgnoreCase(fieldName)) return "Clone.id";
		if("Clone_id".equalsIgnoreCase(fieldName)) return "Clone.id";
		if("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if("Clone_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if("Clone_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if("Clone_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if("Clone___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if("Clone_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if("Chromosome".equalsIgnoreCase(fieldName)) return "Clone.Chromosome";
		if("Clone_Chromosome".equalsIgnoreCase(fieldName)) return "Clone.Chromosome";
		if("cM".equalsIgnoreCase(fieldName)) return "Clone.cM";
		if("Clone_cM".equalsIgnoreCase(fieldName)) return "Clone.cM";
		if("bpStart".equalsIgnoreCase(fieldName)) return "Clone.bpStart";
		if("Clone_bpStart".equalsIgnoreCase(fieldName)) return "Clone.bpStart";
		if("bpEnd".equalsIgnoreCase(fieldName)) return "Clone.bpEnd";
		if("Clone_bpEnd".equalsIgnoreCase(fieldName)) return "Clone.bpEnd";
		if("Seq".equalsIgnoreCase(fieldName)) return "Clone.Seq";
		if("Clone_Seq".equalsIgnoreCase(fieldName)) return "Clone.Seq";
		if("Symbol".equalsIgnoreCase(fieldName)) return "Clone.Symbol";
		if("Clone_Symbol".equalsIgnoreCase(fieldName)) return "Clone.Symbol";
		if("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if("Clone_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if("Clone_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if("Chromosome_id".equalsIgnoreCase(fieldName)) return "Clone.Chromosome";
		if("Clone_Chromosome_id".equalsIgnoreCase(fieldName)) return "Clone.Chromosome";
		if("Chromosome_Name".equalsIgnoreCase(fieldName)) return "xref_Chromosome.name";
		if("Clone_Chromosome_Name".equalsIgnoreCase(fieldName)) return "xref_Chromosome.name";
		// Any name not listed is passed through unchanged, so a caller may already supply a
		// qualified column.
		return fieldName;
	}
	/**
	 * The size only sets the initial capacity, and the returned list is empty.
	 */
	public List<Clone> createList(int size) {
		return new ArrayList<Clone>(size);
	}
	public Clone create() {
		return new Clone();
	}
	/**
	 * Resolves reference names to database ids in three passes: collect the distinct names per
	 * reference, run one find per reference type, then write the ids back on every entity. Names
	 * are only looked up for references whose id is not already set.
	 */
	public void resolveForeignKeys(java.util.List<Clone> entities) throws org.elbeno.framework.db.DatabaseException, java.text.ParseException {
		//step 1: split the bulk into sublist with unique xrefs. Because we use lists and not sets, two xrefs with the same name can be added to the same list, so make sure that there is only one of each name
		java.util.Map<String,org.elbeno.framework.db.QueryRule> investigationRules = new java.util.LinkedHashMap<String,org.elbeno.framework.db.QueryRule>();
		// Each map stores one EQUALS rule per distinct name, followed by an OR rule under the name
		// plus "_OR_". For names "a" and "b" the values become name=a, OR, name=b, OR, and the
		// insertion-ordered map keeps that order when it is turned into an array.
		java.util.Map<String,org.elbeno.framework.db.QueryRule> ontologyReferenceRules = new java.util.LinkedHashMap<String,org.elbeno.framework.db.QueryRule>();
		java.util.Map<String,org.elbeno.framework.db.QueryRule> alternateIdRules = new java.util.LinkedHashMap<String,org.elbeno.framework.db.QueryRule>();
		java.util.Map<String,org.elbeno.framework.db.QueryRule> chromosomeRules = new java.util.LinkedHashMap<String,org.elbeno.framework.db.QueryRule>();
		// Single-valued references are collected only when the id is null and a name is given.
		// Multi-valued ones are collected only when the id list is empty and the name list is not.
		for (Clone object : entities) {
			org.elbeno.framework.db.QueryRule xrefFilter;
			//exclude xref columns where databaseID is filled
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null) {
				Object label = object.getInvestigation_Name();
				xrefFilter = new org.elbeno.framework.db.QueryRule("name", Operator.EQUALS, label);
				// Skips a name that already has a rule, so clones sharing a chromosome or
				// investigation add one pair of rules in total.
				if(label != null && !investigationRules.containsKey(label))
				{
					investigationRules.put("" + label, xrefFilter);
					investigationRules.put("" + label + "_OR_", new org.elbeno.framework.db.QueryRule(Operator.OR));
				}
			}
			//exclude xref columns where databaseID is filled
			//for mref filters skip if possible
			if (object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0) {
				
				// Each name in the list gets its own rule pair, with null entries skipped. A term
				// named by several clones is still queried only once.
				for (String label : object.getOntologyReference_Name()) {
					xrefFilter = new org.elbeno.framework.db.QueryRule("name", Operator.EQUALS, label);
					if(label != null && !ontologyReferenceRules.containsKey(label))
					{
						ontologyReferenceRules.put("" + label, xrefFilter);
						ontologyReferenceRules.put("" + label + "_OR_", new org.elbeno.framework.db.QueryRule(Operator.OR));
					}
				}
			}
			//exclude xref columns where databaseID is filled
			//for mref filters skip if possible
			if (object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0) {
				
				for (String label : object.getAlternateId_Name()) {
					xrefFilter = new org.elbeno.framework.db.QueryRule("name", Operator.EQUALS, label);
					if(label != null && !alternateIdRules.containsKey(label))
					{
						alternateIdRules.put("" + label, xrefFilter);
						alternateIdRules.put("" + label + "_OR_", new org.elbeno.framework.db.QueryRule(Operator.OR));
					}
				}
			}
			//exclude xref columns where databaseID is filled
			if (object.getChromosome_Id() == null && object.getChromosome_Name() != null) {
				Object label = object.getChromosome_Name();
				xrefFilter = new org.elbeno.framework.db.QueryRule("name", Operator.EQUALS, label);
				if(label != null && !chromosomeRules.containsKey(label))
				{
					chromosomeRules.put("" + label, xrefFilter);
					chromosomeRules.put("" + label + "_OR_", new org.elbeno.framework.db.QueryRule(Operator.OR));
				}
			}
		}
		//step 2: get a list of these xrefs
		java.util.Map<String, Integer> investigation_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		
		// No query runs when no investigation name needed resolving, and the label map then stays
		// empty.
		if(investigationRules.size() > 0) {
			java.util.List<org.elbeno.organization.Investigation> investigationList = null;
			try 
			{
				// The rule array is the alternating EQUALS/OR sequence built in step 1. Any
				// failure of the find is rethrown wrapped in a DatabaseException.
				investigationList = getDatabase().find(org.elbeno.organization.Investigation.class, investigationRules.values().toArray(new org.elbeno.framework.db.QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e) 
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			
			for(org.elbeno.organization.Investigation xref : investigationList)
			{
				// The key is built by string concatenation to match the "" + label keys from step
				// 1. A null name therefore becomes the text "null".
				String key = "";
				key += xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		java.util.Map<String, Integer> ontologyReference_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		
		if(ontologyReferenceRules.size() > 0) {
			java.util.List<org.elbeno.core.OntologyTerm> ontologyReferenceList = null;
			try 
			{
				ontologyReferenceList = getDatabase().find(org.elbeno.core.OntologyTerm.class, ontologyReferenceRules.values().toArray(new org.elbeno.framework.db.QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e) 
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			
			for(org.elbeno.core.OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key += xref.getName();
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		java.util.Map<String, Integer> alternateId_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		
		if(alternateIdRules.size() > 0) {
			java.util.List<org.elbeno.pheno.AlternateId> alternateIdList = null;
			try 
			{
				alternateIdList = getDatabase().find(org.elbeno.pheno.AlternateId.class, alternateIdRules.values().toArray(new org.elbeno.framework.db.QueryRule[alternateIdRules.values().size()]));
			}
			catch (Exception e) 
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			
			for(org.elbeno.pheno.AlternateId xref : alternateIdList)
			{
				String key = "";
				key += xref.getName();
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		java.util.Map<String, Integer> chromosome_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		
		// Chromosome names resolve against the Chromosome class, which backs the xref_Chromosome
		// alias in the find SQL.
		if(chromosomeRules.size() > 0) {
			java.util.List<org.elbeno.xgap.Chromosome> chromosomeList = null;
			try 
			{
				chromosomeList = getDatabase().find(org.elbeno.xgap.Chromosome.class, chromosomeRules.values().toArray(new org.elbeno.framework.db.QueryRule[chromosomeRules.values().size()]));
			}
			catch (Exception e) 
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			
			for(org.elbeno.xgap.Chromosome xref : chromosomeList)
			{
				String key = "";
				key += xref.getName();
				chromosome_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		//Step 3: add xref_id's using the lists
		for (int i = 0; i < entities.size(); i++) {
			// Each entity is handled on its own, so an exception for one name leaves the earlier
			// entities in the list already updated.
			Clone object = entities.get(i);
			String key;
			
			// Only an unset id is resolved, so an id given by the caller always wins over the
			// name.
			if (object.getInvestigation_Id() == null) {
				key = "";
				if (object.getInvestigation_Name() != null) key += object.getInvestigation_Name();
				 
				// A non-empty name missing from the lookup stops the whole call with an error
				// naming it. A null name leaves the key empty and skips the check.
				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
					throw new org.elbeno.framework.db.DatabaseException("Investigation_name cannot be resolved: unknown xref='"
							+ key + "'");
				// With an empty key the lookup normally returns null, so a clone without an
				// investigation name keeps a null id.
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}			
			// Unlike step 1, this also accepts a null id list. The new list is built by position,
			// so ids stay parallel to the name list, e.g. names [t1, t2] give [id(t1), id(t2)].
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0) 
			{
				java.util.List<Integer> idList = new java.util.ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++) 
				{
					key = "";
					if (object.getOntologyReference_Name().get(j) != null) key += object.getOntologyReference_Name().get(j);
					 
					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
						throw new org.elbeno.framework.db.DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"
								+ key + "'");
					// Each name adds one entry in order, including the lookup result for an empty
					// key when the name was null.
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				object.setOntologyReference_Id(idList);
			}			
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0) 
			{
				java.util.List<Integer> idList = new java.util.ArrayList<Integer>();
				for (int j = 0; j < object.getAlternateId_Name().size(); j++) 
				{
					key = "";
					if (object.getAlternateId_Name().get(j) != null) key += object.getAlternateId_Name().get(j);
					 
					if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
						throw new org.elbeno.framework.db.DatabaseException("AlternateId_name cannot be resolved: unknown xref='"
								+ key + "'");
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}			
			// Same rule as the investigation case: an unresolved non-empty chromosome name throws,
			// and a missing name leaves the id null.
			if (object.getChromosome_Id() == null) {
				key = "";
				if (object.getChromosome_Name() != null) key += object.getChromosome_Name();
				 
				if (!"".equals(key) && chromosome_Labels_to_IdMap.get(key) == null)
					throw new org.elbeno.framework.db.DatabaseException("Chromosome_name cannot be resolved: unknown xref='"
							+ key + "'");
				object.setChromosome_Id(chromosome_Labels_to_IdMap.get(key));
			}
		}
	}
	/**
	 * Accepts a bare property name or one prefixed with its table, compared case-insensitively,
	 * and returns a new field-type object on each call. The name aliases such as Chromosome_Name
	 * are not listed and fall through.
	 */
	public org.elbeno.fieldtypes.FieldType getFieldType(String fieldName) {
			
		if("id".equalsIgnoreCase(fieldName) || "clone.id".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.IntField();
		if("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.StringField();
		if("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.TextField();
		if("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.XrefField();
		if("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.EnumField();
		if("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.StringField();
		if("chromosome".equalsIgnoreCase(fieldName) || "clone.chromosome".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.XrefField();
		if("cM".equalsIgnoreCase(fieldName) || "clone.cM".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.DecimalField();
		if("bpStart".equalsIgnoreCase(fieldName) || "clone.bpStart".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.LongField();
		if("bpEnd".equalsIgnoreCase(fieldName) || "clone.bpEnd".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.LongField();
		if("seq".equalsIgnoreCase(fieldName) || "clone.seq".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.TextField();
		if("symbol".equalsIgnoreCase(fieldName) || "clone.symbol".equalsIgnoreCase(fieldName)) return new org.elbeno.fieldtypes.StringField();
		// Any field not matched above, including the Clone_-prefixed aliases, is reported as
		// unknown.
		return new org.elbeno.fieldtypes.UnknownField();
	}
	/**
	 * Stores the key value passed in as the entity id, with no check of the id already set.
	 */
	public void setAutogeneratedKey(int i, Clone entity) {
		entity.setId(i);
	}
	/**
	 * Turns a filter on a multi-valued reference into a filter on Clone.id. The link rows matching
	 * the original operator and value are found, and the ids of their owning elements are
	 * collected. Fields other than the four handled here come back unchanged.
	 */
	public org.elbeno.framework.db.QueryRule rewriteMrefRule(org.elbeno.framework.db.Database db, org.elbeno.framework.db.QueryRule rule) throws org.elbeno.framework.db.DatabaseException
	{
			if("ontologyReference".equalsIgnoreCase(rule.getField()))
			{
				// The rule is re-applied to the link entity, so operators such as IN or LIKE keep
				// their meaning against the link rows.
				java.util.List<org.elbeno.pheno.ObservationElement_Ontolo12449> mref_mapping_entities = db.find(org.elbeno.pheno.ObservationElement_Ontolo12449.class, new org.elbeno.framework.db.QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
				if(mref_mapping_entities.size() > 0)
				{
					java.util.List<Integer> mref_ids = new java.util.ArrayList<Integer>();
					for(org.elbeno.pheno.ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					{
						// For ontology links the owning element is read through
						// getInvestigationElement_Id, while alternate-id links use
						// getObservationElement_Id. E.g. links for elements 10 and 12 give id IN
						// [10, 12].
						mref_ids.add(mref.getInvestigationElement_Id());
					}
					return new org.elbeno.framework.db.QueryRule("id", Operator.IN, mref_ids);
				}
				else
				{
					// With no matching links the rule becomes an equality on Integer.MIN_VALUE,
					// not an IN with an empty list.
					return new org.elbeno.framework.db.QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			} 
			if("ontologyReference_name".equalsIgnoreCase(rule.getField()))
			{
				java.util.List<org.elbeno.pheno.ObservationElement_Ontolo12449> mref_mapping_entities = db.find(org.elbeno.pheno.ObservationElement_Ontolo12449.class, new org.elbeno.framework.db.QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
				if(mref_mapping_entities.size() > 0)
				{
					java.util.List<Integer> mref_ids = new java.util.ArrayList<Integer>();
					for(org.elbeno.pheno.ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					{
						mref_ids.add(mref.getInvestigationElement_Id());
					}
					return new org.elbeno.framework.db.QueryRule("id", Operator.IN, mref_ids);
				}
				else
				{
					return new org.elbeno.framework.db.QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			} 
			if("AlternateId".equalsIgnoreCase(rule.getField()))
			{
				java.util.List<org.elbeno.pheno.ObservationElement_AlternateId> mref_mapping_entities = db.find(org.elbeno.pheno.ObservationElement_AlternateId.class, new org.elbeno.framework.db.QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
				if(mref_mapping_entities.size() > 0)
				{
					java.util.List<Integer> mref_ids = new java.util.ArrayList<Integer>();
					for(org.elbeno.pheno.ObservationElement_AlternateId mref : mref_mapping_entities)
					{
						mref_ids.add(mref.getObservationElement_Id());
					}
					return new org.elbeno.framework.db.QueryRule("id", Operator.IN, mref_ids);
				}
				else
				{
					return new org.elbeno.framework.db.QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			} 
			if("AlternateId_name".equalsIgnoreCase(rule.getField()))
			{
				java.util.List<org.elbeno.pheno.ObservationElement_AlternateId> mref_mapping_entities = db.find(org.elbeno.pheno.ObservationElement_AlternateId.class, new org.elbeno.framework.db.QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
				if(mref_mapping_entities.size() > 0)
				{
					java.util.List<Integer> mref_ids = new java.util.ArrayList<Integer>();
					for(org.elbeno.pheno.ObservationElement_AlternateId mref : mref_mapping_entities)
					{
						mref_ids.add(mref.getObservationElement_Id());
					}
					return new org.elbeno.framework.db.QueryRule("id", Operator.IN, mref_ids);
				}
				else
				{
					return new org.elbeno.framework.db.QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
				}
			} 
			return rule;
	}
	/**
	 * Inserts one Clone row per entity, reusing one prepared statement. The returned count covers
	 * only the Clone table, not the rows added by the ObservableFeature mapper.
	 */
	public int executeAdd(java.util.List<? extends Clone> entities) throws org.elbeno.framework.db.DatabaseException {
		// Runs before the Clone insert, so the rows that Clone.id joins to are written first.
		this.getDatabase().getMapperFor(org.elbeno.pheno.ObservableFeature.class).executeAdd(entities);
		java.sql.Connection conn = this.getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		try {
			// The column list fixes the placeholder order, with id last at index 7. Reordering
			// columns means renumbering every setter below.
			pstmt = 
				conn.prepareStatement("INSERT INTO clone (chromosome,cM,bpStart,bpEnd,seq,symbol,id) "
						+ "VALUES (?,?,?,?,?,?,?)");
			int updatedRows = 0;
			for (Clone e : entities) {
				
				// Each nullable value is bound with setNull and the type code used throughout this
				// class. Otherwise setObject binds the boxed value.
				if (e.getChromosome_Id() == null) pstmt.setNull(1,1111); else pstmt.setObject(1, e.getChromosome_Id());
				if (e.getCM() == null)pstmt.setNull(2,1111); else pstmt.setObject(2, e.getCM());
				if (e.getBpStart() == null)pstmt.setNull(3,1111); else pstmt.setObject(3, e.getBpStart());
				if (e.getBpEnd() == null)pstmt.setNull(4,1111); else pstmt.setObject(4, e.getBpEnd());
				if (e.getSeq() == null)pstmt.setNull(5,1111); else pstmt.setObject(5, e.getSeq());
				if (e.getSymbol() == null)pstmt.setNull(6,1111); else pstmt.setObject(6, e.getSymbol());
				if (e.getId() == null)pstmt.setNull(7,1111); else pstmt.setObject(7, e.getId());
				
				updatedRows += pstmt.executeUpdate();
				
				// CALL IDENTITY() reads the last identity generated on this connection. It must
				// run right after each insert, before the next one, and it sets the entity id from
				// that value only when the id is still unset.
				Statement keyStmt = conn.createStatement();
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				
				rs.next();
				if (e.getId() == null) e.setId(rs.getInt(1));
				
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			// Reached only when every insert succeeded. Any SQLException is wrapped, and the
			// finally block still closes the statement.
			return updatedRows;
		} catch (java.sql.SQLException sqlEx) {
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
	}
	/**
	 * Updates one Clone row per entity after the parent mapper has updated its own rows. The
	 * returned count again covers only the Clone table.
	 */
	public int executeUpdate(java.util.List<? extends Clone> entities) throws org.elbeno.framework.db.DatabaseException {
		this.getDatabase().getMapperFor(org.elbeno.pheno.ObservableFeature.class).executeUpdate(entities);
		java.sql.Connection conn = this.getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		try {
			// The id appears both in SET and in WHERE with the same value, so the key of a row
			// never changes here.
			pstmt = 
				conn.prepareStatement("UPDATE clone SET id=?,chromosome=?,cM=?,bpStart=?,bpEnd=?,seq=?,symbol=? WHERE id=?");
			int updatedRows = 0;
			for (Clone e : entities) {
				
				if (e.getId() == null)pstmt.setNull(1,1111); else pstmt.setObject(1, e.getId());
				if (e.getChromosome_Id() == null) pstmt.setNull(2,1111); else pstmt.setObject(2, e.getChromosome_Id());
				if (e.getCM() == null)pstmt.setNull(3,1111); else pstmt.setObject(3, e.getCM());
				if (e.getBpStart() == null)pstmt.setNull(4,1111); else pstmt.setObject(4, e.getBpStart());
				if (e.getBpEnd() == null)pstmt.setNull(5,1111); else pstmt.setObject(5, e.getBpEnd());
				if (e.getSeq() == null)pstmt.setNull(6,1111); else pstmt.setObject(6, e.getSeq());
				if (e.getSymbol() == null)pstmt.setNull(7,1111); else pstmt.setObject(7, e.getSymbol());
				// Parameter 8 is the WHERE key. A null id binds NULL, which under SQL comparison
				// rules matches no row.
				if (e.getId() == null)pstmt.setNull(8,1111); else pstmt.setObject(8, e.getId());
				
				updatedRows += pstmt.executeUpdate();
			}
			return updatedRows;
		} catch (java.sql.SQLException sqlEx) {
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
	}
	/**
	 * Deletes Clone rows first and the parent rows afterwards, the reverse of executeAdd, so child
	 * rows never outlive their parent.
	 */
	public int executeRemove(java.util.List<? extends Clone> entities) throws org.elbeno.framework.db.DatabaseException {
		java.sql.Connection conn = this.getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		int updatedRows = 0;
		try {
			// One prepared DELETE is rebound per entity, and the affected-row counts are summed.
			pstmt = conn.prepareStatement("DELETE FROM clone WHERE id=?");
			for (Clone e : entities) {
				if (e.getId() == null)pstmt.setNull(1,1111); else pstmt.setObject(1, e.getId());
				
				updatedRows += pstmt.executeUpdate();
			}
		} catch (java.sql.SQLException sqlEx) {
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
		
		// Reached only when all Clone deletes succeeded, because an SQLException is rethrown
		// before this line.
		this.getDatabase().getMapperFor(org.elbeno.pheno.ObservableFeature.class).executeRemove(entities);
		return updatedRows;
	}
	/**
	 * Does nothing for Clone entities.
	 */
	public void prepareFileAttachements(java.util.List<Clone> entities, java.io.File baseDir) throws java.io.IOException
	 {
	}
	/**
	 * Returns false without touching the entities or baseDir.
	 */
	public boolean saveFileAttachements(java.util.List<Clone> entities, java.io.File baseDir) throws java.io.IOException {
		return false;
	}
	/**
	 * Loads both multi-valued references for a batch of clones with one query per link entity,
	 * instead of one query per clone.
	 */
	public void mapMrefs(java.util.List<Clone> entities) throws org.elbeno.framework.db.DatabaseException {
		try {
			
			// Ids are collected in list order and used as an IN filter for both link queries.
			java.util.List<Integer> cloneIds = new java.util.ArrayList<Integer>();
			
			for (Clone entity : entities) {
				cloneIds.add(entity.getId());
			}
			
			// Sorting by autoid returns links in insertion order, so the rebuilt lists keep the
			// order in which storeMrefs added them.
			java.util.List<org.elbeno.pheno.ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase().query(org.elbeno.pheno.ObservationElement_Ontolo12449.class).in("InvestigationElement", cloneIds).sortASC("autoid").find();
			java.util.Map<Integer, java.util.List<Integer>> ontologyReference_ontologyReference_map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
			java.util.Map<Integer, java.util.List<String>> ontologyReference_name_map = new java.util.LinkedHashMap<Integer, java.util.List<String>>();
			
			// Groups link rows per owning element into parallel id and name lists, e.g. rows (7→3)
			// then (7→9) give element 7 ids [3, 9] and the matching names.
			for (org.elbeno.pheno.ObservationElement_Ontolo12449 ref : ontologyReference_mrefs) {
				
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null) {
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new java.util.ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null) {
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new java.util.ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}
			
			// Alternate-id links are keyed by ObservationElement rather than InvestigationElement,
			// and both names must match the filters in storeMrefs and removeMrefs.
			java.util.List<org.elbeno.pheno.ObservationElement_AlternateId> alternateId_mrefs = getDatabase().query(org.elbeno.pheno.ObservationElement_AlternateId.class).in("ObservationElement", cloneIds).sortASC("autoid").find();
			java.util.Map<Integer, java.util.List<Integer>> alternateId_alternateId_map = new java.util.LinkedHashMap<Integer, java.util.List<Integer>>();
			java.util.Map<Integer, java.util.List<String>> alternateId_name_map = new java.util.LinkedHashMap<Integer, java.util.List<String>>();
			
			for (org.elbeno.pheno.ObservationElement_AlternateId ref : alternateId_mrefs) {
				
				if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null) {
					alternateId_alternateId_map.put(ref.getObservationElement_Id(), new java.util.ArrayList<Integer>());
				}
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				if (alternateId_name_map.get(ref.getObservationElement_Id()) == null) {
					alternateId_name_map.put(ref.getObservationElement_Id(), new java.util.ArrayList<String>());
				}
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}
			
			// An entity with no link rows keeps its current lists, because the setters run only
			// when a group exists for its id.
			for (Clone entity : entities) {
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
		} catch(Exception e) {
			throw new org.elbeno.framework.db.DatabaseException(e);
		}
	}
	/**
	 * Replaces the stored links of every given clone: all existing link rows for their ids are
	 * removed, then new rows are built from the current id lists. Only the id lists are read, so
	 * links given only by name need their ids filled in, as resolveForeignKeys does, before this
	 * runs.
	 */
	public void storeMrefs(java.util.List<Clone> entities) throws org.elbeno.framework.db.DatabaseException, java.io.IOException, java.text.ParseException {
		List<Integer> entityIds = new java.util.ArrayList<Integer>();
		// The ids must already be set, e.g. by executeAdd, or the removal filter and the new link
		// rows will carry null owners.
		for(Clone entity : entities)
		{
			entityIds.add(entity.getId());
		}
			
		//remove all
		this.getDatabase().remove(this.getDatabase().query(org.elbeno.pheno.ObservationElement_Ontolo12449.class).in("InvestigationElement",entityIds).find());
		
		//add the new mrefs
		java.util.List<org.elbeno.pheno.ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new java.util.ArrayList<org.elbeno.pheno.ObservationElement_Ontolo12449>();
		//remove all
		this.getDatabase().remove(this.getDatabase().query(org.elbeno.pheno.ObservationElement_AlternateId.class).in("ObservationElement",entityIds).find());
		
		//add the new mrefs
		java.util.List<org.elbeno.pheno.ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new java.util.ArrayList<org.elbeno.pheno.ObservationElement_AlternateId>();
		
		// A LinkedHashSet drops repeated ids while keeping first-seen order, e.g. [4, 2, 4]
		// becomes [4, 2], before one link row is built per id.
		for (Clone entity : entities) {
			
			//only add each id once
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getOntologyReference_Id())));
			for(Integer id : entity.getOntologyReference_Id()) {
				
				org.elbeno.pheno.ObservationElement_Ontolo12449 new_mref = new org.elbeno.pheno.ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}
			
			//only add each id once
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getAlternateId_Id())));
			// Alternate-id links are deduplicated the same way and point back at the clone through
			// setObservationElement.
			for(Integer id : entity.getAlternateId_Id()) {
				
				org.elbeno.pheno.ObservationElement_AlternateId new_mref = new org.elbeno.pheno.ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}
		// All new links are added in two batch calls, and only after both removals have finished.
		this.getDatabase().add(observationElement_ontolo12449ToAdd);
		this.getDatabase().add(observationElement_AlternateIdToAdd);
	}
	
	/**
	 * Deletes every link row of both kinds owned by the given clones, using the same key fields as
	 * storeMrefs. The clone rows themselves are left in place.
	 */
	public void removeMrefs(java.util.List<Clone> entities) throws org.elbeno.framework.db.DatabaseException, java.io.IOException, java.text.ParseException {
		List<Integer> entityIds = new java.util.ArrayList<Integer>();
		for(Clone entity : entities)
		{
			entityIds.add(entity.getId());
		}
			//remove all
		this.getDatabase().remove(this.getDatabase().query(org.elbeno.pheno.ObservationElement_Ontolo12449.class).in("InvestigationElement",entityIds).find());
		//remove all
		this.getDatabase().remove(this.getDatabase().query(org.elbeno.pheno.ObservationElement_AlternateId.class).in("ObservationElement",entityIds).find());
		}
	}
