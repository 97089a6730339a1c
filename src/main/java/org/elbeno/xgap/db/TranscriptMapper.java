/*
 * Maps Transcript entities to and from rows spread over the transcript, ObservableFeature and
 * ObservationElement tables, which share one id, plus two link tables that hold the multi-valued
 * ontology-reference and alternate-id lists. Reads use the joined SQL from createFindSql and
 * createCountSql, whose column names getTableFieldName and getFieldType describe, and mapMrefs
 * then fills the list fields from the link tables. Writes first call resolveForeignKeys to turn
 * reference names into ids, then executeAdd or executeUpdate write the parent tables through the
 * ObservableFeature mapper before the transcript row, and storeMrefs rewrites the link rows.
 * Removal runs in the reverse order, transcript rows before parent rows. rewriteMrefRule lets
 * callers filter on the list fields by turning such a filter into a rule on id.
 */
package org.elbeno.xgap.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;

/**
 * Every method here works on Transcript entities and reaches tables, connections and other mappers
 * through getDatabase().
 */
public class TranscriptMapper extends org.elbeno.framework.db.jdbc.AbstractJDBCMapper<org.elbeno.xgap.Transcript>
{

	public TranscriptMapper(JDBCDatabase database)
	{
		super(database);
	}

	// for SELECT *
	@Override
	public String createFindSql(org.elbeno.framework.db.QueryRule... rules) throws DatabaseException
	{
		// The rules argument is not read. Inner joins on the shared id give each row its inherited
		// ObservationElement columns, and left joins on Investigation and on the gene's
		// ObservationElement row keep a transcript whose reference is missing, with a null name.
		// The aliases xref_Investigation, xref_Gene, Investigation_Name and Gene_Name are the ones
		// getTableFieldName returns.
		return "SELECT Transcript.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Transcript.Gene, xref_Investigation.name AS Investigation_Name, xref_Gene.name AS Gene_Name FROM Transcript  INNER JOIN ObservableFeature ON (Transcript.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Transcript.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Gene  ON xref_Gene.id = Transcript.Gene";
	}

	// for count(*)
	@Override
	public String createCountSql(org.elbeno.framework.db.QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM and JOIN clauses as createFindSql, so any column name from
		// getTableFieldName is valid here too and a count matches the number of rows a find
		// returns.
		return "select count(*) as num_rows  FROM Transcript  INNER JOIN ObservableFeature ON (Transcript.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Transcript.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Gene  ON xref_Gene.id = Transcript.Gene";
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Matches case-insensitively on the bare field name or the same name with a Transcript_
		// prefix. For example, both transcript_gene_name and Gene_Name give xref_Gene.name. id and
		// Gene live in the transcript table, and the inherited fields live in ObservationElement.
		if ("id".equalsIgnoreCase(fieldName)) return "Transcript.id";
		if ("Transcript_id".equalsIgnoreCase(fieldName)) return "Transcript.id";
		if ("name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("Transcript_name".equalsIgnoreCase(fieldName)) return "ObservationElement.name";
		if ("description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Transcript_description".equalsIgnoreCase(fieldName)) return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Transcript_Investigation".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("Transcript___Type".equalsIgnoreCase(fieldName)) return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Transcript_label".equalsIgnoreCase(fieldName)) return "ObservationElement.label";
		if ("Gene".equalsIgnoreCase(fieldName)) return "Transcript.Gene";
		if ("Transcript_Gene".equalsIgnoreCase(fieldName)) return "Transcript.Gene";
		// The _id forms of a reference map to the same foreign-key column as the reference itself,
		// while the _Name forms map to the name column of the joined alias.
		if ("Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Transcript_Investigation_id".equalsIgnoreCase(fieldName)) return "ObservationElement.Investigation";
		if ("Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Transcript_Investigation_Name".equalsIgnoreCase(fieldName)) return "xref_Investigation.name";
		if ("Gene_id".equalsIgnoreCase(fieldName)) return "Transcript.Gene";
		if ("Transcript_Gene_id".equalsIgnoreCase(fieldName)) return "Transcript.Gene";
		if ("Gene_Name".equalsIgnoreCase(fieldName)) return "xref_Gene.name";
		if ("Transcript_Gene_Name".equalsIgnoreCase(fieldName)) return "xref_Gene.name";
		// Any other name comes back unchanged, including ontologyReference and AlternateId, which
		// have no column in these joins.
		return fieldName;
	}

	@Override
	public java.util.List<org.elbeno.xgap.Transcript> createList(int size)
	{
		// The size is only the initial capacity, so the list starts empty.
		return new java.util.ArrayList<org.elbeno.xgap.Transcript>(size);
	}

	@Override
	public org.elbeno.xgap.Transcript create()
	{
		return new org.elbeno.xgap.Transcript();
	}

	@Override
	public void resolveForeignKeys(java.util.List<org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException, java.text.ParseException
	{
		// resolve xref_label fields for superclass.xref_label field: Investigation
		java.util.Map<String, QueryRule> investigationRules = new java.util.LinkedHashMap<String, QueryRule>();
		java.util.Map<String, QueryRule> ontologyReferenceRules = new java.util.LinkedHashMap<String, QueryRule>();
		java.util.Map<String, QueryRule> alternateIdRules = new java.util.LinkedHashMap<String, QueryRule>();
		java.util.Map<String, QueryRule> geneRules = new java.util.LinkedHashMap<String, QueryRule>();
		// The first pass collects each distinct name that still needs an id, with one rule map per
		// reference. An entity contributes only where its id is unset but its name is set, so
		// entities that already carry ids cause no lookup.
		for (org.elbeno.xgap.Transcript object : entities)
		{
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name",
						QueryRule.Operator.EQUALS, label);
				// Each new name adds an EQUALS rule followed by an OR rule, so the whole array
				// passed to find matches any of the names. A name already seen on an earlier
				// entity is skipped: two transcripts in investigation inv1 add one rule pair, not
				// two.
				if (label != null && !investigationRules.containsKey(label))
				{
					investigationRules.put(label + "", xrefFilter);
					investigationRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			// For a list reference, only entities with an empty id list are collected, and each
			// non-null name in the list adds its own rule pair.
			if (object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
			{
				for (String label : object.getOntologyReference_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS,
							label);
					if (label != null && !ontologyReferenceRules.containsKey(label))
					{
						ontologyReferenceRules.put(label + "", xrefFilter);
						ontologyReferenceRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}
			if (object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0)
			{
				for (String label : object.getAlternateId_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS,
							label);
					if (label != null && !alternateIdRules.containsKey(label))
					{
						alternateIdRules.put(label + "", xrefFilter);
						alternateIdRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}
			if (object.getGene_Id() == null && object.getGene_Name() != null)
			{
				Object label = object.getGene_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !geneRules.containsKey(label))
				{
					geneRules.put(label + "", xrefFilter);
					geneRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}
		// do the Investigation
		java.util.Map<String, Integer> investigation_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		// Runs one find per reference type, and only when there is a name to look up. Results are
		// keyed by name, so if two rows share a name, the id of the later one wins.
		if (investigationRules.size() > 0)
		{
			java.util.List<org.elbeno.organization.Investigation> investigationList = null;
			try
			{
				investigationList = getDatabase().find(org.elbeno.organization.Investigation.class, investigationRules
						.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure of the lookup, checked or unchecked, reaches the caller as a
				// DatabaseException.
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			for (org.elbeno.organization.Investigation xref : investigationList)
			{
				String key = "";
				key = key + ((xref.getName()));
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// do the OntologyReference
		java.util.Map<String, Integer> ontologyReference_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			java.util.List<org.elbeno.core.OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = getDatabase().find(org.elbeno.core.OntologyTerm.class,
						ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			for (org.elbeno.core.OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key = key + ((xref.getName()));
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// do the AlternateId
		java.util.Map<String, Integer> alternateId_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		if (alternateIdRules.size() > 0)
		{
			java.util.List<org.elbeno.pheno.AlternateId> alternateIdList = null;
			try
			{
				alternateIdList = getDatabase().find(org.elbeno.pheno.AlternateId.class, alternateIdRules.values()
						.toArray(new QueryRule[alternateIdRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			for (org.elbeno.pheno.AlternateId xref : alternateIdList)
			{
				String key = "";
				key = key + ((xref.getName()));
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// do the Gene
		java.util.Map<String, Integer> gene_Labels_to_IdMap = new java.util.TreeMap<String, Integer>();
		if (geneRules.size() > 0)
		{
			java.util.List<org.elbeno.xgap.Gene> geneList = null;
			try
			{
				geneList = getDatabase().find(org.elbeno.xgap.Gene.class,
						geneRules.values().toArray(new QueryRule[geneRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new org.elbeno.framework.db.DatabaseException(e);
			}
			for (org.elbeno.xgap.Gene xref : geneList)
			{
				String key = "";
				key = key + ((xref.getName()));
				gene_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// The second pass writes the ids back. A null name gives an empty key, which skips the
		// unknown-name check. A non-empty name missing from the lookup map stops the call with a
		// DatabaseException naming it, and entities handled before it keep their new ids.
		for (int i = 0; i < entities.size(); i++)
		{
			org.elbeno.xgap.Transcript object = entities.get(i);
			// get the Investigation
			if (object.getInvestigation_Id() == null)
			{
				String key = "";
				if (object.getInvestigation_Name() != null)
				{
					key = key + object.getInvestigation_Name();
				}
				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
				{
					throw new org.elbeno.framework.db.DatabaseException(
							"Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			// get the OntologyReference
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				// Names are translated position by position, so the id list has the same length
				// and order as the name list. For example, names [t1, t2] give [id of t1, id of
				// t2].
				java.util.List<Integer> idList = new java.util.ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					String key = "";
					if (object.getOntologyReference_Name().get(j) != null)
					{
						key = key + object.getOntologyReference_Name().get(j);
					}
					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
					{
						throw new org.elbeno.framework.db.DatabaseException(
								"ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				object.setOntologyReference_Id(idList);
			}
			// get the AlternateId
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				// Same positional translation as for ontology references, using the alternate-id
				// lookup map.
				java.util.List<Integer> idList = new java.util.ArrayList<Integer>();
				for (int j = 0; j < object.getAlternateId_Name().size(); j++)
				{
					String key = "";
					if (object.getAlternateId_Name().get(j) != null)
					{
						key = key + object.getAlternateId_Name().get(j);
					}
					if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
					{
						throw new org.elbeno.framework.db.DatabaseException(
								"AlternateId_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}
			// get the Gene
			if (object.getGene_Id() == null)
			{
				String key = "";
				if (object.getGene_Name() != null)
				{
					key = key + object.getGene_Name();
				}
				if (!"".equals(key) && gene_Labels_to_IdMap.get(key) == null)
				{
					throw new org.elbeno.framework.db.DatabaseException("Gene_name cannot be resolved: unknown xref='"
							+ key + "'");
				}
				object.setGene_Id(gene_Labels_to_IdMap.get(key));
			}
		}
	}

	@Override
	public org.elbeno.fieldtypes.FieldType getFieldType(String fieldName)
	{
		// Accepts the bare name or the table-qualified name, case-insensitively. Each call returns
		// a new FieldType instance.
		if ("id".equalsIgnoreCase(fieldName) || "transcript.id".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.IntField();
		if ("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.StringField();
		if ("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.TextField();
		if ("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.XrefField();
		if ("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.EnumField();
		if ("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.StringField();
		if ("gene".equalsIgnoreCase(fieldName) || "transcript.gene".equalsIgnoreCase(fieldName))
			return new org.elbeno.fieldtypes.XrefField();
		// Names not listed above get UnknownField, including the multi-valued references
		// ontologyReference and AlternateId.
		return new org.elbeno.fieldtypes.UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, org.elbeno.xgap.Transcript entity)
	{
		// Stores the key generated for a new row as the entity id.
		entity.setId(i);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// The multi-valued references have no column in the transcript joins, so a filter on one
		// is answered from its link table first. Link rows matching the same operator and value
		// give the owning element ids, and the rule becomes id IN those ids.
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class, new QueryRule(
							"ontologyReference", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					// The owning column in the ontology link table is InvestigationElement. In the
					// alternate-id link table it is ObservationElement, as used below.
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
			{
				// When no link row matches, this returns an EQUALS rule on id with
				// Integer.MIN_VALUE instead of an IN rule with an empty list.
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			// The _name form filters the link table on its name field and otherwise works like the
			// branch above.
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
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class, new QueryRule(
							"AlternateId", rule.getOperator(), rule.getValue()));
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
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class, new QueryRule(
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
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		// Rules on any other field pass through unchanged, so fields with real columns are
		// filtered directly.
		return rule;
	}

	/**
	 * The parent rows are inserted first through the ObservableFeature mapper with the same entity
	 * list, and the transcript row then reuses each entity id, so the joins in createFindSql find
	 * every part. The returned count covers only rows written to the transcript table.
	 */
	@Override
	public int executeAdd(java.util.List<? extends org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException
	{
		// first add rows to super class table
		getDatabase().getMapperFor(org.elbeno.pheno.ObservableFeature.class).executeAdd(entities);

		// get sql connection
		java.sql.Connection conn = getDatabase().getConnection();

		// prepare the subclass statement and do each entity/row
		java.sql.PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("INSERT INTO transcript (gene,id) VALUES (?,?)");
			int updatedRows = 0;
			for (org.elbeno.xgap.Transcript e : entities)
			{
				// A null gene or id is bound as SQL NULL of type OTHER rather than passed to
				// setObject.
				if (e.getGene_Id() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getGene_Id());
				if (e.getId() == null)
					pstmt.setNull(2, java.sql.Types.OTHER);
				else
					pstmt.setObject(2, e.getId());
				updatedRows += pstmt.executeUpdate();
				// retrieve and set auto-generated keys
				if (e.getId() == null)
				{
					java.sql.Statement keyStmt = conn.createStatement();
					// The key the database generated for this insert is read back at once and written
					// into the entity. This happens only when the entity carries no id yet.
					java.sql.ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
					rs.next();
					e.setId(rs.getInt(1));
					rs.close();
					org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(keyStmt);
				}
			}
			return updatedRows;
		}
		catch (java.sql.SQLException sqlEx)
		{
			// SQL errors are rethrown as DatabaseException, and the finally block closes the
			// prepared statement on both paths.
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		}
		finally
		{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Follows the same order as executeAdd: parent tables first, then the transcript row. The id
	 * is both set and used in the WHERE clause with the same value, so a row keeps its id. For
	 * example, id 7 with gene 12 runs UPDATE transcript SET gene=12,id=7 WHERE id=7.
	 */
	@Override
	public int executeUpdate(java.util.List<? extends org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException
	{
		// first update rows at super class table
		getDatabase().getMapperFor(org.elbeno.pheno.ObservableFeature.class).executeUpdate(entities);

		// get sql connection
		java.sql.Connection conn = getDatabase().getConnection();

		// prepare the subclass statement and do each entity/row
		java.sql.PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("UPDATE transcript SET gene=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (org.elbeno.xgap.Transcript e : entities)
			{
				// set the old and new values
				if (e.getGene_Id() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getGene_Id());
				if (e.getId() == null)
					pstmt.setNull(2, java.sql.Types.OTHER);
				else
					pstmt.setObject(2, e.getId());
				// finally set the where parameter
				if (e.getId() == null)
					pstmt.setNull(3, java.sql.Types.OTHER);
				else
					pstmt.setObject(3, e.getId());
				// run the update and sum
				updatedRows += pstmt.executeUpdate();
			}
			// The sum counts transcript rows only, so an entity whose id matches no row adds 0.
			return updatedRows;
		}
		catch (java.sql.SQLException sqlEx)
		{
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		}
		finally
		{
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Transcript rows are deleted before the parent rows they share an id with. The parent delete
	 * runs after the statement is closed, and only if no SQLException was thrown.
	 */
	@Override
	public int executeRemove(java.util.List<? extends org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException
	{
		java.sql.Connection conn = getDatabase().getConnection();
		java.sql.PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// first delete records at sub-class (more dependent)
			pstmt = conn.prepareStatement("DELETE FROM transcript WHERE id=?");
			for (org.elbeno.xgap.Transcript e : entities)
			{
				if (e.getId() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getId());
				updatedRows += pstmt.executeUpdate();
			}

		}
		catch (java.sql.SQLException sqlEx)
		{
			throw new org.elbeno.framework.db.DatabaseException(sqlEx);
		}
		finally
		{
			// finally close jdbc statements
			org.elbeno.framework.db.jdbc.JDBCDatabase.closeStatement(pstmt);
		}
		// then delete records of base class
		getDatabase().getMapperFor(org.elbeno.pheno.ObservableFeature.class).executeRemove(entities);
		// The returned count covers transcript rows, not the parent rows removed by the
		// ObservableFeature mapper.
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(java.util.List<org.elbeno.xgap.Transcript> entities, java.io.File baseDir)
			throws java.io.IOException
	{
	}

	/**
	 * Reports false, and no attachment is written for transcripts.
	 */
	@Override
	public boolean saveFileAttachements(java.util.List<org.elbeno.xgap.Transcript> entities, java.io.File baseDir)
			throws java.io.IOException
	{
		return false;
	}

	/**
	 * Fills both list references for the whole entity list with one query per link table, grouping
	 * the link rows by the id of the entity that owns them.
	 */
	@Override
	public void mapMrefs(java.util.List<org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException
	{
		try
		{
			// Extract the ids
			List<Integer> transcriptIds = new ArrayList<Integer>();
			for (org.elbeno.xgap.Transcript entity : entities)
				transcriptIds.add(entity.getId());

			// Retrieve mappings for the ids
			List<org.elbeno.pheno.ObservationElement_Ontolo12449> ontologyReference_mrefs = this.getDatabase()
					.query(org.elbeno.pheno.ObservationElement_Ontolo12449.class)
					.in("InvestigationElement", transcriptIds)
					.sortASC("autoid").find();

			// Create the mapping from mapping entity
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			// Link rows come sorted by autoid, and ids and names are appended in step, so position
			// i of the id list and of the name list describe the same link. For example, rows
			// (autoid 1, element 4, term 9) and (autoid 2, element 4, term 3) give element 4 the
			// ids [9, 3].
			for (org.elbeno.pheno.ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(),
							new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());
				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}

			// Retrieve mappings for the ids
			List<org.elbeno.pheno.ObservationElement_AlternateId> alternateId_mrefs = this.getDatabase()
					.query(org.elbeno.pheno.ObservationElement_AlternateId.class)
					.in("ObservationElement", transcriptIds)
					.sortASC("autoid").find();

			// Create the mapping from mapping entity
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (org.elbeno.pheno.ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)
					alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());
				if (alternateId_name_map.get(ref.getObservationElement_Id()) == null)
					alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}

			// Set the mapped values
			for (org.elbeno.xgap.Transcript entity : entities)
			{
				// An entity with no link rows keeps the lists it already had rather than receiving
				// empty ones.
				Integer id = entity.getId();
				if (ontologyReference_ontologyReference_map.get(id) != null)
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				if (ontologyReference_name_map.get(id) != null)
					entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				if (alternateId_alternateId_map.get(id) != null)
					entity.setAlternateId_Id(alternateId_alternateId_map.get(id));
				if (alternateId_name_map.get(id) != null)
					entity.setAlternateId_Name(alternateId_name_map.get(id));
			}
		}
		catch (Exception e)
		{
			// Any failure, including one from the queries, is rethrown as a DatabaseException.
			throw new DatabaseException(e);
		}
	}

	/**
	 * Replaces rather than merges. All link rows of every given entity are deleted for both
	 * references, then one row per listed id is rebuilt, so the entity lists become the stored
	 * state. Entities need their ids first, because each link row records the owning id.
	 */
	@Override
	public void storeMrefs(java.util.List<org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException, java.io.IOException, java.text.ParseException
	{
		// Delete existing mappings
		List<Integer> entityIds = new ArrayList<Integer>();
		for (org.elbeno.xgap.Transcript entity : entities)
			entityIds.add(entity.getId());
		this.getDatabase().remove(
				this.getDatabase().query(org.elbeno.pheno.ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());
		// Create new mappings
		List<org.elbeno.pheno.ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<org.elbeno.pheno.ObservationElement_Ontolo12449>();
		// Delete existing mappings
		this.getDatabase().remove(
				this.getDatabase().query(org.elbeno.pheno.ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());
		// Create new mappings
		List<org.elbeno.pheno.ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<org.elbeno.pheno.ObservationElement_AlternateId>();
		for (org.elbeno.xgap.Transcript entity : entities)
		{
			// Create new
			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity.getOntologyReference_Id())));
			// Just before this loop, the entity's ontology reference is reset to a copy with
			// duplicates removed, keeping first occurrences. For example, [3, 5, 3] becomes [3,
			// 5].
			for (Integer id : entity.getOntologyReference_Id())
			{
				org.elbeno.pheno.ObservationElement_Ontolo12449 new_mref = new org.elbeno.pheno.ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}
			// Create new
			entity.setAlternateId(new ArrayList(new LinkedHashSet(entity.getAlternateId_Id())));
			for (Integer id : entity.getAlternateId_Id())
			{
				org.elbeno.pheno.ObservationElement_AlternateId new_mref = new org.elbeno.pheno.ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}
		// New link rows are added in two batches after both deletes, so an id that was stored
		// before and is still listed is deleted and added again.
		this.getDatabase().add(observationElement_ontolo12449ToAdd);
		this.getDatabase().add(observationElement_AlternateIdToAdd);
	}

	/**
	 * Deletes only the link rows of the given entities for both references, leaving the transcript
	 * and parent rows to executeRemove.
	 */
	@Override
	public void removeMrefs(java.util.List<org.elbeno.xgap.Transcript> entities)
			throws org.elbeno.framework.db.DatabaseException, java.io.IOException, java.text.ParseException
	{
		// Delete existing
		List<Integer> entityIds = new ArrayList<Integer>();
		for (org.elbeno.xgap.Transcript entity : entities)
			entityIds.add(entity.getId());
		this.getDatabase().remove(
				this.getDatabase().query(org.elbeno.pheno.ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());
		// Delete existing
		this.getDatabase().remove(
				this.getDatabase().query(org.elbeno.pheno.ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());
	}

}
