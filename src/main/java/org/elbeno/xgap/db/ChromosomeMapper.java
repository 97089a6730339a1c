/*
 * Maps Chromosome entities to and from a relational store through JDBC; each chromosome spans
 * three tables sharing one id: Chromosome, ObservableFeature and ObservationElement. Reads use the
 * SQL from createFindSql and createCountSql, while getTableFieldName and getFieldType turn entity
 * field names into those joined columns and their types. executeAdd, executeUpdate and
 * executeRemove pass the parent rows to the ObservableFeature mapper and write only the Chromosome
 * columns here. resolveForeignKeys turns names into ids, and the ontology-reference and
 * alternate-id links live in join tables that mapMrefs, storeMrefs, removeMrefs and
 * rewriteMrefRule read, rebuild and query.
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
import org.elbeno.pheno.Species;
import org.elbeno.xgap.Chromosome;

/**
 * Mapper for Chromosome; the generic base class calls these overrides to build SQL, create
 * entities and write rows, with getDatabase() giving access to other mappers and the connection.
 */
public class ChromosomeMapper extends AbstractJDBCMapper<Chromosome>
{
	// -- constructors -------------------------------------------------------------------------

	public ChromosomeMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The two inner joins keep only chromosomes that also have ObservableFeature and
		// ObservationElement rows with the same id, so inherited columns such as name and label
		// come from ObservationElement.
		StringBuilder sql = new StringBuilder(
				"SELECT Chromosome.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Chromosome.orderNr, Chromosome.isAutosomal, Chromosome.bpLength, Chromosome.Species, xref_Investigation.name AS Investigation_Name, xref_Species.name AS Species_Name FROM Chromosome ");
		sql.append(" INNER JOIN ObservableFeature ON (Chromosome.id = ObservableFeature.id)");
		sql.append(" INNER JOIN ObservationElement ON (Chromosome.id = ObservationElement.id)");
		// Left joins keep chromosomes with no investigation or species; for those,
		// Investigation_Name and Species_Name come back as null instead of the row being dropped.
		sql.append(" LEFT JOIN Investigation AS xref_Investigation ");
		sql.append(" ON xref_Investigation.id = ObservationElement.Investigation");
		// The species cross-reference is joined against the OntologyTerm table under the alias
		// xref_Species, and getTableFieldName maps Species_Name onto xref_Species.name.
		sql.append(" LEFT JOIN OntologyTerm AS xref_Species ");
		sql.append(" ON xref_Species.id = Chromosome.Species");

		return sql.toString();
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM and join clauses as createFindSql, so the row count matches the
		// number of rows a find over the same tables returns.
		StringBuilder sql = new StringBuilder(
				"select count(*) as num_rows  FROM Chromosome ");
		sql.append(" INNER JOIN ObservableFeature ON (Chromosome.id = ObservableFeature.id)");
		sql.append(" INNER JOIN ObservationElement ON (Chromosome.id = ObservationElement.id)");
		sql.append(" LEFT JOIN Investigation AS xref_Investigation ");
		sql.append(" ON xref_Investigation.id = ObservationElement.Investigation");
		sql.append(" LEFT JOIN OntologyTerm AS xref_Species ");
		sql.append(" ON xref_Species.id = Chromosome.Species");

		return sql.toString();
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Each field is accepted both bare and with a "Chromosome_" prefix, compared
		// case-insensitively; for example "chromosome_species_name" becomes "xref_Species.name"
		// and "bpLength" becomes "Chromosome.bpLength".
		if ("id".equalsIgnoreCase(fieldName)) return "Chromosome.id";
		if ("Chromosome_id".equalsIgnoreCase(fieldName)) return "Chromosome.id";

		if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("Chromosome_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";

		if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Chromosome_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";

		if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Chromosome_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";

		if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("Chromosome___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";

		if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Chromosome_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";

		if ("orderNr".equalsIgnoreCase(fieldName)) return "Chromosome.orderNr";
		if ("Chromosome_orderNr".equalsIgnoreCase(fieldName)) return "Chromosome.orderNr";

		if ("isAutosomal".equalsIgnoreCase(fieldName)) return "Chromosome.isAutosomal";
		if ("Chromosome_isAutosomal".equalsIgnoreCase(fieldName)) return "Chromosome.isAutosomal";

		if ("bpLength".equalsIgnoreCase(fieldName)) return "Chromosome.bpLength";
		if ("Chromosome_bpLength".equalsIgnoreCase(fieldName)) return "Chromosome.bpLength";

		if ("Species".equalsIgnoreCase(fieldName)) return "Chromosome.Species";
		if ("Chromosome_Species".equalsIgnoreCase(fieldName)) return "Chromosome.Species";

		// The "_id" forms resolve to the same foreign-key column as the bare xref field, so
		// Investigation and Investigation_id both filter on ObservationElement.Investigation.
		if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Chromosome_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";

		if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Chromosome_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";

		if ("Species_id".equalsIgnoreCase(fieldName)) return "Chromosome.Species";
		if ("Chromosome_Species_id".equalsIgnoreCase(fieldName)) return "Chromosome.Species";

		if ("Species_Name".equalsIgnoreCase(fieldName)) return "xref_Species.name";
		if ("Chromosome_Species_Name".equalsIgnoreCase(fieldName)) return "xref_Species.name";
		// Any name not matched above is returned unchanged, so an already qualified column such as
		// "Chromosome.orderNr" passes straight through.
		return fieldName;
	}

	@Override
	public List<Chromosome> createList(int size)
	{
		return new ArrayList<Chromosome>(size);
	}

	@Override
	public Chromosome create()
	{
		return new Chromosome();
	}

	/**
	 * Runs in two passes: first it gathers one name filter per distinct label for each
	 * cross-reference kind, then it runs one find per kind and fills in each entity's missing ids
	 * from the returned name-to-id maps.
	 */
	@Override
	public void resolveForeignKeys(List<Chromosome> entityList) throws DatabaseException, ParseException
	{

		// to resolve foreign keys, we collect a set of xref rules
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		// LinkedHashMap keeps the rules in insertion order and uses the label as key, so a label
		// shared by many entities yields one filter.
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> speciesRules = new LinkedHashMap<String, QueryRule>();

		// Names are collected only when the matching id is absent; an entity that already carries
		// an Investigation id or a non-empty id list is left for the second pass to skip.
		for (Chromosome entity : entityList)
		{
			// xref fields might need to be generated from the label value
			if (entity.getInvestigation_Id() == null && entity.getInvestigation_Name() != null)
			{
				Object label = entity.getInvestigation_Name();
				// 'name' field is the 'label_attribute' of the target entity!
				QueryRule xrefFilter = new QueryRule("name",
						Operator.EQUALS, label);
				if (label != null && !(investigationRules.containsKey(label)))
				{
					// Each label adds a name filter followed by an OR rule under the key label +
					// "_OR_", so two labels "A" and "B" give the sequence name=A, OR, name=B, OR
					// passed to find.
					investigationRules.put("" + label, xrefFilter);
					investigationRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}

			// xref fields might need to be generated from the label value
			if (entity.getOntologyReference_Id().size() == 0
					&& entity.getOntologyReference_Name().size() > 0)
			{
				// For the list-valued links every name in the entity's name list becomes a filter,
				// and a null entry adds no rule.
				for (String label : entity.getOntologyReference_Name())
				{
					// 'name' field is the 'label_attribute' of the target
					// entity!
					QueryRule xrefFilter = new QueryRule("name",
							Operator.EQUALS, label);
					if (label != null && !(ontologyReferenceRules.containsKey(label)))
					{
						ontologyReferenceRules.put("" + label, xrefFilter);
						ontologyReferenceRules.put("" + label + "_OR_",
								new QueryRule(Operator.OR));
					}
				}
			}

			// xref fields might need to be generated from the label value
			if (entity.getAlternateId_Id().size() == 0
					&& entity.getAlternateId_Name().size() > 0)
			{
				for (String label : entity.getAlternateId_Name())
				{
					// 'name' field is the 'label_attribute' of the target
					// entity!
					QueryRule xrefFilter = new QueryRule("name",
							Operator.EQUALS, label);
					if (label != null && !(alternateIdRules.containsKey(label)))
					{
						alternateIdRules.put("" + label, xrefFilter);
						alternateIdRules.put("" + label + "_OR_",
								new QueryRule(Operator.OR));
					}
				}
			}

			// xref fields might need to be generated from the label value
			if (entity.getSpecies_Id() == null && entity.getSpecies_Name() != null)
			{
				Object label = entity.getSpecies_Name();
				// 'name' field is the 'label_attribute' of the target entity!
				QueryRule xrefFilter = new QueryRule("name",
						Operator.EQUALS, label);
				if (label != null && !(speciesRules.containsKey(label)))
				{
					speciesRules.put("" + label, xrefFilter);
					speciesRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}
		}

		// now lookup the Ids from the databse to be able to fill in the xref's
		// in the Chromosomes
		// Investigation: create a hashmap with as key the unique keys of target
		// entity and as value the Id

		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		// No lookup is made when no entity needed an investigation resolved, leaving the map
		// empty.
		if (investigationRules.size() > 0)
		{
			List<Investigation> xrefList = null;
			try
			{
				// Any failure from find, checked or not, is wrapped in DatabaseException so
				// callers see one exception type.
				xrefList = getDatabase().find(Investigation.class,
						investigationRules
								.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			// The map is keyed by the target's name; if two investigations share a name, the one
			// returned later overwrites the earlier id.
			for (Investigation xref : xrefList)
			{
				// unique key is always 'name' = id

				String key = "";

				key = key + xref.getName();

				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// ontologyReference: create a hashmap with as key the unique keys of
		// target entity and as value the Id

		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			List<OntologyTerm> xrefList = null;
			try
			{
				// Ontology references are looked up in the OntologyTerm table by name, just as
				// species names are resolved by the left join in createFindSql.
				xrefList = getDatabase().find(OntologyTerm.class, ontologyReferenceRules
						.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (OntologyTerm xref : xrefList)
			{
				// unique key is always 'name' = id

				String key = "";

				key = key + xref.getName();

				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// alternateId: create a hashmap with as key the unique keys of target
		// entity and as value the Id

		Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (alternateIdRules.size() > 0)
		{
			List<AlternateId> xrefList = null;
			try
			{
				// Alternate ids are resolved by name against AlternateId rows through the same
				// rule list built above.
				xrefList = getDatabase().find(AlternateId.class, alternateIdRules
						.values().toArray(new QueryRule[alternateIdRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (AlternateId xref : xrefList)
			{
				// unique key is always 'name' = id

				String key = "";

				key = key + xref.getName();

				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// Species: create a hashmap with as key the unique keys of target
		// entity and as value the Id

		Map<String, Integer> species_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (speciesRules.size() > 0)
		{
			List<Species> xrefList = null;
			try
			{
				// Species names are looked up as Species entities, each returning its name and id
				// for the map below.
				xrefList = getDatabase().find(Species.class,
						speciesRules
								.values().toArray(new QueryRule[speciesRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Species xref : xrefList)
			{
				// unique key is always 'name' = id

				String key = "";

				key = key + xref.getName();

				species_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// with the hashmap we can finally set the foreign keys in the
		// Chromosomes
		// loop over collected xref values
		for (int i = 0; i < entityList.size(); i++)
		{
			Chromosome entity = entityList.get(i);
			// Only a missing id is filled; a name with no match throws, while a null name leaves
			// key empty and sets the id to null. For example, two entities named "X" with a
			// database row X of id 7 both get Investigation_Id 7.
			if (entity.getInvestigation_Id() == null)
			{
				String key = "";

				if (entity.getInvestigation_Name() != null) key = key + entity.getInvestigation_Name();

				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='"
							+ key + "'");
				}
				entity.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}

			// in case the xref Id list is empty, we have to resolve the names
			// to ids
			if (entity.getOntologyReference_Id() == null
					|| entity.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < entity.getOntologyReference_Name().size(); j++)
				{
					String key = "";
					// A null name gives the empty key, which skips the error check and adds null
					// to the id list at that position.
					if (entity.getOntologyReference_Name().get(j) != null) key = key + entity.getOntologyReference_Name().get(j);

					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException(
								"ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				entity.setOntologyReference_Id(idList);
			}

			// in case the xref Id list is empty, we have to resolve the names
			// to ids
			if (entity.getAlternateId_Id() == null || entity.getAlternateId_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < entity.getAlternateId_Name().size(); j++)
				{
					String key = "";
					if (entity.getAlternateId_Name().get(j) != null) key = key + entity.getAlternateId_Name().get(j);

					if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException(
								"AlternateId_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				entity.setAlternateId_Id(idList);
			}

			// Species follows the same rule as Investigation: an unknown non-empty name throws, a
			// null name yields a null id.
			if (entity.getSpecies_Id() == null)
			{
				String key = "";

				if (entity.getSpecies_Name() != null) key = key + entity.getSpecies_Name();

				if (!"".equals(key) && species_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Species_name cannot be resolved: unknown xref='"
							+ key + "'");
				}
				entity.setSpecies_Id(species_Labels_to_IdMap.get(key));
			}
		}
	}

	/**
	 * Accepts the bare field name or one qualified by its table, case-insensitively, and returns a
	 * fresh FieldType each call; anything else, including derived names such as Species_Name,
	 * yields UnknownField.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName) || "chromosome.id".equalsIgnoreCase(fieldName)) return new IntField();
		if ("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName)) return new StringField();
		if ("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName)) return new TextField();
		if ("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName)) return new XrefField();
		if ("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName)) return new EnumField();
		if ("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName)) return new StringField();
		if ("orderNr".equalsIgnoreCase(fieldName) || "chromosome.orderNr".equalsIgnoreCase(fieldName)) return new IntField();
		if ("isAutosomal".equalsIgnoreCase(fieldName) || "chromosome.isAutosomal".equalsIgnoreCase(fieldName)) return new BoolField();
		if ("bpLength".equalsIgnoreCase(fieldName) || "chromosome.bpLength".equalsIgnoreCase(fieldName)) return new IntField();
		if ("species".equalsIgnoreCase(fieldName) || "chromosome.species".equalsIgnoreCase(fieldName)) return new XrefField();
		return new UnknownField();
	}

	/**
	 * Stores a key generated by the database as the entity's id.
	 */
	@Override
	public void setAutogeneratedKey(int key, Chromosome e)
	{
		e.setId(key);
	}

	/**
	 * Turns a filter on a many-to-many field into a filter on Chromosome id by first querying the
	 * join table; for example ontologyReference EQUALS 10 matching join rows for elements 5 and 8
	 * becomes id IN [5, 8].
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// rewrite Ontologyreference
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			// The original operator and value are kept, so the join-table query applies the same
			// comparison the caller asked for; it runs on the db passed in, not on getDatabase().
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
				// return empty list
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// rewrite Ontologyreference
		if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			// The _name variant filters the join table by the referenced term's name rather than
			// its id, then rewrites to an id rule the same way.
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
				// return empty list
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// rewrite AlternateId
		if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			// Alternate-id filters use the ObservationElement_AlternateId join table and collect
			// the ObservationElement ids of its rows.
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class,
					new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
				// return empty list
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// rewrite AlternateId
		if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class,
					new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
				// return empty list
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// Rules on any other field are returned as they are.
		return rule;
	}

	@Override
	public int executeAdd(List<? extends Chromosome> toInsert) throws DatabaseException
	{
		// The ObservableFeature mapper adds the parent rows first; the chromosome row is then
		// written with the id the entity holds after that call.
		getDatabase().getMapperFor(ObservableFeature.class).executeAdd(toInsert);
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// One prepared statement serves the whole list; its five parameters are rebound for
			// each entity before each executeUpdate.
			pstmt = conn
					.prepareStatement("INSERT INTO chromosome (orderNr,isAutosomal,bpLength,species,id) VALUES (?,?,?,?,?)");

			int updatedRows = 0;
			for (org.elbeno.xgap.Chromosome e : toInsert)
			{

				// A null Java value is bound with setNull and Types.OTHER, while non-null values
				// go through setObject so the driver picks the SQL type.
				if (e.getOrderNr() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getOrderNr());
				}
				if (e.getIsAutosomal() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getIsAutosomal());
				}
				if (e.getBpLength() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getBpLength());
				}
				if (e.getSpecies_Id() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getSpecies_Id());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getId());
				}

				// The count returned covers Chromosome rows only; rows written by the parent
				// mapper are not included.
				updatedRows += pstmt.executeUpdate();

				// retrieve generated primary key (auto-increment)
				if (e.getId() == null)
				{
				// The identity is read on the same connection right after the insert, so it refers
				// to the row this entity just created.
				Statement keyStmt = conn.createStatement();
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				// Only an entity that had no id from its parent rows takes the generated key.
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
				}
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// The statement is closed whether the loop finishes or a SQLException is rethrown.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends Chromosome> toUpdate) throws DatabaseException
	{
		// Parent rows are updated first through the ObservableFeature mapper, then the Chromosome
		// columns.
		getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(toUpdate);
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The id is both set and used in WHERE, bound from the same getId() value at
			// parameters 5 and 6, so a row's id is rewritten to itself.
			pstmt = conn
					.prepareStatement("UPDATE chromosome SET orderNr=?,isAutosomal=?,bpLength=?,species=?,id=? WHERE id=?");

			int updatedRows = 0;
			for (org.elbeno.xgap.Chromosome e : toUpdate)
			{

				if (e.getOrderNr() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getOrderNr());
				}
				if (e.getIsAutosomal() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getIsAutosomal());
				}
				if (e.getBpLength() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getBpLength());
				}
				if (e.getSpecies_Id() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getSpecies_Id());
				}
				if (e.getId() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getId());
				}
				// A null id binds NULL in the WHERE clause, which under SQL comparison matches no
				// row, so that entity adds 0 to the count.
				if (e.getId() == null)
				{
					pstmt.setNull(6, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(6, e.getId());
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
	 * Deletes in the reverse order of executeAdd: the Chromosome rows go first, then the parent
	 * rows through the ObservableFeature mapper.
	 */
	@Override
	public int executeRemove(List<? extends Chromosome> toDelete) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM chromosome WHERE id=?");
			for (Chromosome e : toDelete)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				// The sum counts deleted Chromosome rows only; an entity whose id has no row adds
				// 0.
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

		// Delete in superclass

		getDatabase().getMapperFor(ObservableFeature.class).executeRemove(toDelete);

		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<Chromosome> entities, File rootDir)
			throws IOException
	{
	}

	/**
	 * Always reports false: no attachments are written for chromosomes.
	 */
	@Override
	public boolean saveFileAttachements(List<Chromosome> entities, File rootDir)
			throws IOException
	{
		boolean hasFiles = false;
		return hasFiles;
	}

	/**
	 * Fills each entity's ontology-reference and alternate-id lists from the two join tables,
	 * using one query per table for the whole list rather than one per entity.
	 */
	@Override
	public void mapMrefs(List<Chromosome> entities) throws DatabaseException
	{
		try
		{

			List<Integer> chromosomeIds = new ArrayList<Integer>();
			for (Chromosome entity : entities)
				chromosomeIds.add(entity.getId());
			// fill in the ontologyReference
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase()
					.query(ObservationElement_Ontolo12449.class).in("InvestigationElement",
							chromosomeIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			// Groups join rows by element id; rows (5, term 10, "a") and (5, term 11, "b") give
			// entity 5 ids [10, 11] and names ["a", "b"].
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_ontologyReference_map.put(
							ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());
				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(),
							new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Name());
			}
			// fill in the alternateId
			List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase()
					.query(ObservationElement_AlternateId.class).in("ObservationElement",
							chromosomeIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)
				{
					alternateId_alternateId_map
							.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				}
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(
						ref.getAlternateId_Id());
				if (alternateId_name_map.get(ref.getObservationElement_Id()) == null)
				{
					alternateId_name_map
							.put(ref.getObservationElement_Id(), new ArrayList<String>());
				}
				alternateId_name_map.get(ref.getObservationElement_Id()).add(
						ref.getAlternateId_Name());
			}
			for (Chromosome entity : entities)
			{
				// entities missing from the maps keep their current values
				Integer id = entity.getId();
				if (ontologyReference_ontologyReference_map.get(id) != null)
				{
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				}
				if (ontologyReference_name_map.get(id) != null)
				{
					entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				}
				if (alternateId_alternateId_map.get(id) != null)
				{
					entity.setAlternateId_Id(alternateId_alternateId_map.get(id));
				}
				if (alternateId_name_map.get(id) != null)
				{
					entity.setAlternateId_Name(alternateId_name_map.get(id));
				}
			}
		}
		catch (Exception e)
		{
			throw new DatabaseException(e);
		}
	}

	/**
	 * Replaces all links of the given entities: existing join rows are removed and new ones built
	 * from each entity's current id lists, so each entity's id must already be set.
	 */
	@Override
	public void storeMrefs(List<Chromosome> entities) throws DatabaseException, IOException,
			ParseException
	{
		// get the ids
		List<Integer> entityIds = new ArrayList<Integer>();
		for (Chromosome entity : entities)
			entityIds.add(entity.getId());

		// remove the existing mrefs of these entities, then re-add them
		getDatabase().remove(
				getDatabase().query(ObservationElement_Ontolo12449.class).in(
						"InvestigationElement", entityIds).find());
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();

		getDatabase().remove(
				getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement",
						entityIds).find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

		for (Chromosome entity : entities)
		{
			// first convert from incoming redundant duplicate ids list to a
			// unique list
			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity
					.getOntologyReference_Id())));
			// Only the _Id lists are read here, so names must already be resolved to ids (as
			// resolveForeignKeys does) for them to be stored.
			for (Integer id : entity.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}
			// first convert from incoming redundant duplicate ids list to a
			// unique list
			entity.setAlternateId(new ArrayList(new LinkedHashSet(entity.getAlternateId_Id())));
			for (Integer id : entity.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}
		// All new join rows are added in two batch calls after the loop, one per join table.
		getDatabase().add(observationElement_ontolo12449ToAdd);
		getDatabase().add(observationElement_AlternateIdToAdd);
	}

	/**
	 * Deletes every ontology-reference and alternate-id join row of the given entities, with no
	 * rows re-added, unlike storeMrefs.
	 */
	@Override
	public void removeMrefs(List<Chromosome> entities) throws DatabaseException, IOException,
			ParseException
	{
		// get the ids
		List<Integer> entityIds = new ArrayList<Integer>();
		for (Chromosome entity : entities)
			entityIds.add(entity.getId());

		// do every mref removal individually

		getDatabase().remove(
				getDatabase().query(ObservationElement_Ontolo12449.class).in(
						"InvestigationElement", entityIds).find());

		getDatabase().remove(
				getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement",
						entityIds).find());
	}

}
