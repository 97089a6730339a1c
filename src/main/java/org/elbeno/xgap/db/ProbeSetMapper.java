/*
 * Maps ProbeSet entities to and from a JDBC database, where each probe set shares one id across
 * the ProbeSet, ObservableFeature and ObservationElement tables. Reads join those three tables and
 * left-join the investigation and chromosome rows to return their names. Writes pass the parent
 * part to the ObservableFeature mapper and handle only the probeSet row here: the parent is
 * inserted and updated before the child, and removed after it. resolveForeignKeys turns names into
 * ids before writing. The mapMrefs, storeMrefs, removeMrefs and rewriteMrefRule methods handle the
 * two many-to-many link tables for ontology references and alternate ids.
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
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.ProbeSet;

/**
 * Fills the per-entity hooks of AbstractJDBCMapper: SQL text, field-name and field-type lookup,
 * and the add, update and remove steps for ProbeSet.
 */
public class ProbeSetMapper extends AbstractJDBCMapper<ProbeSet>
{
	public ProbeSetMapper(JDBCDatabase db)
	{
		super(db);
	}

	/**
	 * The rules are not used here. The select joins on the shared id, so only probe sets that have
	 * rows in all three tables are returned. The two LEFT JOINs keep probe sets whose
	 * investigation or chromosome is null or unmatched, and give Investigation_Name and
	 * Chromosome_Name as null in that case.
	 */
	@Override
	public String createFindSql(QueryRule... r) throws DatabaseException
	{
		return "SELECT ProbeSet.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, ProbeSet.Chromosome, ProbeSet.cM, ProbeSet.bpStart, ProbeSet.bpEnd, ProbeSet.Seq, ProbeSet.Symbol, xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name FROM ProbeSet  INNER JOIN ObservableFeature ON (ProbeSet.id = ObservableFeature.id) INNER JOIN ObservationElement ON (ProbeSet.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = ProbeSet.Chromosome";
	}

	/**
	 * Uses the same FROM and joins as createFindSql, so a count matches the number of rows a find
	 * with the same filters would return.
	 */
	@Override
	public String createCountSql(QueryRule... r) throws DatabaseException
	{
		return "select count(*) as num_rows  FROM ProbeSet  INNER JOIN ObservableFeature ON (ProbeSet.id = ObservableFeature.id) INNER JOIN ObservationElement ON (ProbeSet.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = ProbeSet.Chromosome";
	}

	/**
	 * Maps an entity field name to the qualified column in the find SQL, ignoring case. Each name
	 * is accepted with or without a "ProbeSet_" prefix. For example, "probeset_cm" becomes
	 * "ProbeSet.cM". The *_Name fields map to the xref_ aliases joined in createFindSql, and the
	 * *_id forms map to the raw foreign-key column.
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName))
			return "ProbeSet.id";
		else if ("ProbeSet_id".equalsIgnoreCase(fieldName))
			return "ProbeSet.id";
		else if ("name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		else if ("ProbeSet_name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		else if ("description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		else if ("ProbeSet_description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		else if ("Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		else if ("ProbeSet_Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		else if ("__Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		else if ("ProbeSet___Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		else if ("label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		else if ("ProbeSet_label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		else if ("Chromosome".equalsIgnoreCase(fieldName))
			return "ProbeSet.Chromosome";
		else if ("ProbeSet_Chromosome".equalsIgnoreCase(fieldName))
			return "ProbeSet.Chromosome";
		else if ("cM".equalsIgnoreCase(fieldName))
			return "ProbeSet.cM";
		else if ("ProbeSet_cM".equalsIgnoreCase(fieldName))
			return "ProbeSet.cM";
		else if ("bpStart".equalsIgnoreCase(fieldName))
			return "ProbeSet.bpStart";
		else if ("ProbeSet_bpStart".equalsIgnoreCase(fieldName))
			return "ProbeSet.bpStart";
		else if ("bpEnd".equalsIgnoreCase(fieldName))
			return "ProbeSet.bpEnd";
		else if ("ProbeSet_bpEnd".equalsIgnoreCase(fieldName))
			return "ProbeSet.bpEnd";
		else if ("Seq".equalsIgnoreCase(fieldName))
			return "ProbeSet.Seq";
		else if ("ProbeSet_Seq".equalsIgnoreCase(fieldName))
			return "ProbeSet.Seq";
		else if ("Symbol".equalsIgnoreCase(fieldName))
			return "ProbeSet.Symbol";
		else if ("ProbeSet_Symbol".equalsIgnoreCase(fieldName))
			return "ProbeSet.Symbol";
		else if ("Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		else if ("ProbeSet_Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		else if ("Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		else if ("ProbeSet_Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		else if ("Chromosome_id".equalsIgnoreCase(fieldName))
			return "ProbeSet.Chromosome";
		else if ("ProbeSet_Chromosome_id".equalsIgnoreCase(fieldName))
			return "ProbeSet.Chromosome";
		else if ("Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		else if ("ProbeSet_Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		// A name that matches none of the cases is returned unchanged and used as the column name.
		return fieldName;
	}

	/**
	 * Used to build the result list for a find, pre-sized to the expected row count.
	 */
	@Override
	public List<ProbeSet> createList(int capacity)
	{
		return new ArrayList<ProbeSet>(capacity);
	}

	@Override
	public ProbeSet create()
	{
		return new ProbeSet();
	}

	/**
	 * Resolves investigation, ontology reference, alternate id and chromosome names into ids, in
	 * two passes. The first pass gathers one lookup rule per distinct name. Each kind then gets
	 * one database query. The second pass writes the ids back into each entity. An id that is
	 * already set is left alone, and a name that finds no row throws a DatabaseException.
	 */
	@Override
	public void resolveForeignKeys(List<ProbeSet> entities) throws DatabaseException, ParseException
	{
		// In these maps each distinct name is stored as a name-equals rule followed by an OR rule
		// under the key name + "_OR_". The LinkedHashMap keeps that order, so the values read as
		// name=a OR name=b. For example, names "A", "B", "A" give the keys A, A_OR_, B, B_OR_.
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> chromosomeRules = new LinkedHashMap<String, QueryRule>();
		for (ProbeSet object : entities)
		{

			// A name is only looked up when the id is missing, so an entity that already has an id
			// never triggers a query for its investigation.
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				if (label != null)
				{
					// containsKey checks the bare label, which is the key of the equals rule.
					// Repeated names across entities therefore add their rules only once.
					if (!investigationRules.containsKey(label))
					{
						investigationRules.put("" + label, xrefFilter);
						investigationRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
			// For the list references, names are only gathered when the id list is empty. Every
			// name in the list is queued.
			if (object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
			{
				for (String label : object.getOntologyReference_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null)
					{
						if (!ontologyReferenceRules.containsKey(label))
						{
							ontologyReferenceRules.put("" + label, xrefFilter);
							ontologyReferenceRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
			if (object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0)
			{
				for (String label : object.getAlternateId_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
					if (label != null)
					{
						if (!alternateIdRules.containsKey(label))
						{
							alternateIdRules.put("" + label, xrefFilter);
							alternateIdRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
						}
					}
				}
			}
			if (object.getChromosome_Id() == null && object.getChromosome_Name() != null)
			{
				Object label = object.getChromosome_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);
				if (label != null)
				{
					if (!chromosomeRules.containsKey(label))
					{
						chromosomeRules.put("" + label, xrefFilter);
						chromosomeRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}
		}
		// Maps a name to its id. If two found rows share a name, the later one in the result list
		// wins.
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		// The query is skipped when no entity needed an investigation lookup, so an empty rule
		// array is never sent.
		if (investigationRules.size() > 0)
		{
			List<Investigation> investigationList = null;
			try
			{
				investigationList = this.getDatabase().find(Investigation.class,
						investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure of the lookup, checked or not, is rethrown as a DatabaseException.
				throw new DatabaseException(e);
			}
			for (Investigation xref : investigationList)
			{
				String key = "";
				key = key + xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = this.getDatabase().find(OntologyTerm.class,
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
				key = key + xref.getName();
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (alternateIdRules.size() > 0)
		{
			List<AlternateId> alternateIdList = null;
			try
			{
				alternateIdList = this.getDatabase().find(AlternateId.class,
						alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (AlternateId xref : alternateIdList)
			{
				String key = "";
				key = key + xref.getName();
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> chromosome_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (chromosomeRules.size() > 0)
		{
			List<Chromosome> chromosomeList = null;
			try
			{
				chromosomeList = this.getDatabase().find(Chromosome.class,
						chromosomeRules.values().toArray(new QueryRule[chromosomeRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			for (Chromosome xref : chromosomeList)
			{
				String key = "";
				key = key + xref.getName();
				chromosome_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// Second pass. The ids found above are assigned back, in the same order as the entities.
		for (int i = 0; i < entities.size(); i++)
		{
			ProbeSet object = entities.get(i);

			if (object.getInvestigation_Id() == null)
			{
				String key = "";
				if (object.getInvestigation_Name() != null) key += object.getInvestigation_Name();
				// A missing name gives an empty key and skips the unknown-name check. A name with
				// no matching row stops the whole call, and entities earlier in the list keep the
				// ids already set.
				if (!("".equals(key)) && investigation_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			// Builds the id list in the same order as the names, one id per name. If the name list
			// is empty, the entity gets an empty id list.
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					String key = "";
					if (object.getOntologyReference_Name().get(j) != null)
						key += object.getOntologyReference_Name().get(j);
					if (!("".equals(key)) && ontologyReference_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException(
								"ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				object.setOntologyReference_Id(idList);
			}
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getAlternateId_Name().size(); j++)
				{
					String key = "";
					if (object.getAlternateId_Name().get(j) != null)
						key += object.getAlternateId_Name().get(j);
					if (!("".equals(key)) && alternateId_Labels_to_IdMap.get(key) == null)
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + key + "'");
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}
			if (object.getChromosome_Id() == null)
			{
				String key = "";
				if (object.getChromosome_Name() != null) key += object.getChromosome_Name();
				if (!("".equals(key)) && chromosome_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Chromosome_name cannot be resolved: unknown xref='" + key + "'");
				object.setChromosome_Id(chromosome_Labels_to_IdMap.get(key));
			}

		}
	}

	/**
	 * Called with the key the database generated, which then becomes the entity id.
	 */
	@Override
	public void setAutogeneratedKey(int key, ProbeSet entity)
	{
		entity.setId(key);
	}

	/**
	 * Gives the field type for a plain name or a table-qualified name, ignoring case. For example,
	 * "probeSet.bpStart" and "BPSTART" both give a LongField. Names not listed, including the
	 * link-table fields, give an UnknownField.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName) || "probeSet.id".equalsIgnoreCase(fieldName)) return new IntField();
		else if ("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(
				fieldName)) return new TextField();
		else if ("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation"
				.equalsIgnoreCase(fieldName)) return new XrefField();
		else if ("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName))
			return new EnumField();
		else if ("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName))
			return new StringField();
		else if ("chromosome".equalsIgnoreCase(fieldName) || "probeSet.chromosome".equalsIgnoreCase(fieldName))
			return new XrefField();
		else if ("cM".equalsIgnoreCase(fieldName) || "probeSet.cM".equalsIgnoreCase(fieldName))
			return new DecimalField();
		else if ("bpStart".equalsIgnoreCase(fieldName) || "probeSet.bpStart".equalsIgnoreCase(fieldName))
			return new LongField();
		else if ("bpEnd".equalsIgnoreCase(fieldName) || "probeSet.bpEnd".equalsIgnoreCase(fieldName))
			return new LongField();
		else if ("seq".equalsIgnoreCase(fieldName) || "probeSet.seq".equalsIgnoreCase(fieldName))
			return new TextField();
		else if ("symbol".equalsIgnoreCase(fieldName) || "probeSet.symbol".equalsIgnoreCase(fieldName))
			return new StringField();
		else
			return new UnknownField();
	}

	/**
	 * Rewrites a filter on a many-to-many field into a filter on id. It finds the link rows that
	 * match the original operator and value, then collects the ids of the elements that own them.
	 * For example, ontologyReference EQUALS 7 becomes id IN the element ids linked to 7. Rules on
	 * any other field are returned unchanged.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference", rule.getOperator(), rule
							.getValue()));
			// With at least one link row, the ids go into an IN rule. The id list can repeat when
			// one element has several matching links.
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
				// With no link rows, the rule becomes id EQUALS Integer.MIN_VALUE instead of an IN
				// rule with an empty list.
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}

		else if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference_name",
							rule.getOperator(), rule.getValue()));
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
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}
		else if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class,
					new QueryRule("AlternateId", rule.getOperator(), rule
							.getValue()));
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
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}

		else if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class,
					new QueryRule("AlternateId_name", rule
							.getOperator(), rule.getValue()));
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
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
			}
		}

		return rule;
	}

	/**
	 * Inserts the parent rows first, through the ObservableFeature mapper, so the probeSet row can
	 * reuse the id of an entity that already has one. One prepared statement is reused for every
	 * entity. The return value counts only probeSet rows, not parent rows.
	 */
	@Override
	public int executeAdd(List<? extends ProbeSet> entities) throws DatabaseException
	{
		this.getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// The id is bound last, in the seventh position, to match the column order in the
			// INSERT.
			pstmt = conn.prepareStatement(
					"INSERT INTO probeSet (chromosome,cM,bpStart,bpEnd,seq,symbol,id) VALUES (?,?,?,?,?,?,?)");
			for (ProbeSet e : entities)
			{
				if (e.getChromosome_Id() == null)
				{
					// Null values are bound with setNull and Types.OTHER, so a missing column
					// value is stored as NULL.
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getChromosome_Id());
				}

				if (e.getCM() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getCM());
				}

				if (e.getBpStart() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getBpStart());
				}

				if (e.getBpEnd() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getBpEnd());
				}

				if (e.getSeq() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getSeq());
				}

				if (e.getSymbol() == null)
				{
					pstmt.setNull(6, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(6, e.getSymbol());
				}

				if (e.getId() == null)
				{
					pstmt.setNull(7, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(7, e.getId());
				}
				// executeUpdate returns the row count of one insert, which is added to the total.
				updatedRows += pstmt.executeUpdate();

				// After each insert, CALL IDENTITY() reads the identity value generated on this
				// connection and writes it into the entity. An id that was already set, as by the
				// parent insert, is kept. The query runs per row, because a later insert would
				// replace the value.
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
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// Closed in finally so the statement is released on both success and failure.
			JDBCDatabase.closeStatement(pstmt);
		}
		return updatedRows;
	}

	/**
	 * Updates the parent part first, then the probeSet row, one statement run per entity.
	 */
	@Override
	public int executeUpdate(List<? extends ProbeSet> entities) throws DatabaseException
	{
		this.getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// The id is used twice, in SET id=? and in WHERE id=?. Both take the same entity
			// value, so the id column keeps its value and the entity's current id picks the row.
			pstmt = conn.prepareStatement(
					"UPDATE probeSet SET id=?,chromosome=?,cM=?,bpStart=?,bpEnd=?,seq=?,symbol=? WHERE id=?");
			for (ProbeSet e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				if (e.getChromosome_Id() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getChromosome_Id());
				}

				if (e.getCM() == null)
				{
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getCM());
				}

				if (e.getBpStart() == null)
				{
					pstmt.setNull(4, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(4, e.getBpStart());
				}

				if (e.getBpEnd() == null)
				{
					pstmt.setNull(5, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(5, e.getBpEnd());
				}

				if (e.getSeq() == null)
				{
					pstmt.setNull(6, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(6, e.getSeq());
				}

				if (e.getSymbol() == null)
				{
					pstmt.setNull(7, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(7, e.getSymbol());
				}

				// The WHERE id is bound from the same getId() as the first parameter. An entity
				// with a null id binds NULL here.
				if (e.getId() == null)
				{
					pstmt.setNull(8, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(8, e.getId());
				}
				// The total counts the probeSet rows that matched. An entity whose id has no row
				// adds zero.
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
		return updatedRows;
	}

	/**
	 * Deletes the probeSet row before the parent rows, the reverse of executeAdd.
	 */
	@Override
	public int executeRemove(List<? extends ProbeSet> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM probeSet WHERE id=?");
			for (ProbeSet e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				// Each entity's delete adds the number of rows it removed. An unknown id adds
				// zero.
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
		// The parent delete runs only after every probeSet delete succeeded. If any delete fails,
		// the exception leaves the parent rows untouched.
		this.getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);
		return updatedRows;
	}

	/**
	 * Does nothing. Nothing is prepared from the directory for these entities.
	 */
	@Override
	public void prepareFileAttachements(List<ProbeSet> entities, File fileDirectory) throws IOException
	{
	}

	/**
	 * Returns false without touching the entities or the directory.
	 */
	@Override
	public boolean saveFileAttachements(List<ProbeSet> entities, File fileDirectory) throws IOException
	{
		return false;
	}

	/**
	 * Loads both link lists for a batch in one query each, instead of one query per entity. It
	 * then groups the rows by owner id and sets the id and name lists on each entity.
	 */
	@Override
	public void mapMrefs(List<ProbeSet> entities) throws DatabaseException
	{
		try
		{

			// Collects the ids of the batch, used below as the IN filter on both link tables.
			List<Integer> probeSetIds = new ArrayList<Integer>();
			for (ProbeSet entity : entities)
			{
				probeSetIds.add(entity.getId());
			}

			// OntologyReference mrefs
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = this.getDatabase().query(
					ObservationElement_Ontolo12449.class).in("InvestigationElement", probeSetIds).sortASC("autoid")
					.find();
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			// Each link row adds its referenced id and name to the owner's two lists at the same
			// position, so index i of both lists describes the same link.
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(),
							new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());
				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Name());
			}

			// AlternateId mrefs
			List<ObservationElement_AlternateId> alternateId_mrefs = this.getDatabase().query(
					ObservationElement_AlternateId.class).in("ObservationElement",
							probeSetIds).sortASC("autoid").find();
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null)
					alternateId_alternateId_map.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				alternateId_alternateId_map.get(ref.getObservationElement_Id())
						.add(ref.getAlternateId_Id());
				if (alternateId_name_map.get(ref.getObservationElement_Id()) == null)
					alternateId_name_map.put(ref.getObservationElement_Id(), new ArrayList<String>());
				alternateId_name_map.get(ref.getObservationElement_Id())
						.add(ref.getAlternateId_Name());
			}

			// An entity with no link rows gets no entry in the maps, so its existing lists stay as
			// they were.
			for (ProbeSet entity : entities)
			{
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
	 * Replaces the link rows of every entity in the batch. First it deletes all existing links for
	 * their ids, then it adds one link per current reference id. A list that was emptied therefore
	 * removes all of that entity's links. Each entity must already have its id.
	 */
	@Override
	public void storeMrefs(List<ProbeSet> entities) throws DatabaseException, IOException, ParseException
	{

		List<Integer> entityIds = new ArrayList<Integer>();
		for (ProbeSet entity : entities)
			entityIds.add(entity.getId());

		// OntologyReference mrefs
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_Ontolo12449.class).in(
						"InvestigationElement", entityIds).find());
		// New link rows are collected across the batch, so each table gets a single add call at
		// the end.
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();

		// AlternateId mrefs
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_AlternateId.class).in(
						"ObservationElement", entityIds).find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

		for (ProbeSet entity : entities)
		{

			// OntologyReference mrefs
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity
					.getOntologyReference_Id())));
			// Builds one link row per id returned after de-duplication, tying the entity id to the
			// referenced id.
			for (Integer id : entity.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}

			// AlternateId mrefs
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity
					.getAlternateId_Id())));
			for (Integer id : entity.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}

		// Both adds run after all deletions. If the first add fails, the second table is left
		// without its new links.
		this.getDatabase().add(observationElement_ontolo12449ToAdd);
		this.getDatabase().add(observationElement_AlternateIdToAdd);
	}

	/**
	 * Deletes every link row owned by the given entities in both link tables. The entity rows
	 * themselves are kept.
	 */
	@Override
	public void removeMrefs(List<ProbeSet> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> entityIds = new ArrayList<Integer>();
		for (ProbeSet entity : entities)
			entityIds.add(entity.getId());

		// OntologyReference mrefs
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_Ontolo12449.class).in(
						"InvestigationElement", entityIds).find());

		// AlternateId mrefs
		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_AlternateId.class).in(
						"ObservationElement", entityIds).find());

	}
}
