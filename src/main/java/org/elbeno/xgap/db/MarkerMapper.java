/*
 * Maps Marker entities to and from a JDBC database. Each marker's fields are split across the
 * Marker, ObservableFeature and ObservationElement tables, joined on a shared id. Reads use fixed
 * SQL that also left-joins the referenced Investigation and Chromosome rows to expose their names,
 * and getTableFieldName and getFieldType translate field names into those columns and their types.
 * Writes go through the ObservableFeature mapper before the marker row on add and update, and
 * after it on remove. References given only by name are turned into ids by resolveForeignKeys. The
 * three multi-valued references live in link tables keyed by marker id, which mapMrefs reads,
 * storeMrefs replaces and removeMrefs clears, so entity ids must be set before those calls.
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
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Marker_ReportsFor;

/**
 * Mapper for Marker rows built on the generic JDBC mapper; every SQL string, column name and
 * link-table query for markers is spelled out by hand here, so adding or renaming a Marker field
 * means editing the select list, both lookup methods and the insert and update statements
 * together.
 */
public class MarkerMapper extends AbstractJDBCMapper<Marker> {

	public MarkerMapper(JDBCDatabase db) {
		super(db);
	}

	/**
	 * Returns the fixed select over the three joined tables, with xref_Investigation.name and
	 * xref_Chromosome.name aliased as Investigation_Name and Chromosome_Name so a loaded marker
	 * carries the referenced names as well as their ids. The xref_ aliases used by
	 * getTableFieldName only exist in queries built on this FROM clause.
	 */
	public String createFindSql(QueryRule... filters) throws DatabaseException {
		StringBuilder resultQuery = new StringBuilder()
				.append("SELECT Marker.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Marker.Chromosome, Marker.cM, Marker.bpStart, Marker.bpEnd, Marker.Seq, Marker.Symbol, xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name FROM Marker  INNER JOIN ObservableFeature ON (Marker.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Marker.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Marker.Chromosome");
		return resultQuery.toString();
	}

	/**
	 * Uses exactly the same FROM and join clause as createFindSql, so a count matches the number
	 * of rows a find over the same tables would return; the two strings must be changed together.
	 */
	public String createCountSql(QueryRule... filters) throws DatabaseException {
		StringBuilder resultQuery = new StringBuilder()
				.append("select count(*) as num_rows  FROM Marker  INNER JOIN ObservableFeature ON (Marker.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Marker.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Marker.Chromosome");
		return resultQuery.toString();
	}

	/**
	 * Presized empty list for the caller to fill with loaded markers.
	 */
	public List<Marker> createList(int capacity) {
		return new ArrayList<Marker>(capacity);
	}

	public Marker create() {
		return new Marker();
	}

	/**
	 * Translates a field name, with or without the Marker_ prefix and in any letter case, into the
	 * qualified column used in the joined select. For example, "marker_cm" becomes "Marker.cM" and
	 * "Label" becomes "ObservationElement.label". Inherited fields resolve to the
	 * ObservationElement table and own fields to the Marker table. A name that matches none of the
	 * checks is returned unchanged.
	 */
	public String getTableFieldName(String fieldName) {
		// current decorators
		if ("id".equalsIgnoreCase(fieldName))
			return "Marker.id";
		if ("Marker_id".equalsIgnoreCase(fieldName))
			return "Marker.id";
		if ("name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("Marker_name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("Marker_description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("Marker_Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("Marker___Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("Marker_label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("Chromosome".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("Marker_Chromosome".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("cM".equalsIgnoreCase(fieldName))
			return "Marker.cM";
		if ("Marker_cM".equalsIgnoreCase(fieldName))
			return "Marker.cM";
		if ("bpStart".equalsIgnoreCase(fieldName))
			return "Marker.bpStart";
		if ("Marker_bpStart".equalsIgnoreCase(fieldName))
			return "Marker.bpStart";
		if ("bpEnd".equalsIgnoreCase(fieldName))
			return "Marker.bpEnd";
		if ("Marker_bpEnd".equalsIgnoreCase(fieldName))
			return "Marker.bpEnd";
		if ("Seq".equalsIgnoreCase(fieldName))
			return "Marker.Seq";
		if ("Marker_Seq".equalsIgnoreCase(fieldName))
			return "Marker.Seq";
		if ("Symbol".equalsIgnoreCase(fieldName))
			return "Marker.Symbol";
		if ("Marker_Symbol".equalsIgnoreCase(fieldName))
			return "Marker.Symbol";
		// xref decorators
		if ("Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("Marker_Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		// The _Name forms point at the aliased left-joined rows from createFindSql, while the _id
		// forms resolve to the plain foreign-key column, so filtering by a referenced name relies
		// on those joins being present in the query.
		if ("Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("Marker_Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("Chromosome_id".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("Marker_Chromosome_id".equalsIgnoreCase(fieldName))
			return "Marker.Chromosome";
		if ("Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		if ("Marker_Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		// default: use the field name as given
		return fieldName;
	}

	/**
	 * Fills in missing reference ids from reference names in three passes. First it collects one
	 * name rule per distinct name and target. Then it runs one find per target type and builds a
	 * name-to-id map. Finally it writes the ids back onto each entity. Entities that already have
	 * an id for a reference are not changed. A name that the database does not return stops the
	 * whole call with a DatabaseException, possibly after earlier entities in the list have
	 * already been updated.
	 */
	@SuppressWarnings("unchecked")
	public void resolveForeignKeys(List<Marker> entities) throws DatabaseException, ParseException {
		// loop over all entities and collect foreign key values
		Map<String, QueryRule> xrefRules_Investigation = new LinkedHashMap<String, QueryRule>();
		// LinkedHashMap keeps rules in insertion order, so each name rule is immediately followed
		// by its OR rule when the values are turned into the filter array.
		Map<String, QueryRule> mrefRules_OntologyReference = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> mrefRules_AlternateId = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> xrefRules_Chromosome = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> mrefRules_ReportsFor = new LinkedHashMap<String, QueryRule>();
		// Only references with no id but a name are collected; for the multi-valued ones that
		// means an empty id list and a non-empty name list.
		for (Marker entity : entities) {
			// Null handling for xref to xref_Investigation
			if ((entity.getInvestigation_Id() == null) && (entity.getInvestigation_Name() != null)) {
				// collecting where filters
				Object valueObject = entity.getInvestigation_Name();
				// The rule is built before the null check, but it is stored only when the name is
				// non-null.
				QueryRule rule = new QueryRule("name", Operator.EQUALS, valueObject);
				if (valueObject != null) {
					// Duplicate names across entities are stored once. Two markers naming "A" and
					// one naming "B" yield the sequence name=A, OR, name=B, OR.
					if (!xrefRules_Investigation.containsKey(valueObject)) {
						xrefRules_Investigation.put("" + valueObject, rule);
						xrefRules_Investigation.put("" + valueObject + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			// Null handling for xref to mref_OntologyReference
			if ((entity.getOntologyReference_Id().size() == 0) && (entity.getOntologyReference_Name().size() > 0)) {
				// collecting where filters
				for (String value : entity.getOntologyReference_Name()) {
					// Each name in the list gets its own EQUALS rule, joined to the others by OR,
					// so a single query fetches all named terms for all entities.
					QueryRule rule = new QueryRule("name", Operator.EQUALS, value);
					if (value != null) {
						if (!mrefRules_OntologyReference.containsKey(value)) {
							mrefRules_OntologyReference.put("" + value, rule);
							mrefRules_OntologyReference.put("" + value + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
			// Null handling for xref to mref_AlternateId
			if ((entity.getAlternateId_Id().size() == 0) && (entity.getAlternateId_Name().size() > 0)) {
				// collecting where filters
				for (String value : entity.getAlternateId_Name()) {
					QueryRule rule = new QueryRule("name", Operator.EQUALS, value);
					if (value != null) {
						if (!mrefRules_AlternateId.containsKey(value)) {
							mrefRules_AlternateId.put("" + value, rule);
							mrefRules_AlternateId.put("" + value + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
			// Null handling for xref to xref_Chromosome
			if ((entity.getChromosome_Id() == null) && (entity.getChromosome_Name() != null)) {
				// collecting where filters
				Object valueObject = entity.getChromosome_Name();
				QueryRule rule = new QueryRule("name", Operator.EQUALS, valueObject);
				if (valueObject != null) {
					if (!xrefRules_Chromosome.containsKey(valueObject)) {
						xrefRules_Chromosome.put("" + valueObject, rule);
						xrefRules_Chromosome.put("" + valueObject + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			// Null handling for xref to mref_ReportsFor
			if ((entity.getReportsFor_Id().size() == 0) && (entity.getReportsFor_Name().size() > 0)) {
				// collecting where filters
				for (String value : entity.getReportsFor_Name()) {
					QueryRule rule = new QueryRule("name", Operator.EQUALS, value);
					if (value != null) {
						if (!mrefRules_ReportsFor.containsKey(value)) {
							mrefRules_ReportsFor.put("" + value, rule);
							mrefRules_ReportsFor.put("" + value + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
		}
		// Compose filter list for xref_Investigation
		Map<String, Integer> idMap_Investigation = new TreeMap<String, Integer>();
		// No query is issued when nothing was collected, leaving the id map empty; the write-back
		// loop then only meets empty keys for this reference.
		if (xrefRules_Investigation.size() > 0) {
			List<Investigation> xrefEntities_Investigation = null;
			try {
				// Any failure of the lookup, not only SQL errors, is rethrown as a
				// DatabaseException.
				xrefEntities_Investigation = getDatabase().find(Investigation.class,
						xrefRules_Investigation.values().toArray(new QueryRule[xrefRules_Investigation.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (Investigation e : xrefEntities_Investigation) {
				// The key is the fetched row's name, so it matches the name string an entity
				// supplied; if two rows share a name, the later one in the result overwrites the
				// earlier id.
				String key = "";// indicate by empty string missing xrefs
				key += e.getName();
				// map name to id
				idMap_Investigation.put(key, e.getId());
			}
		}
		// Compose filter list for mref_OntologyReference
		Map<String, Integer> idMap_OntologyReference = new TreeMap<String, Integer>();
		if (mrefRules_OntologyReference.size() > 0) {
			List<OntologyTerm> mrefEntities_OntologyReference = null;
			try {
				mrefEntities_OntologyReference = getDatabase().find(OntologyTerm.class,
						mrefRules_OntologyReference.values().toArray(new QueryRule[mrefRules_OntologyReference.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (OntologyTerm e : mrefEntities_OntologyReference) {
				String key = "";// indicate by empty string missing xrefs
				key += e.getName();
				// map name to id
				idMap_OntologyReference.put(key, e.getId());
			}
		}
		// Compose filter list for mref_AlternateId
		Map<String, Integer> idMap_AlternateId = new TreeMap<String, Integer>();
		if (mrefRules_AlternateId.size() > 0) {
			List<AlternateId> mrefEntities_AlternateId = null;
			try {
				mrefEntities_AlternateId = getDatabase().find(AlternateId.class,
						mrefRules_AlternateId.values().toArray(new QueryRule[mrefRules_AlternateId.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (AlternateId e : mrefEntities_AlternateId) {
				String key = "";// indicate by empty string missing xrefs
				key += e.getName();
				// map name to id
				idMap_AlternateId.put(key, e.getId());
			}
		}
		// Compose filter list for xref_Chromosome
		Map<String, Integer> idMap_Chromosome = new TreeMap<String, Integer>();
		if (xrefRules_Chromosome.size() > 0) {
			List<Chromosome> xrefEntities_Chromosome = null;
			try {
				xrefEntities_Chromosome = getDatabase().find(Chromosome.class,
						xrefRules_Chromosome.values().toArray(new QueryRule[xrefRules_Chromosome.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (Chromosome e : xrefEntities_Chromosome) {
				String key = "";// indicate by empty string missing xrefs
				key += e.getName();
				// map name to id
				idMap_Chromosome.put(key, e.getId());
			}
		}
		// Compose filter list for mref_ReportsFor
		Map<String, Integer> idMap_ReportsFor = new TreeMap<String, Integer>();
		// ReportsFor points back at Marker itself, so names are resolved against other markers
		// through the same database find.
		if (mrefRules_ReportsFor.size() > 0) {
			List<Marker> mrefEntities_ReportsFor = null;
			try {
				mrefEntities_ReportsFor = getDatabase().find(Marker.class,
						mrefRules_ReportsFor.values().toArray(new QueryRule[mrefRules_ReportsFor.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (Marker e : mrefEntities_ReportsFor) {
				String key = "";// indicate by empty string missing xrefs
				key += e.getName();
				// map name to id
				idMap_ReportsFor.put(key, e.getId());
			}
		}
		// set the resolved xref_id's
		for (int i = 0; i < entities.size(); i++) {
			// Entities are handled by index in list order, and each reference is set independently
			// of the others.
			Marker e = entities.get(i);
			// xref to xref_Investigation
			if (e.getInvestigation_Id() == null) {
				// With no name the key stays empty, the check below is skipped and the map lookup
				// of "" yields null, so the id is set to null. For example, Investigation_Name
				// "inv1" with the map {inv1=12} sets id 12, while "inv9" throws.
				String key = "";// remains empty if no name is set
				if (e.getInvestigation_Name() != null)
					key += e.getInvestigation_Name();
				if (!"".equals(key) && idMap_Investigation.get(key) == null)
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key
							+ "'");
				e.setInvestigation_Id(idMap_Investigation.get(key));
			}
			// xref to mref_OntologyReference
			if ((e.getOntologyReference_Id() == null) || (e.getOntologyReference_Id().size() == 0)) {
				// A fresh list is built per entity, one id per name slot; a null name contributes
				// a null id so positions still line up with the name list.
				List<Integer> ids = new ArrayList<Integer>();
				for (int j = 0; j < e.getOntologyReference_Name().size(); j++) {
					String key = "";// remains empty if no name is set
					if (e.getOntologyReference_Name().get(j) != null)
						key += e.getOntologyReference_Name().get(j);
					if (!"".equals(key) && idMap_OntologyReference.get(key) == null)
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"
								+ key + "'");
					// For example, names [t1, t2] with the map {t1=4, t2=7} give ids [4, 7].
					ids.add(idMap_OntologyReference.get(key));
				}
				// ids keep the order of the names
				e.setOntologyReference_Id(ids);
			}
			// xref to mref_AlternateId
			if ((e.getAlternateId_Id() == null) || (e.getAlternateId_Id().size() == 0)) {
				List<Integer> ids = new ArrayList<Integer>();
				for (int j = 0; j < e.getAlternateId_Name().size(); j++) {
					String key = "";// remains empty if no name is set
					if (e.getAlternateId_Name().get(j) != null)
						key += e.getAlternateId_Name().get(j);
					if (!"".equals(key) && idMap_AlternateId.get(key) == null)
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + key
								+ "'");
					ids.add(idMap_AlternateId.get(key));
				}
				// ids keep the order of the names
				e.setAlternateId_Id(ids);
			}
			// xref to xref_Chromosome
			if (e.getChromosome_Id() == null) {
				// Same rule as for Investigation: no name gives a null id, and an unknown name
				// throws before the entity is changed.
				String key = "";// remains empty if no name is set
				if (e.getChromosome_Name() != null)
					key += e.getChromosome_Name();
				if (!"".equals(key) && idMap_Chromosome.get(key) == null)
					throw new DatabaseException("Chromosome_name cannot be resolved: unknown xref='"
							+ key + "'");
				e.setChromosome_Id(idMap_Chromosome.get(key));
			}
			// xref to mref_ReportsFor
			if ((e.getReportsFor_Id() == null) || (e.getReportsFor_Id().size() == 0)) {
				// Self-references are resolved against the Marker rows fetched above; a name
				// matching only an entity in this unsaved batch is not found and throws.
				List<Integer> ids = new ArrayList<Integer>();
				for (int j = 0; j < e.getReportsFor_Name().size(); j++) {
					String key = "";// remains empty if no name is set
					if (e.getReportsFor_Name().get(j) != null)
						key += e.getReportsFor_Name().get(j);
					if (!"".equals(key) && idMap_ReportsFor.get(key) == null)
						throw new DatabaseException("ReportsFor_name cannot be resolved: unknown xref='" + key
								+ "'");
					ids.add(idMap_ReportsFor.get(key));
				}
				// ids keep the order of the names
				e.setReportsFor_Id(ids);
			}
		}
	}

	/**
	 * Returns a new field-type object describing a column, matched case-insensitively on either
	 * the bare name or the table-qualified name. The qualified outputs of getTableFieldName such
	 * as "Marker.bpStart" are therefore recognised here, but join aliases like
	 * "xref_Chromosome.name" and the multi-valued reference names fall through to UnknownField.
	 */
	public FieldType getFieldType(String fieldName) {
		// current decorations
		if ("id".equalsIgnoreCase(fieldName) || "marker.id".equalsIgnoreCase(fieldName))
			return new IntField();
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
		if ("cM".equalsIgnoreCase(fieldName) || "marker.cM".equalsIgnoreCase(fieldName))
			return new DecimalField();
		if ("bpStart".equalsIgnoreCase(fieldName) || "marker.bpStart".equalsIgnoreCase(fieldName))
			return new LongField();
		if ("bpEnd".equalsIgnoreCase(fieldName) || "marker.bpEnd".equalsIgnoreCase(fieldName))
			return new LongField();
		if ("seq".equalsIgnoreCase(fieldName) || "marker.seq".equalsIgnoreCase(fieldName))
			return new TextField();
		if ("symbol".equalsIgnoreCase(fieldName) || "marker.symbol".equalsIgnoreCase(fieldName))
			return new StringField();
		// default if decoration does not match
		return new UnknownField();
	}

	/**
	 * Stores a key generated by the database as the entity's id.
	 */
	public void setAutogeneratedKey(int key, Marker e) {
		e.setId(key);
	}

	/**
	 * Replaces a filter on one of the multi-valued references, by id or by name, with a filter on
	 * the marker's own id. It queries the matching link table with the caller's operator and value
	 * and collects the owning ids. For example, ReportsFor EQUALS 5 matching link rows owned by
	 * markers 3 and 9 becomes id IN [3, 9]. Filters on any other field are returned untouched.
	 */
	public QueryRule rewriteMrefRule(Database db, QueryRule filter) throws DatabaseException {
		if ("ontologyReference".equalsIgnoreCase(filter.getField())) {
			// lookup entity <child>_<mref>
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", filter.getOperator(), filter
							.getValue()));
			// When no link rows match, a single-value id rule on Integer.MIN_VALUE is returned
			// instead of an IN rule over an empty list.
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				// Owner ids are collected in the order the link query returns them and may repeat
				// if a marker has several matching link rows.
				return new QueryRule("id", Operator.IN, mref_ids);
			} else {
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// The name variant passes the field name through unchanged, so the link table query is
		// expected to accept ontologyReference_name as a filter field.
		if ("ontologyReference_name".equalsIgnoreCase(filter.getField())) {
			// lookup entity <child>_<mref>
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", filter
							.getOperator(), filter.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else {
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// The AlternateId link table stores its owner under ObservationElement, so the ids are
		// read with getObservationElement_Id.
		if ("AlternateId".equalsIgnoreCase(filter.getField())) {
			// lookup entity <child>_<mref>
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class, new QueryRule("AlternateId", filter.getOperator(), filter
							.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else {
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		if ("AlternateId_name".equalsIgnoreCase(filter.getField())) {
			// lookup entity <child>_<mref>
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", filter.getOperator(),
							filter.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else {
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// ReportsFor links are owned by Marker directly, so the owner ids come from getMarker_Id.
		if ("ReportsFor".equalsIgnoreCase(filter.getField())) {
			// lookup entity <child>_<mref>
			List<Marker_ReportsFor> mref_mapping_entities = db.find(
					Marker_ReportsFor.class, new QueryRule("ReportsFor", filter.getOperator(), filter.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Marker_ReportsFor mref : mref_mapping_entities)
					mref_ids.add(mref.getMarker_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else {
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		if ("ReportsFor_name".equalsIgnoreCase(filter.getField())) {
			// lookup entity <child>_<mref>
			List<Marker_ReportsFor> mref_mapping_entities = db.find(
					Marker_ReportsFor.class, new QueryRule("ReportsFor_name", filter.getOperator(), filter.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Marker_ReportsFor mref : mref_mapping_entities)
					mref_ids.add(mref.getMarker_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else {
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		return filter;
	}

	/**
	 * Inserts the parent records through the ObservableFeature mapper first, then one Marker row
	 * per entity with a single reused prepared statement. The returned count covers only Marker
	 * rows, not the parent inserts.
	 */
	public int executeAdd(List<? extends Marker> entities) throws DatabaseException {
		// add parent first
		this.getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);
		// The connection is taken from the database and not closed here; only the statements
		// opened in this method are closed.
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// Placeholder positions 1 to 7 follow this column list, so the bind order below must
			// match it exactly.
			pstmt = conn
					.prepareStatement("INSERT INTO marker (chromosome,cM,bpStart,bpEnd,seq,symbol,id) VALUES (?,?,?,?,?,?,?)");
			int updatedRows = 0;
			for (Marker e : entities) {
				// Null fields are bound with setNull and Types.OTHER instead of setObject, keeping
				// the column NULL.
				if (e.getChromosome_Id() == null)
					pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getChromosome_Id());
				if (e.getCM() == null)
					pstmt.setNull(2, Types.OTHER);
				else
					pstmt.setObject(2, e.getCM());
				if (e.getBpStart() == null)
					pstmt.setNull(3, Types.OTHER);
				else
					pstmt.setObject(3, e.getBpStart());
				if (e.getBpEnd() == null)
					pstmt.setNull(4, Types.OTHER);
				else
					pstmt.setObject(4, e.getBpEnd());
				if (e.getSeq() == null)
					pstmt.setNull(5, Types.OTHER);
				else
					pstmt.setObject(5, e.getSeq());
				if (e.getSymbol() == null)
					pstmt.setNull(6, Types.OTHER);
				else
					pstmt.setObject(6, e.getSymbol());
				if (e.getId() == null)
					pstmt.setNull(7, Types.OTHER);
				else
					pstmt.setObject(7, e.getId());
				// Each row is executed on its own rather than batched, so the identity query below
				// refers to the row just inserted.
				updatedRows += pstmt.executeUpdate();
				// return autogenerated auto_id
				Statement stmt = conn.createStatement();
				// CALL IDENTITY() returns the last identity generated on this connection. The
				// value is used only when the entity has no id yet. The statement is
				// opened and closed once per row.
				ResultSet resultSet = stmt.executeQuery("CALL IDENTITY()");
				resultSet.next();
				int autoid = resultSet.getInt(1);
				// set it
				if (e.getId() == null)
					e.setId(autoid);
				// The result set and statement are closed inside the loop after each row.
				resultSet.close();
				JDBCDatabase.closeStatement(stmt);
			}
			// Sum of rows reported by each executeUpdate, normally one per entity.
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Updates the parent records through the ObservableFeature mapper first, then rewrites every
	 * Marker column by id. Null fields are written as SQL NULL, so a field left null on the entity
	 * clears the stored value.
	 */
	public int executeUpdate(List<? extends Marker> entities) throws DatabaseException {
		// update parent(s) first
		this.getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try {
			// The id is both set and used in the WHERE clause from the same getter, so it is
			// rewritten to its current value and cannot be changed through this method.
			pstmt = conn
					.prepareStatement("UPDATE marker SET id=?,chromosome=?,cM=?,bpStart=?,bpEnd=?,seq=?,symbol=? WHERE id=?");
			int updatedRows = 0;
			for (Marker e : entities) {
				if (e.getId() == null)
					pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getId());
				if (e.getChromosome_Id() == null)
					pstmt.setNull(2, Types.OTHER);
				else
					pstmt.setObject(2, e.getChromosome_Id());
				if (e.getCM() == null)
					pstmt.setNull(3, Types.OTHER);
				else
					pstmt.setObject(3, e.getCM());
				if (e.getBpStart() == null)
					pstmt.setNull(4, Types.OTHER);
				else
					pstmt.setObject(4, e.getBpStart());
				if (e.getBpEnd() == null)
					pstmt.setNull(5, Types.OTHER);
				else
					pstmt.setObject(5, e.getBpEnd());
				if (e.getSeq() == null)
					pstmt.setNull(6, Types.OTHER);
				else
					pstmt.setObject(6, e.getSeq());
				if (e.getSymbol() == null)
					pstmt.setNull(7, Types.OTHER);
				else
					pstmt.setObject(7, e.getSymbol());
				// where clause
				if (e.getId() == null)
					pstmt.setNull(8, Types.OTHER);
				else
					pstmt.setObject(8, e.getId());
				// A row whose id matches nothing adds zero, so the total can be lower than the
				// number of entities.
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
	 * Deletes the Marker rows first and the parent records afterwards, the reverse of add. A
	 * SQLException is thrown before the parent removal runs, so parents are only removed once
	 * every Marker delete has succeeded.
	 */
	public int executeRemove(List<? extends Marker> entities) throws DatabaseException {
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try {
			// One reused delete by primary key; an entity with a null id binds NULL.
			pstmt = conn.prepareStatement("DELETE FROM marker WHERE id=?");
			for (Marker e : entities) {
				// primary key
				if (e.getId() == null)
					pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getId());
				// delete
				updatedRows += pstmt.executeUpdate();
			}
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(pstmt);
		}
		// and finally remove from parent(s)
		this.getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);
		// The count covers only Marker rows, not parent rows removed by the ObservableFeature
		// mapper.
		return updatedRows;
	}

	/**
	 * Does nothing for markers; no attachment files are prepared in this mapper.
	 */
	@Override
	public void prepareFileAttachements(List<Marker> entities, File baseDir) throws IOException {
		
	}
	@Override
	public boolean saveFileAttachements(List<Marker> entities, File baseDir) throws IOException {
		// Reports false without writing any attachment files.
		return false;
	}
	/**
	 * Loads the three multi-valued references for the given markers. It runs one query per link
	 * table, filtered on the owner column by the entity ids, and groups the rows into per-owner
	 * lists of referenced ids and names. An entity with no link rows keeps whatever lists it
	 * already had, because its setters are called only when the map has an entry. Any exception is
	 * rethrown as a DatabaseException.
	 */
	public void mapMrefs(List<Marker> entities) throws DatabaseException{
		try{
			// Extract the keys from the entities
			List<Integer> _entityIds = new ArrayList<Integer>(); for(Marker e :
			entities) _entityIds.add(e.getId()); // ophalen mref mapping entities
			// add all mrefs
			List<ObservationElement_Ontolo12449> _ontologyReference_mrefs =
			getDatabase().query(ObservationElement_Ontolo12449.class)
			.in("InvestigationElement",
			_entityIds).sortASC("autoid").find();
			// Two parallel maps per reference are built from the same rows, so for each owner the
			// id list and name list have equal length and matching positions.
			Map<Integer,List<Integer>> _ontologyReference_ontologyReference_map = new
			LinkedHashMap<Integer,List<Integer>>(); Map<Integer,List<String>>
			_ontologyReference_name_map = new LinkedHashMap<Integer,List<String>>();
			// Rows arrive sorted by autoid, so each owner's list keeps link creation order. For
			// example, rows (autoid 1, owner 4, ref 8) and (autoid 2, owner 4, ref 6) give owner 4
			// the ids [8, 6].
			for (ObservationElement_Ontolo12449 r : _ontologyReference_mrefs) {
				if(_ontologyReference_ontologyReference_map.get(r.getInvestigationElement_Id())
			== null)
					_ontologyReference_ontologyReference_map.put(r.getInvestigationElement_Id(),new
			ArrayList<Integer>());_ontologyReference_ontologyReference_map.get(r.getInvestigationElement_Id()).add(r
			.getOntologyReference_Id()); 
				// name map
				if(_ontologyReference_name_map.get(r.getInvestigationElement_Id()) == null)
					_ontologyReference_name_map.put(r.getInvestigationElement_Id(),new
			ArrayList<String>());_ontologyReference_name_map.get(r.getInvestigationElement_Id()).add(r
			.getOntologyReference_Name())
				;
			}
			// add all mrefs
			List<ObservationElement_AlternateId> _alternateId_mrefs =
			getDatabase().query(ObservationElement_AlternateId.class)
			.in("ObservationElement",
			_entityIds).sortASC("autoid").find();
			Map<Integer,List<Integer>> _alternateId_alternateId_map = new
			LinkedHashMap<Integer,List<Integer>>(); Map<Integer,List<String>>
			_alternateId_name_map = new LinkedHashMap<Integer,List<String>>();
			// Same grouping for AlternateId, keyed on the ObservationElement owner column.
			for (ObservationElement_AlternateId r : _alternateId_mrefs) {
				if(_alternateId_alternateId_map.get(r.getObservationElement_Id()) == null)
					_alternateId_alternateId_map.put(r.getObservationElement_Id(),new
			ArrayList<Integer>());_alternateId_alternateId_map.get(r.getObservationElement_Id()).add(r
			.getAlternateId_Id()); 
				// name map
				if(_alternateId_name_map.get(r.getObservationElement_Id()) == null)
					_alternateId_name_map.put(r.getObservationElement_Id(),new
			ArrayList<String>());_alternateId_name_map.get(r.getObservationElement_Id()).add(r.getAlternateId_Name
			())
				;
			}
			// add all mrefs
			List<Marker_ReportsFor> _reportsFor_mrefs =
			getDatabase().query(Marker_ReportsFor.class)
			.in("Marker",
			_entityIds).sortASC("autoid").find();
			Map<Integer,List<Integer>> _reportsFor_reportsFor_map = new
			LinkedHashMap<Integer,List<Integer>>(); Map<Integer,List<String>>
			_reportsFor_name_map = new LinkedHashMap<Integer,List<String>>();
			// Same grouping for ReportsFor, keyed on the Marker owner column.
			for (Marker_ReportsFor r : _reportsFor_mrefs) {
				if(_reportsFor_reportsFor_map.get(r.getMarker_Id()) == null)
					_reportsFor_reportsFor_map.put(r.getMarker_Id(),new ArrayList<Integer>());_reportsFor_reportsFor_map.get(r.getMarker_Id()).add(r
			.getReportsFor_Id()); 
				// name map
				if(_reportsFor_name_map.get(r.getMarker_Id()) == null)
					_reportsFor_name_map.put(r.getMarker_Id(),new ArrayList<String>());_reportsFor_name_map.get(r.getMarker_Id())
			.add(r.getReportsFor_Name())
				;
			}
			
			// map the mrefs in the entities
			for (Marker e : entities) { 
				// The entity id is the key into every map; an entity whose id is null finds no
				// entry and is left as it was.
				Integer _id = e.getId(); 
				// id map (child side)
				if(_ontologyReference_ontologyReference_map.get(_id) != null)
					e.setOntologyReference_Id(_ontologyReference_ontologyReference_map.get(_id));
				// name map (child side)
				if(_ontologyReference_name_map.get(_id) != null)
					e.setOntologyReference_Name(_ontologyReference_name_map.get(_id));
				// id map (child side)
				if(_alternateId_alternateId_map.get(_id) != null)
					e.setAlternateId_Id(_alternateId_alternateId_map.get(_id));
				// name map (child side)
				if(_alternateId_name_map.get(_id) != null)
					e.setAlternateId_Name(_alternateId_name_map.get(_id));
				// id map (child side)
				if(_reportsFor_reportsFor_map.get(_id) != null)
					e.setReportsFor_Id(_reportsFor_reportsFor_map.get(_id));
				// name map (child side)
				if(_reportsFor_name_map.get(_id) != null)
					e.setReportsFor_Name(_reportsFor_name_map.get(_id));
			}
		}
		catch(Exception e){
			// Wrapping every exception means a failure partway leaves earlier entities already
			// updated and later ones untouched.
			throw new DatabaseException(e);
		}
	}
	/**
	 * Replaces the stored multi-valued references for the given markers. It first deletes all
	 * their existing link rows in the three link tables, then builds new link rows from each
	 * entity's id lists and adds them as three batches. Each id list is first reduced to its
	 * distinct values in first-seen order, so [5, 3, 5] stores links to 5 and 3 only. Entity ids
	 * must already be set, since they become the owner column of every new row.
	 */
	public void storeMrefs(List<Marker> entities) throws DatabaseException, IOException, ParseException{
		// get the IDs
		List<Integer> _entityIds = new ArrayList<Integer>(); for
		(Marker e : entities) _entityIds.add(e.getId());
		// drop all mass_references from 'Marker' to 'OntologyReference' through the link table 'ObservationElement_Ontolo12449'
		getDatabase()
		.remove(getDatabase()
				.query(ObservationElement_Ontolo12449.class)
				.in("InvestigationElement",
				_entityIds)
				.find()
		); 
		// make a list of mref mapping entities 
		List<ObservationElement_Ontolo12449> _ObservationElement_Ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();
		// drop all mass_references from 'Marker' to 'AlternateId' through the link table 'ObservationElement_AlternateId'
		getDatabase()
		.remove(getDatabase()
				.query(ObservationElement_AlternateId.class)
				.in("ObservationElement",
				_entityIds)
				.find()
		); 
		// Collected across all entities so each link table receives one add call at the end.
		List<ObservationElement_AlternateId> _ObservationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();
		// drop all mass_references from 'Marker' to 'ReportsFor' through the link table 'Marker_ReportsFor'
		getDatabase()
		.remove(getDatabase()
				.query(Marker_ReportsFor.class)
				.in("Marker",
				_entityIds)
				.find()
		); 
		// Filled with one Marker_ReportsFor row per distinct referenced marker id.
		List<Marker_ReportsFor> _Marker_ReportsForToAdd = new ArrayList<Marker_ReportsFor>();
		// Add mref entities
		for(Marker e : entities){
			// only take the key field from 'OntologyReference' (to avoid non-unique records)
			e.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getOntologyReference_Id())));
			// loop over values and add every record to a list for batch add
			for(Integer refId : e.getOntologyReference_Id()){
				// fill the mapping entity
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				// fill the mapping table
				new_mref.setInvestigationElement(e.getId());
				// Each mapping row pairs the owning marker id with one referenced id.
				new_mref.setOntologyReference(refId); 
				// add mapping entity to collected list 
				_ObservationElement_Ontolo12449ToAdd.add(new_mref);
			}
			// only take the key field from 'AlternateId' (to avoid non-unique records)
			e.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getAlternateId_Id())));
			// loop over values and add every record to a list for batch add
			for(Integer refId : e.getAlternateId_Id()){
				// fill the mapping entity
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				// fill the mapping table
				new_mref.setObservationElement(e.getId());
				// Owner column of this link table is ObservationElement, matching the column used
				// by the delete above.
				new_mref.setAlternateId(refId); 
				// add mapping entity to collected list 
				_ObservationElement_AlternateIdToAdd.add(new_mref);
			}
			// only take the key field from 'ReportsFor' (to avoid non-unique records)
			e.setReportsFor(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getReportsFor_Id())));
			// loop over values and add every record to a list for batch add
			for(Integer refId : e.getReportsFor_Id()){
				// fill the mapping entity
				Marker_ReportsFor new_mref = new Marker_ReportsFor();
				// fill the mapping table
				new_mref.setMarker(e.getId());
				// The referenced id is another marker id, since ReportsFor links markers to
				// markers.
				new_mref.setReportsFor(refId); 
				// add mapping entity to collected list 
				_Marker_ReportsForToAdd.add(new_mref);
			}
		}
		// batch save the complete collection of mrefs for these entities
		getDatabase().add(_ObservationElement_Ontolo12449ToAdd); 
		getDatabase().add(_ObservationElement_AlternateIdToAdd); 
		getDatabase().add(_Marker_ReportsForToAdd); 
	}
	
	/**
	 * Deletes every link row owned by the given markers in all three link tables; the Marker and
	 * parent rows themselves are not touched.
	 */
	public void removeMrefs(List<Marker> entities) throws DatabaseException, IOException, ParseException{
		// get the IDs
		List<Integer> _entityIds = new ArrayList<Integer>(); for
		(Marker e : entities) _entityIds.add(e.getId());
		// drop all mass_references for 'Marker'
		getDatabase()
		.remove(getDatabase()
				.query(ObservationElement_Ontolo12449.class)
				.in("InvestigationElement",
				_entityIds)
				.find()); 
		// AlternateId links are matched on their ObservationElement owner column.
		getDatabase()
		.remove(getDatabase()
				.query(ObservationElement_AlternateId.class)
				.in("ObservationElement",
				_entityIds)
				.find()); 
		// ReportsFor links are matched on the owning Marker column only, so links from other
		// markers that point at these markers remain.
		getDatabase()
		.remove(getDatabase()
				.query(Marker_ReportsFor.class)
				.in("Marker",
				_entityIds)
				.find()); 
	}
}
