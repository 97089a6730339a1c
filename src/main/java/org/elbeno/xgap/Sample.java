/*
 * Defines the persisted Sample record, stored in the "Sample" table, with lazily loaded
 * many-to-one links to an Individual and a Tissue on top of the fields inherited from
 * ObservationTarget. Static helpers build Database queries that return all matches or only the
 * first one. Each link also has transient id and name fields that hold foreign-key values read
 * from a Tuple before the linked object is loaded; the id and name getters prefer the loaded
 * object when there is one. Generic access goes through get(String), set(Tuple, boolean),
 * getFields and getValues, which all use the same field names in the same order.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.ObservationTarget;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "Sample")
@XmlAccessorType(XmlAccessType.FIELD)
public class Sample extends ObservationTarget {
	/**
	 * Column and tuple keys for the Individual link; set() also builds variants such as
	 * "Individual_id" and "Sample_Individual" from these.
	 */
	public static final String INDIVIDUAL = "Individual";
	public static final String INDIVIDUAL_NAME = "Individual_name";

	public static final String TISSUE = "Tissue";
	public static final String TISSUE_NAME = "Tissue_name";

	public static final String ID = "id";

	/**
	 * Returns an unfiltered query; callers add rules before running it.
	 */
	public static Query<? extends Sample> query(Database db) {
		Query<Sample> q = db.query(Sample.class);
		return q;
	}

	public static List<? extends Sample> find(Database db, QueryRule... rules)
			throws DatabaseException {
		return db.find(Sample.class, rules);
	}

	/**
	 * Matches on the "id" column and returns the first row, or null when the result list is empty.
	 */
	public static Sample findById(Database db, Integer id)
			throws DatabaseException {
		Query<Sample> q = db.query(Sample.class);
		q.eq(ID, id);
		List<Sample> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	/**
	 * Both conditions are added to the same query, so a row must match the name and the
	 * investigation id. The first match is returned, or null if there is none.
	 */
	public static Sample findByNameInvestigation(Database db, String name,
			Integer investigation) throws DatabaseException {
		Query<Sample> q = db.query(Sample.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<Sample> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	public static Sample findByName(Database db, String name)
			throws DatabaseException {
		Query<Sample> q = db.query(Sample.class);
		q.eq("name", name);
		List<Sample> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	/**
	 * Lazy link to the owning Individual. When it is null, the transient individual_id and
	 * individual_name below stand in for it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Individual")
	private Individual individual = null;
	/**
	 * Holds the foreign-key value alone, for example after set(Tuple) has filled the record
	 * without loading the Individual.
	 */
	@Transient
	private Integer individual_id = null;
	@Transient
	private String individual_name = null;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Tissue")
	private Tissue tissue = null;
	@Transient
	private Integer tissue_id = null;
	@Transient
	private String tissue_name = null;

	/**
	 * Uses the runtime class, so an instance of a subclass records that subclass's simple name
	 * rather than "Sample".
	 */
	public Sample() {
		// set the given type for this entity to class name
		this.set__Type(this.getClass().getSimpleName());
	}

	public Individual getIndividual() {
		return individual;
	}

	@Deprecated
	public Individual getIndividual(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setIndividual(Individual individual) {
		this.individual = individual;
	}

	public void setIndividual_Id(Integer individual_id) {
		this.individual_id = individual_id;
	}

	/**
	 * Overload that takes an id. It sets only the transient id and leaves any linked Individual in
	 * place, so getIndividual_Id() keeps returning the linked object's id.
	 */
	public void setIndividual(Integer individual_id) {
		this.individual_id = individual_id;
	}

	/**
	 * The id of a loaded Individual wins over the transient value. The transient value is returned
	 * only while no Individual object is set.
	 */
	public Integer getIndividual_Id() {
		if (individual != null) {
			return individual.getId();
		}
		return individual_id;
	}

	/**
	 * Uses the same rule as getIndividual_Id(): the linked object's name first, then the transient
	 * name.
	 */
	public String getIndividual_Name() {
		if (individual != null) {
			return individual.getName();
		}
		return individual_name;
	}

	public void setIndividual_Name(String individual_name) {
		this.individual_name = individual_name;
	}

	public Tissue getTissue() {
		return tissue;
	}

	@Deprecated
	public Tissue getTissue(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setTissue(Tissue tissue) {
		this.tissue = tissue;
	}

	public void setTissue_Id(Integer tissue_id) {
		this.tissue_id = tissue_id;
	}

	/**
	 * Like setIndividual(Integer), this sets only the transient tissue id. Once a Tissue object is
	 * set, getTissue_Id() ignores the transient value.
	 */
	public void setTissue(Integer tissue_id) {
		this.tissue_id = tissue_id;
	}

	/**
	 * Returns the linked Tissue's id when a Tissue is present, otherwise the transient tissue_id.
	 */
	public Integer getTissue_Id() {
		if (tissue != null) {
			return tissue.getId();
		}
		return tissue_id;
	}

	public String getTissue_Name() {
		if (tissue != null) {
			return tissue.getName();
		}
		return tissue_name;
	}

	public void setTissue_Name(String tissue_name) {
		this.tissue_name = tissue_name;
	}

	/**
	 * Name lookup ignores case because the key is lowercased first. A null name throws
	 * NullPointerException, and an unknown name returns an empty string rather than null.
	 */
	@Override
	public Object get(String name) {
		name = name.toLowerCase();
		if (name.toLowerCase().equals("id"))
			return getId();
		if (name.toLowerCase().equals("name"))
			return getName();
		if (name.toLowerCase().equals("description"))
			return getDescription();
		if (name.toLowerCase().equals("investigation"))
			return getInvestigation();
		if (name.toLowerCase().equals("investigation_id"))
			return getInvestigation_Id();
		if (name.toLowerCase().equals("investigation_name"))
			return getInvestigation_Name();
		if (name.toLowerCase().equals("ontologyreference"))
			return getOntologyReference();
		if (name.toLowerCase().equals("ontologyreference_id"))
			return getOntologyReference_Id();
		if (name.toLowerCase().equals("ontologyreference_name"))
			return getOntologyReference_Name();
		if (name.toLowerCase().equals("__type"))
			return get__Type();
		if (name.toLowerCase().equals("__type_label"))
			return get__TypeLabel();
		if (name.toLowerCase().equals("alternateid"))
			return getAlternateId();
		if (name.toLowerCase().equals("alternateid_id"))
			return getAlternateId_Id();
		if (name.toLowerCase().equals("alternateid_name"))
			return getAlternateId_Name();
		if (name.toLowerCase().equals("label"))
			return getLabel();
		// Asking for "individual" returns the object itself, while "individual_id" and
		// "individual_name" go through the fallback getters.
		if (name.toLowerCase().equals("individual"))
			return getIndividual();
		if (name.toLowerCase().equals("individual_id"))
			return getIndividual_Id();
		if (name.toLowerCase().equals("individual_name"))
			return getIndividual_Name();
		if (name.toLowerCase().equals("tissue"))
			return getTissue();
		if (name.toLowerCase().equals("tissue_id"))
			return getTissue_Id();
		if (name.toLowerCase().equals("tissue_name"))
			return getTissue_Name();
		return "";
	}

	/**
	 * Checks run in the order id, name, __Type, and the first missing value raises the exception.
	 * A record with only __Type set fails on id.
	 */
	@Override
	public void validate() throws DatabaseException {
		if (this.getId() == null) {
			throw new DatabaseException("required field id is null");
		}
		if (this.getName() == null) {
			throw new DatabaseException("required field name is null");
		}
		if (this.get__Type() == null) {
			throw new DatabaseException("required field __Type is null");
		}
	}

	/**
	 * Later assignments overwrite earlier ones. For every field a "Sample_"-prefixed key therefore
	 * beats the plain key. With strict true, plain keys are applied even when absent, which sets
	 * the field to null.
	 */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception {
		// Database rows use fixed column names with no null checks or prefixes. Ontology
		// references and alternate ids are not read on this path.
		if (tuple instanceof ResultSetTuple) { // assume values are type safe
			this.setId(tuple.getInt(ID));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setIndividual(tuple.getInt(Sample.INDIVIDUAL));
			this.setIndividual_Name(tuple.getString(Sample.INDIVIDUAL_NAME));
			this.setTissue(tuple.getInt(Sample.TISSUE));
			this.setTissue_Name(tuple.getString(Sample.TISSUE_NAME));
		} else if (tuple != null) {
			if (strict || tuple.getInt(Sample.ID) != null)
				this.setId(tuple.getInt(Sample.ID));
			if (tuple.getInt("Sample" + "_" + Sample.ID) != null)
				this.setId(tuple.getInt("Sample" + "_" + Sample.ID));
			if (strict || tuple.getString("name") != null)
				this.setName(tuple.getString("name"));
			if (tuple.getString("Sample_name") != null)
				this.setName(tuple.getString("Sample_name"));
			if (strict || tuple.getString("description") != null)
				this.setDescription(tuple.getString("description"));
			if (tuple.getString("Sample_description") != null)
				this.setDescription(tuple.getString("Sample_description"));
			// Four keys can set the investigation. They are applied in the order Investigation_id,
			// Sample_Investigation_id, Investigation, Sample_Investigation, so
			// "Sample_Investigation" wins when several are present.
			if (strict || tuple.getInt("Investigation_id") != null)
				this.setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt("Sample_Investigation_id") != null)
				this.setInvestigation(tuple.getInt("Sample_Investigation_id"));
			if (tuple.getObject("Investigation") != null)
				this.setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("Sample_Investigation") != null)
				this.setInvestigation(tuple.getInt("Sample_Investigation"));
			if (strict || tuple.getObject("Investigation_name") != null)
				this.setInvestigation_Name(tuple
						.getString("Investigation_name"));
			if (tuple.getObject("Sample_Investigation_name") != null)
				this.setInvestigation_Name(tuple
						.getString("Sample_Investigation_name"));
			// Either key opens the block, but the prefixed list replaces the plain one. Each
			// element is parsed with Integer.parseInt, so a non-numeric entry throws
			// NumberFormatException and stops the whole set().
			if (tuple.getObject("ontologyReference") != null
					|| tuple.getObject("Sample_ontologyReference") != null) {
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				if (tuple.getObject("Sample_ontologyReference") != null) // override
					mrefs = tuple.getList("Sample_ontologyReference");
				if (mrefs != null)
					for (Object ref : mrefs) {
						values.add(Integer.parseInt(ref.toString()));
					}
				this.setOntologyReference_Id(values);
			}
			if (tuple.getObject("ontologyReference_name") != null
					|| tuple.getObject("Sample_ontologyReference_name") != null) {
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("Sample_ontologyReference_name") != null) // override
					mrefs = tuple.getList("Sample_ontologyReference_name");
				if (mrefs != null)
					for (Object ref : mrefs) {
						// Each element may hold several names joined by "|". For example, ["a|b",
						// "c"] becomes ["a", "b", "c"].
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
							values.add(r);
					}
				this.setOntologyReference_Name(values);
			}
			if (strict || tuple.getString("__Type") != null)
				this.set__Type(tuple.getString("__Type"));
			if (tuple.getString("Sample___Type") != null)
				this.set__Type(tuple.getString("Sample___Type"));
			if (tuple.getObject("AlternateId") != null
					|| tuple.getObject("Sample_AlternateId") != null) {
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("Sample_AlternateId") != null) // override
					mrefs = tuple.getList("Sample_AlternateId");
				if (mrefs != null)
					for (Object ref : mrefs) {
						values.add(Integer.parseInt(ref.toString()));
					}
				this.setAlternateId_Id(values);
			}
			if (tuple.getObject("AlternateId_name") != null
					|| tuple.getObject("Sample_AlternateId_name") != null) {
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("Sample_AlternateId_name") != null) // override
					mrefs = tuple.getList("Sample_AlternateId_name");
				if (mrefs != null)
					for (Object ref : mrefs) {
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
							values.add(r);
					}
				this.setAlternateId_Name(values);
			}
			if (strict || tuple.getString("label") != null)
				this.setLabel(tuple.getString("label"));
			if (tuple.getString("Sample_label") != null)
				this.setLabel(tuple.getString("Sample_label"));
			// Individual keys are applied in the order Individual_id, Sample_Individual_id,
			// Individual, Sample_Individual. Only the id is stored here and no Individual object
			// is loaded.
			if (strict
					|| tuple.getInt(Sample.INDIVIDUAL + "_" + Sample.ID) != null)
				this.setIndividual(tuple.getInt(Sample.INDIVIDUAL + "_"
						+ Sample.ID));
			if (tuple.getInt("Sample" + "_" + Sample.INDIVIDUAL + "_"
					+ Sample.ID) != null)
				this.setIndividual(tuple.getInt("Sample" + "_"
						+ Sample.INDIVIDUAL + "_" + Sample.ID));
			if (tuple.getObject(Sample.INDIVIDUAL) != null)
				this.setIndividual(tuple.getInt(Sample.INDIVIDUAL));
			if (tuple.getObject("Sample" + "_" + Sample.INDIVIDUAL) != null)
				this.setIndividual(tuple.getInt("Sample" + "_"
						+ Sample.INDIVIDUAL));
			if (strict || tuple.getObject(Sample.INDIVIDUAL_NAME) != null)
				this.setIndividual_Name(tuple.getString(Sample.INDIVIDUAL_NAME));
			if (tuple.getObject("Sample" + "_" + Sample.INDIVIDUAL_NAME) != null)
				this.setIndividual_Name(tuple.getString("Sample" + "_"
						+ Sample.INDIVIDUAL_NAME));
			// Tissue keys follow the same order and override rules as the Individual keys above.
			if (strict
					|| tuple.getInt(Sample.TISSUE + "_" + Sample.ID) != null)
				this.setTissue(tuple.getInt(Sample.TISSUE + "_" + Sample.ID));
			if (tuple.getInt("Sample" + "_" + Sample.TISSUE + "_"
					+ Sample.ID) != null)
				this.setTissue(tuple.getInt("Sample" + "_" + Sample.TISSUE
						+ "_" + Sample.ID));
			if (tuple.getObject(Sample.TISSUE) != null)
				this.setTissue(tuple.getInt(Sample.TISSUE));
			if (tuple.getObject("Sample" + "_" + Sample.TISSUE) != null)
				this.setTissue(tuple.getInt("Sample" + "_" + Sample.TISSUE));
			if (strict || tuple.getObject(Sample.TISSUE_NAME) != null)
				this.setTissue_Name(tuple.getString(Sample.TISSUE_NAME));
			if (tuple.getObject("Sample" + "_" + Sample.TISSUE_NAME) != null)
				this.setTissue_Name(tuple.getString("Sample" + "_"
						+ Sample.TISSUE_NAME));
		}
	}

	@Override
	public String toString() {
		return toString(false);
	}

	/**
	 * Builds the text by concatenation with a fixed label for each field. The verbose flag does
	 * not change the output.
	 */
	@Override
	public String toString(boolean verbose) {
		// Linked records appear through their id and name getters, so a loaded Individual or
		// Tissue shows its own id, not the transient one.
		String result = "Sample(";
		result += "id='" + this.getId() + "' ";
		result += "name='" + this.getName() + "' ";
		result += "description='" + this.getDescription() + "' ";
		result += " investigation_id='" + this.getInvestigation_Id() + "' ";
		result += " investigation_name='" + this.getInvestigation_Name() + "' ";
		result += " ontologyReference_id='" + this.getOntologyReference_Id()
				+ "' ";
		result += " ontologyReference_name='" + this.getOntologyReference_Name()
				+ "' ";
		result += "__Type='" + this.get__Type() + "' ";
		result += " alternateId_id='" + this.getAlternateId_Id() + "' ";
		result += " alternateId_name='" + this.getAlternateId_Name() + "' ";
		result += "label='" + this.getLabel() + "' ";
		result += " individual_id='" + this.getIndividual_Id() + "' ";
		result += " individual_name='" + this.getIndividual_Name() + "' ";
		result += " tissue_id='" + this.getTissue_Id() + "' ";
		result += " tissue_name='" + this.getTissue_Name() + "' ";
		result += ");";
		return result;
	}

	/**
	 * Returns 15 names, or 14 when skipAutoIds is true, because only "id" is dropped. The order
	 * matches toString().
	 */
	@Override
	public Vector<String> getFields(boolean skipAutoIds) {
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds)
			fields.add(ID);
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
		fields.add("individual_id");
		fields.add("individual_name");
		fields.add("tissue_id");
		fields.add("tissue_name");
		return fields;
	}

	@Override
	public Vector<String> getFields() {
		return getFields(false);
	}

	@Override
	public String getIdField() {
		return ID;
	}

	/**
	 * Only "name" is used as the human-readable label field.
	 */
	@Override
	public List<String> getLabelFields() {
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	/**
	 * Lists the 10 stored fields, with each cross-reference given once by its base name. The order
	 * matches the values written by getValues(sep).
	 */
	@Override
	@Deprecated
	public String getFields(String sep) {
		return ID + sep + "name" + sep + "description" + sep
				+ "investigation" + sep + "ontologyReference" + sep
				+ "__Type" + sep + "alternateId" + sep + "label" + sep
				+ "individual" + sep + "tissue";
	}

	/**
	 * Goes through get("id"), which lowercases the key and ends at getId().
	 */
	@Override
	public Object getIdValue() {
		return get(getIdField());
	}

	/**
	 * Each of the five cross-reference fields is matched without regard to case and resolves to
	 * the "id" field of the referenced record. Any other name returns null.
	 */
	@Override
	public String getXrefIdFieldName(String fieldName) {
		if (fieldName.equalsIgnoreCase("individual"))
			return "id";
		if (fieldName.equalsIgnoreCase("tissue"))
			return "id";
		if (fieldName.equalsIgnoreCase("investigation"))
			return "id";
		if (fieldName.equalsIgnoreCase("ontologyReference"))
			return "id";
		if (fieldName.equalsIgnoreCase("alternateId"))
			return "id";
		return null;
	}

	/**
	 * An exact class check comes first, so a subclass instance never equals a plain Sample. After
	 * that, equality rests entirely on the superclass comparison.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (obj.getClass() != getClass())
			return false;
		Sample rhs = (Sample) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
	}

	/**
	 * Both seeds are derived from the class names. Commons HashCodeBuilder rejects even seeds, so
	 * each even value is bumped by one: 10 becomes 11, and -4 becomes -3. An even value is at most
	 * 2147483646, so adding one cannot overflow.
	 */
	@Override
	public int hashCode() {
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0)
			firstNumber += 1;
		if (secondNumber % 2 == 0)
			secondNumber += 1;
		return new HashCodeBuilder(firstNumber, secondNumber).appendSuper(
				super.hashCode()).toHashCode();
	}

	/**
	 * Writes the 10 values named by getFields(sep) in the same order. Each value is followed by
	 * sep except the last, so the result holds exactly 9 separators.
	 */
	@Override
	@Deprecated
	public String getValues(String sep) {
		StringWriter out = new StringWriter();
		String valueS = "";
		// A null value is written as an empty field, not as the text "null".
		Object valueO = getId();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		// sep is matched as literal text. Any occurrence inside the value becomes a space.
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = getName();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = getDescription();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = getInvestigation();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		// Reference fields are written with the referenced value's toString(), not the ids used by
		// getFields(boolean).
		valueO = getOntologyReference();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = get__Type();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = getAlternateId();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = getLabel();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		// The Individual is taken from the linked object only. When just the transient
		// individual_id is set, this field is written empty.
		valueO = getIndividual();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		out.write(valueS + sep);
		valueS = "";
		valueO = getTissue();
		if (valueO != null)
			valueS = valueO.toString();
		// cleanup value
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(sep, " ");
		// The last value omits the trailing separator, so splitting on sep yields 10 parts.
		out.write(valueS);
		return out.toString();
	}

	/**
	 * Builds a fresh Sample, whose __Type starts as "Sample", and then fills it from the tuple. A
	 * "__Type" key in the tuple can still override that starting value.
	 */
	@Override
	public Sample create(Tuple tuple) throws Exception {
		// create the Sample
		Sample sample = new Sample();
		// set tuple fields
		sample.set(tuple);
		return sample;
	}
}
