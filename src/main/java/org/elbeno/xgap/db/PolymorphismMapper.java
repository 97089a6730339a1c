/*
 * Maps Polymorphism entities onto rows of three tables joined by a shared id: Polymorphism,
 * ObservableFeature and ObservationElement. It also manages two link tables that hold the
 * list-valued ontology-reference and alternate-id references. Reads use one fixed join query, with
 * field names translated by getTableFieldName and typed by getFieldType, and rules on list-valued
 * fields are rewritten into id filters. Writes pass the parent columns to the ObservableFeature
 * mapper and handle only base, value and id here: add and update run the parent first, while
 * remove runs it last. resolveForeignKeys fills missing ids from names, mapMrefs loads the link
 * rows onto entities, and storeMrefs and removeMrefs replace or delete them.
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
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.xgap.Polymorphism;

/**
 * Only the Polymorphism table's own columns (Base, Value, id) are written by this mapper; every
 * other column belongs to a parent table reached through the ObservableFeature mapper.
 */
public class PolymorphismMapper extends AbstractJDBCMapper<Polymorphism> {

    /**
     * The database is kept by the superclass and reached again through getDatabase() for queries,
     * connections and parent-table mappers.
     */
    public PolymorphismMapper(JDBCDatabase db) {
        super(db);
    }

    /**
     * The rules argument is not used in the returned text. The SELECT joins the three tables on
     * the same id and LEFT JOINs Investigation under the alias xref_Investigation, so rows whose
     * Investigation is null are still returned with a null Investigation_Name.
     */
    @Override
    public String createFindSql(QueryRule... rules) throws DatabaseException {
        return "SELECT Polymorphism.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Polymorphism.Base, Polymorphism.Value, xref_Investigation.name AS Investigation_Name FROM Polymorphism "
                +
                " INNER JOIN ObservableFeature ON (Polymorphism.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Polymorphism.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation "
                +
                " ON xref_Investigation.id = ObservationElement.Investigation";
    }

    /**
     * Uses the same FROM and JOIN clauses as createFindSql, so a count covers exactly the rows a
     * find would return; a change to one join must be mirrored in the other.
     */
    @Override
    public String createCountSql(QueryRule... rules) throws DatabaseException {
        return "select count(*) as num_rows " +
                " FROM Polymorphism " +
                " INNER JOIN ObservableFeature ON (Polymorphism.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Polymorphism.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation "
                +
                " ON xref_Investigation.id = ObservationElement.Investigation";
    }

    /**
     * Translates entity field names into column references valid in the join query, matching
     * case-insensitively and accepting both the bare name and a "Polymorphism_"-prefixed form. For
     * example, "polymorphism_base" becomes "Polymorphism.Base".
     */
    @Override
    public String getTableFieldName(String fieldName) {
        if ("id".equalsIgnoreCase(fieldName)) return "Polymorphism.id";
        if ("Polymorphism_id".equalsIgnoreCase(fieldName)) return "Polymorphism.id";
        if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
        if ("Polymorphism_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
        if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
        if ("Polymorphism_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
        if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if ("Polymorphism_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
        if ("Polymorphism___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
        if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
        if ("Polymorphism_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
        if ("Base".equalsIgnoreCase(fieldName)) return "Polymorphism.Base";
        if ("Polymorphism_Base".equalsIgnoreCase(fieldName)) return "Polymorphism.Base";
        if ("Value".equalsIgnoreCase(fieldName)) return "Polymorphism.Value";
        if ("Polymorphism_Value".equalsIgnoreCase(fieldName)) return "Polymorphism.Value";
        // Investigation_id is an alias for the same ObservationElement.Investigation column that
        // "Investigation" maps to.
        if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if ("Polymorphism_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        // Investigation_Name only exists through the xref_Investigation alias, so this mapping is
        // valid only inside the join built by createFindSql and createCountSql.
        if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
        if ("Polymorphism_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";

        // simply return the original if no mapping is possible
        return fieldName;
    }

    @Override
    public List<Polymorphism> createList(int size) {
        return new ArrayList<Polymorphism>(size);
    }

    @Override
    public Polymorphism create() {
        return new Polymorphism();
    }

    /**
     * Fills missing reference ids from names in two passes. The first pass gathers one name filter
     * per distinct label for each reference kind, so each kind needs only one find call. The
     * second pass looks up each entity's names in the results and throws DatabaseException on any
     * name not found.
     */
    @Override
    public void resolveForeignKeys(List<Polymorphism> entities)
            throws DatabaseException, ParseException {
        // Each map is keyed by label, so a label used by several entities adds its rules only
        // once. LinkedHashMap keeps insertion order, so the rule array alternates as name=a, OR,
        // name=b, OR.
        Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
        Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
        Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
        for (Polymorphism object : entities) {
            // Investigation
            if (object.getInvestigation_Id() == null
                    && object.getInvestigation_Name() != null) {
                Object label = object.getInvestigation_Name();
                QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
                if (label != null && !investigationRules.containsKey(label)) {
                    investigationRules.put("" + label, xrefFilter);
                    // The OR rule is stored under a second key, label + "_OR_", so it sits right
                    // after its EQUALS rule in the map's values and joins consecutive name
                    // filters.
                    investigationRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
                }
            }
            // OntologyReference
            if (object.getOntologyReference_Id().size() == 0
                    && object.getOntologyReference_Name().size() > 0) {
                for (String label : object.getOntologyReference_Name()) {
                    QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
                    if (label != null && !ontologyReferenceRules.containsKey(label)) {
                        ontologyReferenceRules.put("" + label, xrefFilter);
                        ontologyReferenceRules.put("" + label + "_OR_", new QueryRule(
                                QueryRule.Operator.OR));
                    }
                }
            }
            // AlternateId
            if (object.getAlternateId_Id().size() == 0
                    && object.getAlternateId_Name().size() > 0) {
                for (String label : object.getAlternateId_Name()) {
                    QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
                    if (label != null && !alternateIdRules.containsKey(label)) {
                        alternateIdRules.put("" + label, xrefFilter);
                        alternateIdRules.put("" + label + "_OR_", new QueryRule(
                                QueryRule.Operator.OR));
                    }
                }
            }
        }
        // Maps a found Investigation's name to its id. If two found rows share a name, the one
        // iterated last wins.
        Map<String, Integer> investigation_Labels_to_IdMap  = new TreeMap<String, Integer>();

        if (investigationRules.size() > 0) {
            List<Investigation> investigationList = null;
            try {
                // Any failure in the lookup, checked or not, is rewrapped as DatabaseException.
                investigationList = this
                        .getDatabase()
                        .find(Investigation.class,
                                investigationRules.values().toArray(
                                        new QueryRule[investigationRules.values().size()]));
            } catch (Exception e) {
                throw new DatabaseException(e);
            }
            for (Investigation xref : investigationList) {
                String key = "";
                key += xref.getName();
                investigation_Labels_to_IdMap.put(key, xref.getId());
            }
        }
        // Built the same way as the Investigation map, from OntologyTerm rows matched by name.
        Map<String, Integer> ontologyReference_Labels_to_IdMap  = new TreeMap<String, Integer>();

        if (ontologyReferenceRules.size() > 0) {
            List<OntologyTerm> ontologyReferenceList = null;
            try {
                ontologyReferenceList = this
                        .getDatabase()
                        .find(OntologyTerm.class,
                                ontologyReferenceRules.values().toArray(
                                        new QueryRule[ontologyReferenceRules.values().size()]));
            } catch (Exception e) {
                throw new DatabaseException(e);
            }
            for (OntologyTerm xref : ontologyReferenceList) {
                String key = "";
                key += xref.getName();
                ontologyReference_Labels_to_IdMap.put(key, xref.getId());
            }
        }
        // Built the same way again, from AlternateId rows matched by name.
        Map<String, Integer> alternateId_Labels_to_IdMap  = new TreeMap<String, Integer>();

        if (alternateIdRules.size() > 0) {
            List<AlternateId> alternateIdList = null;
            try {
                alternateIdList = this
                        .getDatabase()
                        .find(AlternateId.class,
                                alternateIdRules.values().toArray(
                                        new QueryRule[alternateIdRules.values().size()]));
            } catch (Exception e) {
                throw new DatabaseException(e);
            }
            for (AlternateId xref : alternateIdList) {
                String key = "";
                key += xref.getName();
                alternateId_Labels_to_IdMap.put(key, xref.getId());
            }
        }
        // Second pass over every entity. Each reference is resolved only if its id is still
        // missing, using the maps built above.
        for (int i = 0; i < entities.size(); i++) {
            Polymorphism object = entities.get(i);
            // Investigation
            if (object.getInvestigation_Id() == null) {
                String key = "";
                // A null name leaves the key empty, and the unknown-name check below is skipped
                // for an empty key.
                if (object.getInvestigation_Name() != null) {
                    key += object.getInvestigation_Name();
                }
                // For example, a name "inv1" absent from the found rows throws "Investigation_name
                // cannot be resolved: unknown xref='inv1'" before any id is set on this entity.
                if(!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null){
                    throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
                }
                object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
            }
            // OntologyReference - from/to list
            if (object.getOntologyReference_Id() == null
                    || object.getOntologyReference_Id().size() == 0) {
                List<Integer> idList = new ArrayList<Integer>();
                for (int j = 0; j < object.getOntologyReference_Name().size(); j++) {
                    String key = "";
                    if (object.getOntologyReference_Name().get(j) != null) {
                        key += object.getOntologyReference_Name().get(j);
                    }
                    if(!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null){
                        throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
                    }
                    idList.add(ontologyReference_Labels_to_IdMap.get(key));
                }
                object.setOntologyReference_Id(idList);
            }
            // AlternateId - from/to list
            if (object.getAlternateId_Id() == null
                    || object.getAlternateId_Id().size() == 0) {
                List<Integer> idList = new ArrayList<Integer>();
                for (int j = 0; j < object.getAlternateId_Name().size(); j++) {
                    String key = "";
                    if (object.getAlternateId_Name().get(j) != null) {
                        key += object.getAlternateId_Name().get(j);
                    }
                    if(!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null){
                        throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + key + "'");
                    }
                    idList.add(alternateId_Labels_to_IdMap.get(key));
                }
                object.setAlternateId_Id(idList);
            }
        }
    }

    /**
     * Accepts the bare field name or the table-qualified column name that getTableFieldName
     * produces, compared case-insensitively. A new FieldType instance is returned on every call.
     */
    @Override
    public FieldType getFieldType(String fieldName) {
        if ("id".equalsIgnoreCase(fieldName) || "polymorphism.id".equalsIgnoreCase(fieldName)) return new IntField();
        if ("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName)) return new StringField();
        if ("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName)) return new TextField();
        if ("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName)) return new XrefField();
        // Both __Type and base are typed as enums, while name, label and value are plain strings
        // and description is text.
        if ("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName)) return new EnumField();
        if ("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName)) return new StringField();
        if ("base".equalsIgnoreCase(fieldName) || "polymorphism.base".equalsIgnoreCase(fieldName)) return new EnumField();
        if ("value".equalsIgnoreCase(fieldName) || "polymorphism.value".equalsIgnoreCase(fieldName)) return new StringField();
        // unknown field name
        return new UnknownField();
    }

    /**
     * Stores a database-generated key on the entity. It overwrites any id already set.
     */
    @Override
    public void setAutogeneratedKey(int i, Polymorphism entity) {
        entity.setId(i);
    }

    /**
     * Turns a rule on a list-valued reference into a rule on this entity's id. It queries the
     * matching link table with the rule's own operator and value, then collects the entity-side id
     * of every matched link row.
     */
    @Override
    public QueryRule rewriteMrefRule(Database db, QueryRule rule)
            throws DatabaseException {
        // xref mrefs

        if ("ontologyReference".equalsIgnoreCase(rule.getField())) {
            List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
                    ObservationElement_Ontolo12449.class, new QueryRule(
                    "ontologyReference", rule.getOperator(), rule.getValue()));

            if (mref_mapping_entities.size() > 0) {
                List<Integer> mref_ids = new ArrayList<Integer>();
                for (ObservationElement_Ontolo12449 mref : mref_mapping_entities) {
                    mref_ids.add(mref.getInvestigationElement_Id());
                }
                // Duplicates are kept, since an entity linked twice to matching references appears
                // twice in mref_ids.
                return new QueryRule("id", Operator.IN, mref_ids);
            } else {
                // When no link row matches, the rule becomes id = Integer.MIN_VALUE instead of an
                // IN over an empty list. It matches only a row whose id has that exact value.
                return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
            }
        } else if ("ontologyReference_name".equalsIgnoreCase(rule.getField())) {
            List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
                    ObservationElement_Ontolo12449.class, new QueryRule(
                    "ontologyReference_name", rule.getOperator(),
                    rule.getValue()));

            if (mref_mapping_entities.size() > 0) {
                List<Integer> mref_ids = new ArrayList<Integer>();
                for (ObservationElement_Ontolo12449 mref : mref_mapping_entities) {
                    mref_ids.add(mref.getInvestigationElement_Id());
                }
                return new QueryRule("id", Operator.IN, mref_ids);
            } else {
                return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
            }

        } else if ("AlternateId".equalsIgnoreCase(rule.getField())) {
            List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
                    ObservationElement_AlternateId.class, new QueryRule(
                    "AlternateId", rule.getOperator(), rule.getValue()));

            if (mref_mapping_entities.size() > 0) {
                List<Integer> mref_ids = new ArrayList<Integer>();
                for (ObservationElement_AlternateId mref : mref_mapping_entities) {
                    mref_ids.add(mref.getObservationElement_Id());
                }
                return new QueryRule("id", Operator.IN, mref_ids);
            } else {
                return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
            }
        } else if ("AlternateId_name".equalsIgnoreCase(rule.getField())) {
            List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
                    ObservationElement_AlternateId.class, new QueryRule(
                    "AlternateId_name", rule.getOperator(), rule.getValue()));

            if (mref_mapping_entities.size() > 0) {
                List<Integer> mref_ids = new ArrayList<Integer>();
                for (ObservationElement_AlternateId mref : mref_mapping_entities) {
                    mref_ids.add(mref.getObservationElement_Id());
                }
                return new QueryRule("id", Operator.IN, mref_ids);
            } else {
                return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
            }
        }

        // else, const rule: don't do anything
        return rule;
    }

    /**
     * Inserts into the parent tables first, through the ObservableFeature mapper, so the parent
     * rows exist before the child row that shares their id.
     */
    @Override
    public int executeAdd(List<? extends Polymorphism> entities)
            throws DatabaseException {

        // first add the entries in the parent table
        this.getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);


        // then add the entries in this table
        Connection conn = this.getDatabase().getConnection();
        PreparedStatement pstmt = null;
        try {
            // The same prepared statement is reused for every entity, with all three parameters
            // rebound on each pass.
            pstmt = conn
                    .prepareStatement("INSERT INTO polymorphism (base,value,id) VALUES (?,?,?)");

            int updatedRows = 0;
            for (Polymorphism e : entities) {
                if (e.getBase() == null) {
                    // Null values are bound with Types.OTHER rather than a column-specific SQL
                    // type.
                    pstmt.setNull(1, Types.OTHER);
                } else {
                    pstmt.setObject(1,
                            e.getBase());
                }

                if (e.getValue() == null) {
                    pstmt.setNull(2, Types.OTHER);
                } else {
                    pstmt.setObject(2,
                            e.getValue());
                }

                if (e.getId() == null) {
                    pstmt.setNull(3, Types.OTHER);
                } else {
                    pstmt.setObject(3,
                            e.getId());
                }

                // The returned count covers only rows inserted into this table; the parent
                // mapper's count is discarded.
                updatedRows += pstmt.executeUpdate();
                Statement keyStmt = conn.createStatement();
                // IDENTITY() returns the last key generated on this connection. It is stored only
                // when the entity has no id yet; an id already assigned by the parent rows is kept.
                ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
                rs.next();
                int i = rs.getInt(1);
                if (e.getId() == null) e.setId(i);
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
     * Updates the parent tables first, then this table's base and value for each entity.
     */
    @Override
    public int executeUpdate(List<? extends Polymorphism> entities)
            throws DatabaseException {

        // first update the entries in the parent table
        this.getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);


        Connection conn = this.getDatabase().getConnection();
        PreparedStatement pstmt = null;
        try {
            // The id is written back to itself: the same value is bound to parameters 3 and 4.
            pstmt = conn
                    .prepareStatement("UPDATE polymorphism SET base=?,value=?,id=? WHERE id=?");

            int updatedRows = 0;
            for (Polymorphism e : entities) {
                if (e.getBase() == null) {
                    pstmt.setNull(1, Types.OTHER);
                } else {
                    pstmt.setObject(1, e.getBase());
                }

                if (e.getValue() == null) {
                    pstmt.setNull(2, Types.OTHER);
                } else {
                    pstmt.setObject(2, e.getValue());
                }

                if (e.getId() == null) {
                    pstmt.setNull(3, Types.OTHER);
                } else {
                    pstmt.setObject(3, e.getId());
                }

                // A null id binds NULL in the WHERE clause, and under SQL comparison rules that
                // matches no row, so the update counts 0 for that entity.
                if (e.getId() == null) {
                    pstmt.setNull(4, Types.OTHER);
                } else {
                    pstmt.setObject(4, e.getId());
                }

                // Like executeAdd, the total counts only this table's rows.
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
     * Removes rows in the reverse order of executeAdd, so no polymorphism row is left whose id no
     * longer exists in the parent table.
     */
    @Override
    public int executeRemove(List<? extends Polymorphism> entities)
            throws DatabaseException {
        // remove in children first
        Connection conn = this.getDatabase().getConnection();
        PreparedStatement pstmt = null;
        int updatedRows = 0;
        try {
            pstmt = conn.prepareStatement("DELETE FROM polymorphism WHERE id=?");

            for (Polymorphism e : entities) {
                if (e.getId() == null) {
                    pstmt.setNull(1, Types.OTHER);
                } else {
                    pstmt.setObject(1, e.getId());
                }

                // An id with no row adds 0 to the count rather than failing.
                updatedRows += pstmt.executeUpdate();
            }
        } catch (SQLException sqlEx) {
            throw new DatabaseException(sqlEx);
        } finally {
            JDBCDatabase.closeStatement(pstmt);
        }

        // then remove from parent
        this.getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);

        return updatedRows;
    }

    /**
     * Entities here have no file-valued fields, so there is nothing to prepare.
     */
    @Override
    public void prepareFileAttachements(List<Polymorphism> entities, File baseDir)
            throws IOException {
        // nothing to do :-)
    }

    /**
     * Returns false to report that no file was saved.
     */
    @Override
    public boolean saveFileAttachements(List<Polymorphism> entities, File baseDir)
            throws IOException {
        return false; // nothing to save
    }

    /**
     * Loads both list-valued references for the given entities, using one IN query per link table
     * over all entity ids.
     */
    @Override
    public void mapMrefs(List<Polymorphism> entities) throws DatabaseException {
        try {
            List<Integer> polymorphismIds = new ArrayList<Integer>();
            for (Polymorphism entity : entities) {
                polymorphismIds.add(entity.getId());
            }

            // Sorting by autoid returns link rows in the order they were stored, which sets the
            // order of the id and name lists built below.
            List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase()
                    .query(ObservationElement_Ontolo12449.class).in("InvestigationElement",
                            polymorphismIds).sortASC("autoid").find();

            // The id and name maps are filled in step from the same link rows, so index k of both
            // lists describes the same reference. For example, rows (10→3 "a") and (10→7 "b") give
            // entity 10 ids [3,7] and names ["a","b"].
            Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
            Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
            for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs) {
                if (ontologyReference_ontologyReference_map.get(ref
                        .getInvestigationElement_Id()) == null) {
                    ontologyReference_ontologyReference_map.put(ref
                            .getInvestigationElement_Id(), new ArrayList<Integer>());
                }
                ontologyReference_ontologyReference_map.get(
                                ref.getInvestigationElement_Id()).add(
                        ref.getOntologyReference_Id());
                if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null) {
                    ontologyReference_name_map.put(ref
                            .getInvestigationElement_Id(), new ArrayList<String>());
                }
                ontologyReference_name_map.get(
                                ref.getInvestigationElement_Id()).add(
                        ref.getOntologyReference_Name());
            }
            List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase()
                    .query(ObservationElement_AlternateId.class).in("ObservationElement",
                            polymorphismIds).sortASC("autoid").find();

            Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
            Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
            for (ObservationElement_AlternateId ref : alternateId_mrefs) {
                if (alternateId_alternateId_map.get(ref
                        .getObservationElement_Id()) == null) {
                    alternateId_alternateId_map.put(ref
                            .getObservationElement_Id(), new ArrayList<Integer>());
                }
                alternateId_alternateId_map.get(
                                ref.getObservationElement_Id()).add(
                        ref.getAlternateId_Id());
                if (alternateId_name_map.get(ref.getObservationElement_Id()) == null) {
                    alternateId_name_map.put(ref
                            .getObservationElement_Id(), new ArrayList<String>());
                }
                alternateId_name_map.get(
                                ref.getObservationElement_Id()).add(
                        ref.getAlternateId_Name());
            }
            for (Polymorphism entity : entities) {
                Integer id = entity.getId();

                // Lists are set only for entities that have link rows, so an entity with none
                // keeps whatever lists it already held.
                if (ontologyReference_ontologyReference_map.get(id) != null) {
                    entity.setOntologyReference_Id(ontologyReference_ontologyReference_map
                            .get(id));
                }
                if (ontologyReference_name_map.get(id) != null) {
                    entity.setOntologyReference_Name(ontologyReference_name_map
                            .get(id));
                }
                if (alternateId_alternateId_map.get(id) != null) {
                    entity.setAlternateId_Id(alternateId_alternateId_map
                            .get(id));
                }
                if (alternateId_name_map.get(id) != null) {
                    entity.setAlternateId_Name(alternateId_name_map
                            .get(id));
                }

            }
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /**
     * Replaces the link rows of each entity. All existing rows for the entities' ids are removed
     * first, then rows are rebuilt from the current id lists and stored in two batch adds. Link
     * rows use entity.getId(), so ids must already be set when this runs.
     */
    @Override
    public void storeMrefs(List<Polymorphism> entities) throws DatabaseException,
            IOException, ParseException {

        // OntologyReference
        List<Integer> entityIds = new ArrayList<Integer>();
        for (Polymorphism entity : entities)
            entityIds.add(entity.getId());

        // Deletion covers every entity in the list, even one whose ontology-reference list is now
        // empty, so clearing a list removes all its links.
        List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToRemove = getDatabase()
                .query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds)
                .find();
        getDatabase().remove(observationElement_ontolo12449ToRemove);

        List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();

        // AlternateId
        List<Integer> entityIds2 = new ArrayList<Integer>();
        for (Polymorphism entity : entities)
            entityIds2.add(entity.getId());

        List<ObservationElement_AlternateId> observationElement_AlternateIdToRemove = getDatabase()
                .query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds2)
                .find();
        getDatabase().remove(observationElement_AlternateIdToRemove);

        List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

        /*Go through all objects that need to be stored*/
        for (Polymorphism entity : entities) {

            // OntologyReference

            // remove duplicates
            entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity
                    .getOntologyReference_Id())));

            for (Integer id : entity.getOntologyReference_Id()) {

                ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
                new_mref.setInvestigationElement(entity.getId());
                new_mref.setOntologyReference(id);

                // Additions are only collected here; nothing is written until all entities have
                // been processed.
                observationElement_ontolo12449ToAdd.add(new_mref);
            }

            // AlternateId

            // remove duplicates
            entity.setAlternateId(new ArrayList(new LinkedHashSet(entity
                    .getAlternateId_Id())));

            for (Integer id : entity.getAlternateId_Id()) {

                ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
                new_mref.setObservationElement(entity.getId());
                new_mref.setAlternateId(id);

                observationElement_AlternateIdToAdd.add(new_mref);
            }
        }

        // store everything
        getDatabase().add(observationElement_ontolo12449ToAdd);
        // The alternate-id links are stored after the ontology-reference links; the two adds are
        // separate calls.
        getDatabase().add(observationElement_AlternateIdToAdd);
    }

    /**
     * Deletes every link row of both kinds for the given entities' ids without adding any back,
     * unlike storeMrefs, which removes and then re-adds.
     */
    @Override
    public void removeMrefs(List<Polymorphism> entities) throws DatabaseException,
            IOException, ParseException {

        // OntologyReference
        List<Integer> entityIds = new ArrayList<Integer>();
        for (Polymorphism entity : entities)
            entityIds.add(entity.getId());

        List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToRemove = getDatabase()
                .query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds)
                .find();
        getDatabase().remove(observationElement_ontolo12449ToRemove);

        // AlternateId
        List<Integer> entityIds2 = new ArrayList<Integer>();
        for (Polymorphism entity : entities)
            entityIds2.add(entity.getId());

        // The alternate-id link table is queried through its ObservationElement column, matching
        // how mapMrefs and storeMrefs address it.
        List<ObservationElement_AlternateId> observationElement_AlternateIdToRemove = getDatabase()
                .query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds2)
                .find();
        getDatabase().remove(observationElement_AlternateIdToRemove);


    }
}
