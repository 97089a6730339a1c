/*
 * Maps Workflow entities onto two tables: a Workflow table holding id and name, joined one-to-one
 * on id to a Protocol table that holds the remaining columns. Reads also left-join Investigation,
 * OntologyTerm and ElbenoRole to expose the name of each referenced row. Writes go through the
 * Protocol mapper before the Workflow statement on add and update, and after it on remove. Three
 * many-to-many links (ontology references, features and subprotocols) live in separate link
 * tables: mapMrefs reads them, storeMrefs replaces them, removeMrefs deletes them, and
 * rewriteMrefRule turns filters on them into id filters. resolveForeignKeys fills missing
 * reference ids from names before writing.
 */
package org.elbeno.protocol.db;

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

import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.fieldtypes.EnumField;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.RichtextField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.protocol.Protocol;
import org.elbeno.protocol.Protocol_Features;
import org.elbeno.protocol.Protocol_OntologyReference;
import org.elbeno.protocol.Protocol_Subprotocols;
import org.elbeno.protocol.Workflow;

/**
 * JDBC mapper for Workflow
 *
 */
public class WorkflowMapper extends AbstractJDBCMapper<Workflow>
{

	/**
	 * Constructor for a mapper for database support for Workflow
	 */
	public WorkflowMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules argument is not used here. The select list names every Workflow and Protocol
		// column plus each referenced row's name under an alias such as Investigation_Name. The
		// LEFT JOINs keep workflows whose references are null, while the INNER JOIN drops a
		// Workflow row that has no Protocol row with the same id.
		return "SELECT Workflow.id, Workflow.name, Protocol.description, Protocol.Investigation, Protocol.__Type, Protocol.ProtocolType, Protocol.TargetFilter, Protocol.Contact, xref_Investigation.name AS Investigation_Name, xref_ProtocolType.name AS ProtocolType_Name, xref_Contact.name AS Contact_Name FROM Workflow  INNER JOIN Protocol ON (Workflow.id = Protocol.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = Protocol.Investigation LEFT JOIN OntologyTerm AS xref_ProtocolType  ON xref_ProtocolType.id = Protocol.ProtocolType LEFT JOIN ElbenoRole AS xref_Contact  ON xref_Contact.id = Protocol.Contact";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Uses the same FROM and JOIN clauses as createFindSql, so a count agrees with the rows a
		// find returns; the count column is named num_rows.
		return "select count(*) as num_rows  FROM Workflow  INNER JOIN Protocol ON (Workflow.id = Protocol.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = Protocol.Investigation LEFT JOIN OntologyTerm AS xref_ProtocolType  ON xref_ProtocolType.id = Protocol.ProtocolType LEFT JOIN ElbenoRole AS xref_Contact  ON xref_Contact.id = Protocol.Contact";
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Field names match case-insensitively, and each column accepts both its plain name and a
		// Workflow_-prefixed form, so "workflow_description" and "DESCRIPTION" both give
		// Protocol.description.
		if ("id".equalsIgnoreCase(fieldName))
		{
			return "Workflow.id";
		}
		if ("Workflow_id".equalsIgnoreCase(fieldName))
		{
			return "Workflow.id";
		}
		if ("name".equalsIgnoreCase(fieldName))
		{
			return "Workflow.name";
		}
		if ("Workflow_name".equalsIgnoreCase(fieldName))
		{
			return "Workflow.name";
		}
		if ("description".equalsIgnoreCase(fieldName))
		{
			return "Protocol.description";
		}
		if ("Workflow_description".equalsIgnoreCase(fieldName))
		{
			return "Protocol.description";
		}
		if ("Investigation".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Investigation";
		}
		if ("Workflow_Investigation".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Investigation";
		}
		if ("__Type".equalsIgnoreCase(fieldName))
		{
			return "Protocol.__Type";
		}
		if ("Workflow___Type".equalsIgnoreCase(fieldName))
		{
			return "Protocol.__Type";
		}
		if ("ProtocolType".equalsIgnoreCase(fieldName))
		{
			return "Protocol.ProtocolType";
		}
		if ("Workflow_ProtocolType".equalsIgnoreCase(fieldName))
		{
			return "Protocol.ProtocolType";
		}
		if ("TargetFilter".equalsIgnoreCase(fieldName))
		{
			return "Protocol.TargetFilter";
		}
		if ("Workflow_TargetFilter".equalsIgnoreCase(fieldName))
		{
			return "Protocol.TargetFilter";
		}
		if ("Contact".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Contact";
		}
		if ("Workflow_Contact".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Contact";
		}
		// Reference aliases ending in _id resolve to the same foreign key column as the plain
		// name, so "Contact_id" and "Contact" both give Protocol.Contact.
		if ("Investigation_id".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Investigation";
		}
		if ("Workflow_Investigation_id".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Investigation";
		}
		// The _Name aliases resolve to the name column of a LEFT JOINed table alias declared in
		// createFindSql; renaming an alias there requires the same change here.
		if ("Investigation_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Investigation.name";
		}
		if ("Workflow_Investigation_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Investigation.name";
		}
		if ("ProtocolType_id".equalsIgnoreCase(fieldName))
		{
			return "Protocol.ProtocolType";
		}
		if ("Workflow_ProtocolType_id".equalsIgnoreCase(fieldName))
		{
			return "Protocol.ProtocolType";
		}
		if ("ProtocolType_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ProtocolType.name";
		}
		if ("Workflow_ProtocolType_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_ProtocolType.name";
		}
		if ("Contact_id".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Contact";
		}
		if ("Workflow_Contact_id".equalsIgnoreCase(fieldName))
		{
			return "Protocol.Contact";
		}
		if ("Contact_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Contact.name";
		}
		if ("Workflow_Contact_Name".equalsIgnoreCase(fieldName))
		{
			return "xref_Contact.name";
		}
		// Any other name, including mref fields such as Features, comes back unchanged.
		return fieldName;
	}

	@Override
	public List<Workflow> createList(int size)
	{
		// size is only the initial capacity; the returned list starts empty.
		return new ArrayList<Workflow>(size);
	}

	@Override
	public Workflow create()
	{
		return new Workflow();
	}

	/**
	 * Fills in missing reference ids from reference names in three passes: collect one filter per
	 * distinct name, run one query per referenced type, then copy the found ids back onto the
	 * entities. A single reference is resolved only when its id is null and its name is set; a
	 * list reference only when its id list is empty and its name list is not. A name that matches
	 * no row raises DatabaseException, and the first such name stops the method with entities
	 * earlier in the list already changed.
	 */
	@Override
	public void resolveForeignKeys(List<Workflow> entities) throws DatabaseException, ParseException
	{

		// lookup all label
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		// Each map is keyed by label, and LinkedHashMap keeps insertion order, which matters
		// because values() becomes the ordered rule array passed to find.
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> protocolTypeRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> featuresRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> contactRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> subprotocolsRules = new LinkedHashMap<String, QueryRule>();

		// prepare queries based on xref labels
		for (Workflow object : entities)
		{
			// Single references are looked up only when the id is missing but a name is present.
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{
				Object label = object.getInvestigation_Name();

				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				// add xref value to lookup map
				if (label != null && !investigationRules.containsKey(label))

				{
					// Each new label adds its EQUALS filter followed by an OR rule stored under
					// label_OR_, so labels "A" and "B" give the sequence name=A, OR, name=B, OR.
					// The containsKey check on the bare label keeps a label shared by many
					// workflows to one filter.
					investigationRules.put(label + "", xrefFilter);
					investigationRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}

			// List references are looked up only when no ids are set and at least one name is, so
			// a workflow that carries both ids and names keeps its ids.
			if (object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
			{
				// Null labels in the list add no filter; in the mapping step below they skip the
				// unknown-name check.
				for (String label : object.getOntologyReference_Name())
				{

					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

					// add xref value to lookup map
					if (label != null && !ontologyReferenceRules.containsKey(label))

					{
						ontologyReferenceRules.put(label + "", xrefFilter);
						ontologyReferenceRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}

			if (object.getProtocolType_Id() == null && object.getProtocolType_Name() != null)
			{
				Object label = object.getProtocolType_Name();

				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				// add xref value to lookup map
				if (label != null && !protocolTypeRules.containsKey(label))

				{
					protocolTypeRules.put(label + "", xrefFilter);
					protocolTypeRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}

			if (object.getFeatures_Id().size() == 0 && object.getFeatures_Name().size() > 0)
			{
				for (String label : object.getFeatures_Name())
				{

					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

					// add xref value to lookup map
					if (label != null && !featuresRules.containsKey(label))

					{
						featuresRules.put(label + "", xrefFilter);
						featuresRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}

			// Contact names are matched against Person rows in the query below.
			if (object.getContact_Id() == null && object.getContact_Name() != null)
			{
				Object label = object.getContact_Name();

				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

				// add xref value to lookup map
				if (label != null && !contactRules.containsKey(label))

				{
					contactRules.put(label + "", xrefFilter);
					contactRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}

			if (object.getSubprotocols_Id().size() == 0 && object.getSubprotocols_Name().size() > 0)
			{
				for (String label : object.getSubprotocols_Name())
				{

					QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);

					// add xref value to lookup map
					if (label != null && !subprotocolsRules.containsKey(label))

					{
						subprotocolsRules.put(label + "", xrefFilter);
						subprotocolsRules.put(label + "" + "_OR_", new QueryRule(QueryRule.Operator.OR));
					}
				}
			}

		}

		// query against the database and fill the map with labels to ids
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (investigationRules.size() > 0)
		{
			List<Investigation> investigationList = null;
			try
			{
				// One query per referenced type carries all collected filters; any failure,
				// including an unchecked exception, is rethrown wrapped as DatabaseException.
				investigationList = getDatabase().find(Investigation.class,
						investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Investigation xref : investigationList)
			{
				String key = "";
				// The key is built the same way as the lookup key in the mapping step, by
				// converting the name to a string; a null name therefore becomes "null".
				key += xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// Ontology references and protocol types both resolve against OntologyTerm, but in
		// separate queries and separate maps.
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = getDatabase().find(OntologyTerm.class,
						ontologyReferenceRules.values().toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key += xref.getName();
				ontologyReference_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		Map<String, Integer> protocolType_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (protocolTypeRules.size() > 0)
		{
			List<OntologyTerm> protocolTypeList = null;
			try
			{
				protocolTypeList = getDatabase().find(OntologyTerm.class,
						protocolTypeRules.values().toArray(new QueryRule[protocolTypeRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (OntologyTerm xref : protocolTypeList)
			{
				String key = "";
				key += xref.getName();
				protocolType_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		Map<String, Integer> features_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (featuresRules.size() > 0)
		{
			List<ObservableFeature> featuresList = null;
			try
			{
				featuresList = getDatabase().find(ObservableFeature.class,
						featuresRules.values().toArray(new QueryRule[featuresRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (ObservableFeature xref : featuresList)
			{
				String key = "";
				key += xref.getName();
				features_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		Map<String, Integer> contact_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (contactRules.size() > 0)
		{
			List<Person> contactList = null;
			try
			{
				contactList = getDatabase().find(Person.class,
						contactRules.values().toArray(new QueryRule[contactRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Person xref : contactList)
			{
				String key = "";
				key += xref.getName();
				contact_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		Map<String, Integer> subprotocols_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (subprotocolsRules.size() > 0)
		{
			List<Protocol> subprotocolsList = null;
			try
			{
				// Subprotocol names are looked up among all Protocol rows, not only among
				// workflows.
				subprotocolsList = getDatabase().find(Protocol.class,
						subprotocolsRules.values().toArray(new QueryRule[subprotocolsRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Protocol xref : subprotocolsList)
			{
				String key = "";
				key += xref.getName();
				subprotocols_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// map the label to id
		for (int i = 0; i < entities.size(); i++)
		{
			Workflow object = entities.get(i);
			if (object.getInvestigation_Id() == null)
			{

				String key = "";
				if (object.getInvestigation_Name() != null)
				{
					key += object.getInvestigation_Name();
				}
				// A non-null name absent from the map means no fetched row had that name, so the
				// method throws instead of storing a null id.
				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}

			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				// Ids are appended in name order, so they line up index for index with the names;
				// for example, names [x, y] give ids [id of x, id of y].
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					String key = "";
					if (object.getOntologyReference_Name().get(j) != null)
					{
						key += object.getOntologyReference_Name().get(j);
					}
					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException(
								"ontologyReference_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(ontologyReference_Labels_to_IdMap.get(key));
				}
				// The new list replaces the id list even when the name list is empty, which leaves
				// the entity with an empty list.
				object.setOntologyReference_Id(idList);
			}

			if (object.getProtocolType_Id() == null)
			{

				String key = "";
				if (object.getProtocolType_Name() != null)
				{
					key += object.getProtocolType_Name();
				}
				if (!"".equals(key) && protocolType_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("ProtocolType_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setProtocolType_Id(protocolType_Labels_to_IdMap.get(key));
			}

			if (object.getFeatures_Id() == null || object.getFeatures_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getFeatures_Name().size(); j++)
				{
					String key = "";
					if (object.getFeatures_Name().get(j) != null)
					{
						key += object.getFeatures_Name().get(j);
					}
					if (!"".equals(key) && features_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException("Features_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(features_Labels_to_IdMap.get(key));
				}
				object.setFeatures_Id(idList);
			}

			if (object.getContact_Id() == null)
			{

				String key = "";
				if (object.getContact_Name() != null)
				{
					key += object.getContact_Name();
				}
				if (!"".equals(key) && contact_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Contact_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setContact_Id(contact_Labels_to_IdMap.get(key));
			}

			if (object.getSubprotocols_Id() == null || object.getSubprotocols_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getSubprotocols_Name().size(); j++)
				{
					String key = "";
					if (object.getSubprotocols_Name().get(j) != null)
					{
						key += object.getSubprotocols_Name().get(j);
					}
					if (!"".equals(key) && subprotocols_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException("subprotocols_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(subprotocols_Labels_to_IdMap.get(key));
				}
				object.setSubprotocols_Id(idList);
			}

		}
	}

	/**
	 * Maps a field name, case-insensitively and with or without its table prefix, to a field type
	 * by testing the names one after another. id gives IntField; name and targetFilter give
	 * StringField; description gives RichtextField; __Type gives EnumField; investigation,
	 * protocolType and contact give XrefField; any other name, mref fields included, gives
	 * UnknownField. The prefix must name the owning table, so "workflow.name" is a StringField
	 * while "protocol.name" falls through to UnknownField.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if (!"id".equalsIgnoreCase(fieldName) && !"workflow.id".equalsIgnoreCase(fieldName))
		{
			if (!"name".equalsIgnoreCase(fieldName) && !"workflow.name".equalsIgnoreCase(fieldName))
			{
				if (!"description".equalsIgnoreCase(fieldName) && !"protocol.description".equalsIgnoreCase(fieldName))
				{
					if (!"investigation".equalsIgnoreCase(fieldName)
							&& !"protocol.investigation".equalsIgnoreCase(fieldName))
					{
						if (!"__Type".equalsIgnoreCase(fieldName) && !"protocol.__Type".equalsIgnoreCase(fieldName))
						{
							if (!"protocolType".equalsIgnoreCase(fieldName)
									&& !"protocol.protocolType".equalsIgnoreCase(fieldName))
							{
								if (!"targetFilter".equalsIgnoreCase(fieldName)
										&& !"protocol.targetFilter".equalsIgnoreCase(fieldName))
								{
									if (!"contact".equalsIgnoreCase(fieldName)
											&& !"protocol.contact".equalsIgnoreCase(fieldName))
									{
										return new UnknownField();
									}
									else
									{
										return new XrefField();
									}
								}
								else
								{
									return new StringField();
								}
							}
							else
							{
								return new XrefField();
							}
						}
						else
						{
							return new EnumField();
						}
					}
					else
					{
						return new XrefField();
					}
				}
				else
				{
					return new RichtextField();
				}
			}
			else
			{
				return new StringField();
			}
		}
		else
		{
			return new IntField();
		}
	}

	/**
	 * Copies a database-generated key onto the entity's id.
	 */
	@Override
	public void setAutogeneratedKey(int i, Workflow entity)
	{
		entity.setId(i);
	}

	/**
	 * Turns a filter on an mref field into a filter on id. The same operator and value are applied
	 * to the link table, and the owner ids of the matching link rows become an IN list. For
	 * example, a rule Features EQUALS 7 that matches link rows owned by workflows 2 and 4 becomes
	 * id IN [2, 4]. Field names match case-insensitively, and any other rule is returned as is.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<Protocol_OntologyReference> mref_mapping_entities = db.find(Protocol_OntologyReference.class,
					new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));

			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Protocol_OntologyReference mref : mref_mapping_entities)
				{
					// For ontology references the owner column is InvestigationElement, so the
					// owner id comes from getInvestigationElement_Id rather than getProtocol_Id.
					mref_ids.add(mref.getInvestigationElement_Id());
				}

				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
			{
				// With no matching link rows, the rule becomes id EQUALS Integer.MIN_VALUE in
				// place of an IN test with an empty list.
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}

		}
		else if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			// The _name variant keeps the field name as given, so the filter is applied to the
			// link table's own ontologyReference_name field.
			List<Protocol_OntologyReference> mref_mapping_entities = db.find(Protocol_OntologyReference.class,
					new QueryRule("ontologyReference_name", rule.getOperator(), rule.getValue()));

			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Protocol_OntologyReference mref : mref_mapping_entities)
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
		else if ("Features".equalsIgnoreCase(rule.getField()))
		{
			List<Protocol_Features> mref_mapping_entities = db.find(Protocol_Features.class,
					new QueryRule("Features", rule.getOperator(), rule.getValue()));

			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Protocol_Features mref : mref_mapping_entities)
				{
					// Features and subprotocol link rows name their owner through the Protocol
					// column.
					mref_ids.add(mref.getProtocol_Id());
				}

				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}

		}
		else if ("Features_name".equalsIgnoreCase(rule.getField()))
		{
			List<Protocol_Features> mref_mapping_entities = db.find(Protocol_Features.class,
					new QueryRule("Features_name", rule.getOperator(), rule.getValue()));

			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Protocol_Features mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getProtocol_Id());
				}

				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}

		}
		else if ("subprotocols".equalsIgnoreCase(rule.getField()))
		{
			List<Protocol_Subprotocols> mref_mapping_entities = db.find(Protocol_Subprotocols.class,
					new QueryRule("subprotocols", rule.getOperator(), rule.getValue()));

			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Protocol_Subprotocols mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getProtocol_Id());
				}

				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}

		}
		else if ("subprotocols_name".equalsIgnoreCase(rule.getField()))
		{
			List<Protocol_Subprotocols> mref_mapping_entities = db.find(Protocol_Subprotocols.class,
					new QueryRule("subprotocols_name", rule.getOperator(), rule.getValue()));

			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (Protocol_Subprotocols mref : mref_mapping_entities)
				{
					mref_ids.add(mref.getProtocol_Id());
				}

				return new QueryRule("id", QueryRule.Operator.IN, mref_ids);
			}
			else
			{
				return new QueryRule("id", QueryRule.Operator.EQUALS, Integer.MIN_VALUE);
			}

		}
		else
		{
			return rule;
		}
	}

	/**
	 * Inserts the Protocol part first through the Protocol mapper, then one Workflow row per
	 * entity with the same id, reusing a single prepared statement. The return value counts only
	 * the Workflow rows inserted. SQL failures are wrapped as DatabaseException, and rows inserted
	 * before a failure are not undone here.
	 */
	@Override
	public int executeAdd(List<? extends Workflow> entities) throws DatabaseException
	{
		getDatabase().getMapperFor(Protocol.class).executeAdd(entities);

		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("INSERT INTO workflow (id,name) VALUES (?,?)");
			int updatedRows = 0;
			for (Workflow e : entities)
			{
				if (e.getId() == null)
				{
					// A null value is bound with setNull and type OTHER rather than with
					// setObject(null).
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				if (e.getName() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getName());
				}

				// The update count of each insert is added to the running total that the method
				// returns.
				updatedRows = updatedRows + pstmt.executeUpdate();

				// for hsqldb
				if (e.getId() == null)
				{
					Statement keyStmt = conn.createStatement();
					// IDENTITY() returns the key generated by the last insert on this connection, so
					// it must run right after each executeUpdate and before the next row is inserted.
					// The generated key is only read when the entity carried no id in.
					ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
					// Moves to the first result row before reading it; column 1 holds the
					// generated key, which becomes the entity's id.
					rs.next();
					e.setId(rs.getInt(1));
					rs.close();
					// The key statement is closed for every row, while the insert statement stays
					// open for the whole batch.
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
			// Runs on success and on failure alike, so the prepared statement is released even
			// when a row fails.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * Updates the Protocol part first, then writes id and name to the Workflow row whose id
	 * matches. Parameter 3 repeats the id, so a row is located by the same id it writes, and an
	 * entity's id cannot be changed through this method. The return value adds up the update
	 * counts of the Workflow statements only.
	 */
	@Override
	public int executeUpdate(List<? extends Workflow> entities) throws DatabaseException
	{
		getDatabase().getMapperFor(Protocol.class).executeUpdate(entities);

		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("UPDATE workflow SET id=?,name=? WHERE id=?");
			int updatedRows = 0;
			for (Workflow e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}
				if (e.getName() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(2, e.getName());
				}

				if (e.getId() == null)
				{
					// A null id binds NULL in the WHERE clause, and under SQL comparison rules id
					// = NULL matches no row.
					pstmt.setNull(3, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(3, e.getId());
				}

				updatedRows = updatedRows + pstmt.executeUpdate();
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
	 * Deletes the Workflow rows first and only then the Protocol rows through the Protocol mapper,
	 * the reverse of executeAdd. A SQL error leaves the method before the Protocol rows are
	 * touched. Only the Workflow row count is returned.
	 */
	@Override
	public int executeRemove(List<? extends Workflow> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM workflow WHERE id=?");
			for (Workflow e : entities)
			{
				if (e.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
				{
					pstmt.setObject(1, e.getId());
				}

				updatedRows = updatedRows + pstmt.executeUpdate();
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

		// Reached only after every Workflow delete succeeded and the statement was closed in the
		// finally block.
		getDatabase().getMapperFor(Protocol.class).executeRemove(entities);
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<Workflow> entities, File baseDir) throws IOException
	{

	}

	@Override
	public boolean saveFileAttachements(List<Workflow> entities, File baseDir) throws IOException
	{
		// Reports false without writing any file.
		return false;
	}

	/**
	 * Loads the three mref lists for a batch of workflows with one query per link table, filtered
	 * by the batch ids and sorted by autoid so each list keeps the order its rows were stored in.
	 * Link rows are grouped per owner id into a map of ids and a map of names, then copied onto
	 * the entities. Workflows with no link rows keep their current lists. Any exception is wrapped
	 * as DatabaseException.
	 */
	@Override
	public void mapMrefs(List<Workflow> entities) throws DatabaseException
	{
		try
		{
			// Ids are collected in entity order, and a null id is added as well.
			List<Integer> workflowIds = new ArrayList<Integer>();

			for (Workflow entity : entities)
			{
				workflowIds.add(entity.getId());
			}

			// Load ontologyReferences mref's
			List<Protocol_OntologyReference> ontologyReference_mrefs = getDatabase()
					.query(Protocol_OntologyReference.class).in("InvestigationElement", workflowIds)
					.sortASC("autoid").find();

			// Both maps are keyed by owner id and grow together for each link row, so position n
			// in each list refers to the same link row. For example, rows (owner 5, term 10, "a")
			// and then (owner 5, term 12, "b") give 5 to [10, 12] and 5 to ["a", "b"].
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();

			for (Protocol_OntologyReference ref : ontologyReference_mrefs)
			{
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_ontologyReference_map.put(ref.getInvestigationElement_Id(),
							new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id())
						.add(ref.getOntologyReference_Id());

				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}

			// Load Features mref's
			List<Protocol_Features> features_mrefs = getDatabase().query(Protocol_Features.class)
					.in("Protocol", workflowIds).sortASC("autoid").find();

			// Same grouping as for ontology references, keyed by the Protocol owner column.
			Map<Integer, List<Integer>> features_features_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> features_name_map = new LinkedHashMap<Integer, List<String>>();

			for (Protocol_Features ref : features_mrefs)
			{
				if (features_features_map.get(ref.getProtocol_Id()) == null)
				{
					features_features_map.put(ref.getProtocol_Id(), new ArrayList<Integer>());
				}
				features_features_map.get(ref.getProtocol_Id()).add(ref.getFeatures_Id());

				if (features_name_map.get(ref.getProtocol_Id()) == null)
				{
					features_name_map.put(ref.getProtocol_Id(), new ArrayList<String>());
				}
				features_name_map.get(ref.getProtocol_Id()).add(ref.getFeatures_Name());
			}

			// Load subprotocols mref's
			List<Protocol_Subprotocols> subprotocols_mrefs = getDatabase().query(Protocol_Subprotocols.class)
					.in("Protocol", workflowIds).sortASC("autoid").find();

			// Same grouping again for subprotocol link rows.
			Map<Integer, List<Integer>> subprotocols_subprotocols_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> subprotocols_name_map = new LinkedHashMap<Integer, List<String>>();

			for (Protocol_Subprotocols ref : subprotocols_mrefs)
			{
				if (subprotocols_subprotocols_map.get(ref.getProtocol_Id()) == null)
				{
					subprotocols_subprotocols_map.put(ref.getProtocol_Id(), new ArrayList<Integer>());
				}
				subprotocols_subprotocols_map.get(ref.getProtocol_Id()).add(ref.getSubprotocols_Id());

				if (subprotocols_name_map.get(ref.getProtocol_Id()) == null)
				{
					subprotocols_name_map.put(ref.getProtocol_Id(), new ArrayList<String>());
				}
				subprotocols_name_map.get(ref.getProtocol_Id()).add(ref.getSubprotocols_Name());
			}

			// Set the mref's
			for (Workflow entity : entities)
			{
				// Lists are looked up by id, so two entities with the same id receive the same
				// list objects.
				Integer id = entity.getId();

				if (ontologyReference_ontologyReference_map.get(id) != null)
				{
					entity.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				}
				if (ontologyReference_name_map.get(id) != null)
				{
					entity.setOntologyReference_Name(ontologyReference_name_map.get(id));
				}

				if (features_features_map.get(id) != null)
				{
					entity.setFeatures_Id(features_features_map.get(id));
				}
				if (features_name_map.get(id) != null)
				{
					entity.setFeatures_Name(features_name_map.get(id));
				}

				if (subprotocols_subprotocols_map.get(id) != null)
				{
					entity.setSubprotocols_Id(subprotocols_subprotocols_map.get(id));
				}
				if (subprotocols_name_map.get(id) != null)
				{
					entity.setSubprotocols_Name(subprotocols_name_map.get(id));
				}

			}
		}
		catch (Exception e)
		{
			throw new DatabaseException(e);
		}
	}

	/**
	 * Replaces the stored mref rows of each workflow. All existing link rows for the batch ids are
	 * deleted first, then new rows are built from the entities' id lists and added with one call
	 * per link table. Because deletion comes first, a workflow whose id list is now empty ends up
	 * with no link rows. If an add fails, the deleted rows are not restored here.
	 */
	@Override
	public void storeMrefs(List<Workflow> entities) throws DatabaseException, IOException, ParseException
	{
		// Collect the ids of the entities whose mref rows are replaced
		List<Integer> entityIds = new ArrayList<Integer>();
		for (Workflow entity : entities)
		{
			entityIds.add(entity.getId());
		}

		// Handle ontologyReferences mref's
		getDatabase().remove(getDatabase().query(Protocol_OntologyReference.class)
				.in("InvestigationElement", entityIds).find());
		List<Protocol_OntologyReference> protocol_ontologyReferenceToAdd = new ArrayList<Protocol_OntologyReference>();

		// Handle Features mref's
		getDatabase().remove(getDatabase().query(Protocol_Features.class)
				.in("Protocol", entityIds).find());
		List<Protocol_Features> protocol_FeaturesToAdd = new ArrayList<Protocol_Features>();

		// Handle subprotocols mref's
		getDatabase().remove(getDatabase().query(Protocol_Subprotocols.class)
				.in("Protocol", entityIds).find());
		List<Protocol_Subprotocols> protocol_subprotocolsToAdd = new ArrayList<Protocol_Subprotocols>();

		for (Workflow entity : entities)
		{
			// LinkedHashSet drops repeated ids while keeping first-seen order, so [3, 5, 3]
			// becomes [3, 5] and no duplicate link row is written.
			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity.getOntologyReference_Id())));

			for (Integer id : entity.getOntologyReference_Id())
			{
				Protocol_OntologyReference new_mref = new Protocol_OntologyReference();
				// Each link row takes the workflow id as its owner, so the entity must already
				// have an id, as it does after executeAdd.
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				protocol_ontologyReferenceToAdd.add(new_mref);
			}
			entity.setFeatures(new ArrayList(new LinkedHashSet(entity.getFeatures_Id())));

			for (Integer id : entity.getFeatures_Id())
			{
				Protocol_Features new_mref = new Protocol_Features();
				new_mref.setProtocol(entity.getId());
				new_mref.setFeatures(id);
				protocol_FeaturesToAdd.add(new_mref);
			}
			entity.setSubprotocols(new ArrayList(new LinkedHashSet(entity.getSubprotocols_Id())));

			for (Integer id : entity.getSubprotocols_Id())
			{
				Protocol_Subprotocols new_mref = new Protocol_Subprotocols();
				new_mref.setProtocol(entity.getId());
				new_mref.setSubprotocols(id);
				protocol_subprotocolsToAdd.add(new_mref);
			}

		}

		// The additions run only after all three deletes, so a row re-added for an unchanged
		// reference is not removed afterward.
		getDatabase().add(protocol_ontologyReferenceToAdd);
		getDatabase().add(protocol_FeaturesToAdd);
		getDatabase().add(protocol_subprotocolsToAdd);
	}

	/**
	 * Deletes every link row owned by the given workflows from all three link tables, leaving the
	 * entities and the referenced rows in place. As in storeMrefs, ontology references are matched
	 * on InvestigationElement and the other two tables on Protocol.
	 */
	@Override
	public void removeMrefs(List<Workflow> entities) throws DatabaseException, IOException, ParseException
	{
		// Collect the ids of the entities whose mref rows are removed
		List<Integer> entityIds = new ArrayList<Integer>();
		for (Workflow entity : entities)
		{
			entityIds.add(entity.getId());
		}

		// ontologyReferences
		getDatabase().remove(getDatabase().query(Protocol_OntologyReference.class)
				.in("InvestigationElement", entityIds).find());

		// Features
		getDatabase().remove(getDatabase().query(Protocol_Features.class)
				.in("Protocol", entityIds).find());

		// subprotocols
		getDatabase().remove(getDatabase().query(Protocol_Subprotocols.class)
				.in("Protocol", entityIds).find());

	}
}
