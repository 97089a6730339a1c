/*
 * Chromosome is a persistent record, mapped by JPA to the Chromosome table and bound to XML by
 * field, that extends ObservableFeature with an order number, an autosomal flag, a base-pair
 * length and a lazily loaded species link. The static finders build a query through a Database and
 * return the first match or null. Instances are filled from Tuples by set(tuple, strict) and read
 * back by name through get(name), and the field lists, toString and getValues use one fixed field
 * order. The species link is held either as a loaded Species object or as a bare id and name, and
 * the getters prefer the object. Clone, Gene, Marker, Probe and ProbeSet collections are mapped by
 * their chromosome field, and each collection setter points every element back at this chromosome.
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
import javax.validation.constraints.NotNull;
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
import org.elbeno.pheno.Species;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "Chromosome")
@XmlAccessorType(XmlAccessType.FIELD)
public class Chromosome extends ObservableFeature {
	/**
	 * Field-name keys for building query rules; findById filters on ID, and SPECIES keeps the
	 * capitalised form used by the join column.
	 */
	public static final String ORDERNR = "orderNr";
	public static final String ISAUTOSOMAL = "isAutosomal";
	public static final String BPLENGTH = "bpLength";
	public static final String SPECIES = "Species";
	public static final String SPECIES_NAME = "Species_name";
	public static final String ID = "id";

	/**
	 * Returns an unexecuted query for the caller to narrow with rules before running it.
	 */
	public static Query<? extends Chromosome> query(Database db) {
		return db.query(Chromosome.class);
	}

	public static List<? extends Chromosome> find(Database db,
			QueryRule... rules) throws DatabaseException {
		return db.find(Chromosome.class, rules);
	}

	/**
	 * Adds one equality rule on id and runs it; no row gives null, and if several rows matched
	 * only the first in result order would be returned.
	 */
	public static Chromosome findById(Database db, Integer id)
			throws DatabaseException {
		Query<Chromosome> q = db.query(Chromosome.class);
		q.eq(ID, id);
		List<Chromosome> result = q.find();
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Both rules must match, and the investigation is compared by the "Investigation" column key,
	 * so the value passed is the investigation's id.
	 */
	public static Chromosome findByNameInvestigation(Database db, String name,
			Integer investigation) throws DatabaseException {
		Query<Chromosome> q = db.query(Chromosome.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<Chromosome> result = q.find();
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Filters on name alone, so a name that appears under several investigations returns whichever
	 * row comes first.
	 */
	public static Chromosome findByName(Database db, String name)
			throws DatabaseException {
		Query<Chromosome> q = db.query(Chromosome.class);
		q.eq("name", name);
		List<Chromosome> result = q.find();
		if (result.size() > 0) {
			return result.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Non-nullable in the column and under bean validation, and validate() also rejects a null
	 * value.
	 */
	@Column(name = "orderNr", nullable = false)
	@XmlElement(name = "orderNr")
	@NotNull
	private Integer orderNr = null;

	@Column(name = "isAutosomal", nullable = false)
	@XmlElement(name = "isAutosomal")
	@NotNull
	private Boolean isAutosomal = null;

	/**
	 * The only scalar here without a not-null rule; validate() does not check it.
	 */
	@Column(name = "bpLength")
	@XmlElement(name = "bpLength")
	private Integer bpLength = null;

	/**
	 * Loaded lazily through the Species join column, so reading it outside an open persistence
	 * context may fail.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Species")
	private Species species = null;
	/**
	 * Neither this nor species_name is persisted; they keep the link when only an id or name is
	 * known, as when filled from a tuple, and the getters fall back to them only while species is
	 * null.
	 */
	@Transient
	private Integer species_id = null;
	@Transient
	private String species_name = null;

	/**
	 * Stamps __Type with the runtime simple class name, "Chromosome" here, so a new instance
	 * already meets validate()'s __Type requirement.
	 */
	public Chromosome() {
		set__Type(getClass().getSimpleName());
	}

	public Integer getOrderNr() {
		return this.orderNr;
	}

	/**
	 * The Database overloads of the getters throw UnsupportedOperationException; callers must use
	 * the no-argument getters.
	 */
	@Deprecated
	public Integer getOrderNr(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setOrderNr(Integer orderNr) {
		this.orderNr = orderNr;
	}

	public Boolean getIsAutosomal() {
		return this.isAutosomal;
	}

	@Deprecated
	public Boolean getIsAutosomal(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setIsAutosomal(Boolean isAutosomal) {
		this.isAutosomal = isAutosomal;
	}

	public Integer getBpLength() {
		return this.bpLength;
	}

	@Deprecated
	public Integer getBpLength(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setBpLength(Integer bpLength) {
		this.bpLength = bpLength;
	}

	public Species getSpecies() {
		return this.species;
	}

	@Deprecated
	public Species getSpecies(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setSpecies(Species species) {
		this.species = species;
	}

	/**
	 * This and setSpecies(Integer) only store the transient id and leave species as it is, so
	 * while a Species object is attached getSpecies_Id still returns that object's id.
	 */
	public void setSpecies_Id(Integer species_id) {
		this.species_id = species_id;
	}

	public void setSpecies(Integer species_id) {
		this.species_id = species_id;
	}

	/**
	 * With species loaded as id 7 and species_id holding 3, the result is 7; with species null it
	 * is 3, or null if neither was set.
	 */
	public Integer getSpecies_Id() {
		if (this.species != null) {
			return this.species.getId();
		}
		return this.species_id;
	}

	/**
	 * Follows the same rule as getSpecies_Id: the loaded object's name wins over the transient
	 * name.
	 */
	public String getSpecies_Name() {
		if (this.species != null) {
			return this.species.getName();
		}
		return this.species_name;
	}

	public void setSpecies_Name(String species_name) {
		this.species_name = species_name;
	}

	/**
	 * The name is lower-cased first, so "OrderNr" and "ORDERNR" both reach getOrderNr; a name
	 * matching none of the branches returns the empty string, not null.
	 */
	public Object get(String name) {
		name = name.toLowerCase();
		if (name.toLowerCase().equals("id")) {
			return getId();
		}
		if (name.toLowerCase().equals("name")) {
			return getName();
		}
		if (name.toLowerCase().equals("description")) {
			return getDescription();
		}
		if (name.toLowerCase().equals("investigation")) {
			return getInvestigation();
		}
		if (name.toLowerCase().equals("investigation_id")) {
			return getInvestigation_Id();
		}
		if (name.toLowerCase().equals("investigation_name")) {
			return getInvestigation_Name();
		}
		if (name.toLowerCase().equals("ontologyreference")) {
			return getOntologyReference();
		}
		if (name.toLowerCase().equals("ontologyreference_id")) {
			return getOntologyReference_Id();
		}
		if (name.toLowerCase().equals("ontologyreference_name")) {
			return getOntologyReference_Name();
		}
		if (name.toLowerCase().equals("__type")) {
			return get__Type();
		}
		if (name.toLowerCase().equals("__type_label")) {
			return get__TypeLabel();
		}
		if (name.toLowerCase().equals("alternateid")) {
			return getAlternateId();
		}
		if (name.toLowerCase().equals("alternateid_id")) {
			return getAlternateId_Id();
		}
		if (name.toLowerCase().equals("alternateid_name")) {
			return getAlternateId_Name();
		}
		if (name.toLowerCase().equals("label")) {
			return getLabel();
		}
		if (name.toLowerCase().equals("ordernr")) {
			return getOrderNr();
		}
		if (name.toLowerCase().equals("isautosomal")) {
			return getIsAutosomal();
		}
		if (name.toLowerCase().equals("bplength")) {
			return getBpLength();
		}
		// "species" yields the Species object itself, possibly null, while "species_id" and
		// "species_name" fall back to the transient values.
		if (name.toLowerCase().equals("species")) {
			return getSpecies();
		}
		if (name.toLowerCase().equals("species_id")) {
			return getSpecies_Id();
		}
		if (name.toLowerCase().equals("species_name")) {
			return getSpecies_Name();
		}
		return "";
	}

	/**
	 * Checks id, name, __Type, orderNr and isAutosomal in that order and throws a
	 * DatabaseException naming the first null one; since id is required, this only passes once an
	 * id has been assigned.
	 */
	public void validate() throws DatabaseException {
		if (getId() == null) {
			throw new DatabaseException("required field id is null");
		}
		if (getName() == null) {
			throw new DatabaseException("required field name is null");
		}

		if (get__Type() == null) {
			throw new DatabaseException("required field __Type is null");
		}
		if (getOrderNr() == null) {
			throw new DatabaseException("required field orderNr is null");
		}

		if (getIsAutosomal() == null) {
			throw new DatabaseException("required field isAutosomal is null");
		}
	}

	/**
	 * A ResultSetTuple has every column copied as is, nulls included. Any other non-null tuple has
	 * two keys per field: the plain key applies when strict is true or its value is non-null, and
	 * the "Chromosome_" key applies when non-null. Because the prefixed key is read second it
	 * wins, so {name: "X", Chromosome_name: "2L"} leaves name "2L". A null tuple changes nothing.
	 */
	public void set(Tuple tuple, boolean strict) throws Exception {
		if ((tuple instanceof ResultSetTuple)) {
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			setDescription(tuple.getString("description"));
			setInvestigation(tuple.getInt("Investigation"));
			setInvestigation_Name(tuple.getString("Investigation_name"));
			set__Type(tuple.getString("__Type"));
			setLabel(tuple.getString("label"));
			setOrderNr(tuple.getInt("orderNr"));
			setIsAutosomal(tuple.getBoolean("isAutosomal"));
			setBpLength(tuple.getInt("bpLength"));
			setSpecies(tuple.getInt("Species"));
			setSpecies_Name(tuple.getString("Species_name"));
		} else if (tuple != null) {
			// In non-strict mode an absent id keeps the current id; in strict mode the same
			// absence sets id to null.
			if ((strict) || (tuple.getInt("id") != null)) {
				setId(tuple.getInt("id"));
			}
			if (tuple.getInt("Chromosome_id") != null) {
				setId(tuple.getInt("Chromosome_id"));
			}
			if ((strict) || (tuple.getString("name") != null)) {
				setName(tuple.getString("name"));
			}
			if (tuple.getString("Chromosome_name") != null) {
				setName(tuple.getString("Chromosome_name"));
			}
			if ((strict) || (tuple.getString("description") != null)) {
				setDescription(tuple.getString("description"));
			}
			if (tuple.getString("Chromosome_description") != null) {
				setDescription(tuple.getString("Chromosome_description"));
			}
			// Up to four keys can set the investigation, read in the order Investigation_id,
			// Chromosome_Investigation_id, Investigation, Chromosome_Investigation, so the last
			// non-null one decides.
			if ((strict) || (tuple.getInt("Investigation_id") != null)) {
				setInvestigation(tuple.getInt("Investigation_id"));
			}
			if (tuple.getInt("Chromosome_Investigation_id") != null) {
				setInvestigation(tuple.getInt("Chromosome_Investigation_id"));
			}
			if (tuple.getObject("Investigation") != null) {
				setInvestigation(tuple.getInt("Investigation"));
			}
			if (tuple.getObject("Chromosome_Investigation") != null) {
				setInvestigation(tuple.getInt("Chromosome_Investigation"));
			}

			if ((strict) || (tuple.getObject("Investigation_name") != null)) {
				setInvestigation_Name(tuple.getString("Investigation_name"));
			}
			if (tuple.getObject("Chromosome_Investigation_name") != null) {
				setInvestigation_Name(tuple
						.getString("Chromosome_Investigation_name"));
			}

			// Multi-reference ids are replaced only when one of the two keys is present, whatever
			// strict is, and the prefixed list wins; each element goes through toString and
			// Integer.parseInt, so a non-numeric entry throws NumberFormatException out of set.
			if ((tuple.getObject("ontologyReference") != null)
					|| (tuple.getObject("Chromosome_ontologyReference") != null)) {
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				if (tuple.getObject("Chromosome_ontologyReference") != null) {
					mrefs = tuple.getList("Chromosome_ontologyReference");
				}
				if (mrefs != null) {
					for (Object ref : mrefs) {
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				setOntologyReference_Id(values);
			}

			// Each name entry is split on '|', so the list ["a|b", "c"] becomes the names a, b, c.
			if ((tuple.getObject("ontologyReference_name") != null)
					|| (tuple.getObject("Chromosome_ontologyReference_name") != null)) {
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("Chromosome_ontologyReference_name") != null) {
					mrefs = tuple.getList("Chromosome_ontologyReference_name");
				}
				if (mrefs != null) {
					for (Object ref : mrefs) {
						// The pipe is escaped because split takes a regular expression, where a
						// bare | means alternation.
						String[] refs = ref.toString().split("\\|");
						for (String r : refs) {
							values.add(r);
						}
					}
				}
				setOntologyReference_Name(values);
			}

			if ((strict) || (tuple.getString("__Type") != null)) {
				set__Type(tuple.getString("__Type"));
			}
			if (tuple.getString("Chromosome___Type") != null) {
				set__Type(tuple.getString("Chromosome___Type"));
			}

			// AlternateId ids follow the same present-key, prefixed-wins and parseInt rules as the
			// ontology references above.
			if ((tuple.getObject("AlternateId") != null)
					|| (tuple.getObject("Chromosome_AlternateId") != null)) {
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("Chromosome_AlternateId") != null) {
					mrefs = tuple.getList("Chromosome_AlternateId");
				}
				if (mrefs != null) {
					for (Object ref : mrefs) {
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				setAlternateId_Id(values);
			}

			// AlternateId names are split on '|' just as the ontology reference names are.
			if ((tuple.getObject("AlternateId_name") != null)
					|| (tuple.getObject("Chromosome_AlternateId_name") != null)) {
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("Chromosome_AlternateId_name") != null) {
					mrefs = tuple.getList("Chromosome_AlternateId_name");
				}
				if (mrefs != null) {
					for (Object ref : mrefs) {
						String[] refs = ref.toString().split("\\|");
						for (String r : refs) {
							values.add(r);
						}
					}
				}
				setAlternateId_Name(values);
			}

			if ((strict) || (tuple.getString("label") != null)) {
				setLabel(tuple.getString("label"));
			}
			if (tuple.getString("Chromosome_label") != null) {
				setLabel(tuple.getString("Chromosome_label"));
			}
			// orderNr and isAutosomal may be set to null here in strict mode; validate() then
			// rejects the record.
			if ((strict) || (tuple.getInt("orderNr") != null)) {
				setOrderNr(tuple.getInt("orderNr"));
			}
			if (tuple.getInt("Chromosome_orderNr") != null) {
				setOrderNr(tuple.getInt("Chromosome_orderNr"));
			}
			if ((strict) || (tuple.getBoolean("isAutosomal") != null)) {
				setIsAutosomal(tuple.getBoolean("isAutosomal"));
			}
			if (tuple.getBoolean("Chromosome_isAutosomal") != null) {
				setIsAutosomal(tuple.getBoolean("Chromosome_isAutosomal"));
			}
			if ((strict) || (tuple.getInt("bpLength") != null)) {
				setBpLength(tuple.getInt("bpLength"));
			}
			if (tuple.getInt("Chromosome_bpLength") != null) {
				setBpLength(tuple.getInt("Chromosome_bpLength"));
			}
			// The four species keys use the same last-non-null-wins order as investigation, and
			// each goes through setSpecies(Integer), so only the transient id changes.
			if ((strict) || (tuple.getInt("Species_id") != null)) {
				setSpecies(tuple.getInt("Species_id"));
			}
			if (tuple.getInt("Chromosome_Species_id") != null) {
				setSpecies(tuple.getInt("Chromosome_Species_id"));
			}
			if (tuple.getObject("Species") != null) {
				setSpecies(tuple.getInt("Species"));
			}
			if (tuple.getObject("Chromosome_Species") != null) {
				setSpecies(tuple.getInt("Chromosome_Species"));
			}

			// Strict mode overwrites the transient name with null when Species_name is absent.
			if ((strict) || (tuple.getObject("Species_name") != null)) {
				setSpecies_Name(tuple.getString("Species_name"));
			}
			if (tuple.getObject("Chromosome_Species_name") != null) {
				setSpecies_Name(tuple.getString("Chromosome_Species_name"));
			}
		}
	}

	@Override
	public String toString() {
		return toString(false);
	}

	/**
	 * Builds "Chromosome(id='1' name='2L' ... );" in getFields order; null values print as 'null'
	 * and list values print in their own toString form.
	 */
	@Override
	public String toString(boolean verbose) {
		String result = "Chromosome(";

		result = result + "id='" + getId() + "' ";
		result = result + "name='" + getName() + "' ";
		result = result + "description='" + getDescription() + "' ";
		result = result + " investigation_id='" + getInvestigation_Id() + "' ";
		result = result + " investigation_name='" + getInvestigation_Name()
				+ "' ";
		result = result + " ontologyReference_id='"
				+ getOntologyReference_Id() + "' ";
		result = result + " ontologyReference_name='"
				+ getOntologyReference_Name() + "' ";
		result = result + "__Type='" + get__Type() + "' ";

		result = result + " alternateId_id='" + getAlternateId_Id() + "' ";
		result = result + " alternateId_name='" + getAlternateId_Name() + "' ";

		result = result + "label='" + getLabel() + "' ";
		result = result + "orderNr='" + getOrderNr() + "' ";
		result = result + "isAutosomal='" + getIsAutosomal() + "' ";
		result = result + "bpLength='" + getBpLength() + "' ";

		result = result + " species_id='" + getSpecies_Id() + "' ";
		result = result + " species_name='" + getSpecies_Name() + "' ";

		result = result + ");";
		return result;
	}

	/**
	 * Lists property names in the same order toString prints them; skipAutoIds drops only "id".
	 * The names mix case, such as investigation_id, which get() still resolves because it ignores
	 * case.
	 */
	public Vector<String> getFields(boolean skipAutoIds) {
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) {
			fields.add("id");
		}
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
		fields.add("orderNr");
		fields.add("isAutosomal");
		fields.add("bpLength");
		fields.add("species_id");
		fields.add("species_name");

		return fields;
	}

	public Vector<String> getFields() {
		return getFields(false);
	}

	public String getIdField() {
		return "id";
	}

	/**
	 * Only name serves as the human-readable label.
	 */
	public List<String> getLabelFields() {
		List<String> result = new ArrayList<String>();
		result.add("name");

		return result;
	}

	/**
	 * Header names in the same order as the columns getValues(sep) writes: one entry per reference
	 * field instead of separate _id and _name entries.
	 */
	@Deprecated
	public String getFields(String sep) {
		return "id" + sep + "name" + sep + "description" + sep + "investigation"
				+ sep + "ontologyReference" + sep + "__Type" + sep
				+ "alternateId" + sep + "label" + sep + "orderNr" + sep
				+ "isAutosomal" + sep + "bpLength" + sep + "species";
	}

	/**
	 * Goes through get("id"), so the result is getId().
	 */
	public Object getIdValue() {
		return get(getIdField());
	}

	/**
	 * Matches case-insensitively; each of the four reference fields points at the id of its
	 * target, and any other name gives null.
	 */
	public String getXrefIdFieldName(String fieldName) {
		if (fieldName.equalsIgnoreCase("investigation"))
			return ("id");
		if (fieldName.equalsIgnoreCase("ontologyReference"))
			return ("id");
		if (fieldName.equalsIgnoreCase("alternateId"))
			return ("id");
		if (fieldName.equalsIgnoreCase("species"))
			return ("id");
		return null;
	}

	/**
	 * Requires the exact same runtime class, so a Chromosome never equals an instance of a
	 * subclass; the final verdict comes from super.equals.
	 */
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (obj.getClass() != getClass()) {
			return false;
		}

		Chromosome rhs = (Chromosome) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
	}

	/**
	 * HashCodeBuilder rejects even seeds, so each class-name hash is bumped to an odd number: 10
	 * becomes 11, -4 becomes -3 and 0 becomes 1. Equal objects share one class and so share seeds,
	 * leaving the result to follow super.hashCode.
	 */
	public int hashCode() {
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0) {
			firstNumber++;
		}
		if (secondNumber % 2 == 0) {
			secondNumber++;
		}
		return new HashCodeBuilder(firstNumber, secondNumber).appendSuper(
				super.hashCode()).toHashCode();
	}

	/**
	 * Writes the twelve values in getFields(sep) order with sep between them and none after the
	 * last. A null becomes the empty string, and line breaks, tabs and any copy of sep inside a
	 * value become spaces, so every row has the same number of separators.
	 */
	@Deprecated
	public String getValues(String sep) {
		StringWriter out = new StringWriter();

		Object valueO = getId();
		String valueS;
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		// CRLF is replaced before lone LF and CR so that a Windows line break turns into one
		// space, not two.
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		// replace treats sep literally, so a separator such as "|" is not read as a regular
		// expression.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getName();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getDescription();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getInvestigation();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getOntologyReference();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = get__Type();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getAlternateId();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getLabel();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getOrderNr();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getIsAutosomal();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getBpLength();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		valueO = getSpecies();
		if (valueO != null) {
			valueS = valueO.toString();
		} else {
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ")
				.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// The last value is written without a trailing separator.
		out.write(valueS);
		return out.toString();
	}

	/**
	 * Makes a fresh instance and fills it with set(tuple); this instance's own state plays no part
	 * in the result.
	 */
	@Override
	public Chromosome create(Tuple tuple) throws Exception {
		Chromosome e = new Chromosome();
		e.set(tuple);
		return e;
	}

	/**
	 * Inverse side of the Clone-to-chromosome link, loaded lazily and kept out of XML through the
	 * transient getter; it starts as an empty list, so the getter gives null only after a null is
	 * stored.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "chromosome")
	private Collection<Clone> chromosomeCloneCollection = new ArrayList<Clone>();

	@XmlTransient
	public Collection<Clone> getChromosomeCloneCollection() {
		return chromosomeCloneCollection;
	}

	/**
	 * Points each clone at this chromosome before storing the given collection, since the owning
	 * side of the link is held by the clone; a null collection throws in the loop before anything
	 * is stored.
	 */
	public void setChromosomeCloneCollection(Collection<Clone> collection) {
		for (Clone clone : collection) {
			clone.setChromosome(this);
		}

		this.chromosomeCloneCollection = collection;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "chromosome")
	private Collection<Gene> chromosomeGeneCollection = new ArrayList<Gene>();

	@XmlTransient
	public Collection<Gene> getChromosomeGeneCollection() {
		return chromosomeGeneCollection;
	}

	/**
	 * Same pattern for genes: set each back-reference, then store the collection.
	 */
	public void setChromosomeGeneCollection(Collection<Gene> collection) {
		for (Gene gene : collection) {
			gene.setChromosome(this);
		}

		this.chromosomeGeneCollection = collection;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "chromosome")
	private Collection<Marker> chromosomeMarkerCollection = new ArrayList<Marker>();

	@XmlTransient
	public Collection<Marker> getChromosomeMarkerCollection() {
		return chromosomeMarkerCollection;
	}

	/**
	 * Same pattern for markers: set each back-reference, then store the collection.
	 */
	public void setChromosomeMarkerCollection(Collection<Marker> collection) {
		for (Marker marker : collection) {
			marker.setChromosome(this);
		}

		this.chromosomeMarkerCollection = collection;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "chromosome")
	private Collection<Probe> chromosomeProbeCollection = new ArrayList<Probe>();

	@XmlTransient
	public Collection<Probe> getChromosomeProbeCollection() {
		return chromosomeProbeCollection;
	}

	/**
	 * Same pattern for probes: set each back-reference, then store the collection.
	 */
	public void setChromosomeProbeCollection(Collection<Probe> collection) {
		for (Probe probe : collection) {
			probe.setChromosome(this);
		}

		this.chromosomeProbeCollection = collection;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "chromosome")
	private Collection<ProbeSet> chromosomeProbeSetCollection = new ArrayList<ProbeSet>();

	@XmlTransient
	public Collection<ProbeSet> getChromosomeProbeSetCollection() {
		return chromosomeProbeSetCollection;
	}

	/**
	 * Same pattern for probe sets: set each back-reference, then store the collection.
	 */
	public void setChromosomeProbeSetCollection(
			Collection<ProbeSet> collection) {
		for (ProbeSet probeSet : collection) {
			probeSet.setChromosome(this);
		}

		this.chromosomeProbeSetCollection = collection;
	}
}
