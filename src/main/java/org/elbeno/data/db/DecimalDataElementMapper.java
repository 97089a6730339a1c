/*
 * Maps DecimalDataElement entities to and from the decimalDataElement table over JDBC. Reads use a
 * fixed SELECT that left-joins five referenced tables to bring along each reference's name, while
 * getTableFieldName and getFieldType turn field names used in queries into columns and value
 * types. Before saving, resolveForeignKeys fills in missing reference ids by looking up the given
 * names in bulk, with at most one find per reference type. executeAdd, executeUpdate and
 * executeRemove then write each entity through one prepared statement per call, and executeAdd
 * copies each new row's identity back onto its entity.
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

import org.elbeno.data.DecimalDataElement;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;

/**
 * Binds the JDBC mapper to DecimalDataElement; getDatabase() supplies both the connection used by
 * the write methods and the finder used by resolveForeignKeys.
 */
public class DecimalDataElementMapper extends AbstractJDBCMapper<DecimalDataElement> {
	public DecimalDataElementMapper(final JDBCDatabase database) {
		super(database);
	}

	/**
	 * Returns the same text whatever rules are passed: the rules argument is not read and the
	 * statement has no WHERE clause. Left joins keep rows whose references are null, which then
	 * get null in the matching *_Name column. Feature and Target both join ObservationElement, so
	 * the separate aliases xref_Feature and xref_Target keep their name columns apart.
	 */
	public String createFindSql(QueryRule... rules) throws DatabaseException {
		return "SELECT DecimalDataElement.id, DecimalDataElement.Investigation, DecimalDataElement.protocolApplication, DecimalDataElement.Feature, DecimalDataElement.Target, DecimalDataElement.Data, DecimalDataElement.FeatureIndex, DecimalDataElement.TargetIndex, DecimalDataElement.Value, xref_Investigation.name AS Investigation_Name, xref_protocolApplication.name AS protocolApplication_Name, xref_Feature.name AS Feature_Name, xref_Target.name AS Target_Name, xref_Data.name AS Data_Name FROM DecimalDataElement " + " LEFT JOIN Investigation AS xref_Investigation " + " ON xref_Investigation.id = DecimalDataElement.Investigation" + " LEFT JOIN ProtocolApplication AS xref_protocolApplication " + " ON xref_protocolApplication.id = DecimalDataElement.protocolApplication" + " LEFT JOIN ObservationElement AS xref_Feature " + " ON xref_Feature.id = DecimalDataElement.Feature" + " LEFT JOIN ObservationElement AS xref_Target " + " ON xref_Target.id = DecimalDataElement.Target"
				+ " LEFT JOIN Data AS xref_Data " + " ON xref_Data.id = DecimalDataElement.Data";
	}

	/**
	 * Repeats the FROM and JOIN clauses of createFindSql exactly, so a count and a find over the
	 * same conditions see the same rows; only the select list differs.
	 */
	public String createCountSql(QueryRule... rules) throws DatabaseException {
		return "select count(*) as num_rows " + " FROM DecimalDataElement " + " LEFT JOIN Investigation AS xref_Investigation " + " ON xref_Investigation.id = DecimalDataElement.Investigation" + " LEFT JOIN ProtocolApplication AS xref_protocolApplication " + " ON xref_protocolApplication.id = DecimalDataElement.protocolApplication" + " LEFT JOIN ObservationElement AS xref_Feature " + " ON xref_Feature.id = DecimalDataElement.Feature" + " LEFT JOIN ObservationElement AS xref_Target " + " ON xref_Target.id = DecimalDataElement.Target"
				+ " LEFT JOIN Data AS xref_Data " + " ON xref_Data.id = DecimalDataElement.Data";

	}

	/**
	 * This method maps the entity field names into the correct select statements
	 */
	public String getTableFieldName(String fieldName) {
		// Matching is case-insensitive and the first match wins. Each column answers to its bare
		// name and to a DecimalDataElement_ prefixed form, so 'featureindex' and
		// 'DecimalDataElement_FeatureIndex' both give DecimalDataElement.FeatureIndex.
		if ("id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.id";
		}
		if ("DecimalDataElement_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.id";
		}
		if ("Investigation".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Investigation";
		}
		if ("DecimalDataElement_Investigation".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Investigation";
		}
		if ("protocolApplication".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.protocolApplication";
		}
		if ("DecimalDataElement_protocolApplication".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.protocolApplication";
		}
		if ("Feature".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Feature";
		}
		if ("DecimalDataElement_Feature".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Feature";
		}
		if ("Target".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Target";
		}
		if ("DecimalDataElement_Target".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Target";
		}
		if ("Data".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Data";
		}
		if ("DecimalDataElement_Data".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Data";
		}
		if ("FeatureIndex".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.FeatureIndex";
		}
		if ("DecimalDataElement_FeatureIndex".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.FeatureIndex";
		}
		if ("TargetIndex".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.TargetIndex";
		}
		if ("DecimalDataElement_TargetIndex".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.TargetIndex";
		}
		if ("Value".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Value";
		}
		if ("DecimalDataElement_Value".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Value";
		}
		// Reference aliases: an _id suffix points at the foreign key column itself, while a _Name
		// suffix points at the name column of a joined alias from createFindSql. Filtering on
		// Feature_Name therefore only works in a statement that contains that join.
		if ("Investigation_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Investigation";
		}
		if ("DecimalDataElement_Investigation_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Investigation";
		}
		if ("Investigation_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Investigation.name";
		}
		if ("DecimalDataElement_Investigation_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Investigation.name";
		}
		if ("protocolApplication_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.protocolApplication";
		}
		if ("DecimalDataElement_protocolApplication_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.protocolApplication";
		}
		if ("protocolApplication_Name".equalsIgnoreCase(fieldName)) {
			return "xref_protocolApplication.name";
		}
		if ("DecimalDataElement_protocolApplication_Name".equalsIgnoreCase(fieldName)) {
			return "xref_protocolApplication.name";
		}
		if ("Feature_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Feature";
		}
		if ("DecimalDataElement_Feature_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Feature";
		}
		if ("Feature_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Feature.name";
		}
		if ("DecimalDataElement_Feature_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Feature.name";
		}
		if ("Target_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Target";
		}
		if ("DecimalDataElement_Target_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Target";
		}
		if ("Target_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Target.name";
		}
		if ("DecimalDataElement_Target_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Target.name";
		}
		if ("Data_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Data";
		}
		if ("DecimalDataElement_Data_id".equalsIgnoreCase(fieldName)) {
			return "DecimalDataElement.Data";
		}
		if ("Data_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Data.name";
		}
		if ("DecimalDataElement_Data_Name".equalsIgnoreCase(fieldName)) {
			return "xref_Data.name";
		}

		// Names not listed, including dotted forms such as DecimalDataElement.Value, are returned
		// unchanged.
		return fieldName;
	}

	/**
	 * Presizes the list to the expected number of rows.
	 */
	public List<DecimalDataElement> createList(int size) {
		return new ArrayList<DecimalDataElement>(size);
	}

	public DecimalDataElement create() {
		return new DecimalDataElement();
	}

	public void resolveForeignKeys(List<DecimalDataElement> entities) throws DatabaseException, ParseException {
// Holds one ordered map of name rules per reference. Keys are the label and the label plus _OR_,
// so a repeated name is added only once, and insertion order keeps each EQUALS rule directly
// followed by its OR rule.
Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
Map<String, QueryRule> protocolApplicationRules = new LinkedHashMap<String, QueryRule>();
Map<String, QueryRule> featureRules = new LinkedHashMap<String, QueryRule>();
Map<String, QueryRule> targetRules = new LinkedHashMap<String, QueryRule>();
Map<String, QueryRule> dataRules = new LinkedHashMap<String, QueryRule>();


		for (DecimalDataElement object : entities) {
					
		QueryRule xrefFilter = null; 
 Object label = null;
 // A reference is looked up only when its id is empty and a name is given; an entity that already
 // carries an id is left as it is. Example: three entities naming investigations A, B and A add
 // the keys A, A_OR_, B and B_OR_, so four rules reach find in the order name=A, OR, name=B, OR.
 if(object.getInvestigation_Id() == null
				&& object.getInvestigation_Name() != null){
		 	label = object.getInvestigation_Name();
				xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
			if(label != null && !investigationRules.containsKey(label)){
				investigationRules.put(""+label, xrefFilter);
				investigationRules.put(""+label + "_OR_", new QueryRule(QueryRule.Operator.OR));
			}
		}
		 if(object.getProtocolApplication_Id() == null
				&& object.getProtocolApplication_Name() != null){
		 	label = object.getProtocolApplication_Name();
				xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
			if(label != null && !protocolApplicationRules.containsKey(label)){
				protocolApplicationRules.put(""+label, xrefFilter);
				protocolApplicationRules.put(""+label + "_OR_", new QueryRule(QueryRule.Operator.OR));
			}
		}
		 if(object.getFeature_Id() == null
				&& object.getFeature_Name() != null){
		 	label = object.getFeature_Name();
				xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
			if(label != null && !featureRules.containsKey(label)){
				featureRules.put(""+label, xrefFilter);
				featureRules.put(""+label + "_OR_", new QueryRule(QueryRule.Operator.OR));
			}
		}
		 if(object.getTarget_Id() == null
				&& object.getTarget_Name() != null){
		 	label = object.getTarget_Name();
				xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
			if(label != null && !targetRules.containsKey(label)){
				targetRules.put(""+label, xrefFilter);
				targetRules.put(""+label + "_OR_", new QueryRule(QueryRule.Operator.OR));
			}
		}
		 if(object.getData_Id() == null
				&& object.getData_Name() != null){
		 	label = object.getData_Name();
				xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
			if(label != null && !dataRules.containsKey(label)){
				dataRules.put(""+label, xrefFilter);
				dataRules.put(""+label + "_OR_", new QueryRule(QueryRule.Operator.OR));
			}
		}
	}
	 		// retrieve Investigation for xref 'Investigation'
			
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
			
		// Skipped when no entity needs this reference resolved, so no query is issued and the map
		// stays empty.
		if(investigationRules.size() > 0){ // there are rules to resolve
			// retrieve from database the xref'ed entities which match the search queries
			List<org.elbeno.organization.Investigation> investigationList = null;
			try {
				investigationList = getDatabase().find(org.elbeno.organization.Investigation.class, investigationRules.values().toArray(
				new QueryRule[investigationRules.values().size()]));
			} catch (Exception e) {
				// Any failure in find, checked or unchecked, surfaces as a DatabaseException that
				// wraps the cause.
				throw new DatabaseException(e);
			}
			for (org.elbeno.organization.Investigation xref : investigationList) {
				// select default label
				String key = "";
				// Keys are the record's name as text. If two records share a name, the later one
				// in the result wins, because put replaces the earlier id.
				key += xref.getName();
					investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		 		// retrieve ProtocolApplication for xref 'protocolApplication'
			
		Map<String, Integer> protocolApplication_Labels_to_IdMap = new TreeMap<String, Integer>();
			
		// Same bulk lookup as for Investigation, run against ProtocolApplication.
		if(protocolApplicationRules.size() > 0){ // there are rules to resolve
			// retrieve from database the xref'ed entities which match the search queries
			List<org.elbeno.protocol.ProtocolApplication> protocolApplicationList = null;
			try {
				protocolApplicationList = getDatabase().find(org.elbeno.protocol.ProtocolApplication.class, protocolApplicationRules.values().toArray(
				new QueryRule[protocolApplicationRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (org.elbeno.protocol.ProtocolApplication xref : protocolApplicationList) {
				// select default label
				String key = "";
				key += xref.getName();
					protocolApplication_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		 		// retrieve ObservationElement for xref 'Feature'
			
		Map<String, Integer> feature_Labels_to_IdMap = new TreeMap<String, Integer>();
			
		if(featureRules.size() > 0){ // there are rules to resolve
			// retrieve from database the xref'ed entities which match the search queries
			List<org.elbeno.pheno.ObservationElement> featureList = null;
			try {
				// Feature and Target both search ObservationElement, but with separate rule sets
				// and maps, so a name resolved for one is not reused for the other.
				featureList = getDatabase().find(org.elbeno.pheno.ObservationElement.class, featureRules.values().toArray(
				new QueryRule[featureRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (org.elbeno.pheno.ObservationElement xref : featureList) {
				// select default label
				String key = "";
				key += xref.getName();
					feature_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		 		// retrieve ObservationElement for xref 'Target'
			
		Map<String, Integer> target_Labels_to_IdMap = new TreeMap<String, Integer>();
			
		if(targetRules.size() > 0){ // there are rules to resolve
			// retrieve from database the xref'ed entities which match the search queries
			List<org.elbeno.pheno.ObservationElement> targetList = null;
			try {
				// Same lookup as for Feature, using only the names collected from Target.
				targetList = getDatabase().find(org.elbeno.pheno.ObservationElement.class, targetRules.values().toArray(
				new QueryRule[targetRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (org.elbeno.pheno.ObservationElement xref : targetList) {
				// select default label
				String key = "";
				key += xref.getName();
					target_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		 		// retrieve Data for xref 'Data'
			
		Map<String, Integer> data_Labels_to_IdMap = new TreeMap<String, Integer>();
			
		if(dataRules.size() > 0){ // there are rules to resolve
			// retrieve from database the xref'ed entities which match the search queries
			List<org.elbeno.data.Data> dataList = null;
			try {
				// Same lookup again, against Data.
				dataList = getDatabase().find(org.elbeno.data.Data.class, dataRules.values().toArray(
				new QueryRule[dataRules.values().size()]));
			} catch (Exception e) {
				throw new DatabaseException(e);
			}
			for (org.elbeno.data.Data xref : dataList) {
				// select default label
				String key = "";
				key += xref.getName();
					data_Labels_to_IdMap.put(key, xref.getId());
			}
		}
			
		// Second pass, run only after all lookups are done: ids are set in place on the same
		// entity objects the caller passed in.
		for (int i = 0; i < entities.size(); i++) {
		 DecimalDataElement object = entities.get(i);

			// map foreign keys for xref 'Investigation' using labels
			if(object.getInvestigation_Id() == null){
				String key = "";
		 			if(object.getInvestigation_Name() != null){
							key += object.getInvestigation_Name();
					}
			// A name that the lookup did not return aborts the whole call with a
			// DatabaseException, and entities earlier in the list keep the ids already set on
			// them. With no name, the key stays empty and the check is skipped.
			if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null) {
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}
				// Runs for every entity whose id was null, even when no name was given.
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
				}

			// map foreign keys for xref 'protocolApplication' using labels
			if(object.getProtocolApplication_Id() == null){
				String key = "";
		 			if(object.getProtocolApplication_Name() != null){
							key += object.getProtocolApplication_Name();
					}
			// Same resolution and error rule as for Investigation, applied to protocolApplication.
			if (!"".equals(key) && protocolApplication_Labels_to_IdMap.get(key) == null) {
					throw new DatabaseException("protocolApplication_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setProtocolApplication_Id(protocolApplication_Labels_to_IdMap.get(key));
				}

			// map foreign keys for xref 'Feature' using labels
			if(object.getFeature_Id() == null){
				String key = "";
		 			if(object.getFeature_Name() != null){
							key += object.getFeature_Name();
					}
			// Same check for Feature, using the Feature map only.
			if (!"".equals(key) && feature_Labels_to_IdMap.get(key) == null) {
					throw new DatabaseException("Feature_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setFeature_Id(feature_Labels_to_IdMap.get(key));
				}

			// map foreign keys for xref 'Target' using labels
			if(object.getTarget_Id() == null){
				String key = "";
		 			if(object.getTarget_Name() != null){
							key += object.getTarget_Name();
					}
			// Same check for Target, using its own map.
			if (!"".equals(key) && target_Labels_to_IdMap.get(key) == null) {
					throw new DatabaseException("Target_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setTarget_Id(target_Labels_to_IdMap.get(key));
				}

			// map foreign keys for xref 'Data' using labels
			if(object.getData_Id() == null){
				String key = "";
		 			if(object.getData_Name() != null){
							key += object.getData_Name();
					}
			// Same check for Data, the last reference resolved for each entity.
			if (!"".equals(key) && data_Labels_to_IdMap.get(key) == null) {
					throw new DatabaseException("Data_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setData_Id(data_Labels_to_IdMap.get(key));
				}

		}

	}

	/**
	 * Accepts the bare field name or the dotted form with a decimalDataElement. prefix,
	 * case-insensitively, and returns a new FieldType instance on each call. References report
	 * XrefField, id and the two index fields report IntField, and value reports DecimalField.
	 * Underscore aliases such as Feature_Name, which getTableFieldName accepts, fall through to
	 * UnknownField.
	 */
	public FieldType getFieldType(String fieldName) {
		if ("id".equalsIgnoreCase(fieldName) || "decimalDataElement.id".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.IntField();
		}
		if ("investigation".equalsIgnoreCase(fieldName) || "decimalDataElement.investigation".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.XrefField();
		}
		if ("protocolApplication".equalsIgnoreCase(fieldName) || "decimalDataElement.protocolApplication".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.XrefField();
		}
		if ("feature".equalsIgnoreCase(fieldName) || "decimalDataElement.feature".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.XrefField();
		}
		if ("target".equalsIgnoreCase(fieldName) || "decimalDataElement.target".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.XrefField();
		}
		if ("data".equalsIgnoreCase(fieldName) || "decimalDataElement.data".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.XrefField();
		}
		if ("featureIndex".equalsIgnoreCase(fieldName) || "decimalDataElement.featureIndex".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.IntField();
		}
		if ("targetIndex".equalsIgnoreCase(fieldName) || "decimalDataElement.targetIndex".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.IntField();
		}
		if ("value".equalsIgnoreCase(fieldName) || "decimalDataElement.value".equalsIgnoreCase(fieldName)) {
			return new org.elbeno.fieldtypes.DecimalField();
		}
		return new org.elbeno.fieldtypes.UnknownField();
	}

	// autogenerated key callback
	public void setAutogeneratedKey(int i, DecimalDataElement entity) {
		
		// Stores the given key as the entity's id, the same effect executeAdd gets from its
		// identity query.
		entity.setId(i);
		
	}

	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException {		
		// Returns the rule unchanged, so rules on this entity reach the query as given.
		return rule;
	}

	public int executeAdd(List<? extends DecimalDataElement> entities) throws DatabaseException {
				Connection conn = getDatabase().getConnection();
				PreparedStatement pstmt = null;
			try {
				// Parameter positions 1 to 8 follow this column list. id is not listed; the
				// identity query below reads back the key for the new row.
				pstmt = conn.prepareStatement("INSERT INTO decimalDataElement (investigation,protocolApplication,feature,target,data,featureIndex,targetIndex,value) VALUES (?,?,?,?,?,?,?,?)");			
				int updatedRows = 0;
				for (DecimalDataElement e : entities) {					if(e.getInvestigation_Id() == null) {
 	// Null fields are bound as SQL NULL with type OTHER, and non-null fields are passed to
 	// setObject as they are; every parameter below follows the same pattern.
 	pstmt.setNull(1, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(1, e.getInvestigation_Id());
				}
				if(e.getProtocolApplication_Id() == null) {
 	pstmt.setNull(2, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(2, e.getProtocolApplication_Id());
				}
				if(e.getFeature_Id() == null) {
 	pstmt.setNull(3, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(3, e.getFeature_Id());
				}
				if(e.getTarget_Id() == null) {
 	pstmt.setNull(4, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(4, e.getTarget_Id());
				}
				if(e.getData_Id() == null) {
 	pstmt.setNull(5, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(5, e.getData_Id());
				}
				if(e.getFeatureIndex() == null) {
 	pstmt.setNull(6, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(6, e.getFeatureIndex());
				}
				if(e.getTargetIndex() == null) {
 	pstmt.setNull(7, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(7, e.getTargetIndex());
				}
				if(e.getValue() == null) {
 	pstmt.setNull(8, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(8, e.getValue());
				}
			
											// Adds this single insert's row count to the total
											// that the method returns.
											updatedRows += pstmt.executeUpdate();
				Statement keyStmt = conn.createStatement();
				// Runs right after the insert, on the same connection, so IDENTITY() reports the
				// key that this insert produced; setId then writes it onto the entity. One extra
				// statement is opened and closed for each entity.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setId(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);	
			
			}
			return updatedRows;
		} catch (SQLException sqlEx) {
		// Rows inserted before the failing entity are not removed here. The SQLException is
		// wrapped, and the prepared statement is still closed in finally.
		throw new DatabaseException(sqlEx);
		} finally {
				JDBCDatabase.closeStatement(pstmt);
			}
	}

	public int executeUpdate(List<? extends DecimalDataElement> entities) throws DatabaseException {
				Connection conn = getDatabase().getConnection();
				PreparedStatement pstmt = null;
			try {
				// Parameters come in a different order from the insert: value is first. The id is
				// bound twice with the same value, once for SET and once for WHERE, so the key
				// never changes. An entity with a null id binds WHERE id=NULL, which matches no
				// row in SQL.
				pstmt = conn.prepareStatement("UPDATE decimalDataElement SET value=?,data=?,featureIndex=?,targetIndex=?,investigation=?,protocolApplication=?,feature=?,target=?,id=? WHERE id=?");			
				int updatedRows = 0;
				for (DecimalDataElement e : entities) {					if(e.getValue() == null) {
 	pstmt.setNull(1, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(1, e.getValue());
				}
				if(e.getData_Id() == null) {
 	pstmt.setNull(2, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(2, e.getData_Id());
				}
				if(e.getFeatureIndex() == null) {
 	pstmt.setNull(3, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(3, e.getFeatureIndex());
				}
				if(e.getTargetIndex() == null) {
 	pstmt.setNull(4, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(4, e.getTargetIndex());
				}
				if(e.getInvestigation_Id() == null) {
 	pstmt.setNull(5, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(5, e.getInvestigation_Id());
				}
				if(e.getProtocolApplication_Id() == null) {
 	pstmt.setNull(6, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(6, e.getProtocolApplication_Id());
				}
				if(e.getFeature_Id() == null) {
 	pstmt.setNull(7, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(7, e.getFeature_Id());
				}
				if(e.getTarget_Id() == null) {
 	pstmt.setNull(8, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(8, e.getTarget_Id());
				}
				if(e.getId() == null) {
 	pstmt.setNull(9, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(9, e.getId());
				}
				// Parameter 10 feeds the WHERE clause and must be the same id as parameter 9.
				if(e.getId() == null) {
 	pstmt.setNull(10, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(10, e.getId());
				}
			
							
				// Counts rows actually changed, so an entity whose id is not in the table adds
				// zero instead of failing.
				updatedRows += pstmt.executeUpdate();		
			
			}
			return updatedRows;
		} catch (SQLException sqlEx) {
		throw new DatabaseException(sqlEx);
		} finally {
				JDBCDatabase.closeStatement(pstmt);
			}
	}

	public int executeRemove(List<? extends DecimalDataElement> entities) throws DatabaseException {
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try {
			// Deletes one row per entity, by id. The total can be lower than the list size when
			// ids are null or no longer present.
			pstmt = conn.prepareStatement("DELETE FROM decimalDataElement WHERE id=?");			 				
			for (DecimalDataElement e : entities) {	
					if(e.getId() == null) {
 	pstmt.setNull(1, java.sql.Types.OTHER);
 }
 					else
				{
					pstmt.setObject(1, e.getId());
				}
					
					updatedRows += pstmt.executeUpdate();
		}
		} catch (SQLException sqlEx) {
			throw new DatabaseException(sqlEx);
		} finally {
				JDBCDatabase.closeStatement(pstmt);
			}
			// Reached only when no exception was thrown, after the statement has been closed.
			return updatedRows;
	}
	
	/**
	 * Does nothing for this entity.
	 */
	public void prepareFileAttachements(List<DecimalDataElement> entities,File baseDir) throws IOException { 
	} 
	
	/**
	 * Writes nothing and always returns false.
	 */
	public boolean saveFileAttachements(List<DecimalDataElement> entities,File baseDir) throws IOException {
		return false;
	} 
	
	
	/**
	 * Does nothing; storeMrefs and removeMrefs below are empty as well.
	 */
	public void mapMrefs(List<DecimalDataElement> entities) throws DatabaseException {
	}
	
	public void storeMrefs(List<DecimalDataElement> entities) throws DatabaseException, IOException, ParseException {
	} 
	
	public void removeMrefs(List<DecimalDataElement> entities)
			throws DatabaseException, IOException, ParseException {
	} 
	

}
