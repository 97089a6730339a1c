/*
 * Maps a protein record to the "Protein" table through JPA and to XML through field-level JAXB
 * binding, and adds a gene and a transcript reference plus an amino acid sequence and a mass to
 * the inherited feature fields. Static finders build framework queries and return the first match
 * or null. Data comes in through set(Tuple, boolean), which reads either a database result row or
 * a loosely keyed import tuple, and goes out through get(name), toString, getFields and getValues.
 * Each reference keeps a lazily loaded entity alongside transient id and name fields, and the id
 * and name getters prefer the loaded entity when it is present.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "Protein")
@XmlAccessorType(XmlAccessType.FIELD)
public class Protein extends ObservableFeature
{

	/**
	 * Uses the runtime class, so an instance stores "Protein" as its __Type, while a subclass
	 * instance would store its own simple name; validate() later requires this value to be
	 * non-null.
	 */
	public Protein()
	{
		set__Type(this.getClass().getSimpleName());
	}

	/**
	 * Column and tuple keys; set() also looks each one up with a "Protein_" prefix, which wins
	 * over the plain key when both are present.
	 */
	public static final String GENE = "Gene";
	public static final String GENE_NAME = "Gene_name";
	public static final String TRANSCRIPT = "Transcript";
	public static final String TRANSCRIPT_NAME = "Transcript_name";
	public static final String AMINOSEQUENCE = "AminoSequence";
	public static final String MASS = "Mass";

	public static final String ID = "id"; // auto generated identifier

	public static Query<? extends Protein> query(Database db)
	{
		return db.query(Protein.class);
	}

	public static List<? extends Protein> find(Database db, QueryRule... rules) throws DatabaseException
	{
		return db.find(Protein.class, rules);
	}

	/**
	 * Returns the first row whose id equals the argument, or null when none match.
	 */
	public static Protein findById(Database db, Integer id) throws DatabaseException
	{
		Query<Protein> q = db.query(Protein.class);
		q.eq(ID, id);
		List<Protein> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	/**
	 * Both conditions must hold, so a protein with the right name in another investigation returns
	 * null.
	 */
	public static Protein findByNameInvestigation(Database db, String name, Integer investigation)
			throws DatabaseException
	{
		Query<Protein> q = db.query(Protein.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<Protein> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	// returns the first protein with the given name, or null
	public static Protein findByName(Database db, String name) throws DatabaseException
	{
		// No ordering is applied, so when several proteins share a name, which one counts as first
		// is decided by the query.
		Query<Protein> q = db.query(Protein.class);
		q.eq("name", name);
		List<Protein> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	// association fields
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = GENE)
	private Gene gene = null;

	/**
	 * Not persisted; holds a gene id given by number, such as one read from a tuple, when no Gene
	 * entity is attached.
	 */
	@Transient
	private Integer gene_id = null;

	/**
	 * Transient gene name used when no Gene entity is attached; getGene_Name() returns it only
	 * while gene is null.
	 */
	@Transient
	private String gene_name = null;

	/**
	 * Same pattern as gene: the persistence provider loads the Transcript on first access, and the
	 * transient id and name fields below are the fallback when it is absent.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = TRANSCRIPT)
	private Transcript transcript = null;

	@Transient
	private Integer transcript_id = null;

	@Transient
	private String transcript_name = null;

	// normal fields
	@Column(name = AMINOSEQUENCE, length = 16777216)
	private String aminoSequence = null;
	/**
	 * The JAXB element is named "mass" rather than the field's default name.
	 */
	@Column(name = MASS)
	@XmlElement(name = "mass")
	private Double mass = null;

	// association field getters
	public Gene getGene()
	{
		return gene;
	}

	@Deprecated
	public Gene getGene(Database db)
	{
		// Always throws, so callers have to use the no-argument getter.
		throw new UnsupportedOperationException();
	}

	public void setGene(Gene gene)
	{
		this.gene = gene;
	}

	public void setGene_Id(Integer gene_id)
	{
		this.gene_id = gene_id;
	}

	/**
	 * Sets only the transient id and leaves any attached Gene entity in place; while that entity
	 * is attached, getGene_Id() still returns the entity's id.
	 */
	public void setGene(Integer gene_id)
	{
		this.gene_id = gene_id;
	}

	public Integer getGene_Id()
	{
		// The attached entity takes precedence; with gene set to an entity whose id is 7 and
		// gene_id set to 3, this returns 7.
		if (gene != null)
		{
			return gene.getId();
		}
		return gene_id;
	}

	public String getGene_Name()
	{
		if (gene != null)
		{
			return gene.getName();
		}
		return gene_name;
	}

	public void setGene_Name(String gene_name)
	{
		this.gene_name = gene_name;
	}

	public Transcript getTranscript()
	{
		return transcript;
	}

	@Deprecated
	public Transcript getTranscript(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setTranscript(Transcript transcript)
	{
		this.transcript = transcript;
	}

	public void setTranscript_Id(Integer transcript_id)
	{
		this.transcript_id = transcript_id;
	}

	/**
	 * Like setGene(Integer), this writes only the transient id and does not detach an already
	 * loaded Transcript.
	 */
	public void setTranscript(Integer transcript_id)
	{
		this.transcript_id = transcript_id;
	}

	public Integer getTranscript_Id()
	{
		// An attached Transcript wins over the transient transcript_id, the same way as for gene.
		if (transcript != null)
		{
			return transcript.getId();
		}
		return transcript_id;
	}

	public String getTranscript_Name()
	{
		if (transcript != null)
		{
			return transcript.getName();
		}
		return transcript_name;
	}

	public void setTranscript_Name(String transcript_name)
	{
		this.transcript_name = transcript_name;
	}

	// classic field getters

	public String getAminoSequence()
	{
		return aminoSequence;
	}

	@Deprecated
	public String getAminoSequence(Database db)
	{
		// Always throws UnsupportedOperationException; the value is reachable only through
		// getAminoSequence().
		throw new UnsupportedOperationException();
	}

	public void setAminoSequence(String aminoSequence)
	{
		this.aminoSequence = aminoSequence;
	}

	public Double getMass()
	{
		return mass;
	}

	@Deprecated
	public Double getMass(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setMass(Double mass)
	{
		this.mass = mass;
	}

	/**
	 * Looks a field up by name, ignoring case, and returns "" for a name that matches nothing; a
	 * null name fails at the first toLowerCase call.
	 */
	@Override
	public Object get(String name)
	{
		// After this line every comparison is against lower case, so "GENE_NAME", "Gene_name" and
		// "gene_name" all reach getGene_Name().
		name = name.toLowerCase();
		if (name.toLowerCase().equals(ID.toLowerCase()))
			return this.getId();
		if (name.toLowerCase().equals("name"))
			return this.getName();
		if (name.toLowerCase().equals("description"))
			return this.getDescription();
		if (name.toLowerCase().equals("investigation"))
			return this.getInvestigation();
		if (name.toLowerCase().equals("investigation_id"))
			return this.getInvestigation_Id();
		if (name.toLowerCase().equals("investigation_name"))
			return this.getInvestigation_Name();
		if (name.toLowerCase().equals("ontologyreference"))
			return this.getOntologyReference();
		if (name.toLowerCase().equals("ontologyreference_id"))
			return this.getOntologyReference_Id();
		if (name.toLowerCase().equals("ontologyreference_name"))
			return this.getOntologyReference_Name();
		if (name.toLowerCase().equals("__type"))
			return this.get__Type();
		if (name.toLowerCase().equals("__type_label"))
			return this.get__TypeLabel();
		if (name.toLowerCase().equals("alternateid"))
			return this.getAlternateId();
		if (name.toLowerCase().equals("alternateid_id"))
			return this.getAlternateId_Id();
		if (name.toLowerCase().equals("alternateid_name"))
			return this.getAlternateId_Name();
		if (name.toLowerCase().equals("label"))
			return this.getLabel();
		// "gene" returns the Gene entity itself (possibly null), while "gene_id" and "gene_name"
		// go through the getters that fall back to the transient fields.
		if (name.toLowerCase().equals(GENE.toLowerCase()))
			return this.getGene();
		if (name.toLowerCase().equals("gene_id"))
			return this.getGene_Id();
		if (name.toLowerCase().equals(GENE_NAME.toLowerCase()))
			return this.getGene_Name();
		if (name.toLowerCase().equals(TRANSCRIPT.toLowerCase()))
			return this.getTranscript();
		if (name.toLowerCase().equals("transcript_id"))
			return this.getTranscript_Id();
		if (name.toLowerCase().equals(TRANSCRIPT_NAME.toLowerCase()))
			return this.getTranscript_Name();
		if (name.toLowerCase().equals(AMINOSEQUENCE.toLowerCase()))
			return this.getAminoSequence();
		if (name.toLowerCase().equals(MASS.toLowerCase()))
			return this.getMass();
		// Unknown names give an empty string rather than null, so callers cannot tell an unknown
		// field from an empty text value.
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Fields are checked in this order and only the first missing one is reported in the
		// exception.
		if (this.getId() == null) throw new DatabaseException("required field id is null");
		if (this.getName() == null) throw new DatabaseException("required field name is null");
		if (this.get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	// Sets fields from a tuple; if strict=true every field is set, otherwise
	// only fields that are present in the tuple
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// A database row is assumed to carry every column, so each field is overwritten
		// unconditionally, including with null when a column is empty.
		if (tuple instanceof ResultSetTuple) // if data from database
		{
			this.setId(tuple.getInt(ID));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setGene(tuple.getInt(GENE));
			this.setGene_Name(tuple.getString(GENE_NAME));
			this.setTranscript(tuple.getInt(TRANSCRIPT));
			this.setTranscript_Name(tuple.getString(TRANSCRIPT_NAME));
			this.setAminoSequence(tuple.getString(AMINOSEQUENCE));
			this.setMass(tuple.getDouble(MASS));
		}
		else if (tuple != null) // data from e.g. xml import
		{
			// With strict false, a field is set only when its key has a value; with strict true
			// the plain key is always applied, so an absent key clears the field to null.
			if (strict || tuple.getInt(ID) != null) this.setId(tuple.getInt(ID));
			// Checked after the plain key, so a non-null "Protein_id" overrides "id"; the same
			// order of plain key then prefixed key holds for every field below.
			if (tuple.getInt("Protein_" + ID) != null) this.setId(tuple.getInt("Protein_" + ID));
			if (strict || tuple.getString("name") != null) this.setName(tuple.getString("name"));
			if (tuple.getString("Protein_name") != null) this.setName(tuple.getString("Protein_name"));
			if (strict || tuple.getString("description") != null) this.setDescription(tuple.getString("description"));
			if (tuple.getString("Protein_description") != null) this.setDescription(tuple
					.getString("Protein_description"));
			// The investigation can arrive under four keys, and the last non-null one wins:
			// Investigation_id, then Protein_Investigation_id, then Investigation, then
			// Protein_Investigation.
			if (strict || tuple.getInt("Investigation_id") != null)
				this.setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt("Protein_Investigation_id") != null)
				this.setInvestigation(tuple.getInt("Protein_Investigation_id"));
			if (tuple.getObject("Investigation") != null) this.setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("Protein_Investigation") != null) this.setInvestigation(tuple
					.getInt("Protein_Investigation"));
			if (strict || tuple.getObject("Investigation_name") != null)
				this.setInvestigation_Name(tuple.getString("Investigation_name"));
			if (tuple.getObject("Protein_Investigation_name") != null) this.setInvestigation_Name(tuple
					.getString("Protein_Investigation_name"));
			// Multi-valued reference ids: the prefixed list replaces the plain one when present,
			// and every element is parsed with Integer.parseInt, so a non-numeric entry throws
			// NumberFormatException out of set().
			if (tuple.getObject("ontologyReference") != null
					|| tuple.getObject("Protein_ontologyReference") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				if (tuple.getObject("Protein_ontologyReference") != null) mrefs = tuple
						.getList("Protein_ontologyReference");
				// When the key exists but getList yields null, an empty list is stored and any
				// previous references are cleared.
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				this.setOntologyReference_Id(values);
			}
			if (tuple.getObject("ontologyReference_name") != null
					|| tuple.getObject("Protein_ontologyReference_name") != null)
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("Protein_ontologyReference_name") != null) mrefs = tuple
						.getList("Protein_ontologyReference_name");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						// Each element may hold several names joined by "|"; for example ["a|b",
						// "c"] becomes [a, b, c].
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
						{
							values.add(r);
						}
					}
				}
				this.setOntologyReference_Name(values);
			}
			if (strict || tuple.getString("__Type") != null) this.set__Type(tuple.getString("__Type"));
			if (tuple.getString("Protein___Type") != null) this.set__Type(tuple.getString("Protein___Type"));
			// Same handling as ontologyReference: the prefixed list wins and each entry must parse
			// as an integer.
			if (tuple.getObject("AlternateId") != null
					|| tuple.getObject("Protein_AlternateId") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("Protein_AlternateId") != null) mrefs = tuple.getList("Protein_AlternateId");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				this.setAlternateId_Id(values);
			}
			if (tuple.getObject("AlternateId_name") != null
					|| tuple.getObject("Protein_AlternateId_name") != null)
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("Protein_AlternateId_name") != null) mrefs = tuple
						.getList("Protein_AlternateId_name");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						// The pipe is escaped because split takes a regular expression.
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
						{
							values.add(r);
						}
					}
				}
				this.setAlternateId_Name(values);
			}
			if (strict || tuple.getString("label") != null) this.setLabel(tuple.getString("label"));
			if (tuple.getString("Protein_label") != null) this.setLabel(tuple.getString("Protein_label"));
			// These setGene(Integer) calls fill only the transient id, and later keys override
			// earlier ones: Gene_id, Protein_Gene_id, Gene, Protein_Gene.
			if (strict || tuple.getInt("Gene_id") != null) this.setGene(tuple.getInt("Gene_id"));
			if (tuple.getInt("Protein_Gene_id") != null) this.setGene(tuple.getInt("Protein_Gene_id"));
			if (tuple.getObject(GENE) != null) this.setGene(tuple.getInt(GENE));
			if (tuple.getObject("Protein_" + GENE) != null) this.setGene(tuple.getInt("Protein_" + GENE));
			if (strict || tuple.getObject(GENE_NAME) != null) this.setGene_Name(tuple.getString(GENE_NAME));
			if (tuple.getObject("Protein_" + GENE_NAME) != null) this.setGene_Name(tuple.getString("Protein_"
					+ GENE_NAME));
			// Transcript follows the same four-key order as gene, so a non-null
			// "Protein_Transcript" overrides all the others.
			if (strict || tuple.getInt("Transcript_id") != null)
				this.setTranscript(tuple.getInt("Transcript_id"));
			if (tuple.getInt("Protein_Transcript_id") != null)
				this.setTranscript(tuple.getInt("Protein_Transcript_id"));
			if (tuple.getObject(TRANSCRIPT) != null) this.setTranscript(tuple.getInt(TRANSCRIPT));
			if (tuple.getObject("Protein_" + TRANSCRIPT) != null) this.setTranscript(tuple.getInt("Protein_"
					+ TRANSCRIPT));
			if (strict || tuple.getObject(TRANSCRIPT_NAME) != null)
				this.setTranscript_Name(tuple.getString(TRANSCRIPT_NAME));
			if (tuple.getObject("Protein_" + TRANSCRIPT_NAME) != null) this.setTranscript_Name(tuple
					.getString("Protein_" + TRANSCRIPT_NAME));
			if (strict || tuple.getString(AMINOSEQUENCE) != null) this.setAminoSequence(tuple
					.getString(AMINOSEQUENCE));
			if (tuple.getString("Protein_" + AMINOSEQUENCE) != null) this.setAminoSequence(tuple
					.getString("Protein_" + AMINOSEQUENCE));
			// Mass is read with getDouble, so it has to be a value the tuple can convert to a
			// Double.
			if (strict || tuple.getDouble(MASS) != null) this.setMass(tuple.getDouble(MASS));
			if (tuple.getDouble("Protein_" + MASS) != null) this.setMass(tuple.getDouble("Protein_" + MASS));
		}
	}

	@Override
	public String toString()
	{
		return toString(false);
	}

	@Override
	public String toString(boolean verbose)
	{
		// The string is built in the same order as getFields(); id and name values go through the
		// fallback getters, so they show the loaded entity's values when one is attached.
		String result = "Protein(";
		result += "id='" + this.getId() + "' ";
		result += "name='" + this.getName() + "' ";
		result += "description='" + this.getDescription() + "' ";
		result += " investigation_id='" + this.getInvestigation_Id() + "' ";
		result += " investigation_name='" + this.getInvestigation_Name() + "' ";
		result += " ontologyReference_id='" + this.getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='" + this.getOntologyReference_Name() + "' ";
		result += "__Type='" + this.get__Type() + "' ";
		result += " alternateId_id='" + this.getAlternateId_Id() + "' ";
		result += " alternateId_name='" + this.getAlternateId_Name() + "' ";
		result += "label='" + this.getLabel() + "' ";
		result += " gene_id='" + this.getGene_Id() + "' ";
		result += " gene_name='" + this.getGene_Name() + "' ";
		result += " transcript_id='" + this.getTranscript_Id() + "' ";
		result += " transcript_name='" + this.getTranscript_Name() + "' ";
		result += "aminoSequence='" + this.getAminoSequence() + "' ";
		result += "mass='" + this.getMass() + "'";
		result += ");";
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		// With skipAutoIds true the list has 16 names, without id; otherwise it has 17, starting
		// with id.
		if (!skipAutoIds) fields.add(ID);
		fields.add("name");
		fields.add("description");
		fields.add("investigation_id");
		fields.add("investigation_name");
		fields.add("ontologyReference_id");
		fields.add("ontologyReference_name");
		fields.add("__Type");
		fields.add("alternateId_id");
		fields.add("alternateId_name");
		fields.add("label");
		fields.add("gene_id");
		fields.add("gene_name");
		fields.add("transcript_id");
		fields.add("transcript_name");
		fields.add("aminoSequence");
		fields.add("mass");
		return fields;
	}

	@Override
	public Vector<String> getFields()
	{
		return getFields(false);
	}

	@Override
	public String getIdField()
	{
		return ID;
	}

	@Override
	public List<String> getLabelFields()
	{
		// Only the name serves as the human-readable label of a protein.
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	@Override
	@Deprecated
	public String getFields(String sep)
	{
		// Lists 12 column names in exactly the order that getValues(sep) writes its 12 values, so
		// the two can form a header row and a data row.
		return ID + sep + "name" + sep + "description" + sep + "investigation" + sep + "ontologyReference" + sep
				+ "__Type" + sep + "alternateId" + sep + "label" + sep + "gene" + sep + "transcript" + sep
				+ "aminoSequence" + sep + "mass";
	}

	@Override
	public Object getIdValue()
	{
		// Resolves through get("id"), which returns getId().
		return this.get(getIdField());
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Each of the five reference fields points at the "id" of the referenced record, matched
		// case-insensitively; any other field name gives null.
		if (fieldName.equalsIgnoreCase("investigation")) return "id";
		if (fieldName.equalsIgnoreCase("ontologyReference")) return "id";
		if (fieldName.equalsIgnoreCase("alternateId")) return "id";
		if (fieldName.equalsIgnoreCase("gene")) return "id";
		if (fieldName.equalsIgnoreCase("transcript")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		// Requires the exact same class, so a Protein never equals an instance of a subclass;
		// field comparison is then left to the superclass.
		if (obj.getClass() != this.getClass()) return false;
		Protein rhs = (Protein) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder rejects even seed numbers, so each seed is bumped to the next odd value:
		// 0 becomes 1, and -4 becomes -3. Integer.MAX_VALUE is odd, so the increment cannot
		// overflow.
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		return new HashCodeBuilder(firstNumber, secondNumber).appendSuper(super.hashCode()).toHashCode();
	}

	@Override
	@Deprecated
	public String getValues(String sep)
	{
		// Writes the same 12 values as getFields(sep), in the same order; a null becomes "" so the
		// column count stays fixed.
		StringWriter out = new StringWriter();
		String valueS;
		Object valueO = this.getId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		// "\r\n" is replaced first so that a Windows line break becomes one space, not two; for
		// example "a\r\nb" becomes "a b".
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// replace treats sep literally, so a separator such as "|" needs no escaping, and removing
		// it from values keeps exactly 11 separators in the row.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		String valueS1;
		Object valueO1 = this.getName();
		if (valueO1 != null)
			valueS1 = valueO1.toString();
		else
			valueS1 = "";
		valueS1 = valueS1.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS1 = valueS1.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS1 + sep);

		String valueS2;
		Object valueO2 = this.getDescription();
		if (valueO2 != null)
			valueS2 = valueO2.toString();
		else
			valueS2 = "";
		valueS2 = valueS2.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS2 = valueS2.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS2 + sep);

		String valueS3;
		Object valueO3 = this.getInvestigation();
		if (valueO3 != null)
			valueS3 = valueO3.toString();
		else
			valueS3 = "";
		valueS3 = valueS3.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS3 = valueS3.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS3 + sep);

		String valueS4;
		// The value is the list's own toString form, after the same cleanup as the other columns.
		Object valueO4 = this.getOntologyReference();
		if (valueO4 != null)
			valueS4 = valueO4.toString();
		else
			valueS4 = "";
		valueS4 = valueS4.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS4 = valueS4.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS4 + sep);

		String valueS5;
		Object valueO5 = this.get__Type();
		if (valueO5 != null)
			valueS5 = valueO5.toString();
		else
			valueS5 = "";
		valueS5 = valueS5.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS5 = valueS5.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS5 + sep);

		String valueS6;
		Object valueO6 = this.getAlternateId();
		if (valueO6 != null)
			valueS6 = valueO6.toString();
		else
			valueS6 = "";
		valueS6 = valueS6.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS6 = valueS6.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS6 + sep);

		String valueS7;
		Object valueO7 = this.getLabel();
		if (valueO7 != null)
			valueS7 = valueO7.toString();
		else
			valueS7 = "";
		valueS7 = valueS7.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS7 = valueS7.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS7 + sep);

		String valueS8;
		// Uses the Gene entity's toString, not its id, and an unloaded reference gives an empty
		// column.
		Object valueO8 = this.getGene();
		if (valueO8 != null)
			valueS8 = valueO8.toString();
		else
			valueS8 = "";
		valueS8 = valueS8.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS8 = valueS8.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS8 + sep);

		String valueS9;
		Object valueO9 = this.getTranscript();
		if (valueO9 != null)
			valueS9 = valueO9.toString();
		else
			valueS9 = "";
		valueS9 = valueS9.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS9 = valueS9.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS9 + sep);

		String valueS10;
		Object valueO10 = this.getAminoSequence();
		if (valueO10 != null)
			valueS10 = valueO10.toString();
		else
			valueS10 = "";
		valueS10 = valueS10.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS10 = valueS10.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS10 + sep);

		String valueS11;
		Object valueO11 = this.getMass();
		if (valueO11 != null)
			valueS11 = valueO11.toString();
		else
			valueS11 = "";
		valueS11 = valueS11.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS11 = valueS11.replaceAll("\t", " ").replace(sep, " ");
		// The last value has no trailing separator.
		out.write(valueS11);
		return out.toString();
	}

	@Override
	public Protein create(Tuple tuple) throws Exception
	{
		// The single-argument set(Tuple) is inherited; which strictness it passes on is decided by
		// the superclass.
		Protein e = new Protein();
		e.set(tuple);
		return e;
	}

}
