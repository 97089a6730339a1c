/*
 * Maps Gene entities to a JDBC store where each gene spans three tables joined on a shared id:
 * Gene, ObservableFeature and ObservationElement. Queries come from createFindSql and
 * createCountSql, and getTableFieldName and getFieldType translate entity field names into those
 * joined columns and their types. resolveForeignKeys fills missing reference ids by looking up the
 * referenced rows by name. Adds and updates hand the entities to the ObservableFeature mapper
 * first and then write the Gene row, while removes run the other way round. Two many-to-many
 * references, ontology terms and alternate ids, live in link tables that mapMrefs loads,
 * storeMrefs rewrites and removeMrefs clears, all keyed by the gene id.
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
import org.elbeno.xgap.Gene;

/** Mapper for persisting XGAP gene metadata. */
public class GeneMapper extends AbstractJDBCMapper<Gene>
{
	/** Creates a new GeneMapper. */
	public GeneMapper(JDBCDatabase database)
	{
		// The database passed in is what getDatabase() returns to every method below for
		// connections, finds and the ObservableFeature mapper.
		super(database);
	}

	/**
	 * The rules are not used here; the SQL is the same for every call. The two inner joins line up
	 * the Gene row with its ObservableFeature and ObservationElement rows by the shared id. The
	 * left joins add the investigation and chromosome names as Investigation_Name and
	 * Chromosome_Name, so a gene with no investigation or chromosome still appears, with null
	 * names. The chromosome name comes from ObservationElement under the alias xref_Chromosome.
	 */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		return "SELECT Gene.id, ObservationElement.name, ObservationElement.description, ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label, Gene.Chromosome, Gene.cM, Gene.bpStart, Gene.bpEnd, Gene.Seq, Gene.Symbol, Gene.Orientation, Gene.Control, xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name " + "FROM Gene " + " INNER JOIN ObservableFeature ON (Gene.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Gene.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Gene.Chromosome";

	}

	/**
	 * Uses the same FROM clause and joins as createFindSql, so the count covers exactly the rows a
	 * find would return.
	 */
	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		return "select count(*) as num_rows " + " FROM Gene " + " INNER JOIN ObservableFeature ON (Gene.id = ObservableFeature.id) INNER JOIN ObservationElement ON (Gene.id = ObservationElement.id) LEFT JOIN Investigation AS xref_Investigation  ON xref_Investigation.id = ObservationElement.Investigation LEFT JOIN ObservationElement AS xref_Chromosome  ON xref_Chromosome.id = Gene.Chromosome";
	}

	/**
	 * Matching ignores case and accepts each field either bare or with a Gene_ prefix, so
	 * "gene_bpstart" and "bpStart" both give "Gene.bpStart". The returned names use the table
	 * names and aliases of createFindSql, so the two must change together.
	 */
	@Override
	public String getTableFieldName(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName))
			return "Gene.id";
		if ("Gene_id".equalsIgnoreCase(fieldName))
			return "Gene.id";

		if ("name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";
		if ("Gene_name".equalsIgnoreCase(fieldName))
			return "ObservationElement.name";

		if ("description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";
		if ("Gene_description".equalsIgnoreCase(fieldName))
			return "ObservationElement.description";

		if ("Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("Gene_Investigation".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";

		if ("__Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";
		if ("Gene___Type".equalsIgnoreCase(fieldName))
			return "ObservationElement.__Type";

		if ("label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";
		if ("Gene_label".equalsIgnoreCase(fieldName))
			return "ObservationElement.label";

		if ("Chromosome".equalsIgnoreCase(fieldName))
			return "Gene.Chromosome";
		if ("Gene_Chromosome".equalsIgnoreCase(fieldName))
			return "Gene.Chromosome";

		if ("cM".equalsIgnoreCase(fieldName))
			return "Gene.cM";
		if ("Gene_cM".equalsIgnoreCase(fieldName))
			return "Gene.cM";

		if ("bpStart".equalsIgnoreCase(fieldName))
			return "Gene.bpStart";
		if ("Gene_bpStart".equalsIgnoreCase(fieldName))
			return "Gene.bpStart";

		if ("bpEnd".equalsIgnoreCase(fieldName))
			return "Gene.bpEnd";
		if ("Gene_bpEnd".equalsIgnoreCase(fieldName))
			return "Gene.bpEnd";

		if ("Seq".equalsIgnoreCase(fieldName))
			return "Gene.Seq";
		if ("Gene_Seq".equalsIgnoreCase(fieldName))
			return "Gene.Seq";

		if ("Symbol".equalsIgnoreCase(fieldName))
			return "Gene.Symbol";
		if ("Gene_Symbol".equalsIgnoreCase(fieldName))
			return "Gene.Symbol";

		if ("Orientation".equalsIgnoreCase(fieldName))
			return "Gene.Orientation";
		if ("Gene_Orientation".equalsIgnoreCase(fieldName))
			return "Gene.Orientation";

		if ("Control".equalsIgnoreCase(fieldName))
			return "Gene.Control";
		if ("Gene_Control".equalsIgnoreCase(fieldName))
			return "Gene.Control";

		// Investigation_id is a second name for the same column as Investigation; only
		// Investigation_Name goes to the joined investigation row.
		if ("Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";
		if ("Gene_Investigation_id".equalsIgnoreCase(fieldName))
			return "ObservationElement.Investigation";

		if ("Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";
		if ("Gene_Investigation_Name".equalsIgnoreCase(fieldName))
			return "xref_Investigation.name";

		// Chromosome_id and Chromosome both map to the stored key Gene.Chromosome, while
		// Chromosome_Name reads the label from the joined xref_Chromosome row.
		if ("Chromosome_id".equalsIgnoreCase(fieldName))
			return "Gene.Chromosome";
		if ("Gene_Chromosome_id".equalsIgnoreCase(fieldName))
			return "Gene.Chromosome";

		if ("Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";
		if ("Gene_Chromosome_Name".equalsIgnoreCase(fieldName))
			return "xref_Chromosome.name";

		// A name that matches none of the cases is passed through unchanged, so an already
		// qualified column such as "Gene.id" keeps working.
		return fieldName;
	}

	/**
	 * The size is only the starting capacity of the list; the list is returned empty.
	 */
	@Override
	public List<Gene> createList(int size)
	{
		return new ArrayList<Gene>(size);
	}

	@Override
	public Gene create()
	{
		return new Gene();
	}

	/**
	 * Works in three passes: collect lookup rules for every reference that has a name but no id,
	 * run one find per referenced type, then write the found ids back into each gene. A name that
	 * cannot be resolved raises a DatabaseException, and the genes earlier in the list have
	 * already been given their ids by then.
	 */
	@Override
	public void resolveForeignKeys(List<Gene> entities) throws DatabaseException, ParseException
	{

		// Each map is keyed by label and alternates an EQUALS rule with an OR rule. For labels "X"
		// and "Y" the values are [name=X, OR, name=Y, OR], which the find below joins into one
		// disjunction. Insertion order is kept, and a repeated label adds no second pair.
		Map<String, QueryRule> investigationRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> ontologyReferenceRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> alternateIdRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> chromosomeRules = new LinkedHashMap<String, QueryRule>();
		// foreach object fill the rule maps with search rules
		for (Gene object : entities)
		{

			// Only genes that carry a name but no id need a lookup; a gene that already has an id
			// is left as it is.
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
			// For the list references the lookup runs only when the id list is empty and the name
			// list is not, and then every name in the list is added.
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
			if (object.getChromosome_Id() == null && object.getChromosome_Name() != null)
			{

				Object label = object.getChromosome_Name();
				QueryRule xrefFilter = new QueryRule("name", Operator.EQUALS, label);

				if (label != null && !chromosomeRules.containsKey(label))
				{
					chromosomeRules.put("" + label, xrefFilter);
					chromosomeRules.put("" + label + "_OR_", new QueryRule(Operator.OR));
				}
			}

		}

		// Investigation is an xref, find ids
		Map<String, Integer> investigation_Labels_to_IdMap = new TreeMap<String, Integer>();
		// The list stays null when no gene needed an investigation lookup; the loop that reads it
		// is inside the same if.
		List<Investigation> investigationList = null;
		if (investigationRules.size() > 0)
		{
			try
			{
				investigationList = getDatabase().find(Investigation.class,
						investigationRules.values().toArray(new QueryRule[investigationRules.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure of the find, checked or not, is wrapped in a DatabaseException, so
				// callers see one exception type.
				throw new DatabaseException(e);
			}

			// put id's in the map

			for (Investigation xref : investigationList)
			{
				String key = "";
				key += xref.getName();

				// Keys are the names of the rows found, so if two rows share a name, the later
				// one's id is the one that is kept.
				investigation_Labels_to_IdMap.put(key, xref.getId());

			}
		}

		// OntologyReference is an MREF, find ids
		Map<String, Integer> ontologyReference_Labels_to_IdMap = new TreeMap<String, Integer>();
		List<OntologyTerm> ontologyReferenceList = null;
		if (ontologyReferenceRules.size() > 0)
		{
			try
			{
				ontologyReferenceList = getDatabase().find(OntologyTerm.class,
						ontologyReferenceRules.values()
								.toArray(new QueryRule[ontologyReferenceRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			// put id's in the map

			for (OntologyTerm xref : ontologyReferenceList)
			{
				String key = "";
				key += xref.getName();

				ontologyReference_Labels_to_IdMap.put(key, xref.getId());

			}
		}

		// AlternateId is an MREF, find ids
		Map<String, Integer> alternateId_Labels_to_IdMap = new TreeMap<String, Integer>();
		List<AlternateId> alternateIdList = null;
		if (alternateIdRules.size() > 0)
		{
			try
			{
				alternateIdList = getDatabase().find(AlternateId.class,
						alternateIdRules.values().toArray(new QueryRule[alternateIdRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			// put id's in the map

			for (AlternateId xref : alternateIdList)
			{
				String key = "";
				key += xref.getName();

				alternateId_Labels_to_IdMap.put(key, xref.getId());

			}
		}

		// Chromosome is an xref, find ids
		Map<String, Integer> chromosome_Labels_to_IdMap = new TreeMap<String, Integer>();
		List<Chromosome> chromosomeList = null;
		if (chromosomeRules.size() > 0)
		{
			try
			{
				chromosomeList = getDatabase().find(Chromosome.class,
						chromosomeRules.values().toArray(new QueryRule[chromosomeRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}

			// put id's in the map

			for (Chromosome xref : chromosomeList)
			{
				String key = "";
				key += xref.getName();

				chromosome_Labels_to_IdMap.put(key, xref.getId());

			}
		}

		// set id's using the Labels_to_Id maps
		for (int i = 0; i < entities.size(); i++)
		{
			Gene object = entities.get(i);
			// When the gene has no name, the key stays empty, the unknown-name check is skipped
			// and the id is set from whatever the map holds for that key. When the gene has a name
			// that was not found, the exception stops the whole method.
			if (object.getInvestigation_Id() == null)
			{
				String key = "";
				if (object.getInvestigation_Name() != null)
				{
					key += object.getInvestigation_Name();
				}
				if (!"".equals(key) && investigation_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Investigation_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setInvestigation_Id(investigation_Labels_to_IdMap.get(key));

			}

			// The id list is rebuilt in the order of the name list, so the names ["a","b"]
			// resolved to 4 and 9 give [4, 9]. This branch also runs when the id list is null,
			// whereas the collection pass above calls size() on it directly.
			if (object.getOntologyReference_Id() == null || object.getOntologyReference_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();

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
				object.setOntologyReference_Id(idList);
			}

			// The alternate ids follow the same rule as the ontology references: they are rebuilt
			// in the order of the names, and an unknown name raises an exception.
			if (object.getAlternateId_Id() == null || object.getAlternateId_Id().size() == 0)
			{
				List<Integer> idList = new ArrayList<Integer>();

				for (int j = 0; j < object.getAlternateId_Name().size(); j++)
				{
					String key = "";
					if (object.getAlternateId_Name().get(j) != null)
					{
						key += object.getAlternateId_Name().get(j);
					}
					if (!"".equals(key) && alternateId_Labels_to_IdMap.get(key) == null)
					{
						throw new DatabaseException("AlternateId_name cannot be resolved: unknown xref='" + key + "'");
					}
					idList.add(alternateId_Labels_to_IdMap.get(key));
				}
				object.setAlternateId_Id(idList);
			}

			// Chromosome is a single reference and is resolved the same way as Investigation.
			if (object.getChromosome_Id() == null)
			{
				String key = "";
				if (object.getChromosome_Name() != null)
				{
					key += object.getChromosome_Name();
				}
				if (!"".equals(key) && chromosome_Labels_to_IdMap.get(key) == null)
				{
					throw new DatabaseException("Chromosome_name cannot be resolved: unknown xref='" + key + "'");
				}
				object.setChromosome_Id(chromosome_Labels_to_IdMap.get(key));
			}

		}
	}

	/**
	 * Matching ignores case and accepts the bare name or one qualified with its table, e.g. "cM"
	 * or "gene.cM" both give DecimalField. A new FieldType is made on every call, and an unmatched
	 * name gives UnknownField instead of null.
	 */
	@Override
	public FieldType getFieldType(String fieldName)
	{
		if ("id".equalsIgnoreCase(fieldName) || "gene.id".equalsIgnoreCase(fieldName))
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
		if ("chromosome".equalsIgnoreCase(fieldName) || "gene.chromosome".equalsIgnoreCase(fieldName))
			return new XrefField();
		if ("cM".equalsIgnoreCase(fieldName) || "gene.cM".equalsIgnoreCase(fieldName))
			return new DecimalField();
		if ("bpStart".equalsIgnoreCase(fieldName) || "gene.bpStart".equalsIgnoreCase(fieldName))
			return new LongField();
		if ("bpEnd".equalsIgnoreCase(fieldName) || "gene.bpEnd".equalsIgnoreCase(fieldName))
			return new LongField();
		if ("seq".equalsIgnoreCase(fieldName) || "gene.seq".equalsIgnoreCase(fieldName))
			return new TextField();
		if ("symbol".equalsIgnoreCase(fieldName) || "gene.symbol".equalsIgnoreCase(fieldName))
			return new StringField();
		if ("orientation".equalsIgnoreCase(fieldName) || "gene.orientation".equalsIgnoreCase(fieldName))
			return new EnumField();
		if ("control".equalsIgnoreCase(fieldName) || "gene.control".equalsIgnoreCase(fieldName))
			return new BoolField();

		return new UnknownField();
	}

	/**
	 * Writes the key generated for a new row back onto the entity.
	 */
	@Override
	public void setAutogeneratedKey(int id, Gene entity)
	{
		entity.setId(id);

	}

	/**
	 * Replaces any Mref rule into a rule on id, using the actual MREF database tables
	 * 
	 * @throws DatabaseException
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// A rule on a list reference cannot be applied to the Gene columns directly. It is run
		// against the link table with the same operator and value, and replaced by a rule on the
		// owning ids. Example: ontologyReference EQUALS 7 with link rows (gene 3, term 7) and
		// (gene 5, term 7) becomes id IN [3, 5]. When no link row matches, the result is id EQUALS
		// Integer.MIN_VALUE in place of an IN over an empty list.
		if ("ontologyReference".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class,
					new QueryRule("ontologyReference", rule.getOperator(), rule.getValue()));
			if (mref_mapping_entities.size() > 0)
			{
				List<Integer> mref_ids = new ArrayList<Integer>();
				for (ObservationElement_Ontolo12449 mref : mref_mapping_entities)
				{
					// The owner id in the ontology link table is read with
					// getInvestigationElement_Id, while the alternate id link table below uses
					// getObservationElement_Id.
					mref_ids.add(mref.getInvestigationElement_Id());
				}
				return new QueryRule("id", Operator.IN, mref_ids);
			}
			else
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		// The _name variant filters the link table on the referenced row's name instead of its id,
		// and otherwise gives the same kind of rule.
		if ("ontologyReference_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_Ontolo12449> mref_mapping_entities = db.find(
					ObservationElement_Ontolo12449.class,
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
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		// The alternate id cases work like the ontology cases above, using the
		// ObservationElement_AlternateId link table.
		if ("AlternateId".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class,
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
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}
		if ("AlternateId_name".equalsIgnoreCase(rule.getField()))
		{
			List<ObservationElement_AlternateId> mref_mapping_entities = db.find(ObservationElement_AlternateId.class,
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
				return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		}

		// A rule on any other field is returned as it was passed in.
		return rule;
	}

	/**
	 * The return value counts only the Gene rows inserted; rows the ObservableFeature mapper
	 * writes are not included. Any SQLException is wrapped in a DatabaseException.
	 */
	@Override
	public int executeAdd(List<? extends Gene> entities) throws DatabaseException
	{
		// The Gene row shares its id with the parent rows, so the parent mapper adds the entities
		// first. The id each entity carries after that call is bound as the ninth parameter below.
		getDatabase().getMapperFor(ObservableFeature.class).executeAdd(entities);
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;

		try
		{
			// One prepared statement is reused for every entity. Its placeholder order
			// (chromosome, cM, bpStart, bpEnd, seq, symbol, orientation, control, id) must match
			// the order of the setNull and setObject calls below.
			pstmt = conn
					.prepareStatement("INSERT INTO gene (chromosome,cM,bpStart,bpEnd,seq,symbol,orientation,control,id) VALUES (?,?,?,?,?,?,?,?,?)");

			int updatedRows = 0;
			for (Gene e : entities)
			{
				// Each null value is bound with setNull and Types.OTHER, and any other value with
				// setObject, leaving the type conversion to the driver.
				if (e.getChromosome_Id() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getChromosome_Id());
				if (e.getCM() == null)
					pstmt.setNull(2, java.sql.Types.OTHER);
				else
					pstmt.setObject(2, e.getCM());
				if (e.getBpStart() == null)
					pstmt.setNull(3, java.sql.Types.OTHER);
				else
					pstmt.setObject(3, e.getBpStart());
				if (e.getBpEnd() == null)
					pstmt.setNull(4, java.sql.Types.OTHER);
				else
					pstmt.setObject(4, e.getBpEnd());
				if (e.getSeq() == null)
					pstmt.setNull(5, java.sql.Types.OTHER);
				else
					pstmt.setObject(5, e.getSeq());
				if (e.getSymbol() == null)
					pstmt.setNull(6, java.sql.Types.OTHER);
				else
					pstmt.setObject(6, e.getSymbol());
				if (e.getOrientation() == null)
					pstmt.setNull(7, java.sql.Types.OTHER);
				else
					pstmt.setObject(7, e.getOrientation());
				if (e.getControl() == null)
					pstmt.setNull(8, java.sql.Types.OTHER);
				else
					pstmt.setObject(8, e.getControl());
				if (e.getId() == null)
					pstmt.setNull(9, java.sql.Types.OTHER);
				else
					pstmt.setObject(9, e.getId());

				updatedRows += pstmt.executeUpdate();

				Statement keyStmt = conn.createStatement();
				// The insert does not return the new key; the identity of the row just inserted on
				// this connection is read back and written into the entity when it has no id yet.
				// This relies on running on the same connection right after the insert,
				// before the next row.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				if (e.getId() == null) e.setId(rs.getInt(1));

				rs.close();
				// The key statement is closed on every row, but only pstmt is closed in finally,
				// so an exception between creating keyStmt and this line leaves keyStmt open.
				JDBCDatabase.closeStatement(keyStmt);
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// The finally block closes the prepared statement whether the loop finishes or throws;
			// the connection itself is not closed here.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/**
	 * As with add, the parent tables are updated first through the ObservableFeature mapper, and
	 * the count covers only Gene rows.
	 */
	@Override
	public int executeUpdate(List<? extends Gene> entities) throws DatabaseException
	{
		getDatabase().getMapperFor(ObservableFeature.class).executeUpdate(entities);
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;

		try
		{
			// The parameter order here differs from the insert, and id appears twice: once in SET
			// at position 4 and once in WHERE at position 10. Both are bound from the same
			// getId(), so a row's id is rewritten to the value it already has.
			pstmt = conn
					.prepareStatement("UPDATE gene SET symbol=?,orientation=?,control=?,id=?,chromosome=?,cM=?,bpStart=?,bpEnd=?,seq=? WHERE id=?");
			int updatedRows = 0;
			for (Gene e : entities)
			{
				if (e.getSymbol() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
				else
					pstmt.setObject(1, e.getSymbol());
				if (e.getOrientation() == null)
					pstmt.setNull(2, java.sql.Types.OTHER);
				else
					pstmt.setObject(2, e.getOrientation());
				if (e.getControl() == null)
					pstmt.setNull(3, java.sql.Types.OTHER);
				else
					pstmt.setObject(3, e.getControl());
				if (e.getId() == null)
					pstmt.setNull(4, java.sql.Types.OTHER);
				else
					pstmt.setObject(4, e.getId());
				if (e.getChromosome_Id() == null)
					pstmt.setNull(5, java.sql.Types.OTHER);
				else
					pstmt.setObject(5, e.getChromosome_Id());
				if (e.getCM() == null)
					pstmt.setNull(6, java.sql.Types.OTHER);
				else
					pstmt.setObject(6, e.getCM());
				if (e.getBpStart() == null)
					pstmt.setNull(7, java.sql.Types.OTHER);
				else
					pstmt.setObject(7, e.getBpStart());
				if (e.getBpEnd() == null)
					pstmt.setNull(8, java.sql.Types.OTHER);
				else
					pstmt.setObject(8, e.getBpEnd());
				if (e.getSeq() == null)
					pstmt.setNull(9, java.sql.Types.OTHER);
				else
					pstmt.setObject(9, e.getSeq());
				// With a null id the WHERE clause compares id to NULL, which matches no row in
				// SQL, so that entity adds 0 to the count.
				if (e.getId() == null)
					pstmt.setNull(10, java.sql.Types.OTHER);
				else
					pstmt.setObject(10, e.getId());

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
	 * Gene rows are deleted before the parent rows, the reverse of add, so the child rows are gone
	 * before the rows that share their id. If the delete throws, the parent mapper is never
	 * called.
	 */
	@Override
	public int executeRemove(List<? extends Gene> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;

		int updatedRows = 0;
		try
		{
			pstmt = conn.prepareStatement("DELETE FROM gene WHERE id=?");

			for (Gene e : entities)
			{
				// A null id matches no row, as in executeUpdate, and adds 0 to the count.
				if (e.getId() == null)
					pstmt.setNull(1, java.sql.Types.OTHER);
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

		// This runs only after the Gene deletes succeed, and its own count is not added to the
		// returned total.
		getDatabase().getMapperFor(ObservableFeature.class).executeRemove(entities);

		return updatedRows;
	}

	/**
	 * Gene has no file fields, so there is nothing to prepare.
	 */
	@Override
	public void prepareFileAttachements(List<Gene> entities, File baseDir) throws IOException
	{
	}

	/**
	 * Returns false because no attachments are ever written for genes.
	 */
	@Override
	public boolean saveFileAttachements(List<Gene> entities, File baseDir) throws IOException
	{
		return false;
	}

	/**
	 * Loads both list references for a batch of genes with one query per link table instead of one
	 * per gene. Each gene's ids and names are set only when it has at least one link row;
	 * otherwise its lists are left as they were. Any failure is wrapped in a DatabaseException.
	 */
	@Override
	public void mapMrefs(List<Gene> entities) throws DatabaseException
	{
		try
		{

			List<Integer> geneIds = new ArrayList<Integer>();
			for (Gene entity : entities)
			{
				geneIds.add(entity.getId());
			}

			// Sorting by autoid keeps each gene's references in the order the link rows were
			// stored, which is the order storeMrefs added them.
			List<ObservationElement_Ontolo12449> ontologyReference_mrefs = getDatabase()
					.query(ObservationElement_Ontolo12449.class).in("InvestigationElement", geneIds).sortASC("autoid")
					.find();
			Map<Integer, List<Integer>> ontologyReference_ontologyReference_map = new LinkedHashMap<Integer, List<Integer>>();
			Map<Integer, List<String>> ontologyReference_name_map = new LinkedHashMap<Integer, List<String>>();

			for (ObservationElement_Ontolo12449 ref : ontologyReference_mrefs)
			{

				// Each link row is grouped under its owning gene id. Two maps are filled in the
				// same pass, so for each gene the id list and the name list line up position by
				// position.
				if (ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_ontologyReference_map
							.put(ref.getInvestigationElement_Id(), new ArrayList<Integer>());
				}
				ontologyReference_ontologyReference_map.get(ref.getInvestigationElement_Id()).add(
						ref.getOntologyReference_Id());

				if (ontologyReference_name_map.get(ref.getInvestigationElement_Id()) == null)
				{
					ontologyReference_name_map.put(ref.getInvestigationElement_Id(), new ArrayList<String>());
				}
				ontologyReference_name_map.get(ref.getInvestigationElement_Id()).add(ref.getOntologyReference_Name());

			}

			List<ObservationElement_AlternateId> alternateId_mrefs = getDatabase()
					.query(ObservationElement_AlternateId.class).in("ObservationElement", geneIds).sortASC("autoid")
					.find();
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

			// Entities are matched to the grouped lists by id, so two entities with the same id
			// are given the same list objects.
			for (Gene entity : entities)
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
			return;
		}
		catch (Exception e)
		{
			throw new DatabaseException(e);
		}
	}

	/**
	 * The entity ids must already be set, so this fits after executeAdd. All existing link rows
	 * for these genes are deleted and then rebuilt from the current id lists, so a gene whose
	 * lists are empty ends up with no links.
	 */
	@Override
	public void storeMrefs(List<Gene> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> entityIds = new ArrayList<Integer>();
		for (Gene entity : entities)
		{
			entityIds.add(entity.getId());
		}

		// delete all old ontologyReference
		getDatabase()
				.remove(getDatabase().query(ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());

		// The new link rows are gathered across all entities and written with one add per link
		// table at the end.
		List<ObservationElement_Ontolo12449> observationElement_ontolo12449ToAdd = new ArrayList<ObservationElement_Ontolo12449>();

		// delete all old alternateId
		getDatabase()
				.remove(getDatabase().query(ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());

		List<ObservationElement_AlternateId> observationElement_AlternateIdToAdd = new ArrayList<ObservationElement_AlternateId>();

		// Duplicate ids are dropped before the link rows are built, keeping first-seen order: [4,
		// 2, 4] becomes [4, 2], which gives two link rows.
		for (Gene entity : entities)
		{

			// add unique mrefs only for entity

			entity.setOntologyReference(new ArrayList(new LinkedHashSet(entity.getOntologyReference_Id())));
			for (Integer id : entity.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 new_mref = new ObservationElement_Ontolo12449();
				new_mref.setInvestigationElement(entity.getId());
				new_mref.setOntologyReference(id);
				observationElement_ontolo12449ToAdd.add(new_mref);
			}

			// add unique mrefs only for entity

			entity.setAlternateId(new ArrayList(new LinkedHashSet(entity.getAlternateId_Id())));
			// The alternate id links are built from the deduplicated list, the same way as the
			// ontology links.
			for (Integer id : entity.getAlternateId_Id())
			{
				ObservationElement_AlternateId new_mref = new ObservationElement_AlternateId();
				new_mref.setObservationElement(entity.getId());
				new_mref.setAlternateId(id);
				observationElement_AlternateIdToAdd.add(new_mref);
			}

		}

		// add the new mrefs
		getDatabase().add(observationElement_ontolo12449ToAdd);
		// Both adds go through getDatabase(), so the link-table mappers write these rows.
		getDatabase().add(observationElement_AlternateIdToAdd);

	}

	/**
	 * Deletes the link rows in both link tables for the given genes. This is the same delete
	 * storeMrefs starts with, without adding any new rows.
	 */
	@Override
	public void removeMrefs(List<Gene> entities) throws DatabaseException, IOException, ParseException
	{
		// Only the ids are collected; the link rows are found by owner id, not from the lists
		// stored on the entities.
		List<Integer> entityIds = new ArrayList<Integer>();
		for (Gene entity : entities)
		{
			entityIds.add(entity.getId());
		}

		// delete all old ontologyReference
		getDatabase()
				.remove(getDatabase().query(ObservationElement_Ontolo12449.class)
						.in("InvestigationElement", entityIds).find());

		// delete all old alternateId
		getDatabase()
				.remove(getDatabase().query(ObservationElement_AlternateId.class)
						.in("ObservationElement", entityIds).find());

	}
}
