/*
 * Maps Category entities to rows of the category table, each sharing its id with an
 * ObservationElement row that holds inherited columns such as name, label and the Investigation
 * reference. Reads join both tables plus Investigation to get the referenced name. Writes go
 * through the ObservationElement mapper before the category row on add and update, and after it on
 * remove. Two many-to-many links, to ontology terms and alternate ids, live in separate link
 * tables that mapMrefs loads, storeMrefs rewrites and removeMrefs clears. Names given without ids
 * are turned into ids by resolveForeignKeys.
 */
package org.elbeno.pheno.db;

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
import org.elbeno.pheno.Category;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;

/**
 * Only the Category-specific columns code_string, description, isMissing and the shared id are
 * written by this class itself; every other column is handled by the ObservationElement mapper it
 * delegates to.
 */
public class CategoryMapper extends AbstractJDBCMapper<Category>
{
	/**
	 * Keeps the JDBC database whose connection and per-type mappers all methods below use.
	 */
	public CategoryMapper(JDBCDatabase database)
	{
		super(database);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules are not used in building this text; the SELECT inner-joins Category and
		// ObservationElement on their shared id, and the LEFT JOIN keeps categories whose
		// Investigation is null while exposing the referenced name as Investigation_Name.
		return "SELECT Category.id, ObservationElement.name, Category.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Category.code_string, Category.isMissing, xref_Investigation.name AS Investigation_Name FROM Category  INNER JOIN ObservationElement ON (Category.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM clause and joins as createFindSql, so counts cover the same joined
		// rows a find would return.
		return "select count(*) as num_rows  FROM Category  INNER JOIN ObservationElement ON (Category.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation";
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Translates a field name, bare or with a Category_ prefix and in any letter case, into
		// the qualified column of the joined query; for example category_LABEL gives
		// ObservationElement.label.
		if ("id".equalsIgnoreCase(fieldName))
		{
			return "Category.id";
		}
		if ("Category_id".equalsIgnoreCase(fieldName))
		{
			return "Category.id";
		}
		if ("name".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.name";
		}
		if ("Category_name".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.name";
		}
		if ("description".equalsIgnoreCase(fieldName))
		{
			return "Category.description";
		}
		if ("Category_description".equalsIgnoreCase(fieldName))
		{
			return "Category.description";
		}
		if ("Investigation".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.Investigation";
		}
		if ("Category_Investigation".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.Investigation";
		}
		if ("__Type".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.__Type";
		}
		if ("Category___Type".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.__Type";
		}
		if ("label".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.label";
		}
		if ("Category_label".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.label";
		}
		if ("code_string".equalsIgnoreCase(fieldName))
		{
			return "Category.code_string";
		}
		if ("Category_code_string".equalsIgnoreCase(fieldName))
		{
			return "Category.code_string";
		}
		if ("isMissing".equalsIgnoreCase(fieldName))
		{
			return "Category.isMissing";
		}
		if ("Category_isMissing".equalsIgnoreCase(fieldName))
		{
			return "Category.isMissing";
		}
		// Investigation and Investigation_id both name the stored reference id, while
		// Investigation_Name reaches the joined Investigation's name column through its alias.
		if ("Investigation_id".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.Investigation";
		}
		if ("Category_Investigation_id".equalsIgnoreCase(fieldName))
		{
			return "ObservationElement.Investigation";
		}
		if ("Investigation_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Investigation.name";
		}
		if ("Category_Investigation_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Investigation.name";
		}
		// Names matched by none of the cases are returned unchanged rather than rejected.
		return fieldName;
	}

	@Override
	public List<Category> createList(int size)
	{
		// Presized to the expected number of rows.
		return new ArrayList<Category>(size);
	}

	@Override
	public Category create()
	{
		return new Category();
	}

	@Override
	public void resolveForeignKeys(List<Category> entities) throws DatabaseException, ParseException
	{
		// we can now resolve these names!
		java.util.Map<String, QueryRule> Investigation_filters = new java.util.LinkedHashMap<String, QueryRule>();
		// Each filter map is keyed by label and holds an equality rule followed by an OR rule, so
		// its values read in order as name=A, OR, name=B, OR; the containsKey check keeps each
		// label once, e.g. labels A, B, A give keys A, A_OR_, B, B_OR_.
		java.util.Map<String, QueryRule> OntologyReference_filters = new java.util.LinkedHashMap<String, QueryRule>();
		java.util.Map<String, QueryRule> AlternateId_filters = new java.util.LinkedHashMap<String, QueryRule>();
		// First pass collects names of references given only by name; entities that already carry
		// ids add no filters.
		for (Category object : entities)
		{
			// Investigation is an xref. So if we have only a name we have to resolve the id
			if (object.getInvestigation_Id() == null && (object.getInvestigation_Name() != null))
			{
				Object xrefLabel = object.getInvestigation_Name();
				QueryRule f = new QueryRule("name", Operator.EQUALS, xrefLabel);
				if (xrefLabel != null && (!Investigation_filters.containsKey(xrefLabel)))
				{
					Investigation_filters.put("" + xrefLabel, f);
					Investigation_filters.put("" + xrefLabel + "_OR_", new QueryRule(Operator.OR));
				}
			}
			// OntologyReference is a m:n relation. So if we have only name(s) we have to resolve id
			if (object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
			{
				for (String xrefLabel : object.getOntologyReference_Name())
				{
					QueryRule f = new QueryRule("name", Operator.EQUALS, xrefLabel);
					if (xrefLabel != null && (!OntologyReference_filters.containsKey(xrefLabel)))
					{
						OntologyReference_filters.put("" + xrefLabel, f);
						OntologyReference_filters.put("" + xrefLabel + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			// AlternateId is a m:n relation. So if we have only name(s) we have to resolve id
			if (object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0)
			{
				for (String xrefLabel : object.getAlternateId_Name())
				{
					QueryRule f = new QueryRule("name", Operator.EQUALS, xrefLabel);
					if (xrefLabel != null && (!AlternateId_filters.containsKey(xrefLabel)))
					{
						AlternateId_filters.put("" + xrefLabel, f);
						AlternateId_filters.put("" + xrefLabel + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
		}
		// now retrieve all filtered values
		java.util.Map<String, Integer> Investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		// One find per referenced type fetches all matching rows at once; if two fetched rows
		// share a name, the one read last sets the id in the map.
		if (Investigation_filters.size() > 0)
		{
			List<Investigation> xrefs = null;
			try
			{
				xrefs = getDatabase().find(Investigation.class, Investigation_filters.values().toArray(new QueryRule[Investigation_filters.values().size()]));
			} catch (Exception e)
			{
				// A lookup failure reaches the caller as DatabaseException.
				throw new DatabaseException(e);
			}
			for (Investigation xref : xrefs)
			{
				String xrefLabel = "";
				// The name is turned into text by prefixing an empty string, the same way the
				// entity side builds its label, so both sides produce matching keys.
				xrefLabel = xrefLabel + xref.getName();
				Investigation_Labels_to_IdMap.put(xrefLabel, xref.getId());
			}
		}
		java.util.Map<String, Integer> OntologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (OntologyReference_filters.size() > 0)
		{
			List<OntologyTerm> xrefs = null;
			try
			{
				xrefs = getDatabase().find(OntologyTerm.class,
						OntologyReference_filters.values().toArray(new QueryRule[OntologyReference_filters.values().size()]));
			} catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (OntologyTerm xref : xrefs)
			{
				String xrefLabel = "";
				xrefLabel = xrefLabel + xref.getName();
				OntologyReference_Labels_to_IdMap.put(xrefLabel, xref.getId());
			}
		}
		java.util.Map<String, Integer> AlternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (AlternateId_filters.size() > 0)
		{
			List<AlternateId> xrefs = null;
			try
			{
				xrefs = getDatabase().find(AlternateId.class, AlternateId_filters.values().toArray(new QueryRule[AlternateId_filters.values().size()]));
			} catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (AlternateId xref : xrefs)
			{
				String xrefLabel = "";
				xrefLabel = xrefLabel + xref.getName();
				AlternateId_Labels_to_IdMap.put(xrefLabel, xref.getId());
			}
		}
		// now set all xref id's correctly
		for (int i = 0; i < entities.size(); i++)
		{
			// Second pass gives each entity lacking ids the ids from the maps; an unresolvable
			// non-empty name ends the whole call with DatabaseException, and entities handled
			// before it keep the ids already set.
			Category object = entities.get(i);
			// we can now set the xref in the case of a single xref
			if (object.getInvestigation_Id() == null)
			{
				// A null name leaves the label empty, which skips the unknown-xref check.
				String xrefLabel = "";
				if ((object.getInvestigation_Name() != null))
				{
					xrefLabel = xrefLabel + object.getInvestigation_Name();
				}
				if (!("".equals(xrefLabel)) && Investigation_Labels_to_IdMap.get(xrefLabel) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + xrefLabel + "'");
				}
				object.setInvestigation_Id(Investigation_Labels_to_IdMap.get(xrefLabel));
			}
			// we can now set the mref ids from the resolved names
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				// Ids are built in the order of the name list, so position j of the ids matches
				// position j of the names; an empty name list yields an empty id list.
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					String xrefLabel = "";
					if ((object.getOntologyReference_Name().get(j) != null))
					{
						xrefLabel = xrefLabel + object.getOntologyReference_Name().get(j);
					}
					if (!("".equals(xrefLabel)) && OntologyReference_Labels_to_IdMap.get(xrefLabel) == null)
					{
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='" + xrefLabel + "'");
					}
					mref_ids.add(OntologyReference_Labels_to_IdMap.get(xrefLabel));
				}
				object.setOntologyReference_Id(mref_ids);
			}
			// we can now set the mref ids from the resolved names
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				// Alternate ids follow the same resolution with their own map and error message.
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (int j = 0; j < object.getAlternateId_Name().size(); j++)
				{
					String xrefLabel = "";
					if ((object.getAlternateId_Name().get(j) != null))
					{
						xrefLabel = xrefLabel + object.getAlternateId_Name().get(j);
					}
					if (!("".equals(xrefLabel)) && AlternateId_Labels_to_IdMap.get(xrefLabel) == null)
					{
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + xrefLabel + "'");
					}
					mref_ids.add(AlternateId_Labels_to_IdMap.get(xrefLabel));
				}
				object.setAlternateId_Id(mref_ids);
			}
		}
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Matches the bare name or a table-qualified form, ignoring case, and returns a new
		// field-type object on each call; Investigation is an XrefField and __Type an EnumField,
		// while any unmatched name, including Investigation_Name or the Category_ prefixed forms,
		// gets an UnknownField.
		if ("id".equalsIgnoreCase(fieldName) || ("category.id".equalsIgnoreCase(fieldName)))
		{
			return new IntField();
		}
		if ("name".equalsIgnoreCase(fieldName) || ("observationElement.name".equalsIgnoreCase(fieldName)))
		{
			return new StringField();
		}
		if ("description".equalsIgnoreCase(fieldName) || ("category.description".equalsIgnoreCase(fieldName)))
		{
			return new TextField();
		}
		if ("investigation".equalsIgnoreCase(fieldName) || ("observationElement.investigation".equalsIgnoreCase(fieldName)))
		{
			return new XrefField();
		}
		if ("__Type".equalsIgnoreCase(fieldName) || ("observationElement.__Type".equalsIgnoreCase(fieldName)))
		{
			return new EnumField();
		}
		if ("label".equalsIgnoreCase(fieldName) || ("observationElement.label".equalsIgnoreCase(fieldName)))
		{
			return new StringField();
		}
		if ("code_string".equalsIgnoreCase(fieldName) || ("category.code_string".equalsIgnoreCase(fieldName)))
		{
			return new StringField();
		}
		if ("isMissing".equalsIgnoreCase(fieldName) || ("category.isMissing".equalsIgnoreCase(fieldName)))
		{
			return new BoolField();
		}
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, Category entity)
	{
		// Stores a key generated by the database as the entity's id.
		entity.setId(i);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// rewrite mref rules into a rule on the ids of the matching entities
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			// Rewrites a rule on a link field into a rule on id: the link table is searched with
			// the same operator and value and the owning element ids are collected, so
			// ontologyReference EQUALS 7 that finds link rows for elements 3 and 5 becomes id IN
			// [3, 5]. Field names are compared ignoring case.
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.<ObservationElement_Ontolo12449> find(ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
				// no matches: return a rule that matches nothing
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.<ObservationElement_Ontolo12449> find(ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
			{
				// no matches: return a rule that matches nothing
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			// Alternate-id links name their owning element through the ObservationElement column,
			// whereas ontology links use InvestigationElement.
			List<ObservationElement_AlternateId> mref_mapping_entities = db.<ObservationElement_AlternateId> find(ObservationElement_AlternateId.class,
					new QueryRule("AlternateId", rule.getOperator(), rule.getValue()));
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
			{
				// no matches: return a rule that matches nothing
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.<ObservationElement_AlternateId> find(ObservationElement_AlternateId.class,
					new QueryRule("AlternateId_name", rule.getOperator(), rule.getValue()));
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
			{
				// no matches: return a rule that matches nothing
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}

		// Rules on any other field pass through untouched.
		return rule;
	}

	@Override
	public int executeAdd(List<? extends Category> entities) throws DatabaseException
	{
		// save superclass first to generate primary key value
		getDatabase().getMapperFor(ObservationElement.class).executeAdd(entities);

		// The connection is taken from the database and not closed in this method; only the
		// statements opened here are closed.
		Connection con = getDatabase().getConnection();
		PreparedStatement stmt = null;
		try
		{
			// One prepared statement is reused for all entities; parameters are rebound and
			// executeUpdate is called once per entity, not as a batch.
			stmt = con.prepareStatement("INSERT INTO category (code_string,description,isMissing,id) VALUES (?,?,?,?)");
			int updatedRows = 0;
			for (Category e : entities)
			{
				if (e.getCode_String() == null)
				{
					// Null values are bound with Types.OTHER and other values with setObject,
					// leaving type conversion to the driver.
					stmt.setNull(1, Types.OTHER);
				}
				else
				{
					stmt.setObject(1, e.getCode_String());
				}
				if (e.getDescription() == null)
				{
					stmt.setNull(2, Types.OTHER);
				}
				else
				{
					stmt.setObject(2, e.getDescription());
				}
				if (e.getIsMissing() == null)
				{
					stmt.setNull(3, Types.OTHER);
				}
				else
				{
					stmt.setObject(3, e.getIsMissing());
				}
				if (e.getId() == null)
				{
					stmt.setNull(4, Types.OTHER);
				}
				else
				{
					stmt.setObject(4, e.getId());
				}
				// The sum counts category rows only; rows added by the ObservationElement mapper
				// are not included.
				updatedRows += stmt.executeUpdate();
				Statement idstmt = con.createStatement();
				// Reads back the last key generated on this same connection. The id bound above,
				// set by the superclass insert, is kept; the value read back is written only when
				// no id was bound.
				ResultSet rsid = idstmt.executeQuery("CALL IDENTITY()");
				rsid.next();
				int lastInsertId = rsid.getInt(1);
				if (e.getId() == null)
				{
					e.setId(lastInsertId);
				}
				// The key statement is closed per entity inside the loop, while stmt stays open
				// until the finally block.
				rsid.close();
				JDBCDatabase.closeStatement(idstmt);
			}
			return updatedRows;
		} catch (SQLException sqlEx)
		{
			// An SQL failure ends the loop and is rethrown as DatabaseException; stmt is still
			// closed in finally.
			throw new DatabaseException(sqlEx);
		} finally
		{
			JDBCDatabase.closeStatement(stmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends Category> entities) throws DatabaseException
	{
		// save superclass first
		getDatabase().getMapperFor(ObservationElement.class).executeUpdate(entities);

		Connection con = getDatabase().getConnection();
		PreparedStatement stmt = null;
		try
		{
			// The id appears twice, in SET and in WHERE, bound to the same value, so the row is
			// found by its id and keeps it; for id 12 both parameters 4 and 5 are 12.
			stmt = con.prepareStatement("UPDATE category SET code_string=?,description=?,isMissing=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (Category e : entities)
			{
				if (e.getCode_String() == null)
				{
					stmt.setNull(1, Types.OTHER);
				}
				else
				{
					stmt.setObject(1, e.getCode_String());
				}
				if (e.getDescription() == null)
				{
					stmt.setNull(2, Types.OTHER);
				}
				else
				{
					stmt.setObject(2, e.getDescription());
				}
				if (e.getIsMissing() == null)
				{
					stmt.setNull(3, Types.OTHER);
				}
				else
				{
					stmt.setObject(3, e.getIsMissing());
				}
				if (e.getId() == null)
				{
					stmt.setNull(4, Types.OTHER);
				}
				else
				{
					stmt.setObject(4, e.getId());
				}
				if (e.getId() == null)
				{
					stmt.setNull(5, Types.OTHER);
				}
				else
				{
					stmt.setObject(5, e.getId());
				}
				// The returned count is the number of category rows the updates affected, summed
				// over entities.
				updatedRows += stmt.executeUpdate();
			}
			return updatedRows;
		} catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		} finally
		{
			JDBCDatabase.closeStatement(stmt);
		}

	}

	@Override
	public int executeRemove(List<? extends Category> entities) throws DatabaseException
	{
		// Deletion runs in the reverse order of executeAdd: each category row goes before the
		// parent row it shares an id with.
		Connection con = getDatabase().getConnection();
		PreparedStatement stmt = null;
		int updatedRows = 0;
		try
		{
			stmt = con.prepareStatement("DELETE FROM category WHERE id=?");
			for (Category e : entities)
			{
				if (e.getId() == null)
				{
					stmt.setNull(1, Types.OTHER);
				}
				else
				{
					stmt.setObject(1, e.getId());
				}
				updatedRows += stmt.executeUpdate();
			}
		} catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		} finally
		{
			JDBCDatabase.closeStatement(stmt);
		}

		// remove superclass last
		getDatabase().getMapperFor(ObservationElement.class).executeRemove(entities);

		// The count covers category rows only; the superclass removal runs only if every category
		// delete succeeded, since an SQLException leaves the method before it.
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<Category> entities, File baseDir) throws IOException
	{
		// do nothing
	}

	/**
	 * Returns false without writing anything under baseDir.
	 */
	@Override
	public boolean saveFileAttachements(List<Category> entities, File baseDir) throws IOException
	{
		// do nothing
		return false;
	}

	@Override
	public void mapMrefs(List<Category> entities) throws DatabaseException
	{
		try
		{
			// Collects the entity ids so each link table is read with a single IN query rather
			// than one query per entity.
			List<Integer> sc_ids = new ArrayList<Integer>();
			for (Category e : entities)
				sc_ids.add(e.getId());

			// iterate mref for ontologyReference, sorted to ensure that the ids are in the correct order
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase().query(ObservationElement_Ontolo12449.class)
					.in("InvestigationElement", sc_ids).sortASC("autoid").find();
			// Rows sorted by autoid are grouped per owning element in LinkedHashMaps, with ids and
			// names appended in the same step; rows (autoid 1, element 3, term 10) and (autoid 2,
			// element 3, term 12) give element 3 ids [10, 12] and names in the same positions.
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				// fill mref ontologyReference
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Id());
				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}

			// iterate mref for alternateId, sorted to ensure that the ids are in the correct order
			List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase().query(ObservationElement_AlternateId.class)
					.in("ObservationElement", sc_ids).sortASC("autoid").find();
			// Alternate-id links are grouped the same way, keyed by their ObservationElement
			// column.
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				// fill mref alternateId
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

			for (Category e : entities)
			{
				// Entities with no link rows keep the lists they already had, since their setters
				// are skipped.
				Integer id = e.getId();
				if (ontologyReference_ontologyReference_map.get(id) != null)
				{
					e.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				}
				if (ontologyReference_name_map.get(id) != null)
				{
					e.setOntologyReference_Name(ontologyReference_name_map.get(id));
				}
				if (alternateId_alternateId_map.get(id) != null)
				{
					e.setAlternateId_Id(alternateId_alternateId_map.get(id));
				}
				if (alternateId_name_map.get(id) != null)
				{
					e.setAlternateId_Name(alternateId_name_map.get(id));
				}
			}
		} catch (Exception e)
		{
			// Any failure while querying or grouping reaches the caller as DatabaseException.
			throw new DatabaseException(e);
		}
	}

	@Override
	public void storeMrefs(List<Category> entities) throws DatabaseException, IOException, ParseException
	{
		// Replaces the link rows of the given entities: old rows of both link tables are deleted
		// first, then the new rows are added at the end.
		List<Integer> entity_ids = new ArrayList<Integer>();
		for (Category e : entities)
		{
			entity_ids.add(e.getId());
		}

		// store mref for ontologyReference
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entity_ids)
				.find());
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();

		// store mref for alternateId
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entity_ids)
				.find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

		for (Category e : entities)
		{
			// add mref's for ontologyReference
			e.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getOntologyReference_Id())));
			// Each id becomes one link row owned by the entity's id; just before, the ids were
			// passed through a LinkedHashSet, which keeps first occurrences in order, so [4, 2, 4]
			// is handed to setOntologyReference as [4, 2].
			for (Integer v : e.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(e.getId());
				new_mref.setOntologyReference(v);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}

			// add mref's for alternateId
			e.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getAlternateId_Id())));
			// Alternate ids get the same treatment, with the entity id in the link's
			// ObservationElement column.
			for (Integer v : e.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(e.getId());
				new_mref.setAlternateId(v);
				observationElement_AlternateIdToAdd.add(new_mref);
			}

		}
		// The new link rows are added only after the loop, one add call per link table.
		getDatabase().add(observationElement_ontolo12449ToAdd);
		getDatabase().add(observationElement_AlternateIdToAdd);
	}

	@Override
	public void removeMrefs(List<Category> entities) throws DatabaseException, IOException, ParseException
	{
		// Deletes every link row that points at the given entities in both link tables; the
		// entities' own rows and their in-memory id lists are left as they are.
		List<Integer> entity_ids = new ArrayList<Integer>();
		for (Category e : entities)
		{
			entity_ids.add(e.getId());
		}

		// remove mref's for ontologyReference
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", entity_ids)
				.find());

		// remove mref's for alternateId
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", entity_ids)
				.find());
	}
}
