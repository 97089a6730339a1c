/*
 * Maps DerivedTrait entities to the database, where each trait is a derivedTrait row sharing its
 * id with an ObservableFeature row and an ObservationElement row, and the Investigation name is
 * added by a left join. Writes go through the ObservableFeature mapper for the parent rows:
 * parents are added and updated before the derivedTrait row, and removed after it. Two
 * many-to-many relations, ontology references and alternate ids, live in link tables. mapMrefs
 * loads them onto entities, storeMrefs replaces them, removeMrefs deletes them, and
 * rewriteMrefRule turns filters on them into id IN rules. Before a write, resolveForeignKeys turns
 * referenced names into ids and throws on any name it cannot find.
 */
package org.elbeno.xgap.db;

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
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.xgap.DerivedTrait;

public class DerivedTraitMapper extends AbstractJDBCMapper<DerivedTrait>
{
    public DerivedTraitMapper(JDBCDatabase db)
    {
        super(db);
    }

    @Override
    public String createFindSql(QueryRule... rules) throws DatabaseException
    {
        // Each row joins the DerivedTrait id to its ObservableFeature and ObservationElement rows,
        // so a trait missing either parent row is dropped. The LEFT JOIN keeps traits with no
        // Investigation and gives them a null Investigation_Name. The column aliases match the
        // names that getTableFieldName resolves.
        return "SELECT DerivedTrait.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, xref_Investigation.name AS Investigation_Name FROM DerivedTrait  INNER JOIN ObservableFeature ON (DerivedTrait.id = ObservableFeature.id) INNER JOIN ObservationElement ON (DerivedTrait.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
    }

    @Override
    public String createCountSql(QueryRule... rules) throws DatabaseException
    {
        // Uses the same FROM clause and joins as the find query, so a count agrees with the number
        // of rows that query would return.
        return "select count(*) as num_rows  FROM DerivedTrait  INNER JOIN ObservableFeature ON (DerivedTrait.id = ObservableFeature.id) INNER JOIN ObservationElement ON (DerivedTrait.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
    }

    // Field mapping
    @Override
    public String getTableFieldName(String fieldName)
    {
        // Each field is accepted bare or with a DerivedTrait_ prefix, compared case-insensitively,
        // and mapped to its qualified column in the find query. Investigation and Investigation_id
        // both map to the same foreign key column. A name that matches nothing is returned
        // unchanged, so already qualified names pass through.
        if(("id").equalsIgnoreCase(fieldName)) return "DerivedTrait.id";
        if(("DerivedTrait_id").equalsIgnoreCase(fieldName)) return "DerivedTrait.id";
        if(("name").equalsIgnoreCase(fieldName)) return "ObservationElement.name";
        if(("DerivedTrait_name").equalsIgnoreCase(fieldName)) return "ObservationElement.name";
        if(("description").equalsIgnoreCase(fieldName)) return "ObservationElement.description";
        if(("DerivedTrait_description").equalsIgnoreCase(fieldName)) return "ObservationElement.description";
        if(("Investigation").equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if(("DerivedTrait_Investigation").equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if(("__Type").equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
        if(("DerivedTrait___Type").equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
        if(("label").equalsIgnoreCase(fieldName)) return "ObservationElement.label";
        if(("DerivedTrait_label").equalsIgnoreCase(fieldName)) return "ObservationElement.label";
        if(("Investigation_id").equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if(("DerivedTrait_Investigation_id").equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
        if(("Investigation_Name").equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
        if(("DerivedTrait_Investigation_Name").equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
        return fieldName ;
    }
    // Entity creation
    @Override
    public List<DerivedTrait> createList(int size)
    {
    	// The size only presizes the capacity; the returned list starts empty.
    	return new ArrayList<DerivedTrait>(size);
    }

    @Override
    public DerivedTrait create()
    {
    	return new DerivedTrait();
    }

    @Override
    public void resolveForeignKeys(List<DerivedTrait> objects) throws DatabaseException, ParseException
    {
        // Collect query rules for xref names that still need to be resolved to ids
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
        // Each map pairs a name key with its EQUALS rule and a name_OR_ key with an OR rule.
        // LinkedHashMap keeps insertion order, so the values read name=a, OR, name=b, OR, and they
        // feed one lookup query per referenced type.
        Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
        Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		
		for(DerivedTrait object : objects)
		{
            // A name is only queued when no id is set, so an id already present wins over the
            // name.
            if(object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
            {
			    Object label = null;
			    QueryRule xrefFilter = null;
			
			    label = object.getInvestigation_Name();
			    xrefFilter = new QueryRule("name", Operator.EQUALS, label);
			
			    // Checking the key before putting means a name repeated across objects yields a
			    // single rule pair; three traits naming the same investigation produce one EQUALS
			    // rule.
			    if(label != null && !investigationRules.containsKey(label))
			    {
			    	investigationRules.put(""+label, xrefFilter);
			    	investigationRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
			    }
            }
            // The list relation is only queued when the id list is empty and names are present, so
            // ids supplied by the caller are kept.
            if(object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
            {
                for(String nameValue : object.getOntologyReference_Name())
                {
                    Object label = null;
                    QueryRule xrefFilter = null;
                    
                    label = nameValue;
                    xrefFilter = new QueryRule("name", Operator.EQUALS, label);
                    
                    if(label != null && !ontologyReferenceRules.containsKey(label))
                    {
                        ontologyReferenceRules.put(""+label, xrefFilter);
                        ontologyReferenceRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
                    }
                }
            }
            if(object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0)
            {
                for(String nameValue : object.getAlternateId_Name())
                {
                    Object label = null;
                    QueryRule xrefFilter = null;
                    
                    label = nameValue;
                    xrefFilter = new QueryRule("name", Operator.EQUALS, label);
                    
                    if(label != null && !alternateIdRules.containsKey(label))
                    {
                        alternateIdRules.put(""+label, xrefFilter);
                        alternateIdRules.put(""+label+"_OR_", new QueryRule(Operator.OR));
                    }
                }
            }

 		}
		
        Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
        // No query is sent when no names were queued, leaving the map empty.
        if(investigationRules.size() > 0)
        {
        	List<Investigation> investigationList = null;
			
			try {
				// Any failure of the lookup, checked or unchecked, is rewrapped as a
				// DatabaseException.
				investigationList = getDatabase().find(Investigation.class, investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			} catch (Exception e) {
	            throw new DatabaseException(e);
			}
			
			for(Investigation xref : investigationList)
        	{
        		String key = "";
        		key += xref.getName();
        		
        		// Keyed by name in a TreeMap; if two fetched rows share a name, the later row
        		// overwrites the earlier id.
        		investigation_Labels_to_IdMap.put(key, xref.getId());
        	}
        }
        Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
        if(ontologyReferenceRules.size() > 0)
        {
        	List<OntologyTerm> ontologyReferenceList = null;
			
			try {
				ontologyReferenceList = getDatabase().find(OntologyTerm.class, ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			} catch (Exception e) {
	            throw new DatabaseException(e);
			}
			
			for(OntologyTerm xref : ontologyReferenceList)
        	{
        		String key = "";
        		key += xref.getName();
        		
        		ontologyReference_Labels_to_IdMap.put(key, xref.getId());
        	}
        }
        Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
        if (alternateIdRules.size() > 0) {
            List<AlternateId> alternateIdList = null;

            try {
                alternateIdList = getDatabase().find(AlternateId.class,
                        alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()]));
            } catch(Exception e) {
                throw new DatabaseException(e);
            }

            for (AlternateId xref : alternateIdList) {
                String key = "";
                key += xref.getName();

                alternateId_Labels_to_IdMap.put(key, xref.getId());
            }
        }
        
        // The second pass writes ids back by looking names up in the maps built above. A non-empty
        // name with no match aborts the whole call with an exception, and objects earlier in the
        // list may already have been updated by then.
        for (int i = 0; i < objects.size(); i++) {
            DerivedTrait o = objects.get(i);

            // When the name is null the key stays empty, which skips the unknown-name check.
            if (o.getInvestigation_Id() == null)
            {
                String key = "";
                if (o.getInvestigation_Name() != null) key += o.getInvestigation_Name();

                if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
                    throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");

                o.setInvestigation_Id((investigation_Labels_to_IdMap.get(key)));
            }
            if(o.getOntologyReference_Id() == null || o.getOntologyReference_Id().size() == 0)
            {
                List<Integer> idList = new ArrayList<Integer>();
                // Ids are appended in name order, so names ["x", "y"] resolved to 3 and 7 give [3,
                // 7].
                for(int j = 0; j < o.getOntologyReference_Name().size(); j++)
                {
                    String key = "";
                    if (o.getOntologyReference_Name().get(j) != null) key += o.getOntologyReference_Name().get(j);
                    
                    if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
                        throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
                    
                    idList.add(ontologyReference_Labels_to_IdMap.get(key));
                }
                
                o.setOntologyReference_Id((idList));
            }
            // Resolves the alternate id names the same way as the ontology references.
            if(o.getAlternateId_Id() == null || o.getAlternateId_Id().size() == 0) {
                List<Integer> idList = new ArrayList<Integer>();
                for (int j = 0; j < o.getAlternateId_Name().size(); j++) {
                    String key = "";
                    if (o.getAlternateId_Name().get(j) != null) key += o.getAlternateId_Name().get(j);

                    if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
                        throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + key + "'");

                    idList.add(alternateId_Labels_to_IdMap.get(key));
                }

                o.setAlternateId_Id((idList));
            }
        } 

    }

	@Override
	public FieldType getFieldType(String fieldName) {
		// Each call returns a new field type instance. Both the bare name and the table-qualified
		// column form are matched case-insensitively, and any other name yields UnknownField.
		if (("id").equalsIgnoreCase(fieldName) || ("derivedTrait.id").equalsIgnoreCase(fieldName))return new IntField();
		if (("name").equalsIgnoreCase(fieldName) || ("observationElement.name").equalsIgnoreCase(fieldName))return new StringField();
		if (("description").equalsIgnoreCase(fieldName) || ("observationElement.description").equalsIgnoreCase(fieldName))return new TextField();
		if (("investigation").equalsIgnoreCase(fieldName) || ("observationElement.investigation").equalsIgnoreCase(fieldName))return new XrefField();
		if (("__Type").equalsIgnoreCase(fieldName) || ("observationElement.__Type").equalsIgnoreCase(fieldName))return new EnumField();
		if (("label").equalsIgnoreCase(fieldName) || ("observationElement.label").equalsIgnoreCase(fieldName))return new StringField();
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int key, DerivedTrait entity) {
		// Stores the key the database generated on insert as the entity's id.
		entity.setId(key);
	}
    
    @Override
	public QueryRule rewriteMrefRule(Database db, QueryRule r) throws DatabaseException
    {
        // A filter on a many-to-many field cannot be applied to the find query's columns. The link
        // table is therefore queried with the same operator and value, and the owning trait ids
        // become an id IN rule; link rows for traits 5 and 8 give id IN [5, 8].
        if("ontologyReference".equalsIgnoreCase(r.getField()))
        {
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", r.getOperator(), r.getValue()));
			// When no link row matches, an id EQUALS Integer.MIN_VALUE rule is returned in place
			// of an empty IN list, and it selects nothing as long as no entity has that id.
			if(mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		else if("ontologyReference_name".equalsIgnoreCase(r.getField()))
        {
			// Same rewrite, but the link rows are filtered by the referenced term's name instead
			// of its id.
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", r.getOperator(), r.getValue()));
			if(mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for(ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
        else if ("AlternateId".equalsIgnoreCase(r.getField()))
        {
            // The alternate id link table names its owning column ObservationElement, so owner ids
            // are read here with getObservationElement_Id.
            List<ObservationElement_AlternateId> mref_mapping_entities = db
                    .find(ObservationElement_AlternateId.class, new QueryRule("AlternateId", r.getOperator(),
                            r.getValue()));
            if (mref_mapping_entities.size() > 0)
            {
                List<Integer> mref_ids = new ArrayList<Integer>();
                for (ObservationElement_AlternateId mref : mref_mapping_entities)
                {
                    mref_ids.add(mref.getObservationElement_Id());
                }
                return new QueryRule("id", Operator.IN, mref_ids);
            }
            else
                return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
        }
        else if ("AlternateId_name".equalsIgnoreCase(r.getField()))
        {
            List<ObservationElement_AlternateId> mref_mapping_entities = db
                    .find(ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", r.getOperator(),
                            r.getValue()));
            if (mref_mapping_entities.size() > 0)
            {
                List<Integer> mref_ids = new ArrayList<Integer>();
                for (ObservationElement_AlternateId mref : mref_mapping_entities)
                {
                    mref_ids.add(mref.getObservationElement_Id());
                }
                return new QueryRule("id", Operator.IN, mref_ids);
            }
            else
                return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
        }

    	// A rule on any other field is passed on unchanged.
    	return r;
    }

	@Override
	public int executeAdd(List<? extends DerivedTrait> entities) throws DatabaseException
	{
		// The ObservableFeature mapper writes the parent rows first, since the derivedTrait row
		// holds only the shared id that the find query joins on.
		getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);
		
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(
					"INSERT INTO derivedTrait (id) VALUES (?)");
			
			int updatedRows = 0;
			for(DerivedTrait e : entities)
			{
				// A null id is bound as SQL NULL of type OTHER instead of going through setObject.
				if (e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getId());
				
				// The returned count covers only derivedTrait rows, not the parent rows written
				// above.
				updatedRows += pstmt.executeUpdate();
				
				// CALL IDENTITY() reads the identity value last generated on this connection.
				// For an entity inserted without an id, running it right after the insert writes
				// that id back onto the entity before the next row is inserted.
				if (e.getId() == null)
				{
					Statement keyStmt = conn.createStatement();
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
			// Only the prepared statement is closed here, whether or not an insert failed; the
			// connection is left open.
			JDBCDatabase.closeStatement(pstmt);
		}
	}
	
	@Override
	public int executeUpdate(List<? extends DerivedTrait> entities) throws DatabaseException
	{
		// Parent rows are updated first, in the same order as executeAdd.
		getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);
		
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(
					"UPDATE derivedTrait SET id=? WHERE id=?");
			
			int updatedRows = 0;
			for(DerivedTrait e : entities)
			{
				// The same id is bound to both the SET placeholder and the WHERE placeholder.
				if (e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getId());
				
				if (e.getId() == null) pstmt.setNull(2, java.sql.Types.OTHER);
				else pstmt.setObject(2, e.getId());
				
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
	public int executeRemove(List<? extends DerivedTrait> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		
		int updatedRows = 0;
		try
		{
			// The derivedTrait rows are deleted before the parent rows below, reversing the add
			// order, so each child row is gone before its ObservableFeature row is removed.
			pstmt = conn.prepareStatement("DELETE FROM derivedTrait WHERE id=?");
			
			for(DerivedTrait e : entities)
			{
				if (e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getId());
				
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
		
		// Runs only after every derivedTrait delete has succeeded; an SQLException above skips it.
		getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);
		// As with the other writes, the count covers only derivedTrait rows.
		return updatedRows;
	}
	
	/**
	 * None of the field types reported by getFieldType is a file, so attachment preparation does
	 * nothing and saving returns false.
	 */
	@Override
	public void prepareFileAttachements(List<DerivedTrait> entities, java.io.File dir) throws IOException
	{}
	@Override
	public boolean saveFileAttachements(List<DerivedTrait> entities, java.io.File dir) throws IOException
	{
		return false;
	}

    @Override
    public void mapMrefs(List<DerivedTrait> entities) throws DatabaseException
    {
        try
        {
        	// Collects every entity id so that each link table is read with a single IN query
        	// rather than one query per entity.
        	List<Integer> derivedTraitIds = new ArrayList<Integer>();
			for(DerivedTrait entity : entities)
			{
				derivedTraitIds.add(entity.getId());
			}

			// Sorting by autoid keeps each trait's references in the order their link rows were
			// inserted, and storeMrefs inserts them in list order.
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", derivedTraitIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			// Groups link rows by owning trait id and keeps ids and names in parallel lists. Rows
			// (5,10), (5,12) and (8,10) give trait 5 the list [10, 12] and trait 8 the list [10].
			for(ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
				
			}

            List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase()
                    .query(ObservationElement_AlternateId.class).in("ObservationElement", derivedTraitIds)
                    .sortASC("autoid").find();
            Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
            Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
            for (ObservationElement_AlternateId ref : alternateId_mrefs)
            {
                if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)
                {
                    alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
                }
                alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
                if (alternateId_name_map.get(ref.getObservationElement_Id()) == null)
                {
                    alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
                }
                alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
            }
			
        	// An entity with no link rows has no map entry, so it keeps whatever lists it already
        	// held.
        	for(DerivedTrait e: entities) {
				Integer id = e.getId();
				if(ontologyReference_ontologyReference_map.get(id) != null)
                    e.setOntologyReference_Id((ontologyReference_ontologyReference_map.get(id)));
				if(ontologyReference_name_map.get(id) != null)
                    e.setOntologyReference_Name((ontologyReference_name_map.get(id)));
                if (alternateId_alternateId_map.get(id) != null)
                    e.setAlternateId_Id((alternateId_alternateId_map.get(id)));
                if (alternateId_name_map.get(id) != null) e.setAlternateId_Name((alternateId_name_map.get(id)));
        	}
        }
        catch (Exception e)
        {
            throw new DatabaseException(e);
        }
    }
    
	@Override
	public void storeMrefs(List<DerivedTrait> entities) throws DatabaseException, IOException, ParseException
	{
		
	// Entity ids must already be set, because both the delete and the new link rows use them.
	List<Integer> entityIds = new ArrayList<Integer>();
	for(DerivedTrait entity : entities)
	{
		entityIds.add(entity.getId());
	}
	
		// Delete existing mappings
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();
		// The alternate id links are also cleared before any new link is added, so each store
		// replaces both sets in full rather than merging with old rows.
		getDatabase().remove(
				getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();
		for(DerivedTrait entity : entities)
		{
			// Duplicates are collapsed in first-seen order, so [4, 4, 9] becomes [4, 9], before
			// one link object is built per referenced id.
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getOntologyReference_Id())));
			
			// Add the new mappings
			for(Integer id : entity.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}

            entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getAlternateId_Id())));

            for (Integer id : entity.getAlternateId_Id())
            {
                ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
                new_mref.setObservationElement(entity.getId());
                new_mref.setAlternateId(id);
                observationElement_AlternateIdToAdd.add(new_mref);
            }
		}
		
		// All new links are added in two batch calls after every entity has been processed; an
		// empty list is still passed to add.
		getDatabase().add(observationElement_ontolo12449ToAdd);
        getDatabase().add(observationElement_AlternateIdToAdd);
	}
	
	@Override
	public void removeMrefs(List<DerivedTrait> entities) throws DatabaseException, IOException, ParseException
	{
		
	List<Integer> entityIds = new ArrayList<Integer>();
	for(DerivedTrait entity : entities)
	{
		entityIds.add(entity.getId());
	}
	
		// Deletes every link row of both relations for the given entities; the derivedTrait rows
		// themselves are not touched here.
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
		getDatabase().remove(
				getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
	}
}
