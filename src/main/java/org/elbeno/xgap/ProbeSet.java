/*
 * ProbeSet is a persisted and XML-bound feature record that adds a chromosome reference, a cM
 * position, base-pair start and end, a sequence and a symbol to the fields it inherits. Static
 * finders build queries through Database and return the first match or null. Generic callers read
 * fields by name through get, fill them from a Tuple through set, and list field names through
 * getFields. The chromosome is held either as a loaded object or as a loose id and name, and the
 * object wins when present. The setter for the probe collection points each probe back at this
 * set.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Field access for XML means JAXB binds the fields directly, so the names given in the field
 * annotations below set the element names, not the getters.
 */
@Entity
@Table(name = "ProbeSet")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProbeSet extends ObservableFeature implements Locus
{
	/**
	 * These keys match the column names read by the ResultSetTuple branch of set, for example
	 * "Chromosome_name" and "bpStart".
	 */
	public static final String CHROMOSOME = "Chromosome";
	public static final String CHROMOSOME_NAME = "Chromosome_name";
	public static final String CM = "cM";
	public static final String BPSTART = "bpStart";
	public static final String BPEND = "bpEnd";
	public static final String SEQ = "Seq";
	public static final String SYMBOL = "Symbol";
	public static final String ID = "id";

	/**
	 * The runtime class name is used, so a new object already carries a non-null __Type and passes
	 * that check in validate.
	 */
	public ProbeSet()
	{
		set__Type(this.getClass().getSimpleName());
	}

	/**
	 * Creates a query for ProbeSet.
	 */
	public static Query<? extends ProbeSet> query(Database db)
	{
		return db.query(ProbeSet.class);
	}

	/**
	 * Finds all ProbeSets matching the rules.
	 * 
	 * @throws DatabaseException
	 */
	public static List<? extends ProbeSet> find(Database db,
			QueryRule... rules) throws DatabaseException
	{
		return db.find(ProbeSet.class, rules);
	}

	/**
	 * Finds a ProbeSet by id, or null if there is none.
	 * 
	 * @throws DatabaseException
	 */
	public static ProbeSet findById(Database db, Integer id) throws DatabaseException
	{
		// The query filters on "id", and only the first element of the result list is returned; an
		// empty list gives null.
		Query<ProbeSet> q = db.query(ProbeSet.class);
		q.eq("id", id);
		List<ProbeSet> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		return null;
	}

	/**
	 * Finds a ProbeSet by name and investigation, or null if there is none.
	 * 
	 * @throws DatabaseException
	 */
	public static ProbeSet findByNameInvestigation(Database db, String name, Integer investigation) throws DatabaseException
	{
		Query<ProbeSet> q = db.query(ProbeSet.class);
		q.eq("name", name);
		// Both the name and the Investigation constraints are added to the same query before find
		// runs.
		q.eq("Investigation", investigation);
		List<ProbeSet> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		return null;
	}

	/**
	 * Finds a ProbeSet by name, or null if there is none.
	 * 
	 * @throws DatabaseException
	 */
	public static ProbeSet findByName(Database db, String name) throws DatabaseException
	{
		// When several rows share a name, whichever the query returns first is used.
		Query<ProbeSet> q = db.query(ProbeSet.class);
		q.eq("name", name);
		List<ProbeSet> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		return null;
	}

	/**
	 * The chromosome is loaded lazily through the "Chromosome" join column; the two transient
	 * fields below hold its id or name when no object is attached.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Chromosome")
	private Chromosome chromosome = null;
	/**
	 * JPA does not map this to a column; it only carries an id set from a tuple or a caller, and
	 * getChromosome_Id reads it only while the chromosome object is null.
	 */
	@Transient
	private Integer chromosome_id = null;
	@Transient
	private String chromosome_name = null;
	@Column(name = "cM")
	@XmlElement(name = "cM")
	private Double cM = null;
	@Column(name = "bpStart")
	@XmlElement(name = "bpStart")
	private Long bpStart = null;
	@Column(name = "bpEnd")
	@XmlElement(name = "bpEnd")
	private Long bpEnd = null;
	/**
	 * The large length lets the column hold long sequence text.
	 */
	@Column(name = "Seq", length = 16777216)
	private String seq = null;
	@Column(name = "Symbol")
	@XmlElement(name = "symbol")
	private String symbol = null;

	/** Gets Chromosome */
	@Override
	public Chromosome getChromosome()
	{
		return chromosome;
	}

	/** deprecated : replaced with getChromosome */
	@Deprecated
	public Chromosome getChromosome(Database db)
	{
		// Each deprecated Database overload throws UnsupportedOperationException, so callers must
		// use the no-argument getter.
		throw new UnsupportedOperationException();
	}

	/** Sets Chromosome */
	@Override
	public void setChromosome(Chromosome chromosome)
	{
		this.chromosome = chromosome;
	}

	@Override
	public void setChromosome_Id(Integer chromosome_id)
	{
		this.chromosome_id = chromosome_id;
	}

	/**
	 * This overload writes the transient id just as setChromosome_Id does, and set(Tuple) relies
	 * on it; it leaves any attached chromosome object in place.
	 */
	public void setChromosome(Integer chromosome_id)
	{
		this.chromosome_id = chromosome_id;
	}

	@Override
	public Integer getChromosome_Id()
	{
		// The attached object takes precedence: with an object whose id is 3 and a stored
		// chromosome_id of 7, the result is 3.
		if (this.chromosome != null)
		{
			return this.chromosome.getId();
		}
		else
		{
			return chromosome_id;
		}
	}

	@Override
	public String getChromosome_Name()
	{
		// As with the id, a loaded chromosome's name overrides the stored chromosome_name.
		if (this.chromosome != null)
		{
			return this.chromosome.getName();
		}
		else
		{
			return chromosome_name;
		}
	}

	@Override
	public void setChromosome_Name(String chromosome_name)
	{
		this.chromosome_name = chromosome_name;
	}
	
	/** Gets cM */
	@Override
	public Double getCM()
	{
		return cM;
	}

	/** deprecated : replaced with getCM */
	@Deprecated
	public Double getCM(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/** Sets cM */
	@Override
	public void setCM(Double cM)
	{
		this.cM = cM;
	}

	/** Gets bpStart */
	@Override
	public Long getBpStart()
	{
		return bpStart;
	}

	/** deprecated : replaced with getBpStart */
	@Deprecated
	public Long getBpStart(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/** Sets bpStart */
	@Override
	public void setBpStart(Long bpStart)
	{
		this.bpStart = bpStart;
	}

	/** Gets bpEnd */
	@Override
	public Long getBpEnd()
	{
		return bpEnd;
	}

	/** deprecated : replaced with getBpEnd */
	@Deprecated
	public Long getBpEnd(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/** Sets bpEnd */
	@Override
	public void setBpEnd(Long bpEnd)
	{
		this.bpEnd = bpEnd;
	}

	/** Gets Seq */
	@Override
	public String getSeq()
	{
		return seq;
	}

	/** deprecated : replaced with getSeq */
	@Deprecated
	public String getSeq(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/** Sets Seq */
	@Override
	public void setSeq(String seq)
	{
		this.seq = seq;
	}

	/** Gets Symbol */
	@Override
	public String getSymbol()
	{
		return symbol;
	}

	/** deprecated : replaced with getSymbol */
	@Deprecated
	public String getSymbol(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/** Sets Symbol */
	@Override
	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	/**
	 * Retrieve a named member variable.
	 */
	@Override
	public Object get(String name)
	{
		// The name is lowercased once and compared with lowercase literals, so "BpStart" and
		// "bpstart" both reach getBpStart; a null name throws NullPointerException here.
		name = name.toLowerCase();
		if (name.toLowerCase().equals("id"))
		{
			return getId();
		}
		if (name.toLowerCase().equals("name"))
		{
			return getName();
		}
		if (name.toLowerCase().equals("description"))
		{
			return getDescription();
		}
		if (name.toLowerCase().equals("investigation"))
		{
			return getInvestigation();
		}
		if (name.toLowerCase().equals("investigation_id"))
		{
			return getInvestigation_Id();
		}
		if (name.toLowerCase().equals("investigation_name"))
		{
			return getInvestigation_Name();
		}
		if (name.toLowerCase().equals("ontologyreference"))
		{
			return getOntologyReference();
		}
		if (name.toLowerCase().equals("ontologyreference_id"))
		{
			return getOntologyReference_Id();
		}
		if (name.toLowerCase().equals("ontologyreference_name"))
		{
			return getOntologyReference_Name();
		}
		if (name.toLowerCase().equals("__type"))
		{
			return get__Type();
		}
		if (name.toLowerCase().equals("__type_label"))
		{
			return get__TypeLabel();
		}
		if (name.toLowerCase().equals("alternateid"))
		{
			return getAlternateId();
		}
		if (name.toLowerCase().equals("alternateid_id"))
		{
			return getAlternateId_Id();
		}
		if (name.toLowerCase().equals("alternateid_name"))
		{
			return getAlternateId_Name();
		}
		if (name.toLowerCase().equals("label"))
		{
			return getLabel();
		}
		// "chromosome" returns the object itself, while the _id and _name keys go through the
		// getters that prefer the object.
		if (name.toLowerCase().equals("chromosome"))
		{
			return getChromosome();
		}
		if (name.toLowerCase().equals("chromosome_id"))
		{
			return getChromosome_Id();
		}
		if (name.toLowerCase().equals("chromosome_name"))
		{
			return getChromosome_Name();
		}
		if (name.toLowerCase().equals("cm"))
		{
			return getCM();
		}
		if (name.toLowerCase().equals("bpstart"))
		{
			return getBpStart();
		}
		if (name.toLowerCase().equals("bpend"))
		{
			return getBpEnd();
		}
		if (name.toLowerCase().equals("seq"))
		{
			return getSeq();
		}
		if (name.toLowerCase().equals("symbol"))
		{
			return getSymbol();
		}
		// An unrecognised name yields an empty string rather than null, so it cannot be told apart
		// from a field whose value is an empty string.
		return "";
	}

	// throws an exception if any mandatory field is missing
	@Override
	public void validate() throws DatabaseException
	{

		// Only id, name and __Type are required; the chromosome and the position fields may stay
		// null.
		if (getId() == null)
			throw new DatabaseException("required field id is null");

		if (getName() == null)
			throw new DatabaseException("required field name is null");

		if (get__Type() == null)
			throw new DatabaseException("required field __Type is null");

	}

	/**
	 * Set a Tuple into this database schema object.
	 * 
	 * @throws Exception
	 */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{

		// A result-set row sets every column unconditionally, whatever strict says, and then
		// returns, so no prefixed keys are read; the chromosome arrives as a plain id through
		// setChromosome(Integer). A null tuple matches neither branch and leaves the object
		// unchanged.
		if (tuple instanceof ResultSetTuple)
		{
			// also set auto-generated and calculated fields
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			setDescription(tuple.getString(("description")));
			setInvestigation(tuple.getInt("Investigation"));
			setInvestigation_Name(tuple.getString("Investigation_name"));
			set__Type(tuple.getString("__Type"));
			setLabel(tuple.getString("label"));
			setChromosome(tuple.getInt("Chromosome"));
			setChromosome_Name(tuple.getString("Chromosome_name"));
			setCM(tuple.getDouble("cM"));
			setBpStart(tuple.getLong("bpStart"));
			setBpEnd(tuple.getLong("bpEnd"));
			setSeq(tuple.getString("Seq"));
			setSymbol(tuple.getString("Symbol"));
			return;
		}
		else if (tuple != null)
		{

			// by default we'll set all available fields

			if (strict || tuple.getInt("id") != null)
				setId(tuple.getInt("id"));

			if (tuple.getInt("ProbeSet_id") != null)
				this.setId(tuple.getInt("ProbeSet_id"));

			if (strict || tuple.getString("name") != null)
				setName(tuple.getString("name"));

			if (tuple.getString("ProbeSet_name") != null)
				this.setName(tuple.getString("ProbeSet_name"));

			if (strict || tuple.getString("description") != null)
				setDescription(tuple.getString("description"));

			if (tuple.getString("ProbeSet_description") != null)
				this.setDescription(tuple.getString("ProbeSet_description"));

			if (strict || tuple.getInt("Investigation_id") != null)
				setInvestigation(tuple.getInt("Investigation_id"));

			if (tuple.getInt("ProbeSet_Investigation_id") != null)
				this.setInvestigation(tuple.getInt("ProbeSet_Investigation_id"));

			// The investigation is also accepted under "Investigation" and
			// "ProbeSet_Investigation", checked after the _id keys, so the last non-null key in
			// that order decides the value.
			if (tuple.getObject("Investigation") != null)
				this.setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("ProbeSet_Investigation") != null)
				this.setInvestigation(tuple.getInt("ProbeSet_Investigation"));

			if (strict || tuple.getObject("Investigation_name") != null)
				setInvestigation_Name(tuple.getString("Investigation_name"));

			if (tuple.getObject("ProbeSet_Investigation_name") != null)
				this.setInvestigation_Name(tuple.getString("ProbeSet_Investigation_name"));

			// A prefixed list replaces the plain one when present. Each element goes through
			// toString and Integer.parseInt, so ["3","5"] becomes [3,5] and a non-numeric element
			// throws NumberFormatException. A null list still sets an empty list.
			if (tuple.getObject("ontologyReference") != null
					|| tuple.getObject("ProbeSet_ontologyReference") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				if (tuple.getObject("ProbeSet_ontologyReference") != null)
				{
					mrefs = tuple.getList("ProbeSet_ontologyReference");
				}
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
					|| tuple.getObject("ProbeSet_ontologyReference_name") != null)
			{
				List<String> values = new ArrayList<String>();

				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("ProbeSet_ontologyReference_name") != null)
				{
					mrefs = tuple.getList("ProbeSet_ontologyReference_name");
				}
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						// Each element is split on a literal "|", so elements "a|b" and "c" yield
						// [a, b, c].
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
						{
							values.add(r);
						}
					}
				}

				this.setOntologyReference_Name(values);
			}

			if (strict || tuple.getString("__Type") != null)
				set__Type(tuple.getString("__Type"));

			if (tuple.getString("ProbeSet___Type") != null)
				this.set__Type(tuple.getString("ProbeSet___Type"));

			// Alternate ids follow the same rules as the ontology references: the prefixed list
			// wins, and elements are parsed as integers.
			if (tuple.getObject("AlternateId") != null || tuple.getObject("ProbeSet_AlternateId") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("ProbeSet_AlternateId") != null)
				{
					mrefs = tuple.getList("ProbeSet_AlternateId");
				}
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						values.add(Integer.parseInt(ref.toString()));
					}
				}

				this.setAlternateId_Id(values);
			}

			// Alternate id names are split on "|" exactly like the ontology reference names.
			if (tuple.getObject("AlternateId_name") != null || tuple.getObject("ProbeSet_AlternateId_name") != null)
			{
				List<String> values = new ArrayList<String>();

				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("ProbeSet_AlternateId_name") != null)
				{
					mrefs = tuple.getList("ProbeSet_AlternateId_name");
				}
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
						{
							values.add(r);
						}
					}
				}

				this.setAlternateId_Name(values);
			}

			if (strict || tuple.getString("label") != null)
				setLabel(tuple.getString("label"));

			if (tuple.getString("ProbeSet_label") != null)
				this.setLabel(tuple.getString("ProbeSet_label"));

			// The chromosome id comes from four keys in the same order as the investigation keys,
			// and each call stores only the transient id.
			if (strict || tuple.getInt("Chromosome_id") != null)
				setChromosome(tuple.getInt("Chromosome_id"));

			if (tuple.getInt("ProbeSet_Chromosome_id") != null)
				this.setChromosome(tuple.getInt("ProbeSet_Chromosome_id"));

			if (tuple.getObject("Chromosome") != null)
				this.setChromosome(tuple.getInt("Chromosome"));
			if (tuple.getObject("ProbeSet_Chromosome") != null)
				this.setChromosome(tuple.getInt("ProbeSet_Chromosome"));

			if (strict || tuple.getObject("Chromosome_name") != null)
				setChromosome_Name(tuple.getString("Chromosome_name"));

			if (tuple.getObject("ProbeSet_Chromosome_name") != null)
				this.setChromosome_Name(tuple.getString("ProbeSet_Chromosome_name"));

			// The numeric position fields rely on the tuple's typed getters, getDouble for cM and
			// getLong for bpStart and bpEnd, to convert the raw values.
			if (strict || tuple.getDouble("cM") != null)
				setCM(tuple.getDouble("cM"));

			if (tuple.getDouble("ProbeSet_cM") != null)
				this.setCM(tuple.getDouble("ProbeSet_cM"));

			if (strict || tuple.getLong("bpStart") != null)
				setBpStart(tuple.getLong("bpStart"));

			if (tuple.getLong("ProbeSet_bpStart") != null)
				this.setBpStart(tuple.getLong("ProbeSet_bpStart"));

			if (strict || tuple.getLong("bpEnd") != null)
				setBpEnd(tuple.getLong("bpEnd"));

			if (tuple.getLong("ProbeSet_bpEnd") != null)
				this.setBpEnd(tuple.getLong("ProbeSet_bpEnd"));

			if (strict || tuple.getString("Seq") != null)
				setSeq(tuple.getString("Seq"));

			if (tuple.getString("ProbeSet_Seq") != null)
				this.setSeq(tuple.getString("ProbeSet_Seq"));

			if (strict || tuple.getString("Symbol") != null)
				setSymbol(tuple.getString("Symbol"));

			if (tuple.getString("ProbeSet_Symbol") != null)
				this.setSymbol(tuple.getString("ProbeSet_Symbol"));

		}
	}

	/** Returns a String representation of the object. */
	@Override
	public String toString()
	{
		return toString(false);
	}

	/** Returns a String representation of the object. */
	@Override
	public String toString(boolean verbose)
	{
		// The output looks like "ProbeSet(id='1' name='x' ...);". Null values print as 'null', and
		// reference fields show their id and name rather than the objects.
		String result = "ProbeSet(";
		result = result + "id='" + getId() + "' ";
		result = result + "name='" + getName() + "' ";
		result = result + "description='" + getDescription() + "' ";

		result = result + " investigation_id='" + getInvestigation_Id() + "' ";

		result = result + " investigation_name='" + getInvestigation_Name() + "' ";

		result = result + " ontologyReference_id='" + getOntologyReference_Id() + "' ";

		result = result + " ontologyReference_name='" + getOntologyReference_Name() + "' ";

		result = result + "__Type='" + get__Type() + "' ";

		result = result + " alternateId_id='" + getAlternateId_Id() + "' ";

		result = result + " alternateId_name='" + getAlternateId_Name() + "' ";

		result = result + "label='" + getLabel() + "' ";

		result = result + " chromosome_id='" + getChromosome_Id() + "' ";

		result = result + " chromosome_name='" + getChromosome_Name() + "' ";

		result = result + "cM='" + getCM() + "' ";

		result = result + "bpStart='" + getBpStart() + "' ";

		result = result + "bpEnd='" + getBpEnd() + "' ";

		result = result + "seq='" + getSeq() + "' ";

		result = result + "symbol='" + getSymbol() + "'";
		result = result + ");";
		return result;
	}

	/** Gets a vector containing all the field names of this object. */
	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// The order here matches toString. With skipAutoIds only "id" is dropped, so the result
		// holds 17 names instead of 18; each name is accepted by get because get ignores case.
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds)
			fields.add("id");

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

		fields.add("chromosome_id");
		fields.add("chromosome_name");

		fields.add("cM");

		fields.add("bpStart");

		fields.add("bpEnd");

		fields.add("seq");

		fields.add("symbol");

		return fields;
	}

	/** Gets a vector containing all the field names of this object. */
	@Override
	public Vector<String> getFields()
	{
		return this.getFields(false);
	}

	@Override
	public String getIdField()
	{
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		// "name" is the only label field.
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	/** Get all field names with sep as separator. */
	@Override
	@Deprecated
	public String getFields(String sep)
	{
		// This lists 14 names, with each reference field under its base name such as
		// "investigation", and follows the same order in which getValues writes its values.
		return "id" + sep + "name" + sep + "description" + sep + "investigation" + sep + "ontologyReference" + sep
				+ "__Type" + sep + "alternateId" + sep + "label" + sep + "chromosome" + sep + "cM" + sep + "bpStart"
				+ sep + "bpEnd" + sep + "seq" + sep + "symbol";
	}

	/** Gets the value of the id field. */
	@Override
	public Object getIdValue()
	{
		// The id is read through get("id"), which returns getId().
		return this.get(this.getIdField());
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Every reference field (investigation, ontologyReference, alternateId, chromosome)
		// resolves to the referenced entity's "id", matched without regard to case; any other name
		// gives null.
		if (fieldName.equalsIgnoreCase("investigation"))
		{
			return "id";
		}
		if (fieldName.equalsIgnoreCase("ontologyReference"))
		{
			return "id";
		}
		if (fieldName.equalsIgnoreCase("alternateId"))
		{
			return "id";
		}
		if (fieldName.equalsIgnoreCase("chromosome"))
		{
			return "id";
		}

		else
		{
			return null;
		}

	}

	@Override
	public boolean equals(Object obj)
	{
		// The runtime class must match exactly, and the rest of the comparison is left to
		// super.equals, so ProbeSet's own fields such as cM or symbol never affect equality.
		if (obj == null)
			return false;
		if (obj == this)
		{
			return true;
		}

		if (obj.getClass() != this.getClass())
			return false;

		ProbeSet rhs = (ProbeSet) obj;

		return (new EqualsBuilder()
				.appendSuper(super.equals(obj))
				.isEquals());

	}

	@Override
	public int hashCode()
	{
		// The seeds come from the class name hashes. An even value is bumped by one, so 10 becomes
		// 11 and -4 becomes -3, while -3 stays as it is because -3 % 2 is -1. Only the superclass
		// hash is appended, which keeps this consistent with equals.
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		// HashCodeBuilder requires odd numbers
		if (firstNumber % 2 == 0)
			++firstNumber;
		if (secondNumber % 2 == 0)
			++secondNumber;

		return (new HashCodeBuilder(
				firstNumber,
				secondNumber)
				.appendSuper
				(super.hashCode())
				.toHashCode());
	}

	/** Get all values with sep as separator. */
	@Override
	@Deprecated
	public String getValues(String sep)
	{

		// Each value becomes its toString or "" when null, with reference fields rendered by their
		// own toString.
		StringWriter out = new StringWriter();
		Object valueO;
		String valueS;
		valueO = this.getId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		// "\r\n" is replaced before the single characters, so "a\r\nb" becomes "a b" with one
		// space instead of two.
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// sep is matched literally here. Any occurrence of it inside a value is
		// blanked, so that the value cannot split into extra columns.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// A separator follows every value except the last.
		out.write(valueS + sep);

		valueO = this.getName();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getDescription();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getInvestigation();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getOntologyReference();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.get__Type();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getAlternateId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getLabel();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getChromosome();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getCM();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getBpStart();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getBpEnd();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getSeq();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = this.getSymbol();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// The final symbol value is written without a trailing separator, so 14 values are joined
		// by 13 separators.
		out.write(valueS);

		return out.toString();

	}

	@Override
	public ProbeSet create(Tuple tuple) throws Exception
	{
		// The new instance is filled through the single-argument set from the superclass, and no
		// existing object is modified.
		ProbeSet e = new ProbeSet();
		e.set(tuple);
		return e;
	}

	/**
	 * mappedBy makes the Probe side own the relation, so JPA persists links only from each probe's
	 * probeSet field, not from this collection. The field starts as an empty list, so the getter
	 * returns a non-null collection until a setter replaces it.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "probeSet")
	private Collection<Probe> probeSetProbeCollection = new ArrayList<Probe>();

	@XmlTransient
	public Collection<Probe> getProbeSetProbeCollection()
	{
		return probeSetProbeCollection;
	}

	public void setProbeSetProbeCollection(Collection<Probe> collection)
	{
		//make sure you update both sides of the relation		
		for (Probe probe : collection)
		{
			// The back reference must be set because the probe side is the one that gets
			// persisted. A null collection throws NullPointerException in this loop before
			// anything is assigned. Probes in the previous collection are not unlinked.
			probe.setProbeSet(this);
		}

		// The given collection is stored as passed, so later changes the caller makes to it are
		// visible here.
		this.probeSetProbeCollection = collection;
	}
}
