/*
 * Maps a metabolite record, an observable feature with added formula, mass and structure columns,
 * to the "Metabolite" table and to XML. Static finders build queries on a Database and return the
 * first match or null. set(Tuple, strict) fills the entity from a tuple, where keys with a
 * "Metabolite_" prefix override plain keys, while get(String) reads fields back by
 * case-insensitive name. getFields, toString and getValues list the fields in one fixed order, and
 * equals and hashCode add an exact-class check on top of the superclass.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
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
@Table(name = "Metabolite")
@XmlAccessorType(XmlAccessType.FIELD)
public class Metabolite extends ObservableFeature {
	/* field name constants */
	public static final String FORMULA = "Formula";
	public static final String MASS = "Mass";
	public static final String STRUCTURE = "Structure";
	/**
	 * Lowercase "id" is the key findById filters on and the value getIdField returns.
	 */
	public static final String ID = "id";

	/**
	 * Returns an open query over all metabolites, so callers can add their own rules before
	 * calling find.
	 */
	public static Query<? extends Metabolite> query(Database db) {
		return db.query(Metabolite.class);
	}

	/**
	 * Passes the rules straight to Database.find and returns whatever list it yields.
	 */
	public static List<? extends Metabolite> find(Database db,
			QueryRule... rules) throws DatabaseException {
		return db.find(Metabolite.class, rules);
	}
	
	/**
	 * Filters on the id column only; if nothing matches it returns null rather than throwing.
	 */
	public static Metabolite findById(Database db, Integer id) throws DatabaseException {
		Query<Metabolite> q = db.query(Metabolite.class);
		q.eq(ID, id);
		List<Metabolite> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}
	
	/**
	 * Both name and Investigation must match; when several rows qualify, the first one in the
	 * query's result order is returned.
	 */
	public static Metabolite findByNameInvestigation(Database db, String name, Integer investigation) throws DatabaseException {
		Query<Metabolite> q = db.query(Metabolite.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<Metabolite> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}
	
	/**
	 * Does not filter on investigation, so a name used in two investigations yields whichever row
	 * the query returns first.
	 */
	public static Metabolite findByName(Database db, String name) throws DatabaseException {
		Query<Metabolite> q = db.query(Metabolite.class);
		q.eq("name", name);
		List<Metabolite> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	@Column(name = "Formula")
	@XmlElement(name="formula")
	private String formula = null;
	@Column(name = "Mass")
	@XmlElement(name="mass")
	private Double mass = null;
	/**
	 * Sized at 16777216 characters so that long structure text fits in the column.
	 */
	@Column(name = "Structure" , length=16777216)
	private String structure = null;

	/**
	 * Stamps __Type with the runtime class's simple name, so a new instance already passes the
	 * __Type check in validate.
	 */
	public Metabolite() {
		set__Type(this.getClass().getSimpleName());
	}
	public String getFormula() {
		return this.formula;
	}

	/**
	 * The Database overloads of the getters always throw UnsupportedOperationException; use the
	 * no-argument getters instead.
	 */
	@Deprecated
	public String getFormula(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}
	public Double getMass() {
		return this.mass;
	}

	@Deprecated
	public Double getMass(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setMass(Double mass) {
		this.mass = mass;
	}
	public String getStructure() {
		return this.structure;
	}

	@Deprecated
	public String getStructure(Database db) {
		throw new UnsupportedOperationException();
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	@Override
	public Object get(String field) {
		// Matching ignores case, so "Mass", "MASS" and "mass" all return getMass(); a null field
		// name throws NullPointerException here.
		field = field.toLowerCase();

		// get fields
		if (field.toLowerCase().equals("id")) return this.getId();
		else if (field.toLowerCase().equals("name")) return this.getName();
		else if (field.toLowerCase().equals("description")) return this.getDescription();
		else if (field.toLowerCase().equals("investigation")) return this.getInvestigation();
		else if (field.toLowerCase().equals("investigation_id")) return this.getInvestigation_Id();
		else if (field.toLowerCase().equals("investigation_name")) return this.getInvestigation_Name();
		else if (field.toLowerCase().equals("ontologyreference")) return this.getOntologyReference();
		else if (field.toLowerCase().equals("ontologyreference_id")) return this.getOntologyReference_Id();
		else if (field.toLowerCase().equals("ontologyreference_name")) return this.getOntologyReference_Name();
		else if (field.toLowerCase().equals("__type")) return this.get__Type();
		else if (field.toLowerCase().equals("__type_label")) return this.get__TypeLabel();
		else if (field.toLowerCase().equals("alternateid")) return this.getAlternateId();
		else if (field.toLowerCase().equals("alternateid_id")) return this.getAlternateId_Id();
		else if (field.toLowerCase().equals("alternateid_name")) return this.getAlternateId_Name();
		else if (field.toLowerCase().equals("label")) return this.getLabel();
		else if (field.toLowerCase().equals("formula")) return this.getFormula();
		else if (field.toLowerCase().equals("mass")) return this.getMass();
		else if (field.toLowerCase().equals("structure")) return this.getStructure();

		// An unknown name yields the empty string, not null, so callers cannot tell an unknown
		// field from an empty value.
		return "";
	}
	
	@Override
	public void validate() throws DatabaseException{
		// Only id, name and __Type are required; formula, mass and structure may stay null.
		if(getId() == null) throw new DatabaseException("required field id is null");
		if(getName() == null) throw new DatabaseException("required field name is null");
		if(get__Type() == null) throw new DatabaseException("required field __Type is null");
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception {
		// result set tuples carry all columns, so set them directly
		if (tuple instanceof ResultSetTuple){
			// Every column is read unconditionally and strict is ignored; the ontologyReference
			// and AlternateId lists are not set in this branch.
			this.setId(tuple.getInt("id"));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setFormula(tuple.getString("Formula"));
			this.setMass(tuple.getDouble("Mass"));
			this.setStructure(tuple.getString("Structure"));
		}
		// regular approach: optional fields checked if exist in a strict way
		else if (tuple != null){
			// Each field follows one pattern: the plain key is applied when strict or when
			// present, then the "Metabolite_" key overrides it if present. For example, {name:"A",
			// Metabolite_name:"B"} ends with name "B". With strict true, the plain key is applied
			// even when its value is null.
			if (strict || tuple.getInt("id") != null) this.setId(tuple.getInt("id"));
			if (tuple.getInt("Metabolite_id") != null) this.setId(tuple.getInt("Metabolite_id"));
			if (strict || tuple.getString("name") != null) this.setName(tuple.getString("name"));
			if (tuple.getString("Metabolite_name") != null) this.setName(tuple.getString("Metabolite_name"));
			if (strict || tuple.getString("description") != null) this.setDescription(tuple.getString("description"));
			if (tuple.getString("Metabolite_description") != null) this.setDescription(tuple.getString("Metabolite_description"));
			
			// Investigation can arrive under four keys, and later lines win:
			// Metabolite_Investigation beats Investigation, which beats
			// Metabolite_Investigation_id, which beats Investigation_id.
			if (strict || tuple.getInt("Investigation_id") != null) this.setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt("Metabolite_Investigation_id") != null) this.setInvestigation(tuple.getInt("Metabolite_Investigation_id"));
			if (tuple.getObject("Investigation") != null) this.setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("Metabolite_Investigation") != null) this.setInvestigation(tuple.getInt("Metabolite_Investigation"));
			if (strict || tuple.getObject("Investigation_name") != null) this.setInvestigation_Name(tuple.getString("Investigation_name"));
			if (tuple.getObject("Metabolite_Investigation_name") != null) this.setInvestigation_Name(tuple.getString("Metabolite_Investigation_name"));
			// The block is skipped when neither key is present, leaving the existing ids untouched
			// even in strict mode. A prefixed list replaces the plain one, and each element goes
			// through Integer.parseInt, so ["3","7"] becomes [3,7], while a non-numeric element
			// throws NumberFormatException.
			if (tuple.getObject("ontologyReference") != null || tuple.getObject("Metabolite_ontologyReference") != null){
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				if (tuple.getObject("Metabolite_ontologyReference") != null) mrefs = tuple.getList("Metabolite_ontologyReference");
				if (mrefs != null) for (Object ref : mrefs) values.add(Integer.parseInt(ref.toString()));
				this.setOntologyReference_Id(values);
			}
			// Each element is split on a literal "|", so ["a|b","c"] becomes [a, b, c]; the
			// prefixed list wins when both are present.
			if (tuple.getObject("ontologyReference_name") != null || tuple.getObject("Metabolite_ontologyReference_name") != null){
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("Metabolite_ontologyReference_name") != null) mrefs = tuple.getList("Metabolite_ontologyReference_name");
				if (mrefs != null) for (Object ref : mrefs){
					String [] refs = ref.toString().split("\\|");
					for (String r : refs){
						values.add(r);
					}
				}
				this.setOntologyReference_Name(values);
			}
			if (strict || tuple.getString("__Type") != null) this.set__Type(tuple.getString("__Type"));
			if (tuple.getString("Metabolite___Type") != null) this.set__Type(tuple.getString("Metabolite___Type"));
			// Alternate ids follow the same rules as ontologyReference: the prefixed list wins and
			// each element is parsed as an int.
			if (tuple.getObject("AlternateId") != null || tuple.getObject("Metabolite_AlternateId") != null){
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("Metabolite_AlternateId") != null) mrefs = tuple.getList("Metabolite_AlternateId");
				if (mrefs != null) for (Object ref : mrefs) values.add(Integer.parseInt(ref.toString()));
				this.setAlternateId_Id(values);
			}
			// Alternate id names are split on "|" just like the ontologyReference names.
			if (tuple.getObject("AlternateId_name") != null || tuple.getObject("Metabolite_AlternateId_name") != null){
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("Metabolite_AlternateId_name") != null) mrefs = tuple.getList("Metabolite_AlternateId_name");
				if (mrefs != null) for (Object ref : mrefs){
					String [] refs = ref.toString().split("\\|");
					for (String r : refs){
						values.add(r);
					}
				}
				this.setAlternateId_Name(values);
			}
			if (strict || tuple.getString("label") != null) this.setLabel(tuple.getString("label"));
			if (tuple.getString("Metabolite_label") != null) this.setLabel(tuple.getString("Metabolite_label"));
			if (strict || tuple.getString("Formula") != null) this.setFormula(tuple.getString("Formula"));
			if (tuple.getString("Metabolite_Formula") != null) this.setFormula(tuple.getString("Metabolite_Formula"));
			// Mass is read with getDouble, unlike the string fields around it.
			if (strict || tuple.getDouble("Mass") != null) this.setMass(tuple.getDouble("Mass"));
			if (tuple.getDouble("Metabolite_Mass") != null) this.setMass(tuple.getDouble("Metabolite_Mass"));
			if (strict || tuple.getString("Structure") != null) this.setStructure(tuple.getString("Structure"));
			if (tuple.getString("Metabolite_Structure") != null) this.setStructure(tuple.getString("Metabolite_Structure"));

		}
	}

	@Override
	public String toString()
	{
		// Delegates with showTypeSpecs false.
		return toString(false);
	}
	
	@Override
	public String toString(boolean showTypeSpecs)
	{
		// Produces text such as Metabolite(id='1' name='x' ... structure='null');, where null
		// values print as the word null and reference fields carry an extra leading space.
		String result = "Metabolite(";
		

		result += "id='"+this.getId() + "' ";
		result += "name='"+this.getName() + "' ";
		result += "description='"+this.getDescription() + "' ";
		result += " investigation_id='"+this.getInvestigation_Id() + "' ";
		result += " investigation_name='"+this.getInvestigation_Name() + "' ";
		result += " ontologyReference_id='"+this.getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='"+this.getOntologyReference_Name() + "' ";
		result += "__Type='"+this.get__Type() + "' ";
		result += " alternateId_id='"+this.getAlternateId_Id() + "' ";
		result += " alternateId_name='"+this.getAlternateId_Name() + "' ";
		result += "label='"+this.getLabel() + "' ";
		result += "formula='"+this.getFormula() + "' ";
		result += "mass='"+this.getMass() + "' ";
		result += "structure='"+this.getStructure()+"'";

		result+=");";
		return result;
	
	}

	@Override
	public Vector<String> getFields(boolean editableOnly)
	{
		// The order here matches toString. There are 14 names in all, or 13 when editableOnly
		// drops id.
		Vector<String> fields = new Vector<String>();
		if(!editableOnly){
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
		fields.add("formula");
		fields.add("mass");
		fields.add("structure");
		return fields;	}
	
	@Override
	public Vector<String> getFields()
	{
		return getFields(false);
	}
	
	@Override
	public String getIdField()
	{
		// getIdValue resolves this name through get, so the identifier value is getId().
		return "id";
	}
	
	@Override
	public List<String> getLabelFields()
	{
		// Only name serves as the label field.
		List<String> result = new ArrayList<String>();
		result.add("name");		
		return result;
	}

	@Override
	@Deprecated
	public String getFields(String separator) {
		// Lists the 11 columns under their base reference names (investigation, not
		// investigation_id), in the same order getValues writes its values.
		return "id"+separator+"name"+separator+"description"+separator+"investigation"+separator+"ontologyReference"+separator+"__Type"+separator+"alternateId"+separator+"label"+separator+"formula"+separator+"mass"+separator+"structure";
	}
	
	@Override
	public Object getIdValue(){
		return get(getIdField());
	}

	@Override
	public String getXrefIdFieldName(String xref_field)
	{
		// All three reference fields point at the referenced record's "id"; the comparison ignores
		// case, and any other name yields null.
		if(xref_field.equalsIgnoreCase("investigation")) return "id";
		if(xref_field.equalsIgnoreCase("ontologyReference")) return "id";
		if(xref_field.equalsIgnoreCase("alternateId")) return "id";
		return null;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) { return false; }
		if (obj == this) { return true; }
		// Requires the exact same class, so a subclass instance never equals a Metabolite; beyond
		// that, equality rests wholly on the superclass.
		if (obj.getClass() != getClass()) {
			return false;
		}
		Metabolite rhs = (Metabolite) obj;
		return new EqualsBuilder()
						 .appendSuper(super.equals(obj))
						 .isEquals();
	}
	
	@Override
	public int hashCode() {
		// both multipliers must be odd for HashCodeBuilder
		int firstNumber = this.getClass().getName().hashCode();
		int secondNumber = this.getClass().getSimpleName().hashCode();
		// Makes an even value odd by adding one, for example 42 becomes 43 and -4 becomes -3;
		// negative odd values give a remainder of -1 and stay unchanged.
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		
		return new HashCodeBuilder(firstNumber, secondNumber) 
								 .appendSuper(super.hashCode()) 
								 .toHashCode();
	}
	
	@Override
	@Deprecated
	public String getValues(String separator) {
	// Writes the same 11 values, in the same order, that getFields(String) names.
	StringWriter out = new StringWriter();
			Object valueO = this.getId();
			// A null value becomes the empty string, so null and "" export the same way.
			String valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			// strip line breaks, tabs and separators from the value
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			// Pattern.quote makes the separator literal, so "|" is not read as regex alternation.
			// Replacing it with a space keeps the field count at 11 when the line is split, so a
			// name "a,b" with separator "," becomes "a b".
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getName();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getDescription();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getInvestigation();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getOntologyReference();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.get__Type();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getAlternateId();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getLabel();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getFormula();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getMass();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		out.write(valueS + separator);
			valueO = this.getStructure();
			valueS = "";
			if(valueO != null){
				valueS = valueO.toString();
			}
			valueS = valueS.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			valueS = valueS.replaceAll("\t"," ").replaceAll(Pattern.quote(separator)," ");
		// The last value gets no trailing separator, so the line holds exactly 10 separators.
		out.write(valueS);
		return out.toString();	}
	
	@Override
	public Metabolite create(Tuple tuple) throws Exception {
		// Builds a fresh instance and fills it through the inherited single-argument set, which
		// decides the strictness used.
		Metabolite e = new Metabolite();
		e.set(tuple);
		return e;
	}
}
