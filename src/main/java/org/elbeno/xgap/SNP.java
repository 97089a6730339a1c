/*
 * Maps an SNP marker to the SNP table through JPA and XML field binding, adding a status column
 * and a lazily loaded many-to-many list of Polymorphism entities to the fields inherited from
 * Marker. Static helpers build queries on a Database to look SNPs up by id, name, or name plus
 * investigation. The set(Tuple, strict) method fills an instance from a row, merging plain column
 * names with SNP_-prefixed ones, while get(String), getFields, toString and getValues read the
 * same fields back out by name or as text. Polymorphism ids and names read from tuples go into
 * transient lists, separate from the persisted entity list.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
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
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/*
 * SNPs for XGAP
 * 
 */
@Entity
@Table(name = "SNP")
@XmlAccessorType(XmlAccessType.FIELD)
public class SNP extends Marker
{

	/**
	 * Column and tuple key names shared by the JPA annotations, the tuple reader in set and the
	 * generic accessors; set also probes each one with an "SNP_" prefix.
	 */
	public static final String STATUS = "Status";
	public static final String POLYMORPHISM = "Polymorphism";
	public static final String POLYMORPHISM_NAME = "Polymorphism_name";
	/**
	 * Lower-case id key used as the query field in findById, the tuple key in set, the first entry
	 * of getFields and the value of getIdField.
	 */
	public static final String ID = "id";

	/**
	 * Returns an unfiltered query over SNP rows that the caller narrows with its own conditions
	 * before running it.
	 */
	public static Query<? extends SNP> query(Database db)
	{
		return db.query(SNP.class);
	}

	/**
	 * Passes the given rules unchanged to db.find, so filtering and ordering are whatever those
	 * rules and the database layer apply.
	 */
	public static List<? extends SNP> find(Database db, QueryRule... rules) throws DatabaseException
	{
		return db.find(SNP.class, rules);
	}

	/**
	 * Adds a single equality rule on id and returns the first row found, or null when no row has
	 * that id.
	 */
	public static SNP findById(Database db, Integer id) throws DatabaseException
	{
		Query<SNP> q = db.query(SNP.class);
		q.eq(ID, id);
		List<SNP> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	// method to get SNP by name AND DATASET(investigation)
	public static SNP findByNameInvestigation(Database db, String name, Integer investigation)
			throws DatabaseException
	{
		// Both equality rules go on the same query, so a row must match the name and the
		// Investigation foreign key, compared as an integer id; the first match is returned, or
		// null when there is none.
		Query<SNP> q = db.query(org.elbeno.xgap.SNP.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<SNP> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	// method to get SNP by name
	public static SNP findByName(Database db, String name) throws DatabaseException
	{
		// Filters on name alone, so if the same name exists in several investigations the first
		// row of the query result is returned and the others are ignored; null when nothing
		// matches.
		Query<SNP> q = db.query(org.elbeno.xgap.SNP.class);
		q.eq("name", name);
		List<SNP> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	// Field
	@Column(name = STATUS)
	@XmlElement(name = "status")
	private String status = null;

	/**
	 * Persisted association stored through the SNP_Polymorphism join table, whose SNP column holds
	 * this row's key and whose Polymorphism column holds the linked polymorphism; being lazy, JPA
	 * loads the list only when it is accessed.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = POLYMORPHISM, insertable = true, updatable = true, nullable = true)
	@JoinTable(name = "SNP_Polymorphism", joinColumns = { @JoinColumn(name = "SNP") }, inverseJoinColumns = { @JoinColumn(name = POLYMORPHISM) })
	private List<Polymorphism> polymorphism = new ArrayList<Polymorphism>();

	// Foreign key is Transient
	@Transient
	private List<Integer> polymorphism_id = new ArrayList<Integer>();
	/**
	 * These two transient lists, polymorphism_id above and polymorphism_name here, are never
	 * written by JPA; set fills them from tuple columns, and get, toString and getFields expose
	 * them next to the persisted list.
	 */
	@Transient
	private List<String> polymorphism_name = new ArrayList<String>();

	/**
	 * Sets __Type to the runtime simple class name, "SNP" for this class, so a freshly built
	 * instance already passes the __Type check in validate.
	 */
	public SNP()
	{
		set__Type(this.getClass().getSimpleName());
	}

	// Field
	public String getStatus()
	{
		return status;
	}

	/**
	 * Deprecated overload that always throws UnsupportedOperationException; callers must use the
	 * no-argument getter.
	 */
	@Deprecated
	public String getStatus(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * A null status is accepted here; validate does not require it.
	 */
	public void setStatus(String status)
	{
		this.status = status;
	}

	// Field
	public List<Polymorphism> getPolymorphism()
	{
		return polymorphism;
	}

	/**
	 * Deprecated overload that always throws UnsupportedOperationException instead of loading
	 * anything from the database.
	 */
	@Deprecated
	public List<Polymorphism> getPolymorphism(Database db)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Stores the given list reference itself, so later changes the caller makes to that list show
	 * through this entity.
	 */
	public void setPolymorphism(List<Polymorphism> polymorphism)
	{
		this.polymorphism = polymorphism;
	}

	// Foreign key is Transient
	public void setPolymorphism_Id(Integer... polymorphism)
	{
		// Arrays.asList returns a fixed-size list backed by the argument array, so calling add or
		// remove on the list later returned by getPolymorphism_Id throws
		// UnsupportedOperationException.
		setPolymorphism_Id(Arrays.asList(polymorphism));
	}

	/**
	 * Same fixed-size wrapping as setPolymorphism_Id(Integer...): the stored list cannot grow or
	 * shrink.
	 */
	public void setPolymorphism(Polymorphism... polymorphism)
	{
		setPolymorphism(Arrays.asList(polymorphism));
	}

	/**
	 * Keeps the reference passed in; set always passes a new ArrayList built from the tuple.
	 */
	public void setPolymorphism_Id(List<Integer> polymorphism_id)
	{
		this.polymorphism_id = polymorphism_id;
	}

	public List<Integer> getPolymorphism_Id()
	{
		return this.polymorphism_id;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it alter this entity.
	 */
	public List<String> getPolymorphism_Name()
	{
		return polymorphism_name;
	}

	public void setPolymorphism_Name(List<String> polymorphism_name)
	{
		this.polymorphism_name = polymorphism_name;
	}

	// Generic get by field name
	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#get(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object get(String name)
	{
		// The key is lower-cased once, so lookup ignores case: "Polymorphism_Name" and
		// "polymorphism_name" both reach getPolymorphism_Name; a null name throws
		// NullPointerException here.
		name = name.toLowerCase();
		if (name.toLowerCase().equals(ID)) return this.getId();
		if (name.toLowerCase().equals("name")) return this.getName();
		if (name.toLowerCase().equals("description")) return this.getDescription();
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
		if (name.toLowerCase().equals("__type")) return this.get__Type();
		if (name.toLowerCase().equals("__type_label")) return this.get__TypeLabel();
		if (name.toLowerCase().equals("alternateid"))
			return this.getAlternateId();
		if (name.toLowerCase().equals("alternateid_id"))
			return this.getAlternateId_Id();
		if (name.toLowerCase().equals("alternateid_name"))
			return this.getAlternateId_Name();
		if (name.toLowerCase().equals("label")) return this.getLabel();
		if (name.toLowerCase().equals("chromosome")) return this.getChromosome();
		if (name.toLowerCase().equals("chromosome_id"))
			return this.getChromosome_Id();
		if (name.toLowerCase().equals("chromosome_name"))
			return this.getChromosome_Name();
		if (name.toLowerCase().equals("cm")) return this.getCM();
		if (name.toLowerCase().equals("bpstart")) return this.getBpStart();
		if (name.toLowerCase().equals("bpend")) return this.getBpEnd();
		if (name.toLowerCase().equals("seq")) return this.getSeq();
		if (name.toLowerCase().equals("symbol"))
			return this.getSymbol();
		if (name.toLowerCase().equals("reportsfor")) return this.getReportsFor();
		if (name.toLowerCase().equals("reportsfor_id"))
			return this.getReportsFor_Id();
		if (name.toLowerCase().equals("reportsfor_name"))
			return this.getReportsFor_Name();
		// Keys from here on reach fields declared in this class; every earlier key reaches a
		// getter inherited from Marker or its ancestors.
		if (name.toLowerCase().equals("status")) return this.getStatus();
		if (name.toLowerCase().equals("polymorphism")) return this.getPolymorphism();
		if (name.toLowerCase().equals("polymorphism_id"))
			return this.getPolymorphism_Id();
		if (name.toLowerCase().equals("polymorphism_name")) return this.getPolymorphism_Name();

		// A name that matches no key returns the empty string instead of null or an exception.
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#validate()
	 */
	@Override
	public void validate() throws DatabaseException
	{
		// check required fields
		if (this.getId() == null)
			throw new DatabaseException("required field id is null");
		// Checks run in the order id, name, __Type, so only the first missing field is named in
		// the thrown exception.
		if (this.getName() == null)
			throw new DatabaseException("required field name is null");
		if (this.get__Type() == null)
			throw new DatabaseException("required field __Type is null");
	}

	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#set(org.elbeno.util.Tuple, boolean)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Result-set rows are copied column by column without regard to strict and without
		// SNP_-prefixed names, and the list-valued ontologyReference, alternateId, reportsFor and
		// polymorphism fields are left untouched in this branch.
		if (tuple instanceof ResultSetTuple)
		{
			this.setId(tuple.getInt(ID));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			// The Investigation column is read as an integer key, and its display name comes from
			// the separate Investigation_name column.
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setChromosome(tuple.getInt("Chromosome"));
			this.setChromosome_Name(tuple.getString("Chromosome_name"));
			this.setCM(tuple.getDouble("cM"));
			this.setBpStart(tuple.getLong("bpStart"));
			this.setBpEnd(tuple.getLong("bpEnd"));
			this.setSeq(tuple.getString("Seq"));
			this.setSymbol(tuple.getString("Symbol"));
			this.setStatus(tuple.getString(STATUS));
		}
		else
			if (tuple != null)
			{
				// General pattern for a scalar: in strict mode the plain key is always applied, so
				// a missing value clears the field to null; otherwise it is applied only when
				// present, and the SNP_-prefixed key, read afterwards, overrides it. Example:
				// {id=3, SNP_id=7} leaves id 7.
				if (strict || tuple.getInt(ID) != null)
				{
					this.setId(tuple.getInt(ID));
				}
				if (tuple.getInt("SNP_" + ID) != null)
				{
					this.setId(tuple.getInt("SNP_" + ID));
				}
				if (strict || tuple.getString("name") != null)
				{
					this.setName(tuple.getString("name"));
				}
				if (tuple.getString("SNP_name") != null)
				{
					this.setName(tuple.getString("SNP_name"));
				}
				if (strict || tuple.getString("description") != null)
				{
					this.setDescription(tuple.getString("description"));
				}
				if (tuple.getString("SNP_description") != null)
				{
					this.setDescription(tuple.getString("SNP_description"));
				}
				// Four keys can supply the investigation, applied in the order Investigation_id,
				// SNP_Investigation_id, Investigation, SNP_Investigation, so the last non-null one
				// wins; e.g. {Investigation_id=2, Investigation=5} ends with 5.
				if (strict || tuple.getInt("Investigation_id") != null)
				{
					this.setInvestigation(tuple.getInt("Investigation_id"));
				}
				if (tuple.getInt("SNP_Investigation_id") != null)
				{
					this.setInvestigation(tuple.getInt("SNP_Investigation_id"));
				}
				// Presence is tested with getObject but the value is read with getInt, so the
				// column has to be convertible to an integer.
				if (tuple.getObject("Investigation") != null)
				{
					this.setInvestigation(tuple.getInt("Investigation"));
				}
				if (tuple.getObject("SNP_Investigation") != null)
				{
					this.setInvestigation(tuple.getInt("SNP_Investigation"));
				}
				if (strict || tuple.getObject("Investigation_name") != null)
				{
					this.setInvestigation_Name(tuple.getString("Investigation_name"));
				}
				if (tuple.getObject("SNP_Investigation_name") != null)
				{
					this.setInvestigation_Name(tuple.getString("SNP_Investigation_name"));
				}
				// List reference: the block runs only if either key is present, the SNP_ list
				// replaces the plain one, and a field with neither key keeps its old ids even in
				// strict mode.
				if (tuple.getObject("ontologyReference") != null
						|| tuple.getObject("SNP_ontologyReference") != null)
				{
					List<Integer> values = new ArrayList<Integer>();
					List<?> mrefs = tuple.getList("ontologyReference");
					if (tuple.getObject("SNP_ontologyReference") != null)
					{
						mrefs = tuple.getList("SNP_ontologyReference");
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							// Each element is parsed from its text form, so "12" becomes 12; a
							// non-numeric element throws NumberFormatException, which leaves set
							// partway done with the fields already assigned.
							values.add(Integer.parseInt(ref.toString()));
						}
					this.setOntologyReference_Id(values);
				}
				if (tuple.getObject("ontologyReference_name") != null
						|| tuple.getObject("SNP_ontologyReference_name") != null)
				{
					List<String> values = new ArrayList<String>();
					List<?> mrefs = tuple.getList("ontologyReference_name");
					// the SNP_-prefixed column takes precedence
					if (tuple.getObject("SNP_ontologyReference_name") != null)
					{
						mrefs = tuple.getList("SNP_ontologyReference_name");
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							// correct for concat separator
							String[] refs = ref.toString().split("\\|");
							// Each split piece becomes its own name, so a single element "a|b"
							// adds "a" and then "b".
							for (String r : refs)
								values.add(r);
						}
					this.setOntologyReference_Name(values);
				}
				// In strict mode a tuple without __Type sets it to null, and the next validate
				// call then fails on __Type.
				if (strict || tuple.getString("__Type") != null)
				{
					this.set__Type(tuple.getString("__Type"));
				}
				if (tuple.getString("SNP___Type") != null)
				{
					this.set__Type(tuple.getString("SNP___Type"));
				}
				// Same list-reference handling as ontologyReference: the prefixed list replaces
				// the plain one and each element is parsed as an integer id.
				if (tuple.getObject("AlternateId") != null
						|| tuple.getObject("SNP_AlternateId") != null)
				{
					List<Integer> values = new ArrayList<Integer>();
					List<?> mrefs = tuple.getList("AlternateId");
					if (tuple.getObject("SNP_AlternateId") != null)
					{
						mrefs = tuple.getList("SNP_AlternateId");
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							values.add(Integer.parseInt(ref.toString()));
						}
					this.setAlternateId_Id(values);
				}
				if (tuple.getObject("AlternateId_name") != null
						|| tuple.getObject("SNP_AlternateId_name") != null)
				{
					List<String> values = new ArrayList<String>();
					List<?> mrefs = tuple.getList("AlternateId_name");
					// the SNP_-prefixed column takes precedence
					if (tuple.getObject("SNP_AlternateId_name") != null)
					{
						mrefs = tuple.getList("SNP_AlternateId_name");
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							// correct for concat separator
							String[] refs = ref.toString().split("\\|");
							for (String r : refs)
								values.add(r);
						}
					this.setAlternateId_Name(values);
				}
				if (strict || tuple.getString("label") != null)
				{
					this.setLabel(tuple.getString("label"));
				}
				if (tuple.getString("SNP_label") != null)
				{
					this.setLabel(tuple.getString("SNP_label"));
				}
				// Chromosome follows the same four-key order as investigation: Chromosome_id,
				// SNP_Chromosome_id, Chromosome, SNP_Chromosome, with the last non-null value
				// applied.
				if (strict || tuple.getInt("Chromosome_id") != null)
				{
					this.setChromosome(tuple.getInt("Chromosome_id"));
				}
				if (tuple.getInt("SNP_Chromosome_id") != null)
				{
					this.setChromosome(tuple.getInt("SNP_Chromosome_id"));
				}
				if (tuple.getObject("Chromosome") != null)
				{
					this.setChromosome(tuple.getInt("Chromosome"));
				}
				if (tuple.getObject("SNP_Chromosome") != null)
				{
					this.setChromosome(tuple.getInt("SNP_Chromosome"));
				}
				if (strict || tuple.getObject("Chromosome_name") != null)
				{
					this.setChromosome_Name(tuple.getString("Chromosome_name"));
				}
				if (tuple.getObject("SNP_Chromosome_name") != null)
				{
					this.setChromosome_Name(tuple.getString("SNP_Chromosome_name"));
				}
				// cM is read as a Double, so a present but non-numeric value cannot be stored as
				// one.
				if (strict || tuple.getDouble("cM") != null)
				{
					this.setCM(tuple.getDouble("cM"));
				}
				if (tuple.getDouble("SNP_cM") != null)
				{
					this.setCM(tuple.getDouble("SNP_cM"));
				}
				// Base-pair positions are read as Long values; bpStart and bpEnd are set
				// independently, with no check that start is at most end.
				if (strict || tuple.getLong("bpStart") != null)
				{
					this.setBpStart(tuple.getLong("bpStart"));
				}
				if (tuple.getLong("SNP_bpStart") != null)
				{
					this.setBpStart(tuple.getLong("SNP_bpStart"));
				}
				if (strict || tuple.getLong("bpEnd") != null)
				{
					this.setBpEnd(tuple.getLong("bpEnd"));
				}
				if (tuple.getLong("SNP_bpEnd") != null)
				{
					this.setBpEnd(tuple.getLong("SNP_bpEnd"));
				}
				if (strict || tuple.getString("Seq") != null)
				{
					this.setSeq(tuple.getString("Seq"));
				}
				if (tuple.getString("SNP_Seq") != null)
				{
					this.setSeq(tuple.getString("SNP_Seq"));
				}
				if (strict || tuple.getString("Symbol") != null)
				{
					this.setSymbol(tuple.getString("Symbol"));
				}
				if (tuple.getString("SNP_Symbol") != null)
				{
					this.setSymbol(tuple.getString("SNP_Symbol"));
				}
				// Same list-reference handling: ids from SNP_ReportsFor replace those from
				// ReportsFor when both are present.
				if (tuple.getObject("ReportsFor") != null
						|| tuple.getObject("SNP_ReportsFor") != null)
				{
					List<Integer> values = new ArrayList<Integer>();
					List<?> mrefs = tuple.getList("ReportsFor");
					if (tuple.getObject("SNP_ReportsFor") != null)
					{
						mrefs = tuple.getList("SNP_ReportsFor");
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							values.add(Integer.parseInt(ref.toString()));
						}
					this.setReportsFor_Id(values);
				}
				if (tuple.getObject("ReportsFor_name") != null
						|| tuple.getObject("SNP_ReportsFor_name") != null)
				{
					List<String> values = new ArrayList<String>();
					List<?> mrefs = tuple.getList("ReportsFor_name");
					// the SNP_-prefixed column takes precedence
					if (tuple.getObject("SNP_ReportsFor_name") != null)
					{
						mrefs = tuple.getList("SNP_ReportsFor_name");
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							// correct for concat separator
							String[] refs = ref.toString().split("\\|");
							for (String r : refs)
								values.add(r);
						}
					this.setReportsFor_Name(values);
				}
				// Status follows the scalar pattern: strict clears it when the key is missing, and
				// SNP_Status overrides Status.
				if (strict || tuple.getString(STATUS) != null)
				{
					this.setStatus(tuple.getString(STATUS));
				}
				if (tuple.getString("SNP_" + STATUS) != null)
				{
					this.setStatus(tuple.getString("SNP_" + STATUS));
				}
				// Polymorphism ids go into the transient id list only; the persisted Polymorphism
				// entity list is left as it was.
				if (tuple.getObject(POLYMORPHISM) != null
						|| tuple.getObject("SNP_" + POLYMORPHISM) != null)
				{
					List<Integer> values = new ArrayList<Integer>();
					List<?> mrefs = tuple.getList(POLYMORPHISM);
					if (tuple.getObject("SNP_" + POLYMORPHISM) != null)
					{
						mrefs = tuple.getList("SNP_" + POLYMORPHISM);
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							values.add(Integer.parseInt(ref.toString()));
						}
					this.setPolymorphism_Id(values);
				}
				// Names may arrive pipe-joined in one element; they fill the transient name list,
				// split the same way as the other name lists.
				if (tuple.getObject(POLYMORPHISM_NAME) != null
						|| tuple.getObject("SNP_" + POLYMORPHISM_NAME) != null)
				{
					List<String> values = new ArrayList<String>();
					List<?> mrefs = tuple.getList(POLYMORPHISM_NAME);
					// the SNP_-prefixed column takes precedence
					if (tuple.getObject("SNP_" + POLYMORPHISM_NAME) != null)
					{
						mrefs = tuple.getList("SNP_" + POLYMORPHISM_NAME);
					}
					if (mrefs != null)
						for (Object ref : mrefs)
						{
							// correct for concat separator
							String[] refs = ref.toString().split("\\|");
							for (String r : refs)
								values.add(r);
						}
					this.setPolymorphism_Name(values);
				}
			}
	}

	// Generic toString
	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#toString()
	 */
	@Override
	public String toString()
	{
		// The plain toString is the non-verbose form of toString(boolean).
		return this.toString(false);
	}

	@Override
	public String toString(boolean verbose)
	{
		// Builds text like SNP(id='5' name='rs1' ... ); with each field quoted, the id and name
		// lists shown in their List form, and null values printed as 'null'.
		String result = "SNP(";
		result = result + ID + "='" + this.getId() + "' ";
		result = result + "name='" + this.getName() + "' ";
		result = result + "description='" + this.getDescription() + "' ";
		result = result + " investigation_id='" + this.getInvestigation_Id() + "' ";
		result = result + " investigation_name='" + this.getInvestigation_Name() + "' ";
		result = result + " ontologyReference_id='"
				+ this.getOntologyReference_Id() + "' ";
		result = result + " ontologyReference_name='"
				+ this.getOntologyReference_Name() + "' ";
		result = result + "__Type='" + this.get__Type() + "' ";
		result = result + " alternateId_id='" + this.getAlternateId_Id() + "' ";
		result = result + " alternateId_name='" + this.getAlternateId_Name() + "' ";
		result = result + "label='" + this.getLabel() + "' ";
		result = result + " chromosome_id='" + this.getChromosome_Id() + "' ";
		result = result + " chromosome_name='" + this.getChromosome_Name() + "' ";
		result = result + "cM='" + this.getCM() + "' ";
		result = result + "bpStart='" + this.getBpStart() + "' ";
		result = result + "bpEnd='" + this.getBpEnd() + "' ";
		result = result + "seq='" + this.getSeq() + "' ";
		result = result + "symbol='" + this.getSymbol() + "' ";
		result = result + " reportsFor_id='" + this.getReportsFor_Id() + "' ";
		result = result + " reportsFor_name='" + this.getReportsFor_Name() + "' ";
		result = result + "status='" + this.getStatus() + "' ";
		result = result + " polymorphism_id='" + this.getPolymorphism_Id() + "' ";
		result = result + " polymorphism_name='" + this.getPolymorphism_Name() + "' ";
		result += ");";
		return result;
	}

	// Generic getFields
	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getFields(boolean)
	 */
	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// Lists 22 field names, 23 with id; skipAutoIds drops only id. Each name, once
		// lower-cased, is a key that get accepts, e.g. "cM" becomes "cm".
		Vector<String> fields = new Vector<String>();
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
		fields.add("chromosome_id");
		fields.add("chromosome_name");
		fields.add("cM");
		fields.add("bpStart");
		fields.add("bpEnd");
		fields.add("seq");
		fields.add("symbol");
		fields.add("reportsFor_id");
		fields.add("reportsFor_name");
		fields.add("status");
		fields.add("polymorphism_id");
		fields.add("polymorphism_name");

		return fields;
	}

	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getFields()
	 */
	@Override
	public Vector<String> getFields()
	{
		// Default form includes the id field.
		return getFields(false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getIdField()
	 */
	@Override
	public String getIdField()
	{
		// get and getIdValue look up this same name, so the id is read through get("id").
		return ID;
	}

	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getLabelFields()
	 */
	@Override
	public List<String> getLabelFields()
	{
		// Only name is used as the human-readable label.
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	/* Default getFields with custom separator */
	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getFields(java.lang.string)
	 */
	@Override
	@Deprecated
	public String getFields(String sep)
	{
		// Emits 17 names, one per field with no _id or _name variants, in the same order that
		// getValues writes its values, so the two can serve as a header and a data row.
		return ID + sep + "name" + sep + "description" + sep + "investigation" + sep
				+ "ontologyReference" + sep + "__Type" + sep + "alternateId" + sep + "label" + sep
				+ "chromosome" + sep + "cM" + sep + "bpStart" + sep + "bpEnd" + sep + "seq" + sep
				+ "symbol" + sep + "reportsFor" + sep + "status" + sep + "polymorphism";
	}

	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getIdValue()
	 */
	@Override
	public Object getIdValue()
	{
		// Goes through the generic get, which maps "id" to getId.
		return this.get(this.getIdField());
	}

	/* Returns the id field name of the entity an xref field points to, or null if the field is no xref */
	/*
	 * (non-Javadoc)
	 * @see
	 * org.elbeno.framework.db.Entity#getXrefIdFieldName(java.lang.string)
	 */
	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Matching ignores case; each of the six reference fields points at the id of its target,
		// and any other name returns null.
		if (fieldName.equalsIgnoreCase("investigation")) return ID;
		if (fieldName.equalsIgnoreCase("ontologyReference")) return ID;
		if (fieldName.equalsIgnoreCase("alternateId")) return ID;
		if (fieldName.equalsIgnoreCase("chromosome")) return ID;
		if (fieldName.equalsIgnoreCase("reportsFor")) return ID;
		if (fieldName.equalsIgnoreCase("polymorphism")) return ID;
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Requires the exact same runtime class, so a subclass instance is never equal to an SNP;
		// equality then comes only from super.equals, and status and polymorphism are not
		// compared.
		if (obj == null) { return false; }
		if (obj == this) { return true; }
		if (obj.getClass() != getClass()) { return false; }

		final SNP rhs = (SNP) obj;

		EqualsBuilder eb = new EqualsBuilder();
		eb.appendSuper(super.equals(obj));
		return eb.isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd, non-zero seeds, so an even value is bumped by one: 0 becomes
		// 1 and -4 becomes -3, while a negative odd value has remainder -1 and stays as it is.
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0)
		{
			firstNumber++;
		}
		if (secondNumber % 2 == 0)
		{
			secondNumber++;
		}
		HashCodeBuilder hb = new HashCodeBuilder(firstNumber, secondNumber);
		// Only the superclass hash is mixed in, which keeps hashCode consistent with equals, since
		// equals ignores the SNP fields too.
		hb.appendSuper(super.hashCode());
		return hb.toHashCode();
	}

	/* Generic ToString() use by plugins */
	/*
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#getValues(java.lang.string)
	 */
	@Override
	@Deprecated
	public String getValues(String sep)
	{
		// Writes the 17 values in getFields(String) order joined by sep, with no trailing sep; a
		// null value becomes empty text, so a column is still emitted for it.
		StringWriter out = new StringWriter();
		Object idValue = this.getId();
		String idText;
		if (idValue != null)
			idText = idValue.toString();
		else
			idText = "";
		// \r\n is replaced before lone \n and \r, so a Windows line break becomes one space rather
		// than two.
		idText = idText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// sep is matched as literal text. Each occurrence becomes a space so every value stays in
		// a single column.
		idText = idText.replaceAll("\t", " ").replace(sep, " ");
		out.write(idText + sep);
		Object nameValue = this.getName();
		String nameText;
		if (nameValue != null)
			nameText = nameValue.toString();
		else
			nameText = "";
		nameText = nameText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		nameText = nameText.replaceAll("\t", " ").replace(sep, " ");
		out.write(nameText + sep);
		Object descriptionValue = this.getDescription();
		String descriptionText;
		if (descriptionValue != null)
			descriptionText = descriptionValue.toString();
		else
			descriptionText = "";
		descriptionText = descriptionText.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		descriptionText = descriptionText.replaceAll("\t", " ").replace(sep, " ");
		out.write(descriptionText + sep);
		Object investigationValue = this.getInvestigation();
		String investigationText;
		if (investigationValue != null)
			investigationText = investigationValue.toString();
		else
			investigationText = "";
		investigationText = investigationText.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		investigationText = investigationText.replaceAll("\t", " ").replace(sep, " ");
		out.write(investigationText + sep);
		// Reference values are written through their own toString, e.g. a list prints as "[1, 2]";
		// with sep "," its inner comma becomes a space, giving "[1  2]".
		Object ontologyReferenceValue = this.getOntologyReference();
		String ontologyReferenceText;
		if (ontologyReferenceValue != null)
			ontologyReferenceText = ontologyReferenceValue.toString();
		else
			ontologyReferenceText = "";
		ontologyReferenceText = ontologyReferenceText.replaceAll("\r\n", " ")
				.replaceAll("\n", " ").replaceAll("\r", " ");
		ontologyReferenceText = ontologyReferenceText.replaceAll("\t", " ").replace(sep, " ");
		out.write(ontologyReferenceText + sep);
		Object typeValue = this.get__Type();
		String typeText;
		if (typeValue != null)
			typeText = typeValue.toString();
		else
			typeText = "";
		typeText = typeText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		typeText = typeText.replaceAll("\t", " ").replace(sep, " ");
		out.write(typeText + sep);
		Object alternateIdValue = this.getAlternateId();
		String alternateIdText;
		if (alternateIdValue != null)
			alternateIdText = alternateIdValue.toString();
		else
			alternateIdText = "";
		alternateIdText = alternateIdText.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		alternateIdText = alternateIdText.replaceAll("\t", " ").replace(sep, " ");
		out.write(alternateIdText + sep);
		Object labelValue = this.getLabel();
		String labelText;
		if (labelValue != null)
			labelText = labelValue.toString();
		else
			labelText = "";
		labelText = labelText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		labelText = labelText.replaceAll("\t", " ").replace(sep, " ");
		out.write(labelText + sep);
		Object chromosomeValue = this.getChromosome();
		String chromosomeText;
		if (chromosomeValue != null)
			chromosomeText = chromosomeValue.toString();
		else
			chromosomeText = "";
		chromosomeText = chromosomeText.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		chromosomeText = chromosomeText.replaceAll("\t", " ").replace(sep, " ");
		out.write(chromosomeText + sep);
		Object cMValue = this.getCM();
		String cMText;
		if (cMValue != null)
			cMText = cMValue.toString();
		else
			cMText = "";
		cMText = cMText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		cMText = cMText.replaceAll("\t", " ").replace(sep, " ");
		out.write(cMText + sep);
		Object bpStartValue = this.getBpStart();
		String bpStartText;
		if (bpStartValue != null)
			bpStartText = bpStartValue.toString();
		else
			bpStartText = "";
		bpStartText = bpStartText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		bpStartText = bpStartText.replaceAll("\t", " ").replace(sep, " ");
		out.write(bpStartText + sep);
		Object bpEndValue = this.getBpEnd();
		String bpEndText;
		if (bpEndValue != null)
			bpEndText = bpEndValue.toString();
		else
			bpEndText = "";
		bpEndText = bpEndText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		bpEndText = bpEndText.replaceAll("\t", " ").replace(sep, " ");
		out.write(bpEndText + sep);
		Object seqValue = this.getSeq();
		String seqText;
		if (seqValue != null)
			seqText = seqValue.toString();
		else
			seqText = "";
		seqText = seqText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		seqText = seqText.replaceAll("\t", " ").replace(sep, " ");
		out.write(seqText + sep);
		Object symbolValue = this.getSymbol();
		String symbolText;
		if (symbolValue != null)
			symbolText = symbolValue.toString();
		else
			symbolText = "";
		symbolText = symbolText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		symbolText = symbolText.replaceAll("\t", " ").replace(sep, " ");
		out.write(symbolText + sep);
		Object reportsForValue = this.getReportsFor();
		String reportsForText;
		if (reportsForValue != null)
			reportsForText = reportsForValue.toString();
		else
			reportsForText = "";
		reportsForText = reportsForText.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		reportsForText = reportsForText.replaceAll("\t", " ").replace(sep, " ");
		out.write(reportsForText + sep);
		Object statusValue = this.getStatus();
		String statusText;
		if (statusValue != null)
			statusText = statusValue.toString();
		else
			statusText = "";
		statusText = statusText.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		statusText = statusText.replaceAll("\t", " ").replace(sep, " ");
		out.write(statusText + sep);
		// The persisted Polymorphism entity list is written here, not the transient
		// polymorphism_id list, and reading it can trigger the lazy load.
		Object polymorphismValue = this.getPolymorphism();
		String polymorphismText;
		if (polymorphismValue != null)
			polymorphismText = polymorphismValue.toString();
		else
			polymorphismText = "";
		polymorphismText = polymorphismText.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		polymorphismText = polymorphismText.replaceAll("\t", " ").replace(sep, " ");
		// The last value has no separator after it, so the number of separators is one less than
		// the number of values.
		out.write(polymorphismText);
		return out.toString();
	}

	/* Instantiate a new object of this type, filled from the given tuple.
	 * (non-Javadoc)
	 * @see org.elbeno.framework.db.Entity#create(org.elbeno.util.Tuple)
	 */
	@Override
	public SNP create(Tuple tuple) throws Exception
	{
		// Builds a fresh SNP and fills it through the inherited one-argument set, leaving this
		// instance unchanged; any exception from set passes to the caller.
		SNP e = new SNP();
		e.set(tuple);
		return e;
	}
}
