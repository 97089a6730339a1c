/*
 * Maps TextDataElement entities to a JDBC table. It builds fixed SELECT and COUNT SQL that
 * left-join the five referenced tables to expose their names, and it translates field aliases into
 * qualified columns and field types. resolveForeignKeys fills missing reference ids by looking
 * entities up by name, running at most one query per reference and writing the found ids back onto
 * the entities. The add, update and remove methods run one prepared statement per entity. After
 * each insert, the add method reads the generated key with CALL IDENTITY() on the same connection.
 * The attachment and mref hooks do nothing.
 */
package org.elbeno.data.db;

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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.data.Data;
import org.elbeno.data.TextDataElement;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.protocol.ProtocolApplication;

/**
 * Mapper class for the TextDataElement entity
 */
public class TextDataElementMapper extends AbstractJDBCMapper<TextDataElement>
{
	public TextDataElementMapper(JDBCDatabase db)
	{
		super(db);
	}

	/**
	 * The rules are ignored and the same text is always returned. LEFT JOIN keeps rows whose
	 * references are null, with the matching *_Name columns null. Feature and Target both join
	 * ObservationElement, so each needs its own alias, xref_Feature or xref_Target, to keep their
	 * names apart.
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		return
				"SELECT TextDataElement.id, TextDataElement.Investigation, TextDataElement.protocolApplication, TextDataElement.Feature, TextDataElement.Target, TextDataElement.Data, TextDataElement.FeatureIndex, TextDataElement.TargetIndex, TextDataElement.Value, xref_Investigation.name AS Investigation_Name, xref_protocolApplication.name AS protocolApplication_Name, xref_Feature.name AS Feature_Name, xref_Target.name AS Target_Name, xref_Data.name AS Data_Name FROM TextDataElement " +
				" LEFT JOIN Investigation AS xref_Investigation " +
				" ON xref_Investigation.id = TextDataElement.Investigation" +
				" LEFT JOIN ProtocolApplication AS xref_protocolApplication " +
				" ON xref_protocolApplication.id = TextDataElement.protocolApplication" +
				" LEFT JOIN ObservationElement AS xref_Feature " +
				" ON xref_Feature.id = TextDataElement.Feature" +
				" LEFT JOIN ObservationElement AS xref_Target " +
				" ON xref_Target.id = TextDataElement.Target" +
				" LEFT JOIN Data AS xref_Data " +
				" ON xref_Data.id = TextDataElement.Data";
	}

	/**
	 * Uses exactly the joins of createFindSql, so any filter that names an xref_*.name column is
	 * valid in both the find and the count query. The rules are ignored here as well.
	 */
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		return "select count(*) as num_rows  FROM TextDataElement " +
				" LEFT JOIN Investigation AS xref_Investigation " +
				" ON xref_Investigation.id = TextDataElement.Investigation" +
				" LEFT JOIN ProtocolApplication AS xref_protocolApplication " +
				" ON xref_protocolApplication.id = TextDataElement.protocolApplication" +
				" LEFT JOIN ObservationElement AS xref_Feature " +
				" ON xref_Feature.id = TextDataElement.Feature" +
				" LEFT JOIN ObservationElement AS xref_Target " +
				" ON xref_Target.id = TextDataElement.Target" +
				" LEFT JOIN Data AS xref_Data " +
				" ON xref_Data.id = TextDataElement.Data";
	}

	/**
	 * Matching is case-insensitive. Each field is accepted bare or with a TextDataElement_ prefix.
	 * A *_id alias maps to the foreign key column itself, and a *_Name alias maps to the joined
	 * table's name column. For example, "textdataelement_target_name" gives "xref_Target.name" and
	 * "Feature_id" gives "TextDataElement.Feature".
	 */
	@Override
	public String getTableFieldName(String field)
	{
		if ("id".equalsIgnoreCase(field)) return "TextDataElement.id";
		if ("TextDataElement_id".equalsIgnoreCase(field)) return "TextDataElement.id";
		if ("Investigation".equalsIgnoreCase(field)) return "TextDataElement.Investigation";
		if ("TextDataElement_Investigation".equalsIgnoreCase(field)) return "TextDataElement.Investigation";
		if ("protocolApplication".equalsIgnoreCase(field)) return "TextDataElement.protocolApplication";
		if ("TextDataElement_protocolApplication".equalsIgnoreCase(field)) return "TextDataElement.protocolApplication";
		if ("Feature".equalsIgnoreCase(field)) return "TextDataElement.Feature";
		if ("TextDataElement_Feature".equalsIgnoreCase(field)) return "TextDataElement.Feature";
		if ("Target".equalsIgnoreCase(field)) return "TextDataElement.Target";
		if ("TextDataElement_Target".equalsIgnoreCase(field)) return "TextDataElement.Target";
		if ("Data".equalsIgnoreCase(field)) return "TextDataElement.Data";
		if ("TextDataElement_Data".equalsIgnoreCase(field)) return "TextDataElement.Data";
		if ("FeatureIndex".equalsIgnoreCase(field)) return "TextDataElement.FeatureIndex";
		if ("TextDataElement_FeatureIndex".equalsIgnoreCase(field)) return "TextDataElement.FeatureIndex";
		if ("TargetIndex".equalsIgnoreCase(field)) return "TextDataElement.TargetIndex";
		if ("TextDataElement_TargetIndex".equalsIgnoreCase(field)) return "TextDataElement.TargetIndex";
		if ("Value".equalsIgnoreCase(field)) return "TextDataElement.Value";
		if ("TextDataElement_Value".equalsIgnoreCase(field)) return "TextDataElement.Value";
		if ("Investigation_id".equalsIgnoreCase(field)) return "TextDataElement.Investigation";
		if ("TextDataElement_Investigation_id".equalsIgnoreCase(field)) return "TextDataElement.Investigation";
		if ("Investigation_Name".equalsIgnoreCase(field)) return "xref_Investigation.name";
		if ("TextDataElement_Investigation_Name".equalsIgnoreCase(field)) return "xref_Investigation.name";
		if ("protocolApplication_id".equalsIgnoreCase(field)) return "TextDataElement.protocolApplication";
		if ("TextDataElement_protocolApplication_id".equalsIgnoreCase(field)) return "TextDataElement.protocolApplication";
		if ("protocolApplication_Name".equalsIgnoreCase(field)) return "xref_protocolApplication.name";
		if ("TextDataElement_protocolApplication_Name".equalsIgnoreCase(field)) return "xref_protocolApplication.name";
		if ("Feature_id".equalsIgnoreCase(field)) return "TextDataElement.Feature";
		if ("TextDataElement_Feature_id".equalsIgnoreCase(field)) return "TextDataElement.Feature";
		if ("Feature_Name".equalsIgnoreCase(field)) return "xref_Feature.name";
		if ("TextDataElement_Feature_Name".equalsIgnoreCase(field)) return "xref_Feature.name";
		if ("Target_id".equalsIgnoreCase(field)) return "TextDataElement.Target";
		if ("TextDataElement_Target_id".equalsIgnoreCase(field)) return "TextDataElement.Target";
		if ("Target_Name".equalsIgnoreCase(field)) return "xref_Target.name";
		if ("TextDataElement_Target_Name".equalsIgnoreCase(field)) return "xref_Target.name";
		if ("Data_id".equalsIgnoreCase(field)) return "TextDataElement.Data";
		if ("TextDataElement_Data_id".equalsIgnoreCase(field)) return "TextDataElement.Data";
		if ("Data_Name".equalsIgnoreCase(field)) return "xref_Data.name";
		if ("TextDataElement_Data_Name".equalsIgnoreCase(field)) return "xref_Data.name";
		// Any unrecognised name, including null, is passed through unchanged, because
		// equalsIgnoreCase(null) is false for every check above.
		return field;
	}

	/**
	 * The size is only an initial capacity, so the returned list starts empty.
	 */
	@Override
	public List<TextDataElement> createList(int size)
	{
		return new ArrayList<TextDataElement>(size);
	}

	@Override
	public TextDataElement create()
	{
		return new TextDataElement();
	}

	/**
	 * Works in three passes. It first collects one name filter per distinct unresolved name for
	 * each reference. It then runs one find per reference that has filters and maps the returned
	 * names to ids. Finally it sets the ids on the entities, throwing on any name that matched
	 * nothing.
	 */
	@Override
	public void resolveForeignKeys(List<TextDataElement> entities) throws DatabaseException, ParseException
	{
		// make list of all filters OR'ed
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		// Each map is keyed by label and preserves insertion order. Every new label adds two
		// entries, an EQUALS rule and an OR rule, so values() yields name=A, OR, name=B, OR in
		// first-seen order.
		Map<String, QueryRule> protocolApplicationRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> featureRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> targetRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> dataRules = new LinkedHashMap<String, QueryRule>();
		for (TextDataElement object : entities)
		{
			// Only an entity with no id but with a name is looked up. An id that is already set is
			// kept, and its name is ignored.
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				// A name already added for an earlier entity is skipped, so ten entities naming
				// the same investigation produce one rule pair.
				if (label != null && !investigationRules.containsKey(label))
				{
					investigationRules.put("" + label, xrefFilter);
					investigationRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if (object.getProtocolApplication_Id() == null && object.getProtocolApplication_Name() != null)
			{
				Object label = object.getProtocolApplication_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !protocolApplicationRules.containsKey(label))
				{
					protocolApplicationRules.put("" + label, xrefFilter);
					protocolApplicationRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if (object.getFeature_Id() == null && object.getFeature_Name() != null)
			{
				Object label = object.getFeature_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !featureRules.containsKey(label))
				{
					featureRules.put("" + label, xrefFilter);
					featureRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if (object.getTarget_Id() == null && object.getTarget_Name() != null)
			{
				Object label = object.getTarget_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !targetRules.containsKey(label))
				{
					targetRules.put("" + label, xrefFilter);
					targetRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if (object.getData_Id() == null && object.getData_Name() != null)
			{
				Object label = object.getData_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !dataRules.containsKey(label))
				{
					dataRules.put("" + label, xrefFilter);
					dataRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}

		// Maps each referenced row's name to its id. If several fetched rows share a name, the one
		// returned last overwrites the others.
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (investigationRules.size() > 0)
		{
			List<Investigation> xref_list = null;
			try
			{
				// Every exception from the find, checked or not, is rethrown wrapped in a
				// DatabaseException.
				xref_list = getDatabase().find(Investigation.class,
						investigationRules.values().toArray(new QueryRule[investigationRules.values() .size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Investigation xref : xref_list)
			{
				String key = "";
				// Concatenating onto "" turns a null name into the text "null" instead of failing.
				key += xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> protocolApplication_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (protocolApplicationRules.size() > 0)
		{
			List<ProtocolApplication> xref_list = null;
			try
			{
				xref_list = getDatabase().find(ProtocolApplication.class,
						protocolApplicationRules.values().toArray(new QueryRule[protocolApplicationRules .values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (ProtocolApplication xref : xref_list)
			{
				String key = "";
				key += xref.getName();
				protocolApplication_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> feature_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (featureRules.size() > 0)
		{
			List<ObservationElement> xref_list = null;
			try
			{
				// Feature and Target query the same ObservationElement type in separate finds and
				// keep separate maps, so one name can resolve differently for each.
				xref_list = getDatabase().find(ObservationElement.class,
						featureRules.values().toArray(new QueryRule[featureRules.values() .size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (ObservationElement xref : xref_list)
			{
				String key = "";
				key += xref.getName();
				feature_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> target_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (targetRules.size() > 0)
		{
			List<ObservationElement> xref_list = null;
			try
			{
				xref_list = getDatabase().find(ObservationElement.class,
						targetRules.values().toArray(new QueryRule[targetRules.values() .size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (ObservationElement xref : xref_list)
			{
				String key = "";
				key += xref.getName();
				target_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> data_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (dataRules.size() > 0)
		{
			List<Data> xref_list = null;
			try
			{
				xref_list = getDatabase().find(Data.class,
						dataRules.values().toArray(new QueryRule[dataRules.values() .size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Data xref : xref_list)
			{
				String key = "";
				key += xref.getName();
				data_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		// This pass covers every entity whose id is still null, including those with no name, for
		// which no filter was built.
		for (int i = 0; i < entities.size(); i++)
		{
			TextDataElement object = entities.get(i);
			if (object.getInvestigation_Id() == null)
			{
				String key = "";
				if (object.getInvestigation_Name() != null) key += object.getInvestigation_Name();
				// A null name leaves the key empty, so no lookup error is raised and the id is
				// left as the map's entry for the empty key.
				if ("".equals(key))
				{
					// default null
				}
				else if (investigation_Labels_to_IdMap.get(key) == null)
				{
					// This aborts the whole call. Entities earlier in the list keep the ids
					// already set on them. For example, a name "X" that no row carries raises
					// "Investigation_name cannot be resolved: unknown xref='X'".
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}
				// Sets the looked-up id. For an empty key this is null unless a fetched row has an
				// empty name.
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}
			if (object.getProtocolApplication_Id() == null)
			{
				String key = "";
				if (object.getProtocolApplication_Name() != null) key += object.getProtocolApplication_Name();
				if ("".equals(key))
				{
					// default null
				}
				else if (protocolApplication_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("protocolApplication_name cannot be resolved: unknown xref='" + key
							+ "'");
				}
				object.setProtocolApplication_Id(protocolApplication_Labels_to_IdMap.get(key));
			}
			if (object.getFeature_Id() == null)
			{
				String key = "";
				if (object.getFeature_Name() != null) key += object.getFeature_Name();
				if ("".equals(key))
				{
					// default null
				}
				else if (feature_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Feature_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setFeature_Id(feature_Labels_to_IdMap.get(key));
			}
			if (object.getTarget_Id() == null)
			{
				String key = "";
				if (object.getTarget_Name() != null) key += object.getTarget_Name();
				if ("".equals(key))
				{
					// default null
				}
				else if (target_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Target_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setTarget_Id(target_Labels_to_IdMap.get(key));
			}
			if (object.getData_Id() == null)
			{
				String key = "";
				if (object.getData_Name() != null) key += object.getData_Name();
				if ("".equals(key))
				{
					// default null
				}
				else if (data_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Data_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setData_Id(data_Labels_to_IdMap.get(key));
			}
		}
	}

	/**
	 * Matching is case-insensitive. The prefix accepted here is "textDataElement." with a dot,
	 * unlike the underscore prefix in getTableFieldName. For example, "TEXTDATAELEMENT.VALUE"
	 * returns a StringField. Each call returns a new instance, and unknown names get an
	 * UnknownField.
	 */
	@Override
	public FieldType getFieldType(String field)
	{
		if ("id".equalsIgnoreCase(field)) return new IntField();
		if ("textDataElement.id".equalsIgnoreCase(field)) return new IntField();
		if ("investigation".equalsIgnoreCase(field)) return new XrefField();
		if ("textDataElement.investigation".equalsIgnoreCase(field)) return new XrefField();
		if ("protocolApplication".equalsIgnoreCase(field)) return new XrefField();
		if ("textDataElement.protocolApplication".equalsIgnoreCase(field)) return new XrefField();
		if ("feature".equalsIgnoreCase(field)) return new XrefField();
		if ("textDataElement.feature".equalsIgnoreCase(field)) return new XrefField();
		if ("target".equalsIgnoreCase(field)) return new XrefField();
		if ("textDataElement.target".equalsIgnoreCase(field)) return new XrefField();
		if ("data".equalsIgnoreCase(field)) return new XrefField();
		if ("textDataElement.data".equalsIgnoreCase(field)) return new XrefField();
		if ("featureIndex".equalsIgnoreCase(field)) return new IntField();
		if ("textDataElement.featureIndex".equalsIgnoreCase(field)) return new IntField();
		if ("targetIndex".equalsIgnoreCase(field)) return new IntField();
		if ("textDataElement.targetIndex".equalsIgnoreCase(field)) return new IntField();
		if ("value".equalsIgnoreCase(field)) return new StringField();
		if ("textDataElement.value".equalsIgnoreCase(field)) return new StringField();
		return new UnknownField();
	}

	/**
	 * Stores the key value i directly as the entity's id.
	 */
	@Override
	public void setAutogeneratedKey(int i, TextDataElement entity)
	{
		entity.setId(i);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule; // no mrefs 
	}

	/**
	 * One INSERT is prepared and reused for each entity, executed row by row. The return value is
	 * the sum of the per-row update counts, so a full success equals entities.size().
	 */
	@Override
	public int executeAdd(List<? extends TextDataElement> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The id column is left out, so the database generates it. The eight placeholders
			// follow the listed column order, and the bind indexes below depend on that order.
			pstmt = conn
					.prepareStatement("INSERT INTO textDataElement (investigation,protocolApplication,feature,target,data,featureIndex,targetIndex,value) VALUES (?,?,?,?,?,?,?,?)");
			int updatedRows = 0;
			for (TextDataElement e : entities)
			{
				// A null value is bound with setNull and Types.OTHER, and a non-null value with
				// setObject. The same pattern repeats for every parameter in this class.
				if (e.getInvestigation_Id() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getInvestigation_Id());
				if (e.getProtocolApplication_Id() == null) pstmt.setNull(2, java.sql.Types.OTHER);
				else pstmt.setObject(2, e.getProtocolApplication_Id());
				if (e.getFeature_Id() == null) pstmt.setNull(3, java.sql.Types.OTHER);
				else pstmt.setObject(3, e.getFeature_Id());
				if (e.getTarget_Id() == null) pstmt.setNull(4, java.sql.Types.OTHER);
				else pstmt.setObject(4, e.getTarget_Id());
				if (e.getData_Id() == null) pstmt.setNull(5, java.sql.Types.OTHER);
				else pstmt.setObject(5, e.getData_Id());
				if (e.getFeatureIndex() == null) pstmt.setNull(6, java.sql.Types.OTHER);
				else pstmt.setObject(6, e.getFeatureIndex());
				if (e.getTargetIndex() == null) pstmt.setNull(7, java.sql.Types.OTHER);
				else pstmt.setObject(7, e.getTargetIndex());
				if (e.getValue() == null) pstmt.setNull(8, java.sql.Types.OTHER);
				else pstmt.setObject(8, e.getValue());
				updatedRows += pstmt.executeUpdate();

				// get autoincrement key and set value 
				Statement keyStmt = conn.createStatement();
				// The identity must be read right after this entity's insert, on the same
				// connection, before the next insert runs. Moving it after the loop would give
				// every entity the last row's key.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				// Writes the generated key back, so after a successful add every entity in the
				// list has its id set.
				e.setId(rs.getInt(1));
				rs.close();
				// A fresh key statement is created and closed on each iteration, while the
				// prepared insert stays open across the whole loop.
				JDBCDatabase.closeStatement(keyStmt);
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			// When an SQLException occurs, entities processed before the failure have already been
			// inserted and given ids.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// Runs on both success and failure. Only the statement is closed here; the connection
			// obtained from getDatabase() is left open.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends TextDataElement> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The SET order differs from the INSERT column order, starting with value. Parameters
			// 9 and 10 both come from getId(), so the id column is rewritten with its own value
			// and the row is found by that same id.
			pstmt = conn
					.prepareStatement("UPDATE textDataElement SET value=?,data=?,featureIndex=?,targetIndex=?,investigation=?,protocolApplication=?,feature=?,target=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (TextDataElement e : entities)
			{
				if (e.getValue() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getValue());
				if (e.getData_Id() == null) pstmt.setNull(2, java.sql.Types.OTHER);
				else pstmt.setObject(2, e.getData_Id());
				if (e.getFeatureIndex() == null) pstmt.setNull(3, java.sql.Types.OTHER);
				else pstmt.setObject(3, e.getFeatureIndex());
				if (e.getTargetIndex() == null) pstmt.setNull(4, java.sql.Types.OTHER);
				else pstmt.setObject(4, e.getTargetIndex());
				if (e.getInvestigation_Id() == null) pstmt.setNull(5, java.sql.Types.OTHER);
				else pstmt.setObject(5, e.getInvestigation_Id());
				if (e.getProtocolApplication_Id() == null) pstmt.setNull(6, java.sql.Types.OTHER);
				else pstmt.setObject(6, e.getProtocolApplication_Id());
				if (e.getFeature_Id() == null) pstmt.setNull(7, java.sql.Types.OTHER);
				else pstmt.setObject(7, e.getFeature_Id());
				if (e.getTarget_Id() == null) pstmt.setNull(8, java.sql.Types.OTHER);
				else pstmt.setObject(8, e.getTarget_Id());
				// When an entity's id is null, WHERE id=NULL matches no row under SQL null
				// comparison. That entity then adds 0 to the count instead of raising an error.
				if (e.getId() == null) pstmt.setNull(9, java.sql.Types.OTHER);
				else pstmt.setObject(9, e.getId());
				if (e.getId() == null) pstmt.setNull(10, java.sql.Types.OTHER);
				else pstmt.setObject(10, e.getId());
				// Summing the counts lets a caller detect entities whose rows no longer exist by
				// comparing the total with the list size.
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
	 * Deletes each entity by id with one reused prepared statement. An entity with a null id
	 * deletes nothing and adds 0 to the count.
	 */
	@Override
	public int executeRemove(List<? extends TextDataElement> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM textDataElement WHERE id=?");
			for (TextDataElement e : entities)
			{
				if (e.getId() == null) pstmt.setNull(1, java.sql.Types.OTHER);
				else pstmt.setObject(1, e.getId());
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
		// Returned after the finally block. This is reached only when no SQLException was thrown,
		// so it counts every row removed.
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<TextDataElement> entities, File baseDir) throws IOException
	{
		// no attachements, so do nothing
	}

	@Override
	public boolean saveFileAttachements(List<TextDataElement> entities, File baseDir) throws IOException
	{
		return false; // do nothing, no attachements
	}

	@Override
	public void mapMrefs(List<TextDataElement> entities) throws DatabaseException
	{
		// no mrefs so do nothing
	}

	@Override
	public void storeMrefs(List<TextDataElement> entities) throws DatabaseException, IOException, ParseException
	{
		// no mrefs so do nothing
	}

	@Override
	public void removeMrefs(List<TextDataElement> entities) throws DatabaseException, IOException, ParseException
	{
		// no mrefs so do nothing
	}
}
