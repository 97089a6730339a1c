/*
 * Reads and writes Metabolite entities whose fields are spread over the Metabolite,
 * ObservableFeature and ObservationElement tables, which share one id, plus two link tables for
 * the ontologyReference and AlternateId many-to-many references. Reading uses the fixed join SQL,
 * column-name translation and field types given here; resolveForeignKeys turns reference names
 * into ids, and mapMrefs loads the list fields from link rows. Writes send the parent part to the
 * ObservableFeature mapper, which runs before the metabolite row on add and update and after it on
 * remove. storeMrefs and removeMrefs work on link rows keyed by entity id, so the entities must
 * already have ids.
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
import org.elbeno.xgap.Metabolite;

/**
 * JDBC mapper for Metabolite; each batch method takes a list of entities and runs one statement
 * per entity.
 */
public class MetaboliteMapper extends AbstractJDBCMapper<Metabolite> {

	public MetaboliteMapper(JDBCDatabase db) {
		super(db);
	}

	/**
	 * The rules argument is not read, so every call returns the same SELECT; the LEFT JOIN keeps
	 * metabolites with no investigation and exposes the investigation's name as
	 * Investigation_Name.
	 */
	public String createFindSql(QueryRule... rules) throws DatabaseException {
		return "SELECT Metabolite.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Metabolite.Formula, Metabolite.Mass, Metabolite.Structure, xref_Investigation.name AS Investigation_Name FROM Metabolite  INNER JOIN ObservableFeature ON (Metabolite.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Metabolite.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
	}

	/**
	 * Uses exactly the same joins as createFindSql, so the count matches the rows that find would
	 * return before any filtering.
	 */
	public String createCountSql(QueryRule... rules) throws DatabaseException {
		return "select count(*) as num_rows  FROM Metabolite  INNER JOIN ObservableFeature ON (Metabolite.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Metabolite.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
	}

	@Override
	public String getTableFieldName(String tableField) {
		if ("id".equalsIgnoreCase(tableField))
			return "Metabolite.id";
		if ("Metabolite_id".equalsIgnoreCase(tableField))
			return "Metabolite.id";
		if ("name".equalsIgnoreCase(tableField))
			return "ObservationElement.name";
		if ("Metabolite_name".equalsIgnoreCase(tableField))
			return "ObservationElement.name";
		if ("description".equalsIgnoreCase(tableField))
			return "ObservationElement.description";
		if ("Metabolite_description".equalsIgnoreCase(tableField))
			return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(tableField))
			return "ObservationElement.Investigation";
		if ("Metabolite_Investigation".equalsIgnoreCase(tableField))
			return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(tableField))
			return "ObservationElement.__Type";
		if ("Metabolite___Type".equalsIgnoreCase(tableField))
			return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(tableField))
			return "ObservationElement.label";
		if ("Metabolite_label".equalsIgnoreCase(tableField))
			return "ObservationElement.label";
		if ("Formula".equalsIgnoreCase(tableField))
			return "Metabolite.Formula";
		if ("Metabolite_Formula".equalsIgnoreCase(tableField))
			return "Metabolite.Formula";
		if ("Mass".equalsIgnoreCase(tableField))
			return "Metabolite.Mass";
		if ("Metabolite_Mass".equalsIgnoreCase(tableField))
			return "Metabolite.Mass";
		if ("Structure".equalsIgnoreCase(tableField))
			return "Metabolite.Structure";
		if ("Metabolite_Structure".equalsIgnoreCase(tableField))
			return "Metabolite.Structure";
		if ("Investigation_id".equalsIgnoreCase(tableField))
			return "ObservationElement.Investigation";
		if ("Metabolite_Investigation_id".equalsIgnoreCase(tableField))
			return "ObservationElement.Investigation";
		if ("Investigation_Name".equalsIgnoreCase(tableField))
			return "xref_Investigation.name";
		if ("Metabolite_Investigation_Name".equalsIgnoreCase(tableField))
			return "xref_Investigation.name";
		return tableField;
	}

	/**
	 * The capacity only presizes the list; the list is still empty when returned.
	 */
	public List<Metabolite> createList(int capacity) {
		return new ArrayList<Metabolite>(capacity);
	}

	// method to create a new entity object
	public Metabolite create() {
		return new Metabolite();
	}

	// method to resolve and set reference objects
	public void resolveForeignKeys(List<Metabolite> entities)
			throws DatabaseException, ParseException {
		// Each map is keyed by reference name and also serves as a duplicate check, with
		// LinkedHashMap keeping the rules in first-seen order for the find query built below.
		Map<String, QueryRule> Investigation_name_lookup = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> ontologyReference_name_lookup = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> AlternateId_name_lookup = new LinkedHashMap<String, QueryRule>();

		// First pass: gathers the reference names still needing ids, so each reference type needs
		// only one lookup query for the whole batch.
		for (Metabolite object : entities) {
			// setup reference lookups
			if ((object.getInvestigation_Id() == null)
					&& (object.getInvestigation_Name() != null)) {
				Object refName = object.getInvestigation_Name();
				QueryRule r = new QueryRule("name", Operator.EQUALS, refName);
				// Each new name adds an EQUALS rule plus an OR rule stored under name + "_OR_", so
				// the values read name=a, OR, name=b, OR; names "A", "B", "A" give four rules, not
				// six.
				if (refName != null && !Investigation_name_lookup.containsKey(refName)) {
					Investigation_name_lookup.put("" + refName, r);
					Investigation_name_lookup.put("" + refName + "_OR_",
							new QueryRule(Operator.OR));
				}
			}
			// Names are looked up only when the entity has no ids yet; an entity that already
			// carries ids keeps them, and its names are ignored.
			if ((object.getOntologyReference_Id().size() == 0)
					&& (object.getOntologyReference_Name().size() > 0)) {
				for (String refName : object.getOntologyReference_Name()) {
					QueryRule r = new QueryRule("name", Operator.EQUALS, refName);
					if (refName != null && !ontologyReference_name_lookup.containsKey(refName)) {
						ontologyReference_name_lookup.put("" + refName, r);
						ontologyReference_name_lookup.put("" + refName + "_OR_",
								new QueryRule(Operator.OR));
					}
				}
			}
			if ((object.getAlternateId_Id().size() == 0)
					&& (object.getAlternateId_Name().size() > 0)) {
				for (String refName : object.getAlternateId_Name()) {
					QueryRule r = new QueryRule("name", Operator.EQUALS, refName);
					if (refName != null && !AlternateId_name_lookup.containsKey(refName)) {
						AlternateId_name_lookup.put("" + refName, r);
						AlternateId_name_lookup.put("" + refName + "_OR_",
								new QueryRule(Operator.OR));
					}
				}
			}
		}

		// find all xrefs for xref_label/field combinations
		Map<String, Integer> Investigation_refLabels_to_Id = new TreeMap<String, Integer>();
		// The query is skipped when no entity needs this reference, leaving the name-to-id map
		// empty.
		if (Investigation_name_lookup.size() > 0) {
			List<Investigation> Investigation_references = null;
			try {
				// Any failure of the lookup, checked or not, is rethrown as a DatabaseException.
				Investigation_references = this.getDatabase().find(
						Investigation.class, Investigation_name_lookup.values().toArray(
								new QueryRule[Investigation_name_lookup.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			// Builds a name-to-id map from the returned rows; if two rows share a name, the later
			// one overwrites the earlier.
			for (Investigation xref_entity : Investigation_references) {
				String key = "";
				key += xref_entity.getName();
				Investigation_refLabels_to_Id.put(key, xref_entity.getId());
			}
		}
		Map<String, Integer> ontologyReference_refLabels_to_Id = new TreeMap<String, Integer>();
		if (ontologyReference_name_lookup.size() > 0) {
			List<OntologyTerm> ontologyReference_references = null;
			try {
				ontologyReference_references = this.getDatabase().find(
						OntologyTerm.class, ontologyReference_name_lookup
								.values().toArray(
										new QueryRule[ontologyReference_name_lookup
												.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (OntologyTerm xref_entity : ontologyReference_references) {
				String key = "";
				key += xref_entity.getName();
				ontologyReference_refLabels_to_Id.put(key, xref_entity.getId());
			}
		}
		Map<String, Integer> AlternateId_refLabels_to_Id = new TreeMap<String, Integer>();
		if (AlternateId_name_lookup.size() > 0) {
			List<AlternateId> AlternateId_references = null;
			try {
				AlternateId_references = this.getDatabase().find(AlternateId.class,
						AlternateId_name_lookup.values().toArray(
								new QueryRule[AlternateId_name_lookup.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (AlternateId xref_entity : AlternateId_references) {
				String key = "";
				key += xref_entity.getName();
				AlternateId_refLabels_to_Id.put(key, xref_entity.getId());
			}
		}

		// Second pass: writes the resolved ids back into each entity, in list order.
		for (int i = 0; i < entities.size(); ++i) {
			Metabolite object = entities.get(i);
			// setting Investigation(optional) xref labels/field to xref ids
			// fill id field if null
			if (object.getInvestigation_Id() == null) {
				String key = "";
				if (object.getInvestigation_Name() != null) {
					key += object.getInvestigation_Name();
				}
				// A non-empty name with no match throws and stops the batch; entities earlier in
				// the list have already been given their ids.
				if (!"".equals(key) && Investigation_refLabels_to_Id.get(key) == null) {
					throw new DatabaseException(
							"Investigation_name cannot be resolved: unknown xref='"
									+ key + "'");
				} else {
					object.setInvestigation_Id(Investigation_refLabels_to_Id.get(key));
				}
			}
			// Builds the id list position by position from the names, e.g. names ["x", "y"] with
			// x→4 and y→9 give [4, 9]; a null name adds the map's value for the empty key, usually
			// null.
			if (object.getOntologyReference_Id() == null
					|| object.getOntologyReference_Id().size() == 0) {
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); ++j) {
					String key = "";
					if (object.getOntologyReference_Name().get(j) != null) {
						key += object.getOntologyReference_Name().get(j);
					}
					if (!"".equals(key)
							&& ontologyReference_refLabels_to_Id.get(key) == null) {
						throw new DatabaseException(
								"ontologyReference_name cannot be resolved: unknown xref='"
										+ key + "'");
					} else {
						idList.add(ontologyReference_refLabels_to_Id.get(key));
					}
				}
				object.setOntologyReference_Id(idList);
			}
			// Same resolution as for ontologyReference, against the AlternateId name map; an
			// unknown non-empty name throws.
			if (object.getAlternateId_Id() == null
					|| object.getAlternateId_Id().size() == 0) {
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getAlternateId_Name().size(); ++j) {
					String key = "";
					if (object.getAlternateId_Name().get(j) != null) {
						key += object.getAlternateId_Name().get(j);
					}
					if (!"".equals(key)
							&& AlternateId_refLabels_to_Id.get(key) == null) {
						throw new DatabaseException(
								"AlternateId_name cannot be resolved: unknown xref='"
										+ key + "'");
					} else {
						idList.add(AlternateId_refLabels_to_Id.get(key));
					}
				}
				object.setAlternateId_Id(idList);
			}
		}
	}

	// method to specify column types
	public FieldType getFieldType(String field) {
		// Returns a new field-type object for a bare or table-qualified name, matched
		// case-insensitively, e.g. "Metabolite.MASS" gives DecimalField; any other name,
		// Investigation_Name included, gives UnknownField.
		if ("id".equalsIgnoreCase(field))
			return new IntField();
		if ("metabolite.id".equalsIgnoreCase(field))
			return new IntField();
		if ("name".equalsIgnoreCase(field))
			return new StringField();
		if ("observationElement.name".equalsIgnoreCase(field))
			return new StringField();
		if ("description".equalsIgnoreCase(field))
			return new TextField();
		if ("observationElement.description".equalsIgnoreCase(field))
			return new TextField();
		if ("investigation".equalsIgnoreCase(field))
			return new XrefField();
		if ("observationElement.investigation".equalsIgnoreCase(field))
			return new XrefField();
		if ("__Type".equalsIgnoreCase(field))
			return new EnumField();
		if ("observationElement.__Type".equalsIgnoreCase(field))
			return new EnumField();
		if ("label".equalsIgnoreCase(field))
			return new StringField();
		if ("observationElement.label".equalsIgnoreCase(field))
			return new StringField();
		if ("formula".equalsIgnoreCase(field))
			return new StringField();
		if ("metabolite.formula".equalsIgnoreCase(field))
			return new StringField();
		if ("mass".equalsIgnoreCase(field))
			return new DecimalField();
		if ("metabolite.mass".equalsIgnoreCase(field))
			return new DecimalField();
		if ("structure".equalsIgnoreCase(field))
			return new TextField();
		if ("metabolite.structure".equalsIgnoreCase(field))
			return new TextField();
		return new UnknownField();
	}

	/**
	 * Writes the generated key into the entity's id.
	 */
	public void setAutogeneratedKey(int key, Metabolite object) {
		object.setId(key);
	}

	/**
	 * Rewrites a rule on a many-to-many field into a rule on this entity's id: the link table is
	 * queried with the same operator and value, and the owning ids are gathered into an IN list.
	 */
	public QueryRule rewriteMrefRule(Database db, QueryRule r)
			throws DatabaseException {
		// A rule ontologyReference EQUALS 7 that matches link rows owned by elements 3 and 5
		// becomes id IN [3, 5].
		if ("ontologyReference".equalsIgnoreCase(r.getField())) {
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db
					.find(ObservationElement_Ontolo12449.class, new QueryRule(
							"ontologyReference", r.getOperator(), r.getValue()));
			// With no matching link rows, the result compares id to Integer.MIN_VALUE, so the
			// query matches nothing unless a row holds that id.
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		// The name variant filters the same link table on its ontologyReference_name field; the
		// owner id is read the same way.
		if ("ontologyReference_name".equalsIgnoreCase(r.getField())) {
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db
					.find(ObservationElement_Ontolo12449.class, new QueryRule(
							"ontologyReference_name", r.getOperator(), r
									.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		// AlternateId link rows name their owner through getObservationElement_Id rather than
		// getInvestigationElement_Id.
		if ("AlternateId".equalsIgnoreCase(r.getField())) {
			List<ObservationElement_AlternateId> mref_mapping_entities = db
					.find(ObservationElement_AlternateId.class, new QueryRule(
							"AlternateId", r.getOperator(), r.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("AlternateId_name".equalsIgnoreCase(r.getField())) {
			List<ObservationElement_AlternateId> mref_mapping_entities = db
					.find(ObservationElement_AlternateId.class, new QueryRule(
							"AlternateId_name", r.getOperator(), r.getValue()));
			if (mref_mapping_entities.size() > 0) {
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			} else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}

		// Rules on any other field are returned unchanged.
		return r;
	}

	// method to add a batch of rows
	public int executeAdd(List<? extends Metabolite> entities)
			throws DatabaseException {
		// add this entity to parent entity
    	this.getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);

		// The parent rows were added just above on this same database, so the metabolite row can
		// reuse the shared id.
		Connection con = getDatabase().getConnection();
		PreparedStatement preparedStatement = null;
		try {
			// prepare stuff for autogenerated keys
			preparedStatement = con.prepareStatement(
					"INSERT INTO metabolite (formula,mass,structure,id) VALUES (?,?,?,?)");

			// Each entity is bound and executed on its own; a null field is bound as an SQL NULL
			// of type OTHER.
			int updatedRows = 0;
			for (Metabolite e : entities) {
				// set field formula (type STRING)
				if(e.getFormula() == null) preparedStatement.setNull(1, Types.OTHER);
				else preparedStatement.setObject(1, e.getFormula());
				// set field mass (type DECIMAL)
				if(e.getMass() == null) preparedStatement.setNull(2, Types.OTHER);
				else preparedStatement.setObject(2, e.getMass());
				// set field structure (type TEXT)
				if(e.getStructure() == null) preparedStatement.setNull(3, Types.OTHER);
				else preparedStatement.setObject(3, e.getStructure());
				// set field id (type INT)
				if(e.getId() == null) preparedStatement.setNull(4, Types.OTHER);
				else preparedStatement.setObject(4, e.getId());

				// execute update row
				updatedRows += preparedStatement.executeUpdate();
				// get the autogenerated key
				if (e.getId() == null) {
				// With no id set, the generated identity is read with CALL IDENTITY() on the same
				// connection straight after this row's insert and before the next one, so it
				// belongs to this row.
				Statement autogeneratedKeyStatement = con.createStatement();
				ResultSet rs = autogeneratedKeyStatement
						.executeQuery("CALL IDENTITY()");
				rs.next();
				// set automatically generated key
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(autogeneratedKeyStatement);
				}
			}

			// Counts only the metabolite rows inserted; rows written by the parent mapper are not
			// included.
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			// The prepared statement is closed on success and on failure, and any SQLException is
			// rethrown as a DatabaseException.
			JDBCDatabase.closeStatement(preparedStatement);
		}

	}

	// method to update a batch of rows
	public int executeUpdate(List<? extends Metabolite> entities)
			throws DatabaseException {
    	// The parent tables are updated first and then the metabolite columns.
    	this.getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);

		Connection con = getDatabase().getConnection();
		PreparedStatement preparedStatement = null;
		try {
			// Parameter 4 sets id to the same value that parameter 5 uses to find the row, so the
			// row keeps its id.
			preparedStatement = con.prepareStatement(
					"UPDATE metabolite SET formula=?,mass=?,structure=?,id=? WHERE id=?");

			int updatedRows = 0;
			// An entity with a null id binds NULL in the WHERE clause, which matches no row in
			// SQL, so it adds nothing to the count.
			for (Metabolite e : entities) {
				// set field formula (type STRING)
				if(e.getFormula() == null) preparedStatement.setNull(1, Types.OTHER);
				else preparedStatement.setObject(1, e.getFormula());
				// set field mass (type DECIMAL)
				if(e.getMass() == null) preparedStatement.setNull(2, Types.OTHER);
				else preparedStatement.setObject(2, e.getMass());
				// set field structure (type TEXT)
				if(e.getStructure() == null) preparedStatement.setNull(3, Types.OTHER);
				else preparedStatement.setObject(3, e.getStructure());
				// set field id (type INT)
				if(e.getId() == null) preparedStatement.setNull(4, Types.OTHER);
				else preparedStatement.setObject(4, e.getId());

				// set the key (Assume there is only 1)
				if(e.getId() == null) preparedStatement.setNull(5, Types.OTHER);
				else preparedStatement.setObject(5, e.getId());

				// execute update row
				updatedRows += preparedStatement.executeUpdate();

			}
			// The sum of executeUpdate results over all entities, i.e. the matched metabolite
			// rows.
			return updatedRows;
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(preparedStatement);
		}
	}

	// method to delete a batch of rows
	public int executeRemove(List<? extends Metabolite> entities)
			throws DatabaseException {
		// Deletes the metabolite rows first, then the parent rows, the reverse of executeAdd.
		Connection con = getDatabase().getConnection();
		PreparedStatement preparedStatement = null;
		// Declared outside the try so that the count survives to the return after the parent
		// removal.
		int updatedRows = 0;
		try {
			preparedStatement = con
					.prepareStatement("DELETE FROM metabolite WHERE id=?");
			for (Metabolite e : entities) {

				if(e.getId() == null) preparedStatement.setNull(1, Types.OTHER);
        		else preparedStatement.setObject(1, e.getId());

				// Adds one per deleted row, zero when no row has that id.
				updatedRows += preparedStatement.executeUpdate();
			}
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
			JDBCDatabase.closeStatement(preparedStatement);
		}
    	// Reached only when every metabolite delete succeeded, since a failure above throws before
    	// this line.
    	this.getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);
		return updatedRows;
	}

	/**
	 * Metabolite has no file fields, so there is nothing to prepare.
	 */
	public void prepareFileAttachements(List<Metabolite> entities, File targetDir)
			throws IOException {
		// no file attachements
	}

	/**
	 * Returns false, as no files are stored for this entity.
	 */
	public boolean saveFileAttachements(List<Metabolite> entities, File storageDir)
			throws IOException {
		// no file attachements to store
		return false;
	}

	/**
	 * Loads both many-to-many lists for a batch with one query per link table and groups the rows
	 * by owning entity id.
	 */
	public void mapMrefs(List<Metabolite> entities) throws DatabaseException {
		try {
			// The ids of the batch, in entity order, used as the IN filter for both queries.
			List<Integer> ids = new ArrayList<Integer>();
			for (Metabolite entity : entities)
				ids.add(entity.getId());

			// get all ontologyReference_mrefs
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = this
					.getDatabase()
					.query(ObservationElement_Ontolo12449.class).in(
							"InvestigationElement", ids).sortASC("autoid").find();
			// create map: parentKey->list<childkeys> for ontologyReference
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			// Parent id to referenced names, kept in step with the id map, so the two lists line
			// up position by position.
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			// Rows come sorted by autoid, so each entity's lists keep their insertion order; e.g.
			// rows (3→7), (5→2), (3→9) give 3→[7, 9] and 5→[2].
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs) {
				// map the autoids
				if (ontologyReference_ontologyReference_map.get(ref
						.getInvestigationElement_Id()) == null)
					ontologyReference_ontologyReference_map.put(ref
							.getInvestigationElement_Id(), new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(
						ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());
				// map the xref field
				if (ontologyReference_name_map.get(ref
						.getInvestigationElement_Id()) == null)
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(),
							new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id())
						.add(ref.getOntologyReference_Name());
			}

			// get all AlternateId_mrefs
			List<ObservationElement_AlternateId> AlternateId_mrefs = this
					.getDatabase().query(ObservationElement_AlternateId.class).in(
							"ObservationElement", ids).sortASC("autoid").find();
			// create map: parentKey->list<childkeys> for AlternateId
			Map<Integer, List<Integer>> AlternateId_AlternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			// Same pairing of id list and name list for AlternateId, keyed by owning element id.
			Map<Integer, List<String>> AlternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_AlternateId ref : AlternateId_mrefs) {
				// map the autoids
				if (AlternateId_AlternateId_map.get(ref.getObservationElement_Id()) == null)
					AlternateId_AlternateId_map.put(ref.getObservationElement_Id(),
							new ArrayList<Integer>());
				AlternateId_AlternateId_map.get(ref.getObservationElement_Id())
						.add(ref.getAlternateId_Id());
				// map the xref field
				if (AlternateId_name_map.get(ref.getObservationElement_Id()) == null)
					AlternateId_name_map.put(ref.getObservationElement_Id(),
							new ArrayList<String>());
				AlternateId_name_map.get(ref.getObservationElement_Id()).add(
						ref.getAlternateId_Name());
			}
			// set child keys to target entities
			for (Metabolite entity : entities) {
				// An entity with no link rows keeps its current lists, since it is skipped rather
				// than given an empty list.
				Integer key = entity.getId();
				// ontologyReference
				if (ontologyReference_ontologyReference_map.get(key) != null)
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map
							.get(key));
				if (ontologyReference_name_map.get(key) != null)
					entity.setOntologyReference_Name(ontologyReference_name_map
							.get(key));
				// AlternateId
				if (AlternateId_AlternateId_map.get(key) != null)
					entity.setAlternateId_Id(AlternateId_AlternateId_map.get(key));
				if (AlternateId_name_map.get(key) != null)
					entity.setAlternateId_Name(AlternateId_name_map.get(key));
			}

		} catch (Exception e) {
			// Any failure while querying or grouping is rethrown as a DatabaseException.
			throw new DatabaseException(e);
		}

	}

	/**
	 * Replaces the stored link rows for the batch: existing rows for these ids are deleted first,
	 * then one row per referenced id is added, so saving twice leaves one set of rows.
	 */
	@Override
	public void storeMrefs(List<Metabolite> items) throws DatabaseException,
			IOException, ParseException {
		// get all entity ids
		List<Integer> ids = new ArrayList<Integer>();
		// Entity ids must already be set, as they key both the deletes and the new link rows.
		for (Metabolite entity : items)
			ids.add(entity.getId());

		// remove all previous mrefs

		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_Ontolo12449.class).in(
						"InvestigationElement", ids).find());
		// store the relations to target entities
		// ontologyReference
		List<ObservationElement_Ontolo12449> ontologyReference_toAdd = new ArrayList<ObservationElement_Ontolo12449>();
		// AlternateId link rows for the batch are removed the same way, before any new rows are
		// built.
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_AlternateId.class).in(
						"ObservationElement", ids).find());
		// AlternateId
		List<ObservationElement_AlternateId> AlternateId_toAdd = new ArrayList<ObservationElement_AlternateId>();
		// loop over items to collect rows for mrefs
		for (Metabolite entity : items) {
			// ontologyReference
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(
					entity.getOntologyReference_Id())));

			// Each entry is first passed to setOntologyReference as a copy with duplicates dropped
			// in first-seen order, e.g. [5, 3, 5] becomes [5, 3]; one link row is then built per
			// id in getOntologyReference_Id.
			for (Integer id : entity.getOntologyReference_Id()) {
				ObservationElement_Ontolo12449 ref = new ObservationElement_Ontolo12449();
				ref.setInvestigationElement(entity.getId());
				ref.setOntologyReference(id);
				ontologyReference_toAdd.add(ref);
			}

			// AlternateId
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(
					entity.getAlternateId_Id())));

			// Each AlternateId id becomes a link row pairing this entity's id with the referenced
			// id, after the same duplicate-dropping step.
			for (Integer id : entity.getAlternateId_Id()) {
				ObservationElement_AlternateId ref = new ObservationElement_AlternateId();
				ref.setObservationElement(entity.getId());
				ref.setAlternateId(id);
				AlternateId_toAdd.add(ref);
			}

		}
		// persist all mrefs
		// ontologyReference
		this.getDatabase().add(ontologyReference_toAdd);
		// AlternateId
		this.getDatabase().add(AlternateId_toAdd);

	}

	/**
	 * Deletes every link row owned by the given entities in both link tables and adds none back.
	 */
	@Override
	public void removeMrefs(List<Metabolite> items) throws DatabaseException,
			IOException, ParseException {
		// get all entity ids
		List<Integer> ids = new ArrayList<Integer>();
		// The ids select the link rows to delete through an IN filter on the owning-element
		// column.
		for (Metabolite entity : items)
			ids.add(entity.getId());

		// remove all previous mrefs

		// ontologyReference
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_Ontolo12449.class).in(
						"InvestigationElement", ids).find());
		// AlternateId
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_AlternateId.class).in(
						"ObservationElement", ids).find());

	}

}
