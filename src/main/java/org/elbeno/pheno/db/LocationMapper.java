/*
 * Maps Location entities onto a JDBC database where each Location row shares its id with an
 * ObservationTarget row and an ObservationElement row, and the ObservationElement row holds the
 * name, description, label, type and Investigation reference. Reads use the joined SELECT and
 * count texts, with getTableFieldName and getFieldType turning entity field names into qualified
 * columns and field types. Writes call the ObservationTarget mapper before this table's inserts
 * and updates and after its deletes, and the location table itself only ever receives the id. The
 * ontology reference and alternate id lists are stored as rows of separate join entities:
 * resolveForeignKeys turns names into ids, storeMrefs and removeMrefs rewrite those rows, mapMrefs
 * loads them back, and rewriteMrefRule turns a filter on such a list into a filter on id.
 */
package org.elbeno.pheno.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
import org.elbeno.pheno.Location;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.pheno.ObservationTarget;

/**
 * Supplies the Location-specific SQL, column mapping, field types, write statements and
 * join-entity handling as methods of this AbstractJDBCMapper subclass.
 */
public class LocationMapper extends AbstractJDBCMapper<Location>
{
	public LocationMapper(JDBCDatabase db)
	{
		super(db);
	}

	/**
	 * The QueryRule arguments are not read here, and the returned text has no WHERE clause. The
	 * INNER JOINs drop any Location without matching ObservationTarget and ObservationElement rows
	 * of the same id. The LEFT JOIN keeps Locations that have no Investigation, and for them
	 * Investigation_Name comes back null.
	 */
	public String createFindSql(QueryRule... r) throws DatabaseException
	{
		return
        "SELECT Location.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, xref_Investigation.name AS Investigation_Name "
       +"FROM Location  "
       +"INNER JOIN ObservationTarget ON (Location.id = ObservationTarget.id) "
       +"INNER JOIN ObservationElement ON (Location.id = ObservationElement.id) "
       +"LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";

	}

	/**
	 * Uses the same FROM and JOIN chain as createFindSql, so the count covers exactly the rows
	 * that the find text would return before any filtering.
	 */
	public String createCountSql(QueryRule... r) throws DatabaseException
	{
		return
        "select count(*) as num_rows "
       +" FROM Location  "
       +"INNER JOIN ObservationTarget ON (Location.id = ObservationTarget.id) "
       +"INNER JOIN ObservationElement ON (Location.id = ObservationElement.id) "
       +"LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";

	}

	/**
	 * Resolves a field name case-insensitively, either bare or with the Location_ prefix, to the
	 * column or alias used in createFindSql. For example, "Location_Investigation_Name" and
	 * "investigation_name" both become "xref_Investigation.name". Investigation and
	 * Investigation_id both map to the stored foreign key column. Any name not listed is returned
	 * unchanged.
	 */
	public String getTableFieldName(String fieldName){	
		if ("id".equalsIgnoreCase(fieldName)) 
		{
			return "Location.id";
		}
		if ("Location_id".equalsIgnoreCase(fieldName)) 
		{
			return "Location.id";
		}
		if ("name".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.name";
		}
		if ("Location_name".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.name";
		}
		if ("description".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.description";
		}
		if ("Location_description".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.description";
		}
		if ("Investigation".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.Investigation";
		}
		if ("Location_Investigation".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.Investigation";
		}
		if ("__Type".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.__Type";
		}
		if ("Location___Type".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.__Type";
		}
		if ("label".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.label";
		}
		if ("Location_label".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.label";
		}
		if ("Investigation_id".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.Investigation";
		}
		if ("Location_Investigation_id".equalsIgnoreCase(fieldName)) 
		{
			return "ObservationElement.Investigation";
		}
		if ("Investigation_Name".equalsIgnoreCase(fieldName)) 
		{
			return "xref_Investigation.name";
		}
		if ("Location_Investigation_Name".equalsIgnoreCase(fieldName)) 
		{
			return "xref_Investigation.name";
		}
		return  fieldName;	
	}	

	public List<Location> createList(int capaciteit)
	{
		return new ArrayList(capaciteit);
	}

	public Location create()
	{
		return new Location();
	}

	/**
	 * Fills in missing foreign key ids from the names set on each Location, using one lookup query
	 * per referenced type rather than one per entity. Any name that finds no match raises a
	 * DatabaseException, and Locations processed before the failing one keep the ids already set
	 * on them.
	 */
	public void resolveForeignKeys(List<Location> lijst) throws DatabaseException, ParseException
	{
		//first we collect all information needed to lookup the ids for
		//the foreign keys
		Map<String, QueryRule> Investigation_filters = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> OntologyReferenceName_filters = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> AlternateIdName_filters = new LinkedHashMap<String, QueryRule>();
		for(Location object: lijst)
		{
			//prepare xref value

			if(object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{
				Object label = object.getInvestigation_Name();
				QueryRule xref_filter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				if(label != null  && !Investigation_filters.containsKey(label)){
					Investigation_filters.put(""+label, xref_filter);
					Investigation_filters.put(""+label+"_OR_", new QueryRule(Operator.OR));
				}
			}

			//prepare xrefLabels values
			if(object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
			{
				for(String label: object.getOntologyReference_Name())
				{
					QueryRule xref_filter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

					if(label != null  && !OntologyReferenceName_filters.containsKey(label)){
						OntologyReferenceName_filters.put(""+label, xref_filter);
						OntologyReferenceName_filters.put(""+label+"_OR_", new QueryRule(Operator.OR));
					}
				}
			}

			//prepare xrefLabels values
			if(object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0)
			{
				for(String label: object.getAlternateId_Name())
				{
					QueryRule xref_filter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

					if(label != null  && !AlternateIdName_filters.containsKey(label)){
						AlternateIdName_filters.put(""+label, xref_filter);
						AlternateIdName_filters.put(""+label+"_OR_", new QueryRule(Operator.OR));
					}
				}
			}

		}

		//then we retrieve foreign keys and store them in a map
		Map<String, Integer> _Investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(Investigation_filters.size() > 0)
		{
			List<org.elbeno.organization.Investigation> Investigationlist = null;
			try
			{
				// Any failure from find, checked or unchecked, is rethrown as a DatabaseException
				// so callers deal with a single exception type.
				Investigationlist = getDatabase().find(org.elbeno.organization.Investigation.class, Investigation_filters.values().toArray(new QueryRule[Investigation_filters.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for(org.elbeno.organization.Investigation xref: Investigationlist)
			{
				String xref_label = "";
				xref_label += xref.getName();
				_Investigation_Labels_to_IdMap.put(xref_label, xref.getId());
			}
		}

		Map<String, Integer> _OntologyReferenceName_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(OntologyReferenceName_filters.size() > 0)
		{
			List<org.elbeno.core.OntologyTerm> OntologyReferenceNamelist = null;
			try
			{
				OntologyReferenceNamelist = getDatabase().find(org.elbeno.core.OntologyTerm.class, OntologyReferenceName_filters.values().toArray(new QueryRule[OntologyReferenceName_filters.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for(org.elbeno.core.OntologyTerm xref: OntologyReferenceNamelist)
			{
				String xref_label = "";
				xref_label += xref.getName();
				_OntologyReferenceName_Labels_to_IdMap.put(xref_label, xref.getId());
			}
		}

		Map<String, Integer> _AlternateIdName_Labels_to_IdMap = new TreeMap<String, Integer>();
		if(AlternateIdName_filters.size() > 0)
		{
			List<org.elbeno.pheno.AlternateId> AlternateIdNamelist = null;
			try
			{
				AlternateIdNamelist = getDatabase().find(org.elbeno.pheno.AlternateId.class, AlternateIdName_filters.values().toArray(new QueryRule[AlternateIdName_filters.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for(org.elbeno.pheno.AlternateId xref: AlternateIdNamelist)
			{
				String xref_label = "";
				xref_label += xref.getName();
				_AlternateIdName_Labels_to_IdMap.put(xref_label, xref.getId());
			}
		}

		for(int i = 0; i < lijst.size(); ++i)
		{
			Location object = lijst.get(i);

			// A null Investigation name leaves the label empty, which skips the error check, so
			// the Location is only rejected when a non-empty name has no match.
			if(object.getInvestigation_Id()==null)
			{
				String xref_label = "";
				if(object.getInvestigation_Name() != null) xref_label += object.getInvestigation_Name();
				if(!"".equals(xref_label) && _Investigation_Labels_to_IdMap.get(xref_label) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='"+xref_label+"'");
				}
				object.setInvestigation_Id(_Investigation_Labels_to_IdMap.get(xref_label));
			}

			// Every name in turn is mapped to its id, preserving the list order, so position j in
			// the name list gives position j in the new id list. For example, names [x, y] with
			// x→10 and y→12 become [10, 12].
			if(object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> ontologyReferenceNameList = new ArrayList<Integer>();
				for(int j = 0; j < object.getOntologyReference_Name().size(); ++j)
				{
					String xref_label = "";
					if(object.getOntologyReference_Name().get(j) != null) xref_label += object.getOntologyReference_Name().get(j);
					if(!"".equals(xref_label) && _OntologyReferenceName_Labels_to_IdMap.get(xref_label) == null)
					{
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='"+xref_label+"'");
					}
					ontologyReferenceNameList.add(_OntologyReferenceName_Labels_to_IdMap.get(xref_label));
				}
				object.setOntologyReference_Id(ontologyReferenceNameList);
			}

			// Follows the same name-to-id steps as the ontology reference list, using the
			// AlternateId lookup map built above.
			if(object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				List<Integer> alternateIdNameList = new ArrayList<Integer>();
				for(int j = 0; j < object.getAlternateId_Name().size(); ++j)
				{
					String xref_label = "";
					if(object.getAlternateId_Name().get(j) != null) xref_label += object.getAlternateId_Name().get(j);
					if(!"".equals(xref_label) && _AlternateIdName_Labels_to_IdMap.get(xref_label) == null)
					{
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='"+xref_label+"'");
					}
					alternateIdNameList.add(_AlternateIdName_Labels_to_IdMap.get(xref_label));
				}
				object.setAlternateId_Id(alternateIdNameList);
			}

		}
	}

	/**
	 * Accepts either the bare name or the table-qualified form, compared case-insensitively, for
	 * example "ID" or "location.id". Investigation_Name and every other unlisted field return
	 * UnknownField, and each call creates a new FieldType instance.
	 */
	public FieldType getFieldType(String fieldName)
	{
		if("id".equalsIgnoreCase(fieldName) || "location.id".equalsIgnoreCase(fieldName))
		{
			return new IntField();
		}
		if("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}
		if("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName))
		{
			return new TextField();
		}
		if("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName))
		{
			return new XrefField();
		}
		if("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName))
		{
			return new EnumField();
		}
		if("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName))
		{
			return new StringField();
		}

		return new UnknownField();
	}

	/**
	 * Stores the generated key on the entity as its id.
	 */
	public void setAutogeneratedKey(int i, Location e)
	{
e.setId(i);
	}

	/**
	 * A filter on a list field cannot be applied to the joined Location columns, so it is run
	 * against the matching join entity with the same operator and value, and replaced by a rule on
	 * id. For example, "AlternateId EQUALS 7" with join rows owned by elements 3 and 5 becomes "id
	 * IN [3, 5]". Rules on any other field are returned as they are.
	 */
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				Iterator<ObservationElement_Ontolo12449> iterator = mref_mapping_entities.iterator();
				while (iterator.hasNext())
				{
					ObservationElement_Ontolo12449 mref = iterator.next();
					// For this join entity, the owning element id comes from
					// getInvestigationElement_Id, which matches the "InvestigationElement" column
					// used in mapMrefs and storeMrefs.
					mref_ids.add(mref.getInvestigationElement_Id());
				}

				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
			   // When nothing matches, an id equality against Integer.MIN_VALUE is returned
			   // instead of an IN rule over an empty list.
			   return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				Iterator<ObservationElement_Ontolo12449> iterator = mref_mapping_entities.iterator();
				while (iterator.hasNext())
				{
					ObservationElement_Ontolo12449 mref = iterator.next();
					mref_ids.add(mref.getInvestigationElement_Id());
				}

				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
			   return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				Iterator<ObservationElement_AlternateId> iterator = mref_mapping_entities.iterator();
				while (iterator.hasNext())
				{
					ObservationElement_AlternateId mref = iterator.next();
					// For alternate ids, the owning element id comes from
					// getObservationElement_Id.
					mref_ids.add(mref.getObservationElement_Id());
				}

				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
			   return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				Iterator<ObservationElement_AlternateId> iterator = mref_mapping_entities.iterator();
				while (iterator.hasNext())
				{
					ObservationElement_AlternateId mref = iterator.next();
					mref_ids.add(mref.getObservationElement_Id());
				}

				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
			   return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		return rule;
	}

	public int executeAdd(List<? extends Location> batch) throws DatabaseException
	{	getDatabase().getMapperFor(ObservationTarget.class).executeAdd(batch);
		// Only rows inserted into the location table are counted here. Rows written by the
		// ObservationTarget mapper are not included.
		int count = 0 ;
		Connection conn = getDatabase().getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement("INSERT INTO location (id) VALUES (?)");
			{
				for(Location e: batch)
				{ // id

					if (e.getId() == null)
					{
						// A null id is bound as SQL NULL of type OTHER, and the database then
						// generates the key, which is read back below.
						stmt.setNull(1, java.sql.Types.OTHER);
					}
					else
					{
						stmt.setObject(1, e.getId());
					}
					count = count + stmt.executeUpdate();
					if (e.getId() == null)
					{
					Statement s = conn.createStatement();
					// When no id was passed in, reads back the key the database just generated for
					// this connection and writes it onto the entity, so later steps such as
					// storeMrefs see the stored id.
					ResultSet rs = s.executeQuery("CALL IDENTITY()");
					rs.next();
					e.setId(rs.getInt(1));
					rs.close();
					JDBCDatabase.closeStatement(s);
					}
				}
			}
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(stmt);
		}
		return count;
	}
    
	public int executeUpdate(List<? extends Location> batch) throws DatabaseException
	{	getDatabase().getMapperFor(ObservationTarget.class).executeUpdate(batch);
		int count = 0 ;
		Connection conn = getDatabase().getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement("UPDATE location SET id=? WHERE id=?");
			for(Location e: batch)
			{
				if (e.getId() == null)
				{
					stmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					stmt.setObject(1, e.getId());
				}
				// where clause
				if (e.getId() == null)
				{
					stmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					stmt.setObject(2, e.getId());
				}
				// The returned count is the sum of the per-row update counts for the location
				// table only.
				count = count + stmt.executeUpdate();
			}
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(stmt);
		}
		return count;
	}

        /**
         * Deletes the location rows first and only then calls the ObservationTarget mapper, which
         * is the reverse of the order in executeAdd. The returned count covers only the location
         * rows.
         */
        public int executeRemove(List<? extends Location> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement stmt = null;
		int count = 0 ;
		try
		{
			stmt = conn.prepareStatement("DELETE FROM location WHERE id=?");
			for(Location e: entities)
			{
				if (e.getId() == null)
				{
					stmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					stmt.setObject(1, e.getId());
				}

				count = count + stmt.executeUpdate();
			}
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(stmt);
		}
		getDatabase().getMapperFor(ObservationTarget.class).executeRemove(entities);
		return count;
	}

	public void prepareFileAttachements(List<Location> batch, File filesPath) throws IOException{
	}

	public boolean saveFileAttachements(List<Location> batch, File filesPath) throws IOException{
		boolean result = false;
		return result;
	}

	/**
	 * Loads both list fields for a batch of Locations, using one query per join entity and an IN
	 * filter over all their ids, instead of one query per Location.
	 */
	public void mapMrefs(List<Location> entities) throws DatabaseException
	{	
try {
 	List<Integer> exampleIds = new ArrayList<Integer>();
	for(Location example: entities)
		exampleIds.add(example.getId());
	
 	// Sorting by autoid returns join rows in the order they were stored, so each rebuilt list
 	// keeps its original order.
 	List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase().query(ObservationElement_Ontolo12449.class).
				in("InvestigationElement", exampleIds).sortASC("autoid").find();
	
	// The id map and the name map share the same keys and are filled in the same pass, so for each
	// Location the two lists stay parallel. For example, rows (owner 4, ref 10, "x") and (owner 4,
	// ref 12, "y") give Location 4 the ids [10, 12] and the names [x, y].
	Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
	Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
	for(ObservationElement_Ontolo12449 ref : ontologyReference_mrefs){
		if(ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
			ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
		ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
		if(ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
			ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
		ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
	}
 	List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase().query(ObservationElement_AlternateId.class).
				in("ObservationElement", exampleIds).sortASC("autoid").find();
	
	Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
	Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
	for(ObservationElement_AlternateId ref : alternateId_mrefs){
		if(alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)
			alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
		alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
		if(alternateId_name_map.get(ref.getObservationElement_Id()) == null)
			alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
		alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
	}

	// A Location with no join rows gets no map entry, so its existing lists are left as they were
	// rather than replaced by empty ones.
	for(Location example: entities)
	{
            Integer id = example.getId();
            if(ontologyReference_ontologyReference_map.get(id) != null)
                    example.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
            if(ontologyReference_name_map.get(id) != null)
                    example.setOntologyReference_Name(ontologyReference_name_map.get(id));
            if(alternateId_alternateId_map.get(id) != null)
                    example.setAlternateId_Id(alternateId_alternateId_map.get(id));
            if(alternateId_name_map.get(id) != null)
                    example.setAlternateId_Name(alternateId_name_map.get(id));

        }    

} catch (Exception e) { throw new DatabaseException(e); }
	}

	/**
	 * Replaces the stored join rows of every given Location with rows built from its current id
	 * lists. The ids must already be set, for example by executeAdd, because each new join row is
	 * keyed on e.getId().
	 */
	public void storeMrefs(List<Location> entities) throws DatabaseException, IOException, ParseException
	{	
                        List<Integer> entityIds = new ArrayList<Integer>();
                        for(Location e : entities)
                        {
                            entityIds.add(e.getId());
                        }
			// All existing join rows for these ids are deleted first, so ids that have been
			// removed from a list do not survive. After this, a failure in the add calls below
			// would leave the Locations with no join rows.
			getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
                        List<ObservationElement_Ontolo12449> ontologyReferenceToAdd = new ArrayList<ObservationElement_Ontolo12449>();
			getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
                        List<ObservationElement_AlternateId> alternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();
                        
		for (Location e : entities)
		{
			// Copying through a LinkedHashSet removes duplicates while keeping the first
			// occurrence order, so [3, 5, 3] becomes [3, 5]. The result is written back through
			// the setter before the loop reads getOntologyReference_Id.
			e.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getOntologyReference_Id())));
			for (Integer id : e.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
new_mref.setInvestigationElement(e.getId());
				new_mref.setOntologyReference(id);
				ontologyReferenceToAdd.add(new_mref);
			}
			// Alternate ids are deduplicated in the same way, so no repeated join row is built for
			// the same Location.
			e.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getAlternateId_Id())));
			for (Integer id : e.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
new_mref.setObservationElement(e.getId());
				new_mref.setAlternateId(id);
				alternateIdToAdd.add(new_mref);
			}
		}
		// The new join rows are written in two batches, one per join entity, after every Location
		// has been processed.
		getDatabase().add(ontologyReferenceToAdd);
		getDatabase().add(alternateIdToAdd);
	}

	/**
	 * Deletes the join rows of the given Locations from both join entities, and leaves the id and
	 * name lists on the entity objects unchanged.
	 */
	public void removeMrefs(List<Location> entities) throws DatabaseException, IOException, ParseException
	{	
                        List<Integer> entityIds = new ArrayList<Integer>();
                        for(Location e : entities)
                        {
                            entityIds.add(e.getId());
                        }
			getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entityIds).find());
			getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entityIds).find());
	}

}
