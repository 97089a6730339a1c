/*
 * Maps SNP entities to and from a JDBC database in which each SNP is spread over the SNP, Marker,
 * ObservableFeature and ObservationElement tables, all joined on one shared id. Reads use one
 * fixed join query that also returns the names of the linked investigation and chromosome, and
 * getTableFieldName and getFieldType translate field names into its columns and their types.
 * Before writing, resolveForeignKeys turns the names of referenced records into ids, with one
 * batched lookup per relation. The execute methods write the SNP table and hand the Marker part to
 * the Marker mapper: parent rows are added before the SNP row and removed after it. Links to
 * ontology terms, alternate ids, reported markers and polymorphisms are kept in separate link
 * tables. mapMrefs loads them, storeMrefs replaces them, removeMrefs deletes them, and
 * rewriteMrefRule turns filters on them into id filters.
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
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Marker_ReportsFor;
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.SNP;
import org.elbeno.xgap.SNP_Polymorphism;

public class SNPMapper extends AbstractJDBCMapper<SNP>
{
	public SNPMapper(JDBCDatabase db)
	{
		super(db);
	}

	/**
	 * The rules argument is not used, and the text has no WHERE clause. The three INNER JOINs
	 * return only ids present in SNP, Marker, ObservableFeature and ObservationElement alike. The
	 * two LEFT JOINs keep SNPs that have no investigation or chromosome, in which case
	 * Investigation_Name and Chromosome_Name come back null. The chromosome name is read from
	 * ObservationElement under the alias xref_Chromosome.
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		return "SELECT SNP.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Marker.Chromosome, Marker.cM, Marker.bpStart, Marker.bpEnd, Marker.Seq, Marker.Symbol, SNP.Status, xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name FROM SNP  INNER JOIN Marker ON (SNP.id = Marker.id) INNER JOIN ObservableFeature ON (SNP.id = ObservableFeature.id) INNER JOIN ObservationElement ON (SNP.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Marker.Chromosome";
	}

	/**
	 * Uses the same FROM and join clause as createFindSql, so the count is taken over the same
	 * joined rows that a find would return.
	 */
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		return "select count(*) as num_rows  FROM SNP  INNER JOIN Marker ON (SNP.id = Marker.id) INNER JOIN ObservableFeature ON (SNP.id = ObservableFeature.id) INNER JOIN ObservationElement ON (SNP.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Marker.Chromosome";
	}

	/**
	 * Translates a field name, matched case-insensitively, into the qualified column of the join
	 * in createFindSql. Each field is accepted both bare and with the "SNP_" prefix, so "snp_cm"
	 * and "cM" both give "Marker.cM".
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName))
			return "SNP.id";
		if ("SNP_id".equalsIgnoreCase(fieldName))
			return "SNP.id";
		if ("name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("SNP_name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("SNP_description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("SNP_Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("SNP___Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("SNP_label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("Chromosome".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("SNP_Chromosome".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("cM".equalsIgnoreCase(fieldName))
			return "Marker.cM";
		if ("SNP_cM".equalsIgnoreCase(fieldName))
			return "Marker.cM";
		if ("bpStart".equalsIgnoreCase(fieldName))
			return "Marker.bpStart";
		if ("SNP_bpStart".equalsIgnoreCase(fieldName))
			return "Marker.bpStart";
		if ("bpEnd".equalsIgnoreCase(fieldName))
			return "Marker.bpEnd";
		if ("SNP_bpEnd".equalsIgnoreCase(fieldName))
			return "Marker.bpEnd";
		if ("Seq".equalsIgnoreCase(fieldName))
			return "Marker.Seq";
		if ("SNP_Seq".equalsIgnoreCase(fieldName))
			return "Marker.Seq";
		if ("Symbol".equalsIgnoreCase(fieldName))
			return "Marker.Symbol";
		if ("SNP_Symbol".equalsIgnoreCase(fieldName))
			return "Marker.Symbol";
		if ("Status".equalsIgnoreCase(fieldName))
			return "SNP.Status";
		if ("SNP_Status".equalsIgnoreCase(fieldName))
			return "SNP.Status";
		// The "_id" forms give the same foreign-key columns as the bare Investigation and
		// Chromosome names.
		if ("Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("SNP_Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		// The "_Name" forms point at the name columns of the LEFT JOIN aliases, so a caller can
		// filter or sort on the referenced record's name without joining anything itself.
		if ("Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("SNP_Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("Chromosome_id".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("SNP_Chromosome_id".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		if ("SNP_Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		// Any unmatched name is passed through unchanged, including names that are already
		// qualified, such as "Marker.cM".
		return fieldName;
	}

	@Override
	public List<SNP> createList(int size)
	{
		// The ArrayList is given size as its initial capacity; it is still returned empty.
		return new ArrayList<SNP>(size);
	}

	@Override
	public SNP create()
	{
		return new SNP();
	}

	/**
	 * Fills in missing foreign-key ids from the names held on each entity. The first pass collects
	 * one name filter per distinct name and relation. The middle section runs at most one find per
	 * relation and maps each name to its id. The last pass writes the ids back, or throws when a
	 * non-empty name has no match. A relation is looked up only when some entity has names but no
	 * ids for it.
	 */
	@Override
	public void resolveForeignKeys(List<SNP> entities) throws DatabaseException, ParseException
	{
		// LinkedHashMap keys remove duplicate names across all entities, and the insertion order
		// fixes the order in which the rules are passed to find.
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> chromosomeRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> reportsForRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> polymorphismRules = new LinkedHashMap<String, QueryRule>();

		for (SNP o : entities)
		{
			// Single references are resolved only when the id is missing and a name is present. An
			// entity that already has an id is never looked up, even if its name differs.
			if (o.getInvestigation_Id() == null && o.getInvestigation_Name() != null)
			{
				Object label = o.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				if (label != null && !investigationRules.containsKey(label))
				{
					// Each new name adds two entries: an EQUALS rule and an OR rule stored under
					// the name plus "_OR_". For names "x" and "y", values() is name=x, OR, name=y,
					// OR.
					investigationRules.put("" + label, xrefFilter);
					investigationRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}

			}
			// For multi-valued references the name list is consulted only when the id list is
			// empty; null names in it are not given a rule.
			if (o.getOntologyReference_Id().size() == 0 && o.getOntologyReference_Name().size() > 0)
			{
				for (String label : o.getOntologyReference_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null && !ontologyReferenceRules.containsKey(label))
					{
						ontologyReferenceRules.put("" + label, xrefFilter);
						ontologyReferenceRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			if (o.getAlternateId_Id().size() == 0 && o.getAlternateId_Name().size() > 0)
			{
				for (String label : o.getAlternateId_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null && !alternateIdRules.containsKey(label))
					{
						alternateIdRules.put("" + label, xrefFilter);
						alternateIdRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			if (o.getChromosome_Id() == null && o.getChromosome_Name() != null)
			{
				Object label = o.getChromosome_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				if (label != null && !chromosomeRules.containsKey(label))
				{
					chromosomeRules.put("" + label, xrefFilter);
					chromosomeRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}

			}
			if (o.getReportsFor_Id().size() == 0 && o.getReportsFor_Name().size() > 0)
			{
				for (String label : o.getReportsFor_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null && !reportsForRules.containsKey(label))
					{
						reportsForRules.put("" + label, xrefFilter);
						reportsForRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			if (o.getPolymorphism_Id().size() == 0 && o.getPolymorphism_Name().size() > 0)
			{
				for (String label : o.getPolymorphism_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null && !polymorphismRules.containsKey(label))
					{
						polymorphismRules.put("" + label, xrefFilter);
						polymorphismRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
		}
		// Maps a referenced record's name to its id. It stays empty when no entity needed a lookup
		// for this relation, and then the last pass throws for any non-empty name it meets.
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (investigationRules.size() > 0)
		{
			List<Investigation> investigationList = null;
			try
			{
				// One query per relation fetches every referenced record whose name matches any
				// collected name.
				investigationList = getDatabase().find(Investigation.class,
						investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure of the lookup, checked or not, reaches the caller as a
				// DatabaseException.
				throw new DatabaseException(e);
			}
			for (Investigation xref : investigationList)
			{
				// The key is built by string concatenation, the same way as in the write-back
				// pass, so a record's name and an entity's name give equal keys.
				String key = "";
				key += xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = getDatabase().find(
						OntologyTerm.class,
						ontologyReferenceRules.values()
								.toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key += xref.getName();
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (alternateIdRules.size() > 0)
		{
			List<AlternateId> alternateIdList = null;
			try
			{
				alternateIdList = getDatabase().find(AlternateId.class,
						alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (AlternateId xref : alternateIdList)
			{
				String key = "";
				key += xref.getName();
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> chromosome_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (chromosomeRules.size() > 0)
		{
			List<Chromosome> chromosomeList = null;
			try
			{
				chromosomeList = getDatabase().find(Chromosome.class,
						chromosomeRules.values().toArray(new QueryRule[chromosomeRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Chromosome xref : chromosomeList)
			{
				String key = "";
				key += xref.getName();
				chromosome_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> reportsFor_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (reportsForRules.size() > 0)
		{
			List<Marker> reportsForList = null;
			try
			{
				reportsForList = getDatabase().find(Marker.class,
						reportsForRules.values().toArray(new QueryRule[reportsForRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Marker xref : reportsForList)
			{
				String key = "";
				key += xref.getName();
				reportsFor_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> polymorphism_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (polymorphismRules.size() > 0)
		{
			List<Polymorphism> polymorphismList = null;
			try
			{
				polymorphismList = getDatabase().find(Polymorphism.class,
						polymorphismRules.values().toArray(new QueryRule[polymorphismRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Polymorphism xref : polymorphismList)
			{
				String key = "";
				key += xref.getName();
				polymorphism_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// The write-back pass visits every entity, not only those that produced rules. An entity
		// whose id is already set is left alone.
		for (int i = 0; i < entities.size(); i++)
		{
			SNP o = entities.get(i);
			if (o.getInvestigation_Id() == null)
			{
				String key = "";
				if (o.getInvestigation_Name() != null)
				{
					key += o.getInvestigation_Name();
				}
				// An unknown non-empty name stops the whole call with an exception. Entities
				// earlier in the list may already have had their ids set by then.
				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
						"Investigation_name cannot be resolved: unknown xref='" + key + "'");
				// When the entity has no name, key stays "" and no check is made.
				o.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			// An id list that is null or empty is replaced by a new list with one id per name, in
			// name order. For example, names ["a","b"] with a→7 and b→9 give ids [7,9].
			if (o.getOntologyReference_Id() == null || o.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < o.getOntologyReference_Name().size(); j++)
				{
					String key = "";
					if (o.getOntologyReference_Name().get(j) != null)
					{
						key += o.getOntologyReference_Name().get(j);
					}
					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
							"ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
					// A null name gives no check here, but still adds one entry to idList, so the
					// id list stays as long as the name list.
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				o.setOntologyReference_Id(idList);
			}
			if (o.getAlternateId_Id() == null || o.getAlternateId_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < o.getAlternateId_Name().size(); j++)
				{
					String key = "";
					if (o.getAlternateId_Name().get(j) != null)
					{
						key += o.getAlternateId_Name().get(j);
					}
					if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
							"AlternateId_name cannot be resolved: unknown xref='" + key + "'");
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				o.setAlternateId_Id(idList);
			}
			// Chromosome follows the same single-reference rule as Investigation above.
			if (o.getChromosome_Id() == null)
			{
				String key = "";
				if (o.getChromosome_Name() != null)
				{
					key += o.getChromosome_Name();
				}
				if (!"".equals(key) && chromosome_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
						"Chromosome_name cannot be resolved: unknown xref='" + key + "'");
				o.setChromosome_Id(chromosome_Labels_to_IdMap.get(key));
			}
			if (o.getReportsFor_Id() == null || o.getReportsFor_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < o.getReportsFor_Name().size(); j++)
				{
					String key = "";
					if (o.getReportsFor_Name().get(j) != null)
					{
						key += o.getReportsFor_Name().get(j);
					}
					if (!"".equals(key) && reportsFor_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
							"ReportsFor_name cannot be resolved: unknown xref='" + key + "'");
					idList.add(reportsFor_Labels_to_IdMap.get(key));
				}
				o.setReportsFor_Id(idList);
			}
			if (o.getPolymorphism_Id() == null || o.getPolymorphism_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < o.getPolymorphism_Name().size(); j++)
				{
					String key = "";
					if (o.getPolymorphism_Name().get(j) != null)
					{
						key += o.getPolymorphism_Name().get(j);
					}
					if (!"".equals(key) && polymorphism_Labels_to_IdMap.get(key) == null) throw new DatabaseException(
							"Polymorphism_name cannot be resolved: unknown xref='" + key + "'");
					idList.add(polymorphism_Labels_to_IdMap.get(key));
				}
				o.setPolymorphism_Id(idList);
			}
		}
	}

	/**
	 * Gives the field type of a column name, matched case-insensitively, in either bare or
	 * table-qualified form. A new FieldType instance is created on every call.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName) || "sNP.id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName))
			return new TextField();
		if ("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName))
			return new EnumField();
		if ("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("chromosome".equalsIgnoreCase(fieldName) || "marker.chromosome".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("cM".equalsIgnoreCase(fieldName) || "marker.cM".equalsIgnoreCase(fieldName)) return new DecimalField();
		if ("bpStart".equalsIgnoreCase(fieldName) || "marker.bpStart".equalsIgnoreCase(fieldName))
			return new LongField();
		if ("bpEnd".equalsIgnoreCase(fieldName) || "marker.bpEnd".equalsIgnoreCase(fieldName))
			return new LongField();
		if ("seq".equalsIgnoreCase(fieldName) || "marker.seq".equalsIgnoreCase(fieldName)) return new TextField();
		if ("symbol".equalsIgnoreCase(fieldName) || "marker.symbol".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("status".equalsIgnoreCase(fieldName) || "sNP.status".equalsIgnoreCase(fieldName))
			return new StringField();
		// Names with no listed type give UnknownField, including the "_Name" and "SNP_" forms that
		// getTableFieldName accepts.
		return new UnknownField();
	}

	/**
	 * Stores the key produced by the database on the entity's id.
	 */
	@Override
	public void setAutogeneratedKey(int id, SNP o)
	{
		o.setId(id);
	}

	/**
	 * Rewrites a filter on a many-to-many field into a filter on SNP id. It looks up the matching
	 * link rows with the same operator and value, collects the owning ids and returns id IN those
	 * ids. Field names are matched case-insensitively, and a rule on any other field is returned
	 * unchanged.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			// Ontology-reference link rows name their owner through InvestigationElement, so the
			// owning SNP id is read with getInvestigationElement_Id.
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference", rule.getOperator(), rule
							.getValue()));
			// When no link row matches, the result is still an id rule, id EQUALS
			// Integer.MIN_VALUE, and not an IN rule with an empty list.
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		// The "_name" form passes the same operator and value to the link query, with the field
		// renamed to ontologyReference_name.
		if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db
					.find(ObservationElement_Ontolo12449.class, new QueryRule(
							"ontologyReference_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		// Alternate-id link rows name their owner through ObservationElement.
		if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class,
					new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getObservationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db
					.find(ObservationElement_AlternateId.class, new QueryRule(
							"AlternateId_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getObservationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		// ReportsFor link rows name their owner through Marker, so the ids collected here are
		// Marker ids. A SNP shares its id with its Marker row.
		if ("ReportsFor".equalsIgnoreCase(rule.getField()))
		{
			List<Marker_ReportsFor> mref_mapping_entities = db.find(Marker_ReportsFor.class,
					new QueryRule("ReportsFor", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Marker_ReportsFor mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getMarker_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("ReportsFor_name".equalsIgnoreCase(rule.getField()))
		{
			List<Marker_ReportsFor> mref_mapping_entities = db
					.find(Marker_ReportsFor.class, new QueryRule("ReportsFor_name", rule.getOperator(),
							rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Marker_ReportsFor mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getMarker_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		// Polymorphism link rows refer to the SNP directly.
		if ("Polymorphism".equalsIgnoreCase(rule.getField()))
		{
			List<SNP_Polymorphism> mref_mapping_entities = db.find(SNP_Polymorphism.class,
					new QueryRule("Polymorphism", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (SNP_Polymorphism mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getSNP_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("Polymorphism_name".equalsIgnoreCase(rule.getField()))
		{
			List<SNP_Polymorphism> mref_mapping_entities = db.find(SNP_Polymorphism.class, new QueryRule(
					"Polymorphism_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (SNP_Polymorphism mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getSNP_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
		}
		// No many-to-many field matched, so the rule is returned as it was given.
		return rule;
	}

	/**
	 * Adds SNP rows after the Marker mapper has added the same entities, so the Marker part is
	 * written first and the SNP row shares its id. Each entity is inserted with its own
	 * executeUpdate call, followed by a key lookup. The count returned covers only SNP rows.
	 */
	@Override
	public int executeAdd(List<? extends SNP> entities) throws DatabaseException
	{
		// Delegate to super
		getDatabase().getMapperFor(org.elbeno.xgap.Marker.class).executeAdd(entities);

		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;

		try
		{
			// The statement is prepared once and rebound for each entity; status goes in parameter
			// 1 and id in parameter 2.
			pstmt = conn.prepareStatement("INSERT INTO sNP (status,id) VALUES (?,?)");

			int updatedRows = 0;
			for (SNP e : entities)
			{
				// A null status is bound as SQL NULL of type OTHER.
				if (e.getStatus() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getStatus());
				}
				// An id that is still null here is bound as SQL NULL; the key read after the
				// insert can then supply one.
				if (e.getId() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getId());
				}
				// The sum counts only the rows inserted into the SNP table.
				updatedRows += pstmt.executeUpdate();

				// retrieve and set autogenerated key
				Statement keyStmt = conn.createStatement();
				// Reads the last generated key on this connection right after each insert and
				// stores it only on an entity that has no id yet, so an id already set by the
				// parent insert is kept.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				// The result of the key query is read without checking what next() returns.
				rs.next();
				if (e.getId() == null) e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			// A SQLException on any entity ends the loop. Rows inserted before it stay inserted,
			// along with the Marker rows written by the delegate call.
			return updatedRows;

		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// The prepared statement is closed whether the loop finishes or fails; the connection
			// is left open.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Updates the Marker part through the Marker mapper first, then the SNP row. The count
	 * returned covers only SNP rows.
	 */
	@Override
	public int executeUpdate(List<? extends SNP> entities) throws DatabaseException
	{
		// Delegate to super
		getDatabase().getMapperFor(org.elbeno.xgap.Marker.class).executeUpdate(entities);

		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// id appears twice: once in SET, where it is rebound to its current value, and once in
			// the WHERE clause that selects the row.
			pstmt = conn.prepareStatement("UPDATE sNP SET status=?,id=? WHERE id=?");

			int updatedRows = 0;
			for (SNP e : entities)
			{
				if (e.getStatus() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getStatus());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getId());
				}
				// Parameters 2 and 3 are both bound from the same getId value. A null id gives
				// WHERE id = NULL, which matches no row and adds 0 to the count.
				if (e.getId() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getId());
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
	 * Removes rows in the opposite order to executeAdd: SNP rows first, then the Marker part
	 * through the Marker mapper. If any SNP delete fails, the exception is thrown before the
	 * Marker mapper is called.
	 */
	@Override
	public int executeRemove(List<? extends SNP> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// Deletes by id only; link-table rows are handled separately by removeMrefs.
			pstmt = conn.prepareStatement("DELETE FROM sNP WHERE id=?");
			for (SNP e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				// Each entity's delete adds the number of rows it removed, 0 for an id with no
				// row.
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

		// Delegate to super
		getDatabase().getMapperFor(org.elbeno.xgap.Marker.class).executeRemove(entities);

		// Returns only the number of SNP rows deleted; the Marker mapper's result is not used.
		return updatedRows;
	}

	/**
	 * The body is empty; nothing is prepared under baseDir.
	 */
	@Override
	public void prepareFileAttachements(List<SNP> entities, File baseDir) throws IOException
	{

	}

	/**
	 * Always returns false without writing anything.
	 */
	@Override
	public boolean saveFileAttachements(List<SNP> entities, File baseDir) throws IOException
	{
		return false;
	}

	/**
	 * Loads the four many-to-many relations for the given entities. There is one query per link
	 * table, filtered by IN on the entities' ids and sorted by autoid. The matching target ids and
	 * names are grouped per owning id, and both lists are set on each entity that has at least one
	 * link row. All failures are wrapped in DatabaseException.
	 */
	@Override
	public void mapMrefs(List<SNP> entities) throws DatabaseException
	{
		try
		{
			// The id list keeps the order and any nulls of the entities' getId values.
			List<Integer> sNPIds = new ArrayList<Integer>();
			for (SNP entity : entities)
			{
				sNPIds.add(entity.getId());
			}

			// Sorting by autoid keeps each entity's link rows in autoid order, so the ids and
			// names in the lists below line up one to one.
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase()
					.query(ObservationElement_Ontolo12449.class).in("InvestigationElement", sNPIds)
					.sortASC("autoid").find();
			// Two maps keyed by owning id are filled side by side, one with target ids and one
			// with target names, so the same index in both refers to one link row.
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				// A list is created the first time an owner id appears, and each later row for
				// that owner adds to it.
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null) ontologyReference_ontologyReference_map
						.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());
				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null) ontologyReference_name_map
						.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id())
						.add(ref.getOntologyReference_Name());
			}

			// Alternate ids follow the same pattern as ontology references, with the owner read
			// from the ObservationElement column.
			List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase()
					.query(ObservationElement_AlternateId.class)
					.in("ObservationElement", sNPIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null) alternateId_alternateId_map
						.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				if (alternateId_name_map.get(ref.getObservationElement_Id()) == null) alternateId_name_map.put(
						ref.getObservationElement_Id(), new ArrayList<String>());
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}

			// ReportsFor link rows are filtered on Marker, which shares its id with the SNP.
			List<Marker_ReportsFor> reportsFor_mrefs = getDatabase().query(Marker_ReportsFor.class)
					.in("Marker", sNPIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> reportsFor_reportsFor_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> reportsFor_name_map = new LinkedHashMap<Integer, List<String>>();
			for (Marker_ReportsFor ref : reportsFor_mrefs)
			{
				if (reportsFor_reportsFor_map.get(ref.getMarker_Id()) == null) reportsFor_reportsFor_map.put(
						ref.getMarker_Id(), new ArrayList<Integer>());
				reportsFor_reportsFor_map.get(ref.getMarker_Id()).add(ref.getReportsFor_Id());
				if (reportsFor_name_map.get(ref.getMarker_Id()) == null) reportsFor_name_map.put(ref.getMarker_Id(),
						new ArrayList<String>());
				reportsFor_name_map.get(ref.getMarker_Id()).add(ref.getReportsFor_Name());
			}

			// Polymorphism link rows are filtered on the SNP column.
			List<SNP_Polymorphism> polymorphism_mrefs = getDatabase().query(SNP_Polymorphism.class)
					.in("SNP", sNPIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> polymorphism_polymorphism_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> polymorphism_name_map = new LinkedHashMap<Integer, List<String>>();
			for (SNP_Polymorphism ref : polymorphism_mrefs)
			{
				if (polymorphism_polymorphism_map.get(ref.getSNP_Id()) == null) polymorphism_polymorphism_map.put(
						ref.getSNP_Id(), new ArrayList<Integer>());
				polymorphism_polymorphism_map.get(ref.getSNP_Id()).add(ref.getPolymorphism_Id());
				if (polymorphism_name_map.get(ref.getSNP_Id()) == null) polymorphism_name_map.put(ref.getSNP_Id(),
						new ArrayList<String>());
				polymorphism_name_map.get(ref.getSNP_Id()).add(ref.getPolymorphism_Name());
			}

			// Results are written back by looking up each entity's id in the maps.
			for (SNP entity : entities)
			{
				Integer id = entity.getId();
				// Lists are set only for entities that have link rows. An entity with none keeps
				// whatever id and name lists it had before.
				if (ontologyReference_ontologyReference_map.get(id) != null) entity
						.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				if (ontologyReference_name_map.get(id) != null) entity
						.setOntologyReference_Name(ontologyReference_name_map.get(id));
				if (alternateId_alternateId_map.get(id) != null) entity
						.setAlternateId_Id(alternateId_alternateId_map.get(id));
				if (alternateId_name_map.get(id) != null) entity.setAlternateId_Name(alternateId_name_map.get(id));
				if (reportsFor_reportsFor_map.get(id) != null) entity
						.setReportsFor_Id(reportsFor_reportsFor_map.get(id));
				if (reportsFor_name_map.get(id) != null) entity.setReportsFor_Name(reportsFor_name_map.get(id));
				if (polymorphism_polymorphism_map.get(id) != null) entity
						.setPolymorphism_Id(polymorphism_polymorphism_map.get(id));
				if (polymorphism_name_map.get(id) != null) entity.setPolymorphism_Name(polymorphism_name_map.get(id));
			}

		}
		catch (Exception e)
		{
			// Any failure in the queries or the grouping is thrown again as a DatabaseException.
			throw new DatabaseException(e);
		}
	}

	/**
	 * Replaces the stored links of the given entities. First every existing link row in all four
	 * tables is removed for their ids, then one new link row is built for each id in the entity's
	 * lists, and the rows are added in four batches. The entities' ids must already be set,
	 * because each new link row refers to getId().
	 */
	@Override
	public void storeMrefs(List<SNP> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> entityIds = new ArrayList<Integer>();
		for (SNP entity : entities)
		{
			entityIds.add(entity.getId());
		}

		// Existing links are deleted before any new ones are built, so this relation ends up
		// holding only what the entities list now.
		getDatabase().remove(
				getDatabase().query(ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());

		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();
		getDatabase().remove(
				getDatabase().query(ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());

		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();
		getDatabase().remove(getDatabase().query(Marker_ReportsFor.class).in("Marker", entityIds).find());

		List<Marker_ReportsFor> marker_ReportsForToAdd = new ArrayList<Marker_ReportsFor>();
		getDatabase().remove(getDatabase().query(SNP_Polymorphism.class).in("SNP", entityIds).find());

		List<SNP_Polymorphism> sNP_PolymorphismToAdd = new ArrayList<SNP_Polymorphism>();
		for (SNP entity : entities)
		{

			// The list is rewritten through setOntologyReference with duplicates removed and
			// first-occurrence order kept, so [5,3,5] becomes [5,3]. The loop below then reads
			// getOntologyReference_Id.
			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity.getOntologyReference_Id())));
			// Each id makes one link row pairing the entity's id with the target id; the link rows
			// are collected here and not yet stored.
			for (Integer id : entity.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}

			entity.setAlternateId(new ArrayList(new LinkedHashSet(entity.getAlternateId_Id())));
			for (Integer id : entity.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}

			entity.setReportsFor(new ArrayList(new LinkedHashSet(entity.getReportsFor_Id())));
			for (Integer id : entity.getReportsFor_Id())
			{
				Marker_ReportsFor new_mref = new Marker_ReportsFor();
				new_mref.setMarker(entity.getId());
				new_mref.setReportsFor(id);
				marker_ReportsForToAdd.add(new_mref);
			}

			entity.setPolymorphism(new ArrayList(new LinkedHashSet(entity.getPolymorphism_Id())));
			for (Integer id : entity.getPolymorphism_Id())
			{
				SNP_Polymorphism new_mref = new SNP_Polymorphism();
				new_mref.setSNP(entity.getId());
				new_mref.setPolymorphism(id);
				sNP_PolymorphismToAdd.add(new_mref);
			}

		}

		// The four adds run one after another. If one fails, the batches before it stay added, and
		// the removals done above are not restored.
		getDatabase().add(observationElement_ontolo12449ToAdd);
		getDatabase().add(observationElement_AlternateIdToAdd);
		getDatabase().add(marker_ReportsForToAdd);
		getDatabase().add(sNP_PolymorphismToAdd);
	}

	/**
	 * Deletes all link rows in the four link tables for the given entities' ids. The SNP and
	 * Marker rows themselves are left in place.
	 */
	@Override
	public void removeMrefs(List<SNP> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> entityIds = new ArrayList<Integer>();
		for (SNP entity : entities)
		{
			entityIds.add(entity.getId());
		}

		getDatabase().remove(
				getDatabase().query(ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());
		getDatabase().remove(
				getDatabase().query(ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());
		getDatabase().remove(getDatabase().query(Marker_ReportsFor.class).in("Marker", entityIds).find());
		getDatabase().remove(getDatabase().query(SNP_Polymorphism.class).in("SNP", entityIds).find());
	}

}
