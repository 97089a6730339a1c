/*
 * Maps PairedSample entities onto the PairedSample table, whose rows share their id with
 * ObservationTarget and ObservationElement rows, for the generic JDBC mapper. The find and count
 * SQL, the field-name translation and the field types let query rules address the joined columns
 * and the names of referenced rows. Before a write, resolveForeignKeys turns reference names into
 * ids. The add, update and remove methods write the PairedSample row and hand the inherited
 * columns to the ObservationTarget mapper: on add and update that mapper runs first, and on remove
 * it runs last. Ontology references and alternate ids live in two link tables, which mapMrefs
 * reads and storeMrefs and removeMrefs replace or delete.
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
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.pheno.ObservationTarget;
import org.elbeno.xgap.PairedSample;
import org.elbeno.xgap.SampleLabel;

/**
 * Each statement this class prepares runs on the connection returned by getDatabase(), and every
 * SQLException is rethrown as a DatabaseException.
 */
public class PairedSampleMapper extends AbstractJDBCMapper<PairedSample>
{

	public PairedSampleMapper(JDBCDatabase database)
	{
		super(database);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The INNER JOINs return a sample only when it has both an ObservationTarget row and an
		// ObservationElement row with the same id. The LEFT JOINs keep a sample whose reference is
		// null or points at no row; its *_Name column is then null. Subjects join against
		// ObservationElement and labels against OntologyTerm. The rules argument is not used here.
		return "SELECT PairedSample.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, PairedSample.Subject1, PairedSample.Label1, PairedSample.Subject2, PairedSample.Label2, xref_Investigation.name AS Investigation_Name, xref_Subject1.name AS Subject1_Name, xref_Label1.name AS Label1_Name, xref_Subject2.name AS Subject2_Name, xref_Label2.name AS Label2_Name FROM PairedSample  INNER JOIN ObservationTarget ON (PairedSample.id = ObservationTarget.id) INNER JOIN ObservationElement ON (PairedSample.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Subject1  ON xref_Subject1.id = PairedSample.Subject1 LEFT JOIN OntologyTerm AS xref_Label1  ON xref_Label1.id = PairedSample.Label1 LEFT JOIN ObservationElement AS xref_Subject2  ON xref_Subject2.id = PairedSample.Subject2 LEFT JOIN OntologyTerm AS xref_Label2  ON xref_Label2.id = PairedSample.Label2";
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// The FROM clause must stay identical to the one in createFindSql, so that the count and
		// the find work over the same set of joined rows.
		return "select count(*) as num_rows  FROM PairedSample  INNER JOIN ObservationTarget ON (PairedSample.id = ObservationTarget.id) INNER JOIN ObservationElement ON (PairedSample.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Subject1  ON xref_Subject1.id = PairedSample.Subject1 LEFT JOIN OntologyTerm AS xref_Label1  ON xref_Label1.id = PairedSample.Label1 LEFT JOIN ObservationElement AS xref_Subject2  ON xref_Subject2.id = PairedSample.Subject2 LEFT JOIN OntologyTerm AS xref_Label2  ON xref_Label2.id = PairedSample.Label2";
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		// Rules may name a field bare or with a "PairedSample_" prefix, in any letter case. Both
		// forms resolve to the same qualified column, and Investigation and Investigation_id
		// resolve to the same foreign-key column. A *_Name field resolves to the name column of
		// the joined alias. For example, "pairedsample_label1_name" becomes "xref_Label1.name", a
		// column that exists only because of the LEFT JOIN in the find SQL.
		if ("id".equalsIgnoreCase(fieldName))
			return "PairedSample.id";
		if ("PairedSample_id".equalsIgnoreCase(fieldName))
			return "PairedSample.id";
		if ("name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("PairedSample_name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("PairedSample_description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("PairedSample_Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("__Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("PairedSample___Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("PairedSample_label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("Subject1".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject1";
		if ("PairedSample_Subject1".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject1";
		if ("Label1".equalsIgnoreCase(fieldName))
			return "PairedSample.Label1";
		if ("PairedSample_Label1".equalsIgnoreCase(fieldName))
			return "PairedSample.Label1";
		if ("Subject2".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject2";
		if ("PairedSample_Subject2".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject2";
		if ("Label2".equalsIgnoreCase(fieldName))
			return "PairedSample.Label2";
		if ("PairedSample_Label2".equalsIgnoreCase(fieldName))
			return "PairedSample.Label2";
		if ("Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("PairedSample_Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("PairedSample_Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("Subject1_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject1";
		if ("PairedSample_Subject1_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject1";
		if ("Subject1_Name".equalsIgnoreCase(fieldName))
			return "xref_Subject1.name";
		if ("PairedSample_Subject1_Name".equalsIgnoreCase(fieldName))
			return "xref_Subject1.name";
		if ("Label1_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Label1";
		if ("PairedSample_Label1_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Label1";
		if ("Label1_Name".equalsIgnoreCase(fieldName))
			return "xref_Label1.name";
		if ("PairedSample_Label1_Name".equalsIgnoreCase(fieldName))
			return "xref_Label1.name";
		if ("Subject2_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject2";
		if ("PairedSample_Subject2_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Subject2";
		if ("Subject2_Name".equalsIgnoreCase(fieldName))
			return "xref_Subject2.name";
		if ("PairedSample_Subject2_Name".equalsIgnoreCase(fieldName))
			return "xref_Subject2.name";
		if ("Label2_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Label2";
		if ("PairedSample_Label2_id".equalsIgnoreCase(fieldName))
			return "PairedSample.Label2";
		if ("Label2_Name".equalsIgnoreCase(fieldName))
			return "xref_Label2.name";
		if ("PairedSample_Label2_Name".equalsIgnoreCase(fieldName))
			return "xref_Label2.name";
		// A name that matches no case above is returned unchanged, so a caller can also pass a
		// column that is already qualified.
		return fieldName;
	}

	@Override
	public List<PairedSample> createList(int size)
	{
		// The size only sets the initial capacity; the list starts empty.
		return new ArrayList<PairedSample>(size);
	}

	@Override
	public PairedSample create()
	{
		return new PairedSample();

	}

	@Override
	public void resolveForeignKeys(List<PairedSample> entities) throws DatabaseException, ParseException
	{
		// Resolution runs in three passes. The first collects lookup rules, the second runs one
		// find per referenced type, and the third writes the ids back onto the entities. In each
		// map, a distinct name adds an EQUALS rule under the name and an OR rule under name +
		// "_OR_". The LinkedHashMap keeps them in insertion order, so names "a" and "b" give
		// name=a, OR, name=b, OR.
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> subject1Rules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> label1Rules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> subject2Rules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> label2Rules = new LinkedHashMap<String, QueryRule>();

		for (PairedSample object : entities)
		{
			// Only an entity whose id is still null but whose name is set adds a rule. When
			// several entities share a name, the containsKey check means only the first adds the
			// pair.
			if (object.getInvestigation_Id() == null && object.getInvestigation_Name() != null)
			{
				Object label = object.getInvestigation_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

				if (label != null && !investigationRules.containsKey(label))
				{
					investigationRules.put("" + label, xrefFilter);
					investigationRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}

			// The list references are looked up only when the id list is empty and at least one
			// name is present. Each non-null name adds its own pair of rules.
			if (object.getOntologyReference_Id().size() == 0 && object.getOntologyReference_Name().size() > 0)
			{
				for (String label : object.getOntologyReference_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

					if (label != null && !ontologyReferenceRules.containsKey(label))
					{
						ontologyReferenceRules.put("" + label, xrefFilter);
						ontologyReferenceRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}

			if (object.getAlternateId_Id().size() == 0 && object.getAlternateId_Name().size() > 0)
			{
				for (String label : object.getAlternateId_Name())
				{
					QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

					if (label != null && !alternateIdRules.containsKey(label))
					{
						alternateIdRules.put("" + label, xrefFilter);
						alternateIdRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
					}
				}
			}

			if (object.getSubject1_Id() == null && object.getSubject1_Name() != null)
			{
				Object label = object.getSubject1_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

				if (label != null && !subject1Rules.containsKey(label))
				{
					subject1Rules.put("" + label, xrefFilter);
					subject1Rules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}

			if (object.getLabel1_Id() == null && object.getLabel1_Name() != null)
			{
				Object label = object.getLabel1_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

				if (label != null && !label1Rules.containsKey(label))
				{
					label1Rules.put("" + label, xrefFilter);
					label1Rules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}

			if (object.getSubject2_Id() == null && object.getSubject2_Name() != null)
			{
				Object label = object.getSubject2_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

				if (label != null && !subject2Rules.containsKey(label))
				{
					subject2Rules.put("" + label, xrefFilter);
					subject2Rules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}

			if (object.getLabel2_Id() == null && object.getLabel2_Name() != null)
			{
				Object label = object.getLabel2_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

				if (label != null && !label2Rules.containsKey(label))
				{
					label2Rules.put("" + label, xrefFilter);
					label2Rules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}
		}

		// Each found row is keyed by its name. If two rows share a name, the row that comes later
		// in the result list wins. When no rule was collected, no query runs and the map stays
		// empty.
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (investigationRules.size() > 0)
		{
			List<Investigation> investigationList = null;
			try
			{
				// Any failure during the lookup is wrapped in a DatabaseException. The ids are
				// written only in the final loop, so a failed lookup leaves every entity
				// unchanged.
				investigationList = this.getDatabase().find(Investigation.class,
						investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Investigation xref : investigationList)
			{
				String key = "";
				key += xref.getName();
				investigation_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (ontologyReferenceRules.size() > 0)
		{
			List<OntologyTerm> ontologyReferenceList = null;
			try
			{
				ontologyReferenceList = this.getDatabase().find(
						OntologyTerm.class,
						ontologyReferenceRules.values().toArray(
								new QueryRule[ontologyReferenceRules.values().size()]));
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
				key += xref.getName();
				alternateId_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> subject1_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (subject1Rules.size() > 0)
		{
			List<Individual> subject1List = null;
			try
			{
				// Subject names are looked up among Individual rows and label names among
				// SampleLabel rows. The find SQL, by contrast, joins subjects to
				// ObservationElement and labels to OntologyTerm.
				subject1List = this.getDatabase().find(Individual.class,
						subject1Rules.values().toArray(new QueryRule[subject1Rules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Individual xref : subject1List)
			{
				String key = "";
				key += xref.getName();
				subject1_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> label1_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (label1Rules.size() > 0)
		{
			List<SampleLabel> label1List = null;
			try
			{
				label1List = this.getDatabase().find(SampleLabel.class,
						label1Rules.values().toArray(new QueryRule[label1Rules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (SampleLabel xref : label1List)
			{
				String key = "";
				key += xref.getName();
				label1_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> subject2_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (subject2Rules.size() > 0)
		{
			List<Individual> subject2List = null;
			try
			{
				subject2List = this.getDatabase().find(Individual.class,
						subject2Rules.values().toArray(new QueryRule[subject2Rules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (Individual xref : subject2List)
			{
				String key = "";
				key += xref.getName();
				subject2_Labels_to_IdMap.put(key, xref.getId());
			}
		}
		Map<String, Integer> label2_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (label2Rules.size() > 0)
		{
			List<SampleLabel> label2List = null;
			try
			{
				label2List = this.getDatabase().find(SampleLabel.class,
						label2Rules.values().toArray(new QueryRule[label2Rules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			for (SampleLabel xref : label2List)
			{
				String key = "";
				key += xref.getName();
				label2_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// The third pass fills only the ids that are still null or empty, so an id set by the
		// caller is never overwritten.
		for (int i = 0; i < entities.size(); i++)
		{
			PairedSample object = entities.get(i);

			// A non-empty name that the lookup did not find aborts the whole call with an
			// exception naming the unknown value. Entities earlier in the list keep the ids
			// already set on them. For example, Investigation_Name "inv1" found with id 7 results
			// in setInvestigation_Id(7).
			if (object.getInvestigation_Id() == null)
			{
				String key = "";

				if (object.getInvestigation_Name() != null) key += object.getInvestigation_Name();

				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}

				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));
			}

			// The id list is rebuilt in the order of the name list, one entry for each name, so
			// position j in the ids matches position j in the names. For names ["t1","t2"] found
			// as 4 and 9, the result is [4, 9].
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();
				for (int j = 0; j < object.getOntologyReference_Name().size(); j++)
				{
					String key = "";

					if (object.getOntologyReference_Name().get(j) != null) key += object
							.getOntologyReference_Name().get(j);

					if (!"".equals(key) && ontologyReference_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException("ontologyReference_name cannot be resolved: unknown xref='" + key
								+ "'");
					}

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

					if (object.getAlternateId_Name().get(j) != null) key += object.getAlternateId_Name().get(j);

					if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + key + "'");
					}

					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}

			// The four scalar references below follow the same rule as the investigation: the id
			// is resolved from the name only when the id is null, and a non-empty name with no
			// match throws.
			if (object.getSubject1_Id() == null)
			{
				String key = "";

				if (object.getSubject1_Name() != null) key += object.getSubject1_Name();

				if (!"".equals(key) && subject1_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Subject1_name cannot be resolved: unknown xref='" + key + "'");
				}

				object.setSubject1_Id(subject1_Labels_to_IdMap.get(key));
			}

			if (object.getLabel1_Id() == null)
			{
				String key = "";

				if (object.getLabel1_Name() != null) key += object.getLabel1_Name();

				if (!"".equals(key) && label1_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Label1_name cannot be resolved: unknown xref='" + key + "'");
				}

				object.setLabel1_Id(label1_Labels_to_IdMap.get(key));
			}

			if (object.getSubject2_Id() == null)
			{
				String key = "";

				if (object.getSubject2_Name() != null) key += object.getSubject2_Name();

				if (!"".equals(key) && subject2_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Subject2_name cannot be resolved: unknown xref='" + key + "'");
				}

				object.setSubject2_Id(subject2_Labels_to_IdMap.get(key));
			}

			if (object.getLabel2_Id() == null)
			{
				String key = "";

				if (object.getLabel2_Name() != null) key += object.getLabel2_Name();

				if (!"".equals(key) && label2_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Label2_name cannot be resolved: unknown xref='" + key + "'");
				}

				object.setLabel2_Id(label2_Labels_to_IdMap.get(key));
			}
		}
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// The field name may be bare or qualified with its table, in any letter case. References
		// get XrefField, the type discriminator gets EnumField, and description gets TextField.
		// The *_Name aliases and any other name get UnknownField.
		if ("id".equalsIgnoreCase(fieldName) || "pairedSample.id".equalsIgnoreCase(fieldName))
			return new IntField();
		if ("name".equalsIgnoreCase(fieldName) || "observationElement.name".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("description".equalsIgnoreCase(fieldName) || "observationElement.description".equalsIgnoreCase(fieldName))
			return new TextField();
		if ("investigation".equalsIgnoreCase(fieldName) || "observationElement.investigation".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("__Type".equalsIgnoreCase(fieldName) || "observationElement.__Type".equalsIgnoreCase(fieldName))
			return new EnumField();
		if ("label".equalsIgnoreCase(fieldName) || "observationElement.label".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("subject1".equalsIgnoreCase(fieldName) || "pairedSample.subject1".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("label1".equalsIgnoreCase(fieldName) || "pairedSample.label1".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("subject2".equalsIgnoreCase(fieldName) || "pairedSample.subject2".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("label2".equalsIgnoreCase(fieldName) || "pairedSample.label2".equalsIgnoreCase(fieldName))
			return new XrefField();
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, PairedSample entity)
	{
		// The framework supplies the key value, and it is stored unchanged as the entity id.
		entity.setId(i);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Rules on list references cannot run against the find SQL, because those values live in
		// link tables. The rule is replayed on the link table with the same operator and value,
		// and the owning element ids are collected into an id IN rule. For example,
		// ontologyReference EQUALS 5 with link rows for elements 3 and 9 becomes id IN [3, 9].
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference", rule.getOperator(),
							rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class, new QueryRule("ontologyReference_name", rule.getOperator(),
							rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
					mref_ids.add(mref.getInvestigationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		// For alternate ids, the owning element is read from getObservationElement_Id, not from
		// getInvestigationElement_Id as in the ontology link table.
		if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class, new QueryRule("AlternateId", rule.getOperator(),
							rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(
					ObservationElement_AlternateId.class, new QueryRule("AlternateId_name", rule.getOperator(),
							rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_AlternateId mref : mref_mapping_entities)
					mref_ids.add(mref.getObservationElement_Id());
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		// A rule on any other field is returned as it came in.
		return rule;
	}

	@Override
	public int executeAdd(List<? extends PairedSample> entities) throws DatabaseException
	{
		// The parent mapper inserts the ObservationTarget and ObservationElement side before this
		// insert, so the id bound as the fifth parameter comes from the entity after that call.
		getDatabase().getMapperFor(ObservationTarget.class).executeAdd(entities);
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn
					.prepareStatement("INSERT INTO pairedSample (subject1,label1,subject2,label2,id) VALUES (?,?,?,?,?)");
			int updatedRows = 0;
			for (PairedSample e : entities)
			{
				// A null reference is bound with setNull and Types.OTHER rather than passed to
				// setObject. The same pattern is used for every parameter below.
				if (e.getSubject1_Id() == null)
					pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getSubject1_Id());
				if (e.getLabel1_Id() == null)
					pstmt.setNull(2, Types.OTHER);
				else
					pstmt.setObject(2, e.getLabel1_Id());
				if (e.getSubject2_Id() == null)
					pstmt.setNull(3, Types.OTHER);
				else
					pstmt.setObject(3, e.getSubject2_Id());
				if (e.getLabel2_Id() == null)
					pstmt.setNull(4, Types.OTHER);
				else
					pstmt.setObject(4, e.getLabel2_Id());
				if (e.getId() == null)
					pstmt.setNull(5, Types.OTHER);
				else
					pstmt.setObject(5, e.getId());
				updatedRows += pstmt.executeUpdate();
				Statement keyStmt = conn.createStatement();
				// After each insert the generated key is read back with the HSQLDB-style
				// IDENTITY() call on the same connection, and used only when the entity has no id.
				// The read has to happen before the next executeUpdate, because each insert
				// replaces the identity value and an earlier key would be lost.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				// -- process result
				rs.next();
				int autoIncrementedPrimKey = rs.getInt(1);
				if (e.getId() == null) e.setId(autoIncrementedPrimKey);
				// -- closing
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			// The count covers only PairedSample rows. Rows written by the parent mapper are not
			// included.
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

	@Override
	public int executeUpdate(List<? extends PairedSample> entities) throws DatabaseException
	{
		// The parent columns are updated first through the ObservationTarget mapper, using the
		// same entity list.
		getDatabase().getMapperFor(ObservationTarget.class).executeUpdate(entities);
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;

		try
		{
			// Parameters 5 and 6 both come from getId, so each row is matched by its id and the id
			// is written back unchanged.
			pstmt = conn
					.prepareStatement("UPDATE pairedSample SET subject1=?,label1=?,subject2=?,label2=?,id=? WHERE id=?");
			int updatedRows = 0;
			for (PairedSample e : entities)
			{
				if (e.getSubject1_Id() == null)
					pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getSubject1_Id());
				if (e.getLabel1_Id() == null)
					pstmt.setNull(2, Types.OTHER);
				else
					pstmt.setObject(2, e.getLabel1_Id());
				if (e.getSubject2_Id() == null)
					pstmt.setNull(3, Types.OTHER);
				else
					pstmt.setObject(3, e.getSubject2_Id());
				if (e.getLabel2_Id() == null)
					pstmt.setNull(4, Types.OTHER);
				else
					pstmt.setObject(4, e.getLabel2_Id());
				if (e.getId() == null)
					pstmt.setNull(5, Types.OTHER);
				else
					pstmt.setObject(5, e.getId());
				if (e.getId() == null)
					pstmt.setNull(6, Types.OTHER);
				else
					pstmt.setObject(6, e.getId());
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

	@Override
	public int executeRemove(List<? extends PairedSample> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// The PairedSample rows are deleted here, and the parent rows are deleted afterwards.
			// This is the reverse of the order used in executeAdd.
			pstmt = conn.prepareStatement("DELETE FROM pairedSample WHERE id=?");
			for (PairedSample e : entities)
			{
				if (e.getId() == null)
					pstmt.setNull(1, Types.OTHER);
				else
					pstmt.setObject(1, e.getId());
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
		// The parent mapper runs only if every delete above succeeded, because an SQLException is
		// rethrown before this line is reached.
		getDatabase().getMapperFor(ObservationTarget.class).executeRemove(entities);

		// As in executeAdd, the returned count excludes rows removed by the parent mapper.
		return updatedRows;
	}

	/**
	 * This entity type has no file fields, so there is nothing to prepare.
	 */
	@Override
	public void prepareFileAttachements(List<PairedSample> entities, File baseDir) throws IOException
	{
	}

	@Override
	public boolean saveFileAttachements(List<PairedSample> entities, File baseDir) throws IOException
	{
		// Returns false because no attachment is ever written.
		return false;
	}

	@Override
	public void mapMrefs(List<PairedSample> entities) throws DatabaseException
	{
		try
		{
			// Link rows for all entities are loaded with one query per link table and then grouped
			// by owner id. Sorting by autoid keeps each entity's list in the order its links were
			// stored.
			List<Integer> pairedSampleIds = new ArrayList<Integer>();
			for (PairedSample entity : entities)
				pairedSampleIds.add(entity.getId());

			/** ontologyReference **/
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = this.getDatabase()
					.query(ObservationElement_Ontolo12449.class).in("InvestigationElement", pairedSampleIds)
					.sortASC("autoid").find();
			// The id list and the name list for each owner are filled in the same loop, so
			// position j in one matches position j in the other.
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null) ontologyReference_ontologyReference_map
						.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());

				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null) ontologyReference_name_map
						.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());
			}

			/** AlternateId **/
			List<ObservationElement_AlternateId> alternateId_mrefs = this.getDatabase()
					.query(ObservationElement_AlternateId.class).in("ObservationElement", pairedSampleIds)
					.sortASC("autoid").find();
			Map<Integer, List<Integer>> alternateId_alternateId_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> alternateId_name_map = new LinkedHashMap<Integer, List<String>>();
			for (ObservationElement_AlternateId ref : alternateId_mrefs)
			{
				if (alternateId_alternateId_map.get(ref.getObservationElement_Id()) == null) alternateId_alternateId_map
						.put(ref.getObservationElement_Id(), new ArrayList<Integer>());
				alternateId_alternateId_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Id());

				if (alternateId_name_map.get(ref.getObservationElement_Id()) == null) alternateId_name_map.put(
						ref.getObservationElement_Id(), new ArrayList<String>());
				alternateId_name_map.get(ref.getObservationElement_Id()).add(ref.getAlternateId_Name());
			}

			// An entity with no link rows gets no map entry, and its existing lists are left as
			// they were.
			for (PairedSample entity : entities)
			{
				Integer id = entity.getId();
				if (ontologyReference_ontologyReference_map.get(id) != null) entity
						.setOntologyReference_Id(ontologyReference_ontologyReference_map.get(id));
				if (ontologyReference_name_map.get(id) != null) entity
						.setOntologyReference_Name(ontologyReference_name_map.get(id));

				if (alternateId_alternateId_map.get(id) != null) entity
						.setAlternateId_Id(alternateId_alternateId_map.get(id));
				if (alternateId_name_map.get(id) != null) entity.setAlternateId_Name(alternateId_name_map.get(id));
			}
		}
		catch (Exception e)
		{
			// Any failure, including one from the query builder, is rethrown as a
			// DatabaseException.
			throw new DatabaseException(e);
		}
	}

	@Override
	public void storeMrefs(List<PairedSample> entities) throws DatabaseException, IOException, ParseException
	{
		// The links are replaced rather than compared. Every existing link row for these entities
		// is deleted, and new rows are built from the entities' current id lists.
		List<Integer> entityIds = new ArrayList<Integer>();
		for (PairedSample entity : entities)
			entityIds.add(entity.getId());

		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();

		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());
		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

		for (PairedSample entity : entities)
		{
			// remove duplicate ids
			entity.setOntologyReference(new ArrayList<Integer>(new LinkedHashSet<Integer>(
					entity.getOntologyReference_Id())));
			// Each remaining id becomes one link row pointing back to the entity. An entity whose
			// list is empty ends up with no link rows in this table.
			for (Integer id : entity.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}

			// remove duplicate ids
			entity.setAlternateId(new ArrayList<Integer>(new LinkedHashSet<Integer>(entity.getAlternateId_Id())));
			for (Integer id : entity.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}
		}

		// All new link rows for each table are added in one call after the loop, once the old rows
		// are already gone.
		this.getDatabase().add(observationElement_ontolo12449ToAdd);
		this.getDatabase().add(observationElement_AlternateIdToAdd);
	}

	@Override
	public void removeMrefs(List<PairedSample> entities) throws DatabaseException, IOException, ParseException
	{
		// Only link rows for the given ids are deleted. The PairedSample, ObservationTarget and
		// ObservationElement rows are not touched.
		List<Integer> entityIds = new ArrayList<Integer>();
		for (PairedSample entity : entities)
			entityIds.add(entity.getId());

		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());

		this.getDatabase().remove(
				this.getDatabase().query(ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());
	}

}
