/*
 * Maps a polymorphism record, a required base plus an optional value, onto the Polymorphism table
 * and XML, on top of the fields inherited from ObservableFeature. Static finders build or run
 * queries against a Database. Instances are filled from tuples by set, read back by field name
 * through get, checked by validate and turned into text by toString and getValues. The key strings
 * used by set, get and getFields must stay in step, so renaming a column means changing each of
 * them together.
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
import javax.persistence.ManyToMany;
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
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/**
 * The inverse side of a many-to-many link to SNP is also held here.
 */
@Entity
@XmlAccessorType(XmlAccessType.FIELD)
@Table(name = "Polymorphism")
public class Polymorphism extends org.elbeno.pheno.ObservableFeature
{
	public Polymorphism()
	{
		super();
		// The simple class name is used as the type tag, so a subclass constructed through this
		// constructor records its own name rather than Polymorphism.
		this.set__Type(this.getClass().getSimpleName());
		
		//store all possibilities (ENUM values) in base_options	
		base_options.add(new ValueLabel("Reference", "Reference"));
		// Field initializers run after super() and before this body, so base_options already holds
		// an empty list here. Each instance gets its own five options, Reference first and then
		// the four single letters.
		base_options.add(new ValueLabel("A", "A"));
		base_options.add(new ValueLabel("T", "T"));
		base_options.add(new ValueLabel("C", "C"));
		base_options.add(new ValueLabel("G", "G"));
	}
	/**
		* Gets a query that will retrieve all Polymorphisms from a datastore.
		* This could be quite a lot, so <code>query.find(new Tuple())</code> allows you
		* to iterate over them item-by-item.
		* @param db
		* @return Query
		*/
		public static Query<? extends Polymorphism> query(Database db)
		{
			// Nothing is fetched yet; the caller adds rules or iterates the returned query.
			return db.query(Polymorphism.class);
		}	
	
		/**
		* Find items using a vararg array of QueryRules (unlike query, using find executes the
		* query and returns a list instead of returning the raw query object)
		* 	
		* @param db
		* @param rules
		* @return List(Polymorphism)
		* @throws DatabaseException
		*/
		public static List<? extends Polymorphism> find(Database db, QueryRule ... rules)
		throws DatabaseException
		{
			// The rules are passed straight through and the query runs at once, so an empty rules
			// array returns every Polymorphism.
			return db.find(Polymorphism.class, rules);
		}
		
		/**
		* Find by id 
		* 	
		* @param db
		* @param id
		* @return Polymorphism
		* @throws DatabaseException
		*/
		public static Polymorphism findById(Database db, Integer id) throws DatabaseException
		{
			Query<Polymorphism> q = db.query(Polymorphism.class);
			// The constant ID is "id", so this filters on the inherited primary key.
			q.eq(ID, id);
			List<Polymorphism> result = q.find();
			// Zero matches give null rather than an exception; with several matches only the first
			// in result order is returned.
			if(result.size() > 0)
				return result.get(0);
			return null;
		}
		
		/**
		* Find by name and investigation
		* 	
		* @param db
		* @param name
		* @param _Investigation
		* @return Polymorphism
		* @throws DatabaseException
		*/
		public static Polymorphism findByNameInvestigation(Database db, String name, Integer  _Investigation) throws DatabaseException
		{
			Query<Polymorphism> q = db.query(Polymorphism.class);
			q.eq("name", name);
			// Investigation is matched by its integer key, not by the investigation's name.
			q.eq("Investigation", _Investigation);
			List<Polymorphism> result = q.find();
			if(result.size() > 0)
				return result.get(0);
			return null;
		}	
	
		/**
		* Find Polymorphism by name
		* 	
		* @param db
		* @param name
		* @return Polymorphism
		* @throws DatabaseException
		*/
		public static Polymorphism findByName(Database db, String name) throws DatabaseException
		{
			Query<Polymorphism> q = db.query(Polymorphism.class);
			q.eq("name", name);
			// Names need not be unique under this query alone, so only the first match in result
			// order comes back.
			List<Polymorphism> result = q.find();
			if(result.size() > 0)
				return result.get(0);
			return null;
		}
		
		//field names
		public static final String BASE = "Base";
		/**
		 * These constants are the tuple keys that set reads for base, value and the primary key.
		 */
		public static final String VALUE = "Value";	
		public static final String ID = "id"; 

	/**
	 * The column is declared non-null and also carries a bean-validation NotNull, and validate
	 * checks it again before storage.
	 */
	@Column(name = "Base", nullable = false)
	@XmlElement(name="base")	
	@javax.validation.constraints.NotNull
	private String base = null;
	public String getBase(){ return this.base; }
	@Deprecated
	public String getBase(Database db)
	{ 
		// Always throws, whatever Database is passed; the no-argument getter is the working one.
		throw new UnsupportedOperationException();
	}
	public void setBase(String base){ this.base = base; }
	@Transient	
	private String base_label = null;
	/**
	 * Transient, so this label is not stored in the table.
	 */
	public String getBaseLabel() {return this.base_label;}
	@Transient	
	private List<ValueLabel> base_options = new ArrayList<ValueLabel>();
	/**
	 * The live list is returned, so a caller's changes affect this instance's options.
	 */
	public List<ValueLabel> getBaseOptions() { return base_options;}
	
	/**
	 * Unlike base, this column may be null, and validate does not check it.
	 */
	@Column(name="Value")
	@XmlElement(name="value")		
	private String value = null;
	public String getValue(){ return this.value; }
	@Deprecated
	public String getValue(Database db)
	{ 
		// Always throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
	public void setValue(String value){ this.value = value; }

/** Interface implementation starts here **/

	public Object get(String field)
	{
		// Lowercasing first makes the lookup case-insensitive, so "Base", "BASE" and "base" all
		// reach getBase. A null field throws NullPointerException here.
		field = field.toLowerCase();
		//fields from super class
		if(field.toLowerCase().equals("id")) {
	   		return this.getId();
	   	}
		if(field.toLowerCase().equals("name")) {
	   		return this.getName();
	   	}
		if(field.toLowerCase().equals("description")) {
	   		return this.getDescription();
	   	}
	  	if(field.toLowerCase().equals("investigation")) {
	   		// Each reference is exposed three ways: the reference itself, its _id and its _name
	   		// form.
	   		return this.getInvestigation();
	   	}
	   	if(field.toLowerCase().equals("investigation_id")) {
	   		return this.getInvestigation_Id();
	   	}
	   	if(field.toLowerCase().equals("investigation_name")) {
	   		return this.getInvestigation_Name();
	   	}
	  	if(field.toLowerCase().equals("ontologyreference")) {
	   		return this.getOntologyReference();
	   	}
	   	if(field.toLowerCase().equals("ontologyreference_id")) {
	   		return this.getOntologyReference_Id();
	   	}
	   	if(field.toLowerCase().equals("ontologyreference_name")) {
	   		return this.getOntologyReference_Name();
	   	}
	  	if(field.toLowerCase().equals("__type")) {
	   		return this.get__Type();
	   	}
  		if(field.toLowerCase().equals("__type_label")) {
	   		return this.get__TypeLabel();
	   	}
	  	if(field.toLowerCase().equals("alternateid")) {
	   		return this.getAlternateId();
	   	}
	   	if(field.toLowerCase().equals("alternateid_id")) {
	   		return this.getAlternateId_Id();
	   	}
	   	if(field.toLowerCase().equals("alternateid_name")) {
	   		return this.getAlternateId_Name();
	   	}
		if(field.toLowerCase().equals("label")) {
	   		return this.getLabel();
	   	} 		
		//fields from this class
		 if(field.toLowerCase().equals("base")) {
		   return this.getBase();
		 } 
		if(field.toLowerCase().equals("base_label")) {
			   return this.getBaseLabel();
		} 		 
		 if(field.toLowerCase().equals("value")) {
		   return this.getValue();
		 } 
		 // An unknown name gives an empty string rather than null, so callers cannot tell an
		 // unknown field from an empty value by result alone.
		 return "";
	}

	/**
	 * Checks only the four required fields, in this order, and stops at the first null with its
	 * name in the message; value and all references may be null.
	 */
	public void validate() throws DatabaseException
	{
		if (this.getId() == null)
		{
			throw new DatabaseException("required field id is null");
		}   
		if (this.getName() == null)
		{
			throw new DatabaseException("required field name is null");
		}   
		if (this.get__Type() == null)
		{
			throw new DatabaseException("required field __Type is null");
		}   
		if (this.getBase() == null)
		{
			throw new DatabaseException("required field base is null");
		}   
	}

	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// Rows read from the database take this branch and copy every column unconditionally, with
		// no strict check and no aliases. Investigation is read from "Investigation", and the
		// ontologyReference and alternateId lists are not set here.
		if(tuple instanceof ResultSetTuple)
		{
			this.setId(tuple.getInt(Polymorphism.ID));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));			
			this.setInvestigation(tuple.getInt("Investigation"));												
			this.setInvestigation_Name(tuple.getString("Investigation_name"));											
			this.set__Type(tuple.getString("__Type"));												
			this.setLabel(tuple.getString("label"));						
			this.setBase(tuple.getString(Polymorphism.BASE));
			this.setValue(tuple.getString(Polymorphism.VALUE));		
		}
		else if(tuple != null) //simple Tuple
		{ 
    		// Non-strict mode changes a field only when its key has a non-null value. Strict mode
    		// always writes the plain key, so a missing key sets the field to null.
    		if (strict || tuple.getInt(Polymorphism.ID) != null) {
    	   		this.setId(tuple.getInt(Polymorphism.ID));
    	   	}
    		//Polymorphism_id is accepted as an alias for id
    		if (tuple.getInt("Polymorphism_id") != null) {
    	   		this.setId(tuple.getInt("Polymorphism_id"));
    	   	}

    		if (strict || tuple.getString("name") != null) {
    	   		this.setName(tuple.getString("name"));
    	   	}
    		//Polymorphism_name is accepted as an alias for name
    		if (tuple.getString("Polymorphism_name") != null) {
    	   		this.setName(tuple.getString("Polymorphism_name"));
    	   	}

    		if (strict || tuple.getString("description") != null) {
    	   		this.setDescription(tuple.getString("description"));
    	   	}
    		//Polymorphism_description is accepted as an alias for description
    		if (tuple.getString("Polymorphism_description") != null) {
    	   		this.setDescription(tuple.getString("Polymorphism_description"));
    	   	}

    		if (strict || tuple.getInt("Investigation_id") != null) {
    	   		this.setInvestigation(tuple.getInt("Investigation_id"));
    	   	}
    		//Polymorphism_Investigation_id is accepted as an alias for Investigation_id
    		if (tuple.getInt("Polymorphism_Investigation_id") != null) {
    	   		this.setInvestigation(tuple.getInt("Polymorphism_Investigation_id"));
    	   	}
    		// Four keys can set the investigation and each non-null one overwrites the last, so
    		// the order of precedence, lowest first, is Investigation_id,
    		// Polymorphism_Investigation_id, Investigation, Polymorphism_Investigation.
    		if (tuple.getObject("Investigation") != null) {
    	   		this.setInvestigation(tuple.getInt("Investigation"));
    	   	}
    		//Polymorphism_Investigation is accepted as an alias for Investigation
    		if (tuple.getObject("Polymorphism_Investigation") != null) {
    	   		this.setInvestigation(tuple.getInt("Polymorphism_Investigation"));
    	   	}

    		// This check uses getObject where most other fields use getString; a non-null object
    		// of any kind triggers the write.
    		if (strict || tuple.getObject("Investigation_name") != null) {
    	   		this.setInvestigation_Name(tuple.getString("Investigation_name"));
    	   	}
    		//Polymorphism_Investigation_name is accepted as an alias for Investigation_name
    		if (tuple.getObject("Polymorphism_Investigation_name") != null) {
    	   		this.setInvestigation_Name(tuple.getString("Polymorphism_Investigation_name"));
    	   	}		
    		if (tuple.getObject("ontologyReference") != null || tuple.getObject("Polymorphism_ontologyReference") != null) {
    			List<Integer> values = new ArrayList<Integer>();
    			// If both keys are present the prefixed list replaces the plain one rather than
    			// being merged with it.
    			List<?> mrefs = tuple.getList("ontologyReference");
    			//generic polymorphism interpretation
    			if (tuple.getObject("Polymorphism_ontologyReference") != null) {
    				mrefs = tuple.getList("Polymorphism_ontologyReference");
    			}
    			if(mrefs != null) {
    				for(Object ref : mrefs) {
    					// Each entry goes through its string form, so 12 and "12" both give 12. A
    					// non-numeric entry throws NumberFormatException, which leaves set with
    					// only the earlier fields applied.
    					values.add(Integer.parseInt(ref.toString()));
    				}
    			}
    			// A null list still ends here with an empty values list, which clears any
    			// references held before.
    			this.setOntologyReference_Id(values);
    		}
    		if (tuple.getObject("ontologyReference_name") != null || tuple.getObject("Polymorphism_ontologyReference_name") != null) {
    			List<String> values = new ArrayList<String>();
    			List<?> mrefs = tuple.getList("ontologyReference_name");
    			//generic polymorphism interpretation
    			if (tuple.getObject("Polymorphism_ontologyReference_name") != null) {
    				mrefs = tuple.getList("Polymorphism_ontologyReference_name");
    			}
    			if(mrefs != null) {
    				for(Object ref : mrefs) {
    					// Each entry may pack several names split on "|". Example: ["a|b", "c"]
    					// becomes [a, b, c].
    					String[] refs = ref.toString().split("\\|");
    					for(String r : refs) {
    						values.add(r);
    					}
    				}
    			}
    			this.setOntologyReference_Name(values);
    		}

    		if (strict || tuple.getString("__Type") != null) {
    	   		this.set__Type(tuple.getString("__Type"));
    	   	}
    		//Polymorphism___Type is accepted as an alias for __Type
    		if (tuple.getString("Polymorphism___Type") != null) {
    	   		this.set__Type(tuple.getString("Polymorphism___Type"));
    	   	}
    		// Handled exactly like ontologyReference: the prefixed list wins, and entries are
    		// parsed as integers.
    		if (tuple.getObject("AlternateId") != null || tuple.getObject("Polymorphism_AlternateId") != null) {
    			List<Integer> values = new ArrayList<Integer>();
    			List<?> mrefs = tuple.getList("AlternateId");
    			//generic polymorphism interpretation
    			if (tuple.getObject("Polymorphism_AlternateId") != null) {
    				mrefs = tuple.getList("Polymorphism_AlternateId");
    			}
    			if(mrefs != null) {
    				for(Object ref : mrefs) {
    					values.add(Integer.parseInt(ref.toString()));
    				}
    			}
    			this.setAlternateId_Id(values);
    		}
    		if (tuple.getObject("AlternateId_name") != null || tuple.getObject("Polymorphism_AlternateId_name") != null) {
    			List<String> values = new ArrayList<String>();
    			List<?> mrefs = tuple.getList("AlternateId_name");
    			//generic polymorphism interpretation
    			if (tuple.getObject("Polymorphism_AlternateId_name") != null) {
    				mrefs = tuple.getList("Polymorphism_AlternateId_name");
    			}
    			if(mrefs != null) {
    				for(Object ref : mrefs) {
    					// Same "|" splitting as the ontologyReference names.
    					String[] refs = ref.toString().split("\\|");
    					for(String r : refs) {
    						values.add(r);
    					}
    				}
    			}
    			this.setAlternateId_Name(values);
    		}

    		if (strict || tuple.getString("label") != null) {
    	   		this.setLabel(tuple.getString("label"));
    	   	}
    		//Polymorphism_label is accepted as an alias for label
    		if (tuple.getString("Polymorphism_label") != null) {
    	   		this.setLabel(tuple.getString("Polymorphism_label"));
    	   	}
			// Base and Value follow the same strict and alias rules as the inherited fields, with
			// the alias read last.
			if (strict || tuple.getString(Polymorphism.BASE) != null) {
		   		this.setBase(tuple.getString(Polymorphism.BASE));
		   	}
			//Polymorphism_Base is accepted as an alias for Base
			if (tuple.getString("Polymorphism_Base") != null) {
		   		this.setBase(tuple.getString("Polymorphism_Base"));
		   	}				 
			if (strict || tuple.getString(Polymorphism.VALUE) != null) {
			   		this.setValue(tuple.getString(Polymorphism.VALUE));
			}
			//Polymorphism_Value is accepted as an alias for Value
			if (tuple.getString("Polymorphism_Value") != null) {
		   		this.setValue(tuple.getString("Polymorphism_Value"));
		   	}				 
		}
	}

	public String toString() { return toString(false); }		
	/**
	 * The verbose flag does not change the output. Example: "Polymorphism(id='1' name='rs1' ...
	 * base='A' value='null');", where null fields print as the word null.
	 */
	public String toString(boolean verbose)
	{
			String out = "Polymorphism";
			out += "(";
			
			out += Polymorphism.ID+"='"+this.getId()+"' ";
			
			out += "name='"+this.getName()+"' ";
	
			out += "description='"+this.getDescription()+"' ";
	
			out += " investigation_id='"+this.getInvestigation_Id()+"' ";
	
			out += " investigation_name='"+this.getInvestigation_Name()+"' ";
	
			out += " ontologyReference_id='"+this.getOntologyReference_Id()+"' ";
	
			out += " ontologyReference_name='"+this.getOntologyReference_Name()+"' ";
	
			out += "__Type='"+this.get__Type()+"' ";
	
			out += " alternateId_id='"+this.getAlternateId_Id()+"' ";
	
			out += " alternateId_name='"+this.getAlternateId_Name()+"' ";
	
			out += "label='"+this.getLabel()+"' ";
	
			out += "base='"+this.getBase()+"' ";
			
			out += "value='"+this.getValue()+"'";
			out += ")";
			out +=";";
			return out;
	}	

	/**
	 * With actual false the list holds 13 names starting with id; with true, id is left out and 12
	 * remain. References appear in their _id and _name forms.
	 */
	public Vector<String> getFields(boolean actual)
	{
		Vector<String> result = new Vector<String>();
		//get superclass field
		if(!actual) result.add(Polymorphism.ID);
		result.add("name");
		result.add("description");
		result.add("investigation_id");
		result.add("investigation_name");
		result.add("ontologyReference_id");
		result.add("ontologyReference_name");
		result.add("__Type");
		result.add("alternateId_id");
		result.add("alternateId_name");
		result.add("label");
		result.add("base");
		result.add("value");
		return result;
	}	
	
	public Vector<String> getFields()
	{	 
		// The default includes the id field.
		return this.getFields(false);
	}
	public String getIdField()
	{
		return Polymorphism.ID;
	}

	/**
	 * Only name is listed as the label field.
	 */
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}
	/**
	 * Joins 10 field names with key and no trailing separator, using the plain reference names
	 * rather than their _id and _name forms. Example: with key "," the result starts
	 * "id,name,description,investigation,".
	 */
	@Deprecated
	public String getFields(String key)
	{
		return Polymorphism.ID+key
				+"name"+key
				+"description"+key
				+"investigation"+key
				+"ontologyReference"+key
				+"__Type"+key
				+"alternateId"+key
				+"label"+key
				+"base"+key
				+"value";
	}

	public Object getIdValue()
	{
		// Goes through get("id"), which returns the inherited getId value.
		return this.get(this.getIdField());
	}

	/**
	 * Compared case-insensitively; each of the three references is keyed on its target's "id", and
	 * any other name gives null.
	 */
	public String getXrefIdFieldName(String fieldName)
	{
		if(fieldName.equalsIgnoreCase("investigation")) return "id";
		if(fieldName.equalsIgnoreCase("ontologyReference")) return "id";
		if(fieldName.equalsIgnoreCase("alternateId")) return "id";
		return null;
	}

	/** Object behaviour (equals & hash) defined by class and superclass **/
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) { 
			return false; 
		}
		if (obj == this) { 
			return true; 
		}
		// An exact class match is required, so an instance of a subclass never equals a plain
		// Polymorphism.
		if (obj.getClass() != getClass()) {
			return false;
		}
		Polymorphism rhs = (Polymorphism) obj;
		// Only the superclass comparison decides the result; base and value take no part, and rhs
		// is not read.
		return new EqualsBuilder()
				.appendSuper(super.equals(obj))
						.isEquals();
	}
	
	@Override
	public int hashCode()
	{
		// The seeds come from the class names, so they are the same for every instance of one
		// class and differ between classes.
		int firstNumber = this.getClass().getName().hashCode();
		int secondNumber = this.getClass().getSimpleName().hashCode();

		//hashcode needs be an odd number!
		if(firstNumber % 2 == 0) firstNumber++;
		// HashCodeBuilder rejects even seeds. An even seed is bumped to the next odd number, so 4
		// becomes 5 and -4 becomes -3, while an odd negative such as -3 gives remainder -1 and is
		// left as it is.
		if(secondNumber % 2 == 0) secondNumber++;

		return new HashCodeBuilder(firstNumber,secondNumber)
		.appendSuper(super.hashCode()).toHashCode();
	}

	@Deprecated
	public String getValues(String key)
	{
		// Writes 10 values in the same order as the deprecated getFields(String), each followed by
		// key except the last, so the two lines up as header and row. A null value is written as
		// an empty string.
		StringWriter out = new StringWriter();
		
	   	   	String value_Id;
	   	   	String value_Name;
	   	   	String value_Description;
	   	   	String value_Investigation;
	   	   	String value_Ontologyreference;
	   	   	String value__Type;
	   	   	String value_Alternateid;
	   	   	String value_Label;
	   	   	String value_Base;
	   	   	String value_Value;
	   	 
		Object valueO = this.getId();
		if(valueO != null) {
			value_Id=valueO.toString();
		} else {
			value_Id = "";
		}
			// "\r\n" is replaced first so a Windows line break turns into one space instead of
			// two. Example: id 7 with key "|" writes "7|".
			value_Id = value_Id.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			// The first replacement turns a literal tab into a space; key is then matched as
			// literal text, so separators such as "|" or "." are replaced only where they stand.
			value_Id = value_Id.replaceAll("	"," ").replace(key," ");
			out.write(value_Id+key);
	   	   	 
		valueO = this.getName();
		if(valueO != null) {
			value_Name=valueO.toString();
		} else {
			value_Name = "";
		}
			value_Name = value_Name.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Name = value_Name.replaceAll("	"," ").replace(key," ");
			out.write(value_Name+key);
	   	   	 
		valueO = this.getDescription();
		if(valueO != null) {
			value_Description=valueO.toString();
		} else {
			value_Description = "";
		}
			value_Description = value_Description.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Description = value_Description.replaceAll("	"," ").replace(key," ");
			out.write(value_Description+key);
	   	   	 
		// The investigation and the two references are written through their own toString forms,
		// not their _id or _name forms.
		valueO = this.getInvestigation();
		if(valueO != null) {
			value_Investigation=valueO.toString();
		} else {
			value_Investigation = "";
		}
			value_Investigation = value_Investigation.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Investigation = value_Investigation.replaceAll("	"," ").replace(key," ");
			out.write(value_Investigation+key);
	   	   	 
		valueO = this.getOntologyReference();
		if(valueO != null) {
			value_Ontologyreference=valueO.toString();
		} else {
			value_Ontologyreference = "";
		}
			value_Ontologyreference = value_Ontologyreference.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Ontologyreference = value_Ontologyreference.replaceAll("	"," ").replace(key," ");
			out.write(value_Ontologyreference+key);
	   	   	 
		valueO = this.get__Type();
		if(valueO != null) {
			value__Type=valueO.toString();
		} else {
			value__Type = "";
		}
			value__Type = value__Type.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value__Type = value__Type.replaceAll("	"," ").replace(key," ");
			out.write(value__Type+key);
	   	   	 
		valueO = this.getAlternateId();
		if(valueO != null) {
			value_Alternateid=valueO.toString();
		} else {
			value_Alternateid = "";
		}
			value_Alternateid = value_Alternateid.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Alternateid = value_Alternateid.replaceAll("	"," ").replace(key," ");
			out.write(value_Alternateid+key);
	   	   	 
		valueO = this.getLabel();
		if(valueO != null) {
			value_Label=valueO.toString();
		} else {
			value_Label = "";
		}
			value_Label = value_Label.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Label = value_Label.replaceAll("	"," ").replace(key," ");
			out.write(value_Label+key);
	   	   	 
		valueO = this.getBase();
		if(valueO != null) {
			value_Base=valueO.toString();
		} else {
			value_Base = "";
		}
			value_Base = value_Base.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Base = value_Base.replaceAll("	"," ").replace(key," ");
			out.write(value_Base+key);
	   	   	 
		valueO = this.getValue();
		if(valueO != null) {
			value_Value=valueO.toString();
		} else {
			value_Value = "";
		}
			value_Value = value_Value.replaceAll("\r\n"," ").replaceAll("\n"," ").replaceAll("\r"," ");
			value_Value = value_Value.replaceAll("	"," ").replace(key," ");
		// The last value gets no trailing key, so a row ends without a separator.
		out.write(value_Value);
	return out.toString();
	}
	public Polymorphism create(Tuple tuple) throws Exception {
	// A fresh instance is filled and returned, and the receiver is left unchanged.
	Polymorphism e = new Polymorphism();
	e.set(tuple);
	return e;
	}
	//logic for the mref to target
    @ManyToMany(fetch=FetchType.LAZY, mappedBy="polymorphism")
	private Collection<SNP> polymorphismSNPCollection = new ArrayList<SNP>();
    
    //excluded from xml models
    @XmlTransient
	public Collection<SNP> getPolymorphismSNPCollection() {
		// The live collection is returned, so changes made by callers go straight into this
		// entity.
		return polymorphismSNPCollection;
	}
    
	@XmlTransient
	public Collection<SNP> getPolymorphismSNPCollection(Database db) {
		// The Database argument is not used; the same collection is returned as from the
		// no-argument getter.
		return this.getPolymorphismSNPCollection();
	}
		
	public void setPolymorphismSNPCollection(Collection<SNP> collection) {
		// Appends to the existing collection instead of replacing it, so elements already held
		// stay. Because mappedBy marks this as the inverse side, the link is persisted from the
		// SNP side under standard JPA rules.
		polymorphismSNPCollection.addAll(collection);
	}
	
	//end of logic for mref to target
}
