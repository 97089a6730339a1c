/*
 * Maps Sample entities onto a sample table that shares its id with ObservationTarget and
 * ObservationElement rows. It builds the joined SQL for finds and counts and translates field
 * names into columns. Before writes, resolveForeignKeys turns names of investigation, individual,
 * tissue, ontology-reference and alternate-id references into ids, with one lookup per referenced
 * type. Inserts and updates call the ObservationTarget mapper first and then write the Sample
 * columns, while removes delete the Sample rows first and then call that mapper. Multi-valued
 * ontology-reference and alternate-id links live in two link tables: storeMrefs replaces them,
 * mapMrefs reads them back, removeMrefs deletes them, and rewriteMrefRule turns a filter on them
 * into an id filter.
 */
package org.elbeno.xgap.db;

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
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.pheno.ObservationTarget;
import org.elbeno.xgap.Sample;
import org.elbeno.xgap.Tissue;

public class SampleMapper extends AbstractJDBCMapper<Sample>
{
	/**
	 * Every query, the ObservationTarget mapper and the reference lookups below are reached
	 * through the database given here, via getDatabase().
	 */
	public SampleMapper(JDBCDatabase database)
	{
		super(database);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules are not read here; the method returns only the column list and FROM clause.
		// Each xref column has a matching name column taken from a LEFT JOIN, so a sample whose
		// reference is null is still returned, with a null name. The INNER JOINs drop any Sample
		// row that lacks ObservationTarget and ObservationElement rows with the same id.
		String sql = "SELECT Sample.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Sample.Individual, Sample.Tissue";
		sql += ", xref_Investigation.name AS Investigation_Name";
		sql += ", xref_Individual.name AS Individual_Name";
		sql += ", xref_Tissue.name AS Tissue_Name";
		String from = " FROM Sample ";
		from += " INNER JOIN ObservationTarget ON (Sample.id = ObservationTarget.id)";
		from += " INNER JOIN ObservationElement ON (Sample.id = ObservationElement.id)";
		from += " LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
		// The individual's name is looked up in ObservationElement by the individual's id, in the
		// same way the sample's own name comes from ObservationElement.
		from += " LEFT JOIN ObservationElement AS xref_Individual  ON xref_Individual.id = Sample.Individual";
		from += " LEFT JOIN OntologyTerm AS xref_Tissue  ON xref_Tissue.id = Sample.Tissue";
		sql += from;
		return sql;
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM clause and joins as createFindSql, so the count matches the rows a
		// find would return; a change to one join list must be copied to the other.
		String sql = "select count(*) as num_rows ";
		String from = " FROM Sample ";
		from += " INNER JOIN ObservationTarget ON (Sample.id = ObservationTarget.id)";
		from += " INNER JOIN ObservationElement ON (Sample.id = ObservationElement.id)";
		from += " LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
		from += " LEFT JOIN ObservationElement AS xref_Individual  ON xref_Individual.id = Sample.Individual";
		from += " LEFT JOIN OntologyTerm AS xref_Tissue  ON xref_Tissue.id = Sample.Tissue";
		sql += from;
		return sql;
	}

	/**
	 * Maps database fields to table.column to use in 'select'
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		// Matching ignores case, and each name is also accepted with a Sample_ prefix. Names
		// ending in _id resolve to the foreign-key column itself, and names ending in _Name
		// resolve to the aliased join column from createFindSql. For example, sample_tissue_name
		// gives xref_Tissue.name.
		if ("id".equalsIgnoreCase(fieldName)) return "Sample.id";
		if ("Sample_id".equalsIgnoreCase(fieldName)) return "Sample.id";
		if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("Sample_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Sample_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Sample_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("Sample___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Sample_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Individual".equalsIgnoreCase(fieldName)) return "Sample.Individual";
		if ("Sample_Individual".equalsIgnoreCase(fieldName)) return "Sample.Individual";
		if ("Tissue".equalsIgnoreCase(fieldName)) return "Sample.Tissue";
		if ("Sample_Tissue".equalsIgnoreCase(fieldName)) return "Sample.Tissue";
		if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Sample_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Sample_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Individual_id".equalsIgnoreCase(fieldName)) return "Sample.Individual";
		if ("Sample_Individual_id".equalsIgnoreCase(fieldName)) return "Sample.Individual";
		if ("Individual_Name".equalsIgnoreCase(fieldName)) return "xref_Individual.name";
		if ("Sample_Individual_Name".equalsIgnoreCase(fieldName)) return "xref_Individual.name";
		if ("Tissue_id".equalsIgnoreCase(fieldName)) return "Sample.Tissue";
		if ("Sample_Tissue_id".equalsIgnoreCase(fieldName)) return "Sample.Tissue";
		if ("Tissue_Name".equalsIgnoreCase(fieldName)) return "xref_Tissue.name";
		if ("Sample_Tissue_Name".equalsIgnoreCase(fieldName)) return "xref_Tissue.name";
		// Unmatched names fall through unchanged, so a name already written as table.column is
		// passed on as it is.
		return fieldName;
	}

	// Returns a new arraylist
	@Override
	public List<Sample> createList(int size)
	{
		// The size only presizes the backing array; the list starts empty.
		return new ArrayList<Sample>(size);
	}

	// Returns a new Sample
	@Override
	public Sample create()
	{
		return new Sample();
	}

	// Converts known xref values (for example ref labels) to primary keys
	@Override
	public void resolveForeignKeys(List<Sample> entities) throws DatabaseException, ParseException
	{
		// Each map collects one name filter per distinct label, followed by an OR rule, in
		// insertion order, so its values form a single query: labels A and B give [name=A, OR,
		// name=B, OR].
		Map<String,QueryRule> investigationRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> ontologyReferenceRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> alternateIdRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> individualRules = new LinkedHashMap<String,QueryRule>();
		Map<String,QueryRule> tissueRules = new LinkedHashMap<String,QueryRule>();
		// Retrieves lookup values from list of objects
		for (Sample object: entities)
		{
			// Only a reference given by name without an id needs a lookup; a sample that already
			// carries an id keeps it.
			if(object.getInvestigation_Id() == null && object.getInvestigation_Name() != null) {
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				// A label met again in a later sample finds its key already present and adds
				// nothing, so each distinct label is looked up once.
				if(label != null && !investigationRules.containsKey(label)) {
					investigationRules.put(""+ label, xrefFilter);
					// The _OR_ suffix keeps the OR entry's key apart from the label's own key, so
					// both can sit in the same map.
					investigationRules.put(""+ label +"_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			// Ontology references are looked up by name only when the sample has no ids at all; a
			// sample with even one id keeps its list, and its names are not consulted.
			if(object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0) {
				for (String label : object.getOntologyReference_Name()) {
					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
					if(label != null && !ontologyReferenceRules.containsKey(label)) {
						ontologyReferenceRules.put(""+ label, xrefFilter);
						ontologyReferenceRules.put(""+ label +"_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}
			if(object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0) {
				for (String label : object.getAlternateId_Name()) {
					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
					if(label != null && !alternateIdRules.containsKey(label)) {
						alternateIdRules.put(""+ label, xrefFilter);
						alternateIdRules.put(""+ label +"_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}
			if(object.getIndividual_Id() == null && object.getIndividual_Name() != null) {
				Object label = object.getIndividual_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if(label != null && !individualRules.containsKey(label)) {
					individualRules.put(""+ label, xrefFilter);
					individualRules.put(""+ label +"_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if(object.getTissue_Id() == null && object.getTissue_Name() != null) {
				Object label = object.getTissue_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if(label != null && !tissueRules.containsKey(label)) {
					tissueRules.put(""+ label, xrefFilter);
					tissueRules.put(""+ label +"_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		
		// Retrieves real xref values from database
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		// No query is made for a type with no pending labels, so a list whose references all carry
		// ids causes no lookups.
		if(investigationRules.size() > 0) {
			List<Investigation> investigationList = null;
			try
			{
				// Any failure of the find, checked or unchecked, is rethrown as a
				// DatabaseException.
				investigationList = this.getDatabase().find(Investigation.class, investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch(Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Investigation xref : investigationList)
			{
				String key = "";
				key += xref.getName();
				// Rows are keyed by name; if two rows share a name, the one returned last supplies
				// the id.
				investigation_Labels_to_IdMap.put(key , xref.getId());
			}
		}
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(ontologyReferenceRules.size() > 0) {
			List<OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = this.getDatabase().find(OntologyTerm.class, ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch(Exception e)
			{
				throw new DatabaseException(e);
			}
			for (OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key += xref.getName();
				ontologyReference_Labels_to_IdMap.put(key , xref.getId());
			}
		}
		Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(alternateIdRules.size() > 0) {
			List<AlternateId> alternateIdList = null;
			try
			{
				alternateIdList = this.getDatabase().find(AlternateId.class, alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()]));
			}
			catch(Exception e)
			{
				throw new DatabaseException(e);
			}
			for (AlternateId xref : alternateIdList)
			{
				String key = "";
				key += xref.getName();
				alternateId_Labels_to_IdMap.put(key , xref.getId());
			}
		}
		Map<String, Integer> individual_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(individualRules.size() > 0) {
			List<Individual> individualList = null;
			try
			{
				individualList = this.getDatabase().find(Individual.class, individualRules.values().toArray(new QueryRule[individualRules.values().size()]));
			}
			catch(Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Individual xref : individualList)
			{
				String key = "";
				key += xref.getName();
				individual_Labels_to_IdMap.put(key , xref.getId());
			}
		}
		Map<String, Integer> tissue_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(tissueRules.size() > 0) {
			List<Tissue> tissueList = null;
			try
			{
				tissueList = this.getDatabase().find(Tissue.class, tissueRules.values().toArray(new QueryRule[tissueRules.values().size()]));
			}
			catch(Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Tissue xref : tissueList)
			{
				String key = "";
				key += xref.getName();
				tissue_Labels_to_IdMap.put(key , xref.getId());
			}
		}
		// Second pass: each missing id is filled from the lookup maps, walking the entities in
		// list order.
		for(int i=0; i<entities.size(); i++)
		{
			Sample object = entities.get(i);
			// Replaces unambiguous xref values by primary keys
			if(object.getInvestigation_Id() == null) {
				String key = "";
				if(object.getInvestigation_Name() != null) key += object.getInvestigation_Name();
				// A null name yields an empty key, which skips the unknown-label check and sets
				// the id from whatever the map holds for that key. A non-empty name missing from
				// the map throws and ends the whole call, leaving samples earlier in the list
				// already changed.
				if(!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null) throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='"+key+"'");
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			// Rebuilds the id list in the order of the names, one id per name, so names [a, b]
			// become [id of a, id of b]; an empty name list gives an empty id list.
			if(object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0) {
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0; j<object.getOntologyReference_Name().size(); j++) {
					String key = "";
					if(object.getOntologyReference_Name().get(j) != null) key += object.getOntologyReference_Name().get(j);
					// A null entry in the name list gives an empty key and passes this check; any
					// other unknown name throws.
					if(!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null) throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"+key+"'");
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				object.setOntologyReference_Id(idList);
			}
			if(object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0) {
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0; j<object.getAlternateId_Name().size(); j++) {
					String key = "";
					if(object.getAlternateId_Name().get(j) != null) key += object.getAlternateId_Name().get(j);
					if(!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null) throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='"+key+"'");
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}
			if(object.getIndividual_Id() == null) {
				String key = "";
				if(object.getIndividual_Name() != null) key += object.getIndividual_Name();
				if(!"".equals(key) && individual_Labels_to_IdMap.get(key) == null) throw new DatabaseException("Individual_name cannot be resolved: unknown xref='"+key+"'");
				object.setIndividual_Id(individual_Labels_to_IdMap.get(key));
			}
			if(object.getTissue_Id() == null) {
				String key = "";
				if(object.getTissue_Name() != null) key += object.getTissue_Name();
				// Example: a Tissue_Name of liver and a Tissue row named liver with id 7 give
				// tissueRules keys liver and liver_OR_, the map {liver=7}, and a Tissue_Id of 7.
				if(!"".equals(key) && tissue_Labels_to_IdMap.get(key) == null) throw new DatabaseException("Tissue_name cannot be resolved: unknown xref='"+key+"'");
				object.setTissue_Id(tissue_Labels_to_IdMap.get(key));
			}
		}
	}

	/**
	 * Returns type of the field
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Accepts the bare field name or the table-qualified column, ignoring case. The
		// Sample_-prefixed names that getTableFieldName accepts are not matched here and yield
		// UnknownField.
		if("id".equalsIgnoreCase(fieldName) || "sample.id".equalsIgnoreCase(fieldName)) return new IntField();
		if("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName)) return new StringField();
		if("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName)) return new TextField();
		if("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName)) return new XrefField();
		if("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName)) return new EnumField();
		if("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName)) return new StringField();
		if("individual".equalsIgnoreCase(fieldName) || "sample.individual".equalsIgnoreCase(fieldName)) return new XrefField();
		if("tissue".equalsIgnoreCase(fieldName) || "sample.tissue".equalsIgnoreCase(fieldName)) return new XrefField();
		// Fields not listed above, including the ontologyReference and AlternateId link fields,
		// give UnknownField.
		return new UnknownField();
	}

	// Sets the autogenerated primary key
	@Override
	public void setAutogeneratedKey(int id, Sample entity)
	{
		// Overwrites any id the entity held with the generated key.
		entity.setId(id);
	}

	/**
	 * Mref rule rewrite finds entities directly, and then returns their id as an 'IN' filter.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Each of the four link fields is handled in the same way. The rule's operator and value
		// are applied to the link table, the owning element ids of the matching links are
		// collected, and an id IN filter over those ids replaces the rule. The field name is
		// compared ignoring case.
		if("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			// With no matching links, the rule becomes id = Integer.MIN_VALUE instead of an IN
			// over an empty list; that filter selects no sample unless one has that id.
			if(mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_Ontolo12449 mref: mref_mapping_entities)
				{
					// Ontology-reference links name their owner through InvestigationElement,
					// while the alternate-id links below use ObservationElement. An owner with
					// several matching links appears once per link.
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		if("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_Ontolo12449 mref: mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		if("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_AlternateId mref: mref_mapping_entities)
				{
					mref_ids.add(mref.getObservationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		if("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_AlternateId mref: mref_mapping_entities)
				{
					mref_ids.add(mref.getObservationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		// Any other field is not a link field and is passed back untouched.
		return rule;
	}

	/**
	 * Executes multiple inserts of type Sample
	 */
	@Override
	public int executeAdd(List<? extends Sample> entities) throws DatabaseException
	{	
		// First 'super'-insert
		this.getDatabase().getMapperFor(ObservationTarget.class).executeAdd(entities);		
		// Then add entity-specific insert
		Connection conn = this.getDatabase().getConnection();
		// The ObservationTarget mapper's executeAdd has already run on the same list, so its rows
		// are written before the Sample row with the same id. The returned count covers only rows
		// inserted into the sample table.
		PreparedStatement pstmt = null;
		try
		{
			// Parameters follow the column order: individual, tissue, id.
			pstmt = conn.prepareStatement("INSERT INTO sample (individual,tissue,id) VALUES (?,?,?)");
			int updatedRows = 0;
			for (Sample e : entities)
			{

				if(e.getIndividual_Id() == null) {
					pstmt.setNull(1, Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getIndividual_Id());
				}
				if(e.getTissue_Id() == null) {
					pstmt.setNull(2, Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getTissue_Id());
				}
				// An id that is still null after the ObservationTarget insert is bound as NULL and
				// read back below.
				if(e.getId() == null) {
					pstmt.setNull(3, Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getId());
				}

				updatedRows += pstmt.executeUpdate();
				// After each insert, the key from CALL IDENTITY() is written into an entity without
				// an id. Later code that reads getId(), such as storeMrefs, uses this value.
				Statement keyStmt = conn.createStatement();
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				// An entity that already has an id keeps it; the IDENTITY result is still fetched
				// and then dropped.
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
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}		
	}

	/**
	 * Executes multiple updates of type Sample.
	 */
	@Override
    public int executeUpdate(List<? extends Sample> entities) throws DatabaseException
    {
        // First 'super'-update
        this.getDatabase().getMapperFor(ObservationTarget.class).executeUpdate(entities);
        // Then add entity-specific update
        Connection conn = this.getDatabase().getConnection();
        // As in executeAdd, the ObservationTarget mapper updates its part first; the count
        // returned covers only the sample table.
        PreparedStatement pstmt = null;
        try
        {
            // id is set to its own value, so the row's key does not change; the fourth parameter
            // repeats the id for the WHERE clause.
            pstmt = conn.prepareStatement("UPDATE sample SET individual=?,tissue=?,id=? WHERE id=?");
            int updatedRows = 0;
            for (Sample e : entities)
            {
                if(e.getIndividual_Id() == null) {
                    pstmt.setNull(1, Types.OTHER);
                }
                else
                {
                    pstmt.setObject(1, e.getIndividual_Id());
                }
                if(e.getTissue_Id() == null) {
                    pstmt.setNull(2, Types.OTHER);
                }
                else
                {
                    pstmt.setObject(2, e.getTissue_Id());
                }
                if(e.getId() == null) {
                    pstmt.setNull(3, Types.OTHER);
                }
                else
                {
                    pstmt.setObject(3, e.getId());
                }
                // A null id binds WHERE id=NULL, which matches no row under SQL comparison, so
                // such an entity adds zero to the count.
                if(e.getId() == null) {
                    pstmt.setNull(4, Types.OTHER);
                }
                else
                {
                    pstmt.setObject(4, e.getId());
                }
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
	
	/**
	 * Deletes in the reverse order of executeAdd: the sample rows go first, then the
	 * ObservationTarget mapper removes its part. If a delete here throws, the exception leaves
	 * before that call, so the ObservationTarget rows stay. The count covers only the sample
	 * table.
	 */
	@Override
	public int executeRemove(List<? extends Sample> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM sample WHERE id=?");
			for (Sample e : entities)
			{
				if(e.getId() == null) {
					pstmt.setNull(1, Types.OTHER);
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
		this.getDatabase().getMapperFor(ObservationTarget.class).executeRemove(entities);
		return updatedRows;
	}
	
	/**
	 * Left empty: no files are prepared for a sample.
	 */
	@Override
	public void prepareFileAttachements(List<Sample> entities, File baseDir) throws IOException
	{
	}
	
	@Override
	public boolean saveFileAttachements(List<Sample> entities, File baseDir) throws IOException
	{
	// Always returns false, and no file is written.
	return false;
	}
	
	// Selects and maps references from mref tables
	@Override
	public void mapMrefs(List<Sample> entities) throws DatabaseException
	{
		try
		{
			// The ids of all entities are gathered so that each link table is read with a single
			// IN query instead of one query per sample.
			List<Integer> sampleIds = new ArrayList<Integer>();
			for(Sample entity : entities)
			{
				sampleIds.add(entity.getId());
			}
			// ----ontologyReference----
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", sampleIds)
			.sortASC("autoid")
			.find();
			// create a new datastructure to use in setting the value in entity
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			for(ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				// Links are grouped by owning sample id. Sorting by autoid keeps each list in
				// insertion order, and the id and name lists stay parallel, so entry j of one
				// matches entry j of the other.
				if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)	ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)	ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}
			// ----alternateId----
			List<ObservationElement_AlternateId> alternateId_mrefs = this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", sampleIds)
			.sortASC("autoid")
			.find();
			// create a new datastructure to use in setting the value in entity
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for(ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				if(alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)	alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				if(alternateId_name_map.get(ref.getObservationElement_Id()) == null)	alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}

			// Process results
			for(Sample entity : entities)
			{
				Integer id = entity.getId();
				// A sample with no links keeps whatever lists it already had; they are not reset
				// to empty.
				if(ontologyReference_ontologyReference_map.get(id) != null) entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				if(ontologyReference_name_map.get(id) != null) entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				if(alternateId_alternateId_map.get(id) != null) entity.setAlternateId_Id(alternateId_alternateId_map.get(id));
				if(alternateId_name_map.get(id) != null) entity.setAlternateId_Name(alternateId_name_map.get(id));
			}
		}
		catch(Exception e)
		{
			// Any failure, from either query or from the grouping, reaches the caller as a
			// DatabaseException.
			throw new DatabaseException(e);
		}
	}
		
	// Inserts references to mref tables
	@Override
	public void storeMrefs(List<Sample> entities) throws DatabaseException, IOException, ParseException
	{
		// Needs every entity's id to be set, as after executeAdd, because link rows are written
		// with getId(). Existing links of these entities are deleted first and then rebuilt from
		// the current id lists, so the stored links end up matching those lists; a sample with
		// empty lists loses all its links.
		List<Integer> entityIds = new ArrayList<Integer>();
		for(Sample entity : entities)
		{
			entityIds.add(entity.getId());
		}
		// ----ontologyReference----
		this.getDatabase().remove(this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();
		// ----alternateId----
		this.getDatabase().remove(this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

		for(Sample entity : entities)
		{
			// ----ontologyReference----
			// remove duplicates for this mref
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getOntologyReference_Id())));
			// The list passed to setOntologyReference drops duplicates and keeps first-seen order,
			// so [5, 3, 5] becomes [5, 3]. The loop then walks getOntologyReference_Id.
			for(Integer id : entity.getOntologyReference_Id())
			{
				// and add all 'links' detected for this mref
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				// Each new link row pairs this sample's id with one referenced id.
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}
			// ----alternateId----
			// remove duplicates for this mref
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getAlternateId_Id())));
			for(Integer id : entity.getAlternateId_Id())
			{
				// and add all 'links' detected for this mref
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}
		// The link rows for all entities are added in two calls after the loop, one per link
		// table.
		this.getDatabase().add(observationElement_ontolo12449ToAdd);
		this.getDatabase().add(observationElement_AlternateIdToAdd);
	}
	
	// Removes references from mref tables
	@Override
	public void removeMrefs(List<Sample> entities) throws DatabaseException, IOException, ParseException
	{
		// Deletes only the link rows owned by these samples; the sample rows themselves are
		// removed by executeRemove.
		List<Integer> entityIds = new ArrayList<Integer>();
		for(Sample entity : entities)
		{
			entityIds.add(entity.getId());
		}
		// ----ontologyReference----
		this.getDatabase().remove(this.getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		// ----alternateId----
		this.getDatabase().remove(this.getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
	}
}
