/*
 * Maps Probe entities to and from relational rows. A probe's data is spread over three tables: its
 * own Probe row, plus the ObservableFeature and ObservationElement rows that share its id. Reads
 * use one SQL text with inner joins to those parent tables and left joins that fetch the names of
 * the referenced investigation, chromosome, probe set and reported gene. Writes go through the
 * ObservableFeature mapper first on add and update, and last on remove. Before storing,
 * resolveForeignKeys turns references given only by name into ids. The ontology-term and
 * alternate-id references live in link tables that the mref methods read, rewrite and filter on.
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
import org.elbeno.fieldtypes.BoolField;
import org.elbeno.fieldtypes.DecimalField;
import org.elbeno.fieldtypes.EnumField;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.LongField;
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
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.Probe;
import org.elbeno.xgap.ProbeSet;

/**
 * Database mapper
 * 
 */
public class ProbeMapper extends AbstractJDBCMapper<Probe>
{
	/**
	 * Takes the JDBC database that getDatabase() returns in the methods below; connections, parent
	 * mappers and most lookups here come from it.
	 */
	public ProbeMapper(JDBCDatabase database)
	{
		super(database);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The inner joins return a Probe row only when both parent rows with the same id exist.
		// Chromosome, ProbeSet and ReportsFor are each joined against ObservationElement under its
		// own alias, so their *_Name columns come from ObservationElement.name. The left joins
		// keep probes whose reference is null and give them a null name. These aliases are the
		// targets that getTableFieldName maps the *_Name fields to.
		return "SELECT Probe.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Probe.Chromosome, Probe.cM, Probe.bpStart, Probe.bpEnd, Probe.Seq, Probe.Symbol, Probe.Mismatch, Probe.ProbeSet, Probe.ReportsFor, xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name, xref_ProbeSet.name AS ProbeSet_Name, xref_ReportsFor.name AS ReportsFor_Name FROM Probe "
				+ " INNER JOIN ObservableFeature ON (Probe.id = ObservableFeature.id)"
				+ " INNER JOIN ObservationElement ON (Probe.id = ObservationElement.id)"
				+ " LEFT JOIN Investigation AS xref_Investigation "
				+ " ON xref_Investigation.id = ObservationElement.Investigation"
				+ " LEFT JOIN ObservationElement AS xref_Chromosome "
				+ " ON xref_Chromosome.id = Probe.Chromosome"
				+ " LEFT JOIN ObservationElement AS xref_ProbeSet "
				+ " ON xref_ProbeSet.id = Probe.ProbeSet"
				+ " LEFT JOIN ObservationElement AS xref_ReportsFor "
				+ " ON xref_ReportsFor.id = Probe.ReportsFor";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses exactly the FROM clause and joins of createFindSql, so a count covers the same set
		// of rows a find over these joins would return.
		return "select count(*) as num_rows  FROM Probe "
				+ " INNER JOIN ObservableFeature ON (Probe.id = ObservableFeature.id)"
				+ " INNER JOIN ObservationElement ON (Probe.id = ObservationElement.id)"
				+ " LEFT JOIN Investigation AS xref_Investigation "
				+ " ON xref_Investigation.id = ObservationElement.Investigation"
				+ " LEFT JOIN ObservationElement AS xref_Chromosome "
				+ " ON xref_Chromosome.id = Probe.Chromosome"
				+ " LEFT JOIN ObservationElement AS xref_ProbeSet "
				+ " ON xref_ProbeSet.id = Probe.ProbeSet"
				+ " LEFT JOIN ObservationElement AS xref_ReportsFor "
				+ " ON xref_ReportsFor.id = Probe.ReportsFor";
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Accepts each attribute both bare and with a Probe_ prefix, case-insensitively, and
		// returns the column qualified by the table or alias that holds it; for example "probe_cm"
		// gives "Probe.cM". The *_id forms map to the same foreign-key column as the bare
		// reference, and the *_Name forms map to the alias name columns from createFindSql. Any
		// other name comes back unchanged, so an unknown field reaches the SQL exactly as given.
		if ("id".equalsIgnoreCase(fieldName)) return "Probe.id"; 
		else if ("Probe_id".equalsIgnoreCase(fieldName)) return "Probe.id";
	
		else if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name"; 
		else if ("Probe_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
	
		else if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description"; 
		else if ("Probe_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
	
		else if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation"; 
		else if ("Probe_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
	
		else if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type"; 
		else if ("Probe___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
	
		else if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label"; 
		else if ("Probe_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
	
		else if ("Chromosome".equalsIgnoreCase(fieldName)) return "Probe.Chromosome"; 
		else if ("Probe_Chromosome".equalsIgnoreCase(fieldName)) return "Probe.Chromosome";
	
		else if ("cM".equalsIgnoreCase(fieldName)) return "Probe.cM"; 
		else if ("Probe_cM".equalsIgnoreCase(fieldName)) return "Probe.cM";
	
		else if ("bpStart".equalsIgnoreCase(fieldName)) return "Probe.bpStart"; 
		else if ("Probe_bpStart".equalsIgnoreCase(fieldName)) return "Probe.bpStart";
	
		else if ("bpEnd".equalsIgnoreCase(fieldName)) return "Probe.bpEnd"; 
		else if ("Probe_bpEnd".equalsIgnoreCase(fieldName)) return "Probe.bpEnd";
	
		else if ("Seq".equalsIgnoreCase(fieldName)) return "Probe.Seq"; 
		else if ("Probe_Seq".equalsIgnoreCase(fieldName)) return "Probe.Seq";
	
		else if ("Symbol".equalsIgnoreCase(fieldName)) return "Probe.Symbol"; 
		else if ("Probe_Symbol".equalsIgnoreCase(fieldName)) return "Probe.Symbol";
	
		else if ("Mismatch".equalsIgnoreCase(fieldName)) return "Probe.Mismatch"; 
		else if ("Probe_Mismatch".equalsIgnoreCase(fieldName)) return "Probe.Mismatch";
	
		else if ("ProbeSet".equalsIgnoreCase(fieldName)) return "Probe.ProbeSet"; 
		else if ("Probe_ProbeSet".equalsIgnoreCase(fieldName)) return "Probe.ProbeSet";
	
		else if ("ReportsFor".equalsIgnoreCase(fieldName)) return "Probe.ReportsFor"; 
		else if ("Probe_ReportsFor".equalsIgnoreCase(fieldName)) return "Probe.ReportsFor";
	
		else if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation"; 
		else if ("Probe_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";

		else if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name"; 
		else if ("Probe_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
	
		else if ("Chromosome_id".equalsIgnoreCase(fieldName)) return "Probe.Chromosome"; 
		else if ("Probe_Chromosome_id".equalsIgnoreCase(fieldName)) return "Probe.Chromosome";

		else if ("Chromosome_Name".equalsIgnoreCase(fieldName)) return "xref_Chromosome.name"; 
		else if ("Probe_Chromosome_Name".equalsIgnoreCase(fieldName)) return "xref_Chromosome.name";
	
		else if ("ProbeSet_id".equalsIgnoreCase(fieldName)) return "Probe.ProbeSet"; 
		else if ("Probe_ProbeSet_id".equalsIgnoreCase(fieldName)) return "Probe.ProbeSet";

		else if ("ProbeSet_Name".equalsIgnoreCase(fieldName)) return "xref_ProbeSet.name"; 
		else if ("Probe_ProbeSet_Name".equalsIgnoreCase(fieldName)) return "xref_ProbeSet.name";
	
		else if ("ReportsFor_id".equalsIgnoreCase(fieldName)) return "Probe.ReportsFor"; 
		else if ("Probe_ReportsFor_id".equalsIgnoreCase(fieldName)) return "Probe.ReportsFor";

		else if ("ReportsFor_Name".equalsIgnoreCase(fieldName)) return "xref_ReportsFor.name"; 
		else if ("Probe_ReportsFor_Name".equalsIgnoreCase(fieldName)) return "xref_ReportsFor.name";
	
		else return fieldName;
	}

	@Override
	public List<Probe> createList(int size)
	{
		// Presizes the backing array to the expected row count; the list itself starts empty.
		return new ArrayList<Probe>(size);
	}

	@Override
	public Probe create()
	{
		return new Probe();
	}

	/**
	 * some xrefs in the inserted list have not been defined as an id, but as a name. When a name is 
	 * given, we look up the corresponding id. All xrefs are filled in so we have a complete referential
	 * integrity of this table.
	 */
	@Override
	public void resolveForeignKeys(List<Probe> entities) throws DatabaseException, ParseException
	{ 
		//fields for xref resolutions
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		// Each map is keyed by a reference name and, in insertion order, holds a name-equals rule
		// followed by an OR rule under the key name_OR_. Its values() therefore alternate rule,
		// OR, rule, OR. For chromosome names chr1 and chr2 the query becomes [name=chr1, OR,
		// name=chr2, OR]. Keying by name keeps each distinct name once, however many probes use
		// it.
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> chromosomeRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> probeSetRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> reportsForRules = new LinkedHashMap<String, QueryRule>();
		
		//collect all the xref field rules
		for (Probe object : entities)
		{	
			// A single reference is collected only when its id is null and a name is given, so a
			// probe that already carries an id is never looked up.
			Object label;
			QueryRule xrefFilter;
			if (object.getInvestigation_Id() == null)
			{
				if (object.getInvestigation_Name() != null){
					label = object.getInvestigation_Name();
					xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					// The duplicate test compares the label with the string keys stored so far;
					// for a String name it finds the key left by the first probe that used the
					// same name.
					if(label != null && xrefFilter != null && !investigationRules.containsKey(label)){
						investigationRules.put("" + label, xrefFilter);
						investigationRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			// Many-to-many names are collected only when the probe's id list is empty. Each
			// non-null name in the list gets its own rule, and duplicates across probes collapse
			// onto one key.
			if (object.getOntologyReference_Id().size() == 0)
			{
				if (object.getOntologyReference_Name().size() > 0){
					for (String ontologyReferenceXrefNameLabel : object.getOntologyReference_Name()){
						if(ontologyReferenceXrefNameLabel != null && !ontologyReferenceRules.containsKey(ontologyReferenceXrefNameLabel)){
							xrefFilter = new QueryRule("name", Operator.EQUALS, ontologyReferenceXrefNameLabel);
							ontologyReferenceRules.put("" + ontologyReferenceXrefNameLabel, xrefFilter);
							ontologyReferenceRules.put("" + ontologyReferenceXrefNameLabel + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
			if (object.getAlternateId_Id().size() == 0)
			{
				if (object.getAlternateId_Name().size() > 0){
					for (String alternateIdXrefNameLabel : object.getAlternateId_Name()){
						if(alternateIdXrefNameLabel != null && !alternateIdRules.containsKey(alternateIdXrefNameLabel)){
							xrefFilter = new QueryRule("name", Operator.EQUALS, alternateIdXrefNameLabel);
							alternateIdRules.put("" + alternateIdXrefNameLabel, xrefFilter);
							alternateIdRules.put("" + alternateIdXrefNameLabel + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
			// The chromosome, probe set and reported-gene references follow the same pattern as
			// the investigation: they are looked up only when the id is null and a name exists.
			if (object.getChromosome_Id() == null)
			{
				if (object.getChromosome_Name() != null){
					label = object.getChromosome_Name();
					xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if(label != null && xrefFilter != null && !chromosomeRules.containsKey(label)){
						chromosomeRules.put("" + label, xrefFilter);
						chromosomeRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			if (object.getProbeSet_Id() == null)
			{
				if (object.getProbeSet_Name() != null){
					label = object.getProbeSet_Name();
					xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if(label != null && xrefFilter != null && !probeSetRules.containsKey(label)){
						probeSetRules.put("" + label, xrefFilter);
						probeSetRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			if (object.getReportsFor_Id() == null)
			{
				if (object.getReportsFor_Name() != null){
					label = object.getReportsFor_Name();
					xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if(label != null && xrefFilter != null && !reportsForRules.containsKey(label)){
						reportsForRules.put("" + label, xrefFilter);
						reportsForRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
		}
		
		//now we have a list of unresolved labels (Strings)  to corresponding rules
		//resolve them in a batch, each xref field separately
		//				
		//FIELD: investigation
		//make collection of the labels to search for (to keep it unique)
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String,Integer>();
		// The lookup runs only when at least one name was collected, so a batch in which every
		// probe already has ids makes no query for this field. Any failure of the find is rethrown
		// wrapped in a DatabaseException.
		if(investigationRules.size() > 0){
			List<Investigation> investigationList = null;
			try {
				// One find covers every collected name for this field. The result may hold fewer
				// rows than there are names, and a missing name is detected only in the final
				// pass.
				investigationList = getDatabase().find(Investigation.class, investigationRules.values().toArray(new QueryRule[investigationRules.values().size()])); 
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			//make lookup map for this resolved xrefs
			for(Investigation xref: investigationList)
			{				
				// The key is the row's name as a string, which matches the key built from the
				// probe's name in the final pass. If two rows share a name, the later one in the
				// result overwrites the earlier one in the TreeMap.
				String key = "";
				key = key + xref.getName();
				
				investigation_Labels_to_IdMap.put(key, xref.getId());			
			}
		}
				
		//FIELD: ontologyReference
		//make collection of the labels to search for (to keep it unique)
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String,Integer>();
		if(ontologyReferenceRules.size() > 0){
			List<OntologyTerm> ontologyReferenceList = null;
			try {
				// Ontology terms are searched by name in the same batched way. Their ids end up as
				// entries in each probe's ontology reference list rather than in a single column.
				ontologyReferenceList = getDatabase().find(OntologyTerm.class, ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()])); 
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			//make lookup map for this resolved xrefs
			for(OntologyTerm xref: ontologyReferenceList)
			{				
				String key = "";
				key = key + xref.getName();
				
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());			
			}
		}
				
		//FIELD: alternateId
		//make collection of the labels to search for (to keep it unique)
		Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String,Integer>();
		if(alternateIdRules.size() > 0){
			List<AlternateId> alternateIdList = null;
			try {
				// Alternate ids are resolved through AlternateId entities, and their ids feed the
				// alternate-id lists in the final pass.
				alternateIdList = getDatabase().find(AlternateId.class, alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()])); 
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			//make lookup map for this resolved xrefs
			for(AlternateId xref: alternateIdList)
			{				
				String key = "";
				key = key + xref.getName();
				
				alternateId_Labels_to_IdMap.put(key, xref.getId());			
			}
		}
				
		//FIELD: chromosome
		//make collection of the labels to search for (to keep it unique)
		Map<String, Integer> chromosome_Labels_to_IdMap = new TreeMap<String,Integer>();
		if(chromosomeRules.size() > 0){
			List<Chromosome> chromosomeList = null;
			try {
				// Chromosome names are searched only among Chromosome entities, so a name that
				// belongs to another kind of element is reported as unknown below.
				chromosomeList = getDatabase().find(Chromosome.class, chromosomeRules.values().toArray(new QueryRule[chromosomeRules.values().size()])); 
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			//make lookup map for this resolved xrefs
			for(Chromosome xref: chromosomeList)
			{				
				String key = "";
				key = key + xref.getName();
				
				chromosome_Labels_to_IdMap.put(key, xref.getId());			
			}
		}
				
		//FIELD: probeSet
		//make collection of the labels to search for (to keep it unique)
		Map<String, Integer> probeSet_Labels_to_IdMap = new TreeMap<String,Integer>();
		if(probeSetRules.size() > 0){
			List<ProbeSet> probeSetList = null;
			try {
				// Probe-set names resolve only against ProbeSet entities.
				probeSetList = getDatabase().find(ProbeSet.class, probeSetRules.values().toArray(new QueryRule[probeSetRules.values().size()])); 
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			//make lookup map for this resolved xrefs
			for(ProbeSet xref: probeSetList)
			{				
				String key = "";
				key = key + xref.getName();
				
				probeSet_Labels_to_IdMap.put(key, xref.getId());			
			}
		}
				
		//FIELD: reportsFor
		//make collection of the labels to search for (to keep it unique)
		Map<String, Integer> reportsFor_Labels_to_IdMap = new TreeMap<String,Integer>();
		if(reportsForRules.size() > 0){
			List<Gene> reportsForList = null;
			try {
				// ReportsFor names are resolved against Gene entities, so the reference has to
				// name a gene.
				reportsForList = getDatabase().find(Gene.class, reportsForRules.values().toArray(new QueryRule[reportsForRules.values().size()])); 
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			//make lookup map for this resolved xrefs
			for(Gene xref: reportsForList)
			{				
				String key = "";
				key = key + xref.getName();
				
				reportsFor_Labels_to_IdMap.put(key, xref.getId());			
			}
		}
		
		
		//now go back to the original list and fill in all the foreign keys.
		for (int i = 0; i < entities.size(); i++)
		{
			// Second pass over the same list, filling ids in place. Probes are changed one at a
			// time, so an exception leaves earlier probes resolved and later ones untouched.
			Probe object = entities.get(i);
			String key;
			//investigation field
			if (object.getInvestigation_Id() == null)
			{
				// The key starts empty and takes the name only when one is set. A named reference
				// that is absent from the lookup map throws with the unknown name in the message;
				// with no name the check is skipped. Example: Investigation_Name study1 found with
				// id 12 gives Investigation_Id 12, while study2 not found throws
				// "Investigation_name cannot be resolved: unknown xref='study2'".
				key = "";
				if (object.getInvestigation_Name() != null){
					key = key + object.getInvestigation_Name();
				}
				if(!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='"+ key + "'");
				// When no name was given, this stores the map's value for the empty key.
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			//ontologyReference mref field
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				// Builds a fresh id list in the same order as the names, one entry per name, and
				// then replaces the probe's id list with it. A null name is not skipped: it adds
				// the map's value for the empty key. For names [a, b] resolved to ids 3 and 8, the
				// list becomes [3, 8].
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					key = "";
					if (object.getOntologyReference_Name().get(j) != null){
						key = key + object.getOntologyReference_Name().get(j);
					}
					if(!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"+ key + "'");
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				object.setOntologyReference_Id(idList);
			}
			//alternateId mref field
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				// Same resolution for alternate ids. Any unknown non-null name throws, and the new
				// list replaces the old one only after every name was resolved.
				List<Integer> idList = new ArrayList<Integer>();
				for(int j = 0; j < object.getAlternateId_Name().size(); j++)
				{
					key = "";
					if (object.getAlternateId_Name().get(j) != null){
						key = key + object.getAlternateId_Name().get(j);
					}
					if(!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='"+ key + "'");
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}
			//chromosome field
			if (object.getChromosome_Id() == null)
			{
				// Same rule as for the investigation: an unknown chromosome name throws, and a
				// missing name leaves the id set from the empty key.
				key = "";
				if (object.getChromosome_Name() != null){
					key = key + object.getChromosome_Name();
				}
				if(!"".equals(key) && chromosome_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Chromosome_name cannot be resolved: unknown xref='"+ key + "'");
				object.setChromosome_Id(chromosome_Labels_to_IdMap.get(key));
			}
			//probeSet field
			if (object.getProbeSet_Id() == null)
			{
				// Unknown probe-set names throw; with no name the id is taken from the empty key.
				key = "";
				if (object.getProbeSet_Name() != null){
					key = key + object.getProbeSet_Name();
				}
				if(!"".equals(key) && probeSet_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("ProbeSet_name cannot be resolved: unknown xref='"+ key + "'");
				object.setProbeSet_Id(probeSet_Labels_to_IdMap.get(key));
			}
			//reportsFor field
			if (object.getReportsFor_Id() == null)
			{
				// Unknown gene names throw in the same way.
				key = "";
				if (object.getReportsFor_Name() != null){
					key = key + object.getReportsFor_Name();
				}
				if(!"".equals(key) && reportsFor_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("ReportsFor_name cannot be resolved: unknown xref='"+ key + "'");
				object.setReportsFor_Id(reportsFor_Labels_to_IdMap.get(key));
			}
		}
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Each nesting level tests one attribute, bare or qualified with its table name,
		// case-insensitively. The first match returns its type from the matching else branch, and
		// a name that matches none falls through to UnknownField. So "Probe.cM" and "cm" both give
		// DecimalField, while suffixed names such as Chromosome_Name or alias columns such as
		// xref_Chromosome.name give UnknownField. The qualified forms match the columns that
		// getTableFieldName returns for the plain attributes.
		if (!"id".equalsIgnoreCase(fieldName) && !"probe.id".equalsIgnoreCase(fieldName)) 
		{
			if (!"name".equalsIgnoreCase(fieldName) && !"observationElement.name".equalsIgnoreCase(fieldName)) 
			{
				if (!"description".equalsIgnoreCase(fieldName) && !"observationElement.description".equalsIgnoreCase(fieldName)) 
				{
					if (!"investigation".equalsIgnoreCase(fieldName) && !"observationElement.investigation".equalsIgnoreCase(fieldName)) 
					{
						if (!"__Type".equalsIgnoreCase(fieldName) && !"observationElement.__Type".equalsIgnoreCase(fieldName)) 
						{
							if (!"label".equalsIgnoreCase(fieldName) && !"observationElement.label".equalsIgnoreCase(fieldName)) 
							{
								if (!"chromosome".equalsIgnoreCase(fieldName) && !"probe.chromosome".equalsIgnoreCase(fieldName)) 
								{
									if (!"cM".equalsIgnoreCase(fieldName) && !"probe.cM".equalsIgnoreCase(fieldName)) 
									{
										if (!"bpStart".equalsIgnoreCase(fieldName) && !"probe.bpStart".equalsIgnoreCase(fieldName)) 
										{
											if (!"bpEnd".equalsIgnoreCase(fieldName) && !"probe.bpEnd".equalsIgnoreCase(fieldName)) 
											{
												if (!"seq".equalsIgnoreCase(fieldName) && !"probe.seq".equalsIgnoreCase(fieldName)) 
												{
													if (!"symbol".equalsIgnoreCase(fieldName) && !"probe.symbol".equalsIgnoreCase(fieldName)) 
													{
														if (!"mismatch".equalsIgnoreCase(fieldName) && !"probe.mismatch".equalsIgnoreCase(fieldName)) 
														{
															if (!"probeSet".equalsIgnoreCase(fieldName) && !"probe.probeSet".equalsIgnoreCase(fieldName)) 
															{
																// Probe set, reported gene, chromosome and
																// investigation are the references typed as
																// XrefField. Mismatch is the only boolean attribute,
																// cM the only decimal, and bpStart and bpEnd the
																// longs.
																if (!"reportsFor".equalsIgnoreCase(fieldName) && !"probe.reportsFor".equalsIgnoreCase(fieldName)) 
																	return new UnknownField();
																else return new XrefField();
															}
															else return new XrefField();
														}
														else return new BoolField();
													}
													else return new StringField();
												}
												else return new TextField();
											}
											else return new LongField();
										}
										else return new LongField();
									}
									else return new DecimalField();
								}
								else return new XrefField();
							}
							else return new StringField();
						}
						else return new EnumField();
					}
					else return new XrefField();
				}
				else return new TextField();
			}
			else return new StringField();
		}
		else return new IntField();
	}

	@Override
	public void setAutogeneratedKey(int i, Probe entity)
	{
		// Stores a database-generated key as the probe's id.
		entity.setId(i);
	}

	/**
	* Rewrite Rules of the form x mref y (where others remain the unmodified)
	* A mref required an additional table join, so we need to do preprocessing
	* Note that each rule is specific to a given mapper.
	*/ 
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Only the four link-table fields are rewritten, matched case-insensitively, and each
		// becomes a filter on this table's id; any other rule is returned as it came. The link
		// table is searched with the caller's operator and value, and the owning element id of
		// each matching link row is collected. For example, ontologyReference EQUALS 9 matching
		// link rows for elements 5 and 7 becomes id IN [5, 7].
		if(	"ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_Ontolo12449 mref: mref_mapping_entities){
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id",Operator.IN,mref_ids);
			}else{
				// When no link row matches, the rule becomes id = Integer.MIN_VALUE instead of an
				// empty IN list. The outer query then still carries an id condition, which only a
				// row with that id could satisfy.
				return new QueryRule("id",Operator.EQUALS,Integer.MIN_VALUE);
			}
		}
		else if	("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			// The _name form is passed to the link table under the same field name, with the
			// caller's operator and value unchanged.
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_Ontolo12449 mref: mref_mapping_entities){
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id",Operator.IN,mref_ids);
			}else{
				return new QueryRule("id",Operator.EQUALS,Integer.MIN_VALUE);
			}
		}
		else if	("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			// Alternate-id links are keyed by ObservationElement rather than InvestigationElement,
			// so the owning id is read with getObservationElement_Id.
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_AlternateId mref: mref_mapping_entities){
					mref_ids.add(mref.getObservationElement_Id());
				}
				return new QueryRule("id",Operator.IN,mref_ids);
			}else{
				return new QueryRule("id",Operator.EQUALS,Integer.MIN_VALUE);
			}
		}
		else if	("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			// Same rewrite for alternate-id names: one id per matching link row, or the
			// Integer.MIN_VALUE filter when none match.
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
			if(mref_mapping_entities.size() > 0){
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_AlternateId mref: mref_mapping_entities){
					mref_ids.add(mref.getObservationElement_Id());
				}
				return new QueryRule("id",Operator.IN,mref_ids);
			}else{
				return new QueryRule("id",Operator.EQUALS,Integer.MIN_VALUE);
			}
		}
		else
		{
			return rule;
		}
	}
	
	/*
	 * Add a collection of entities
	 */
	@Override
	public int executeAdd(List<? extends Probe> entities) throws DatabaseException
	{		
		// The parent rows are added first with the same entity list. The Probe row with the same
		// id is therefore written only after the parent insert has run.
		getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);		
			
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// Parameter positions 1 to 10 follow this column list, with id last, so the setters
			// below must keep this order.
			pstmt = conn.prepareStatement("INSERT INTO probe (chromosome,cM,bpStart,bpEnd,seq,symbol,mismatch,probeSet,reportsFor,id) VALUES (?,?,?,?,?,?,?,?,?,?)");
			int updatedRows = 0;
			for (Probe e : entities)
			{
				
				// A null value is bound with setNull and Types.OTHER and any other value with
				// setObject, so a null attribute is written as SQL NULL.
				if(e.getChromosome_Id() == null) pstmt.setNull(1, java.sql.Types.OTHER); else pstmt.setObject(1, e.getChromosome_Id());
				if(e.getCM() == null) pstmt.setNull(2, java.sql.Types.OTHER); else pstmt.setObject(2, e.getCM());
				if(e.getBpStart() == null) pstmt.setNull(3, java.sql.Types.OTHER); else pstmt.setObject(3, e.getBpStart());
				if(e.getBpEnd() == null) pstmt.setNull(4, java.sql.Types.OTHER); else pstmt.setObject(4, e.getBpEnd());
				if(e.getSeq() == null) pstmt.setNull(5, java.sql.Types.OTHER); else pstmt.setObject(5, e.getSeq());
				if(e.getSymbol() == null) pstmt.setNull(6, java.sql.Types.OTHER); else pstmt.setObject(6, e.getSymbol());
				if(e.getMismatch() == null) pstmt.setNull(7, java.sql.Types.OTHER); else pstmt.setObject(7, e.getMismatch());
				if(e.getProbeSet_Id() == null) pstmt.setNull(8, java.sql.Types.OTHER); else pstmt.setObject(8, e.getProbeSet_Id());
				if(e.getReportsFor_Id() == null) pstmt.setNull(9, java.sql.Types.OTHER); else pstmt.setObject(9, e.getReportsFor_Id());
				// A null id is bound as NULL here; the branch after the insert then reads back a
				// generated key.
				if(e.getId() == null) pstmt.setNull(10, java.sql.Types.OTHER); else pstmt.setObject(10, e.getId());
				
				
				// Each probe is inserted with its own executeUpdate. The returned count sums only
				// Probe-table rows, not the parent rows added above.
				updatedRows += pstmt.executeUpdate();
				// The generated key is read back only if the id is still null after both the
				// parent add and this insert.
				if(e.getId() == null)
				{
				Statement keyStmt = conn.createStatement();
				// When no id was set, after each single insert the last generated key is read back
				// with CALL IDENTITY() and stored as the entity id. This only works because
				// rows are inserted one at a time on the same connection; batching the inserts
				// would return only the last key.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				// The first column of the single result row becomes the entity's id, so the
				// caller's object carries it once the add returns.
				rs.next();
				e.setId(rs.getInt(1));
				rs.close();
				org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(keyStmt);
				}
				
			}		
			
			// A SQLException is rethrown wrapped. The finally block closes the prepared statement;
			// the connection taken from the database is not closed here.
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally	{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
	}	
	
	/*
	 * Update a collection of entities
	 */
	@Override
	public int executeUpdate(List<? extends Probe> entities) throws DatabaseException
	{
		// Parent rows are updated before the Probe rows, over the same entities in the same order.
		getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);
		
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// The SET list orders columns differently from the INSERT, so positions 1 to 10 follow
			// this statement, not executeAdd. The id is also set to its own value, and position 11
			// binds the WHERE id.
			pstmt = conn.prepareStatement("UPDATE probe SET mismatch=?,probeSet=?,reportsFor=?,id=?,chromosome=?,cM=?,bpStart=?,bpEnd=?,seq=?,symbol=? WHERE id=?");
			int updatedRows = 0;
			for (Probe e : entities)
			{
				if(e.getMismatch() == null) pstmt.setNull(1, java.sql.Types.OTHER); else pstmt.setObject(1, e.getMismatch());
				if(e.getProbeSet_Id() == null) pstmt.setNull(2, java.sql.Types.OTHER); else pstmt.setObject(2, e.getProbeSet_Id());
				if(e.getReportsFor_Id() == null) pstmt.setNull(3, java.sql.Types.OTHER); else pstmt.setObject(3, e.getReportsFor_Id());
				if(e.getId() == null) pstmt.setNull(4, java.sql.Types.OTHER); else pstmt.setObject(4, e.getId());
				if(e.getChromosome_Id() == null) pstmt.setNull(5, java.sql.Types.OTHER); else pstmt.setObject(5, e.getChromosome_Id());
				if(e.getCM() == null) pstmt.setNull(6, java.sql.Types.OTHER); else pstmt.setObject(6, e.getCM());
				if(e.getBpStart() == null) pstmt.setNull(7, java.sql.Types.OTHER); else pstmt.setObject(7, e.getBpStart());
				if(e.getBpEnd() == null) pstmt.setNull(8, java.sql.Types.OTHER); else pstmt.setObject(8, e.getBpEnd());
				if(e.getSeq() == null) pstmt.setNull(9, java.sql.Types.OTHER); else pstmt.setObject(9, e.getSeq());
				if(e.getSymbol() == null) pstmt.setNull(10, java.sql.Types.OTHER); else pstmt.setObject(10, e.getSymbol());
				
				//where clauses
				if(e.getId() == null) pstmt.setNull(11, java.sql.Types.OTHER); else pstmt.setObject(11, e.getId());
				
				// A probe whose id matches no row adds 0 to the count. With a null id, the WHERE
				// clause compares with NULL, which matches no row in SQL.
				updatedRows += pstmt.executeUpdate();
			}		
			
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally	{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
	}	
	
	/*
	 * Remove a collection of entities
	 */
	@Override
	public int executeRemove(List<? extends Probe> entities) throws DatabaseException
	{		
		// Removal runs in the reverse order of executeAdd: Probe rows are deleted first and the
		// parent rows afterwards.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM probe WHERE id=?");
			for (Probe e : entities)
			{
				if(e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER); else pstmt.setObject(1, e.getId());
			
				// The count returned covers only Probe rows; the parent deletions below are not
				// added to it.
				updatedRows += pstmt.executeUpdate();			
			}
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally	{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
		
		// Reached only if every Probe delete succeeded, since a SQLException above leaves the
		// method before this line.
		getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);		
		
		return updatedRows;
	}	
	
	/**
	 * Does nothing for probes.
	 */
	@Override
	public void prepareFileAttachements(List<Probe> entities, File baseDir) throws IOException{
		
	}

	@Override
	public boolean saveFileAttachements(List<Probe> entities, File baseDir) throws IOException{		
			// Always reports that no file was saved.
			boolean savedFile = false;
		
			return savedFile;
	}

	@Override
	public void mapMrefs(List<Probe> entities) throws DatabaseException{
		
		
		try {
			// The ids of all given probes are the keys for both link-table queries, so the probes
			// must already have their ids.
			List<Integer> probeIds = new ArrayList<Integer>();
			for(Probe entity : entities){
				probeIds.add(entity.getId());
			}
			
			/*******RETRIEVE MREF##########ONTOLOGYREFERENCE*************/							
			//get all ontologyReference ids that match with the probeIds
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement",probeIds).sortASC("autoid").find();

			//make anonymous map of probe id to mref id's
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			// Two maps keyed by probe id are filled in autoid order from the sorted query, so each
			// probe's lists keep the order in which its links were stored. For link rows (autoid
			// 1, element 5, term 9) and (autoid 2, element 5, term 3), probe 5 gets ids [9, 3].
			// The name list is filled in step with the id list, so position k in both describes
			// the same link.
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			for(ObservationElement_Ontolo12449 ref: ontologyReference_mrefs)
			{
				// A list is created at the first link seen for a probe, and later links for the
				// same probe append to it.
				if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null){
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}					
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null){
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}					
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}
			
			/*******RETRIEVE MREF##########ALTERNATEID*************/							
			//get all alternateId ids that match with the probeIds
			List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement",probeIds).sortASC("autoid").find();

			//make anonymous map of probe id to mref id's
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			// Same grouping for alternate ids, keyed by the ObservationElement column of the link
			// table.
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for(ObservationElement_AlternateId ref: alternateId_mrefs)
			{
				if(alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null){
					alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				}					
				// Each alternate-id link adds both its id and its name, keeping the two lists the
				// same length.
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				if(alternateId_name_map.get(ref.getObservationElement_Id()) == null){
					alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
				}					
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}
						
			//now put all corresponding mref id's in the given entities
			//note that if no mrefs are found, then the original mref list is untouched
			//otherwise it is filled with new Ids
			for(Probe entity : entities){
				//takes ontologyReference ids for each probe to the coresponding field
				Integer id = entity.getId();
				// A probe's lists are replaced only where links were found for its id. A probe
				// with no link rows keeps whatever lists it already had.
				if(ontologyReference_ontologyReference_map.get(id) != null) entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id)); 
				if(ontologyReference_name_map.get(id) != null) entity.setOntologyReference_Name(ontologyReference_name_map.get(id)); 						
				//takes alternateId ids for each probe to the coresponding field
				if(alternateId_alternateId_map.get(id) != null) entity.setAlternateId_Id(alternateId_alternateId_map.get(id)); 
				if(alternateId_name_map.get(id) != null) entity.setAlternateId_Name(alternateId_name_map.get(id)); 						
			}
		} catch (Exception e) {
			// Any exception from the two queries or the assignments is rethrown wrapped in a
			// DatabaseException.
			throw new DatabaseException(e);
		}
		
	}
	
	@Override
	public void storeMrefs(List<Probe> entities) throws DatabaseException, IOException, ParseException{
		
		//get all entity id's
		List<Integer> entityIds = new ArrayList<Integer>();
		// Link rows are keyed by these ids, so every probe must already carry its id before this
		// runs.
		for(Probe entity : entities){
			entityIds.add(entity.getId());
		}
		
		/*******MREF##########ONTOLOGYREFERENCE*************/							
		//remove existing mrefs from the mref table for this entity list
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement",entityIds).find());
			
		//add all mref rows for a single probe as list and add it to the mref mapper
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();	
		
		/*******MREF##########ALTERNATEID*************/							
		//remove existing mrefs from the mref table for this entity list
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement",entityIds).find());
			
		//add all mref rows for a single probe as list and add it to the mref mapper
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();	
						
	
		/*******connect each mref id to its corresponding probe in order to store the mref rows*************/		
		//now write all the settings of all Probes in this list to the mref table, including the ones without settings.
		for(Probe entity : entities){
			
			//unique the entity reference lists by turning list to a set and back again
			//- if same ref is double in list, mref table in database cannot handle
			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity.getOntologyReference_Id())));
			// All existing link rows for the given probes were removed above, so the stored links
			// become exactly the current lists, and a probe with an empty list ends up with no
			// links. LinkedHashSet keeps first occurrences in order, so [4, 7, 4] becomes [4, 7].
			// One link row is then built for each remaining id.
			for(Integer id : entity.getOntologyReference_Id()){
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);				
				observationElement_ontolo12449ToAdd.add(new_mref);
				
			}							
			
			//unique the entity reference lists by turning list to a set and back again
			//- if same ref is double in list, mref table in database cannot handle
			entity.setAlternateId(new ArrayList(new LinkedHashSet(entity.getAlternateId_Id())));
			// Same rebuild for alternate ids, linking the probe's id through the
			// ObservationElement column.
			for(Integer id : entity.getAlternateId_Id()){
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);				
				observationElement_AlternateIdToAdd.add(new_mref);
				
			}							
			
			
		}
		//now add the complete list of mrefs
		getDatabase().add(observationElement_ontolo12449ToAdd);		
		// Both link lists are added at the end with one call each, after every probe has been
		// processed; either list may be empty.
		getDatabase().add(observationElement_AlternateIdToAdd);		
		
			
		
	}
					
	
	@Override
	public void removeMrefs(List<Probe> entities) throws DatabaseException, IOException, ParseException{
				
		//get all entity id's
		List<Integer> entityIds = new ArrayList<Integer>();
		for(Probe entity : entities){
			// Collects the probe ids whose ontology and alternate-id link rows are then deleted.
			// The probes' own in-memory reference lists are not changed.
			entityIds.add(entity.getId());
		}
		
		/*******MREF##########ONTOLOGYREFERENCE*************/							
		//remove existing mrefs from the mref table for this entity list
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement",entityIds).find());
						
		/*******MREF##########ALTERNATEID*************/							
		//remove existing mrefs from the mref table for this entity list
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement",entityIds).find());
						
		
		
		}					
	
}
