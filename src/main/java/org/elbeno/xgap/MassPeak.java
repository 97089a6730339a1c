/*
 * Persists an ObservableFeature subtype in the MassPeak table and its XML form, adding two Double
 * fields, mZ and retentionTime, to the inherited id, name, description, investigation, ontology
 * reference, alternate id, label and type fields. Static helpers build queries on a Database and
 * return either the matching list or the first match or null. Values come in through set(Tuple),
 * which reads result-set tuples column by column and treats other tuples as partial input where
 * MassPeak_-prefixed keys override plain ones; create wraps this for a new instance. Values go out
 * by field name through get, and as text through toString, getFields and getValues, which keep the
 * fields in the same relative order.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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
@Table(name = "MassPeak")
@XmlAccessorType(XmlAccessType.FIELD)
public class MassPeak extends ObservableFeature
{
	/**
	 * Column names for the two own fields and the key, shared by the column annotations, the query
	 * helpers and the Tuple reads in set.
	 */
	public static final String MZ = "MZ";
	public static final String RETENTIONTIME = "RetentionTime";
	public static final String ID = "id";

	//Static query function
	public static Query<? extends MassPeak> query(Database db)
	{
		// Returns an open query that the caller narrows with rules before running it.
		return db.query(MassPeak.class);
	}

	//Static find function
	public static List<? extends MassPeak> find(Database db, QueryRule ... rules) throws DatabaseException
	{
		return db.find(MassPeak.class, rules);
	}

	//Static find by ID function (standard name for ID column is 'id')
	public static MassPeak findById(Database db, java.lang.Integer id) throws DatabaseException
	{
		// An id match is expected to be unique; if several rows match, only the first one the
		// query returns is kept.
		Query<MassPeak> q = db.query(MassPeak.class);
		q.eq(ID, id);
		List<MassPeak> result = q.find();
		// An empty result gives null rather than an exception, so callers must null-check.
		if (result.size() > 0)
		{
			return result.get(0);
		}
		return null;
	}

	//Find by name and Investigation (returns the first match or null)
	public static MassPeak findByNameInvestigation(Database db, String name, java.lang.Integer investigation) throws DatabaseException
	{
		Query<MassPeak> q = db.query(MassPeak.class);
		// Name and investigation are filtered together, so the same name under another
		// investigation does not match.
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<MassPeak> result = q.find();
		if (result.size() > 0)
		{
			return result.get(0);
		}
		return null;
	}

	//Find by name (returns the first match or null)
	public static MassPeak findByName(Database db, String name) throws DatabaseException
	{
		Query<MassPeak> q = db.query(MassPeak.class);
		// Without the investigation filter a name may match peaks in several investigations; only
		// the first one returned is kept.
		q.eq("name", name);
		List<MassPeak> result = q.find();
		if (result.size() > 0)
		{
			return result.get(0);
		}
		return null;
	}

	/**
	 * Both fields start as null, meaning unset; validate does not require them, so a peak can be
	 * stored without mZ or retentionTime.
	 */
	@Column(name = MZ) @XmlElement(name = "mZ")private java.lang.Double mZ = null;
	@Column(name = RETENTIONTIME) @XmlElement(name = "retentionTime")private java.lang.Double retentionTime = null;
	public MassPeak()
	{
		// getSimpleName gives "MassPeak" here but the subclass name for any subclass, so __Type
		// always names the concrete class; validate needs it to be non-null.
		set__Type(this.getClass().getSimpleName());
	}

	//Getters and setters
	//Getter for mZ
	public java.lang.Double getMZ()
	{
		return this.mZ;
	}

	@Deprecated
	public java.lang.Double getMZ(Database db)
	{
		// This overload always throws; only the no-argument getter returns the value.
		throw new UnsupportedOperationException();
	}

	//Setter for mZ
	public void setMZ(java.lang.Double mZ)
	{
		this.mZ = mZ;
	}

	//Getter for retentionTime
	public java.lang.Double getRetentionTime()
	{
		return this.retentionTime;
	}

	@Deprecated
	public java.lang.Double getRetentionTime(Database db)
	{
		// This overload always throws as well; callers must use getRetentionTime().
		throw new UnsupportedOperationException();
	}

	//Setter for retentionTime
	public void setRetentionTime(java.lang.Double retentionTime)
	{
		this.retentionTime = retentionTime;
	}

	//Get a field value of the object by field name (case-insensitive)
	//Returns an empty string for unknown fields
	@Override
	public Object get(String field)
	{
		// The field name is lowercased once, so "MZ", "mZ" and "mz" all reach the same branch; a
		// null field name throws NullPointerException here.
		field = field.toLowerCase();

		if (field.toLowerCase().equals(ID))
		{
			// The key constant is already lowercase, so comparing it with the lowercased name
			// still matches.
			return this.getId();
		}

		if (field.toLowerCase().equals("name"))
		{
			return this.getName();
		}

		if (field.toLowerCase().equals("description"))
		{
			return this.getDescription();
		}

		if (field.toLowerCase().equals("investigation"))
		{
			return this.getInvestigation();
		}
		// The _id and _name variants return the referenced entity's key or display name, while the
		// bare name returns the reference itself.
		if (field.toLowerCase().equals("investigation_id"))
		{
			return this.getInvestigation_Id();
		}
		if (field.toLowerCase().equals("investigation_name"))
		{
			return this.getInvestigation_Name();
		}
		if (field.toLowerCase().equals("ontologyreference"))
		{
			return this.getOntologyReference();
		}
		if (field.toLowerCase().equals("ontologyreference_id"))
		{
			return this.getOntologyReference_Id();
		}
		if (field.toLowerCase().equals("ontologyreference_name"))
		{
			return this.getOntologyReference_Name();
		}
		if (field.toLowerCase().equals("__type"))
		{
			return this.get__Type();
		}
		if (field.toLowerCase().equals("__type_label"))
		{
			return this.get__TypeLabel();
		}
		if (field.toLowerCase().equals("alternateid"))
		{
			return this.getAlternateId();
		}
		if (field.toLowerCase().equals("alternateid_id"))
		{
			return this.getAlternateId_Id();
		}
		if (field.toLowerCase().equals("alternateid_name"))
		{
			return this.getAlternateId_Name();
		}
		if (field.toLowerCase().equals("label"))
		{
			return this.getLabel();
		}
		if (field.toLowerCase().equals("mz"))
		{
			return this.getMZ();
		}
		if (field.toLowerCase().equals("retentiontime"))
		{
			return this.getRetentionTime();
		}
		// Unknown names give an empty string, so a caller can tell an unknown field ("") from a
		// known field that is unset (null).
		return "";
	}

	//Validate object
	@Override
	public void validate() throws DatabaseException
	{
		// Checks run in this order and stop at the first failure, so only the first missing
		// required field is reported.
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
	}

	//Set IDs, label and lists of xrefs based on Tuple value.
	//Prefixed "MassPeak_" columns override the unprefixed ones.
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		//special handling for Tuple which is ResultSetTuple
		if (tuple instanceof ResultSetTuple)
		{
			// A result-set row is expected to hold every column, so each value is copied without a
			// null check and a null column clears the field; the ontology reference and alternate
			// id lists are not read in this branch.
			this.setId(tuple.getInt(ID));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setMZ(tuple.getDouble(MZ));
			this.setRetentionTime(tuple.getDouble(RETENTIONTIME));
		}
		else if (tuple != null)
		{
			// In strict mode the plain key is always copied, even as null, clearing the field;
			// otherwise only a non-null value replaces the current one.
			if (strict || tuple.getInt(ID) != null)
			{
				this.setId(tuple.getInt(ID));
			}
			// The prefixed key is read after the plain one so that it wins when both are present,
			// e.g. id=3 and MassPeak_id=7 leave id 7.
			if (tuple.getInt("MassPeak_id") != null){
				this.setId(tuple.getInt("MassPeak_id"));
			}
			if (strict || tuple.getString("name") != null)
			{
				this.setName(tuple.getString("name"));
			}
			if (tuple.getString("MassPeak_name") != null){
				this.setName(tuple.getString("MassPeak_name"));
			}
			if (strict || tuple.getString("description") != null)
			{
				this.setDescription(tuple.getString("description"));
			}
			if (tuple.getString("MassPeak_description") != null){
				this.setDescription(tuple.getString("MassPeak_description"));
			}
			if (strict || tuple.getInt("Investigation_id") != null)
			{
				this.setInvestigation(tuple.getInt("Investigation_id"));
			}
			if (tuple.getInt("MassPeak_Investigation_id") != null){
				this.setInvestigation(tuple.getInt("MassPeak_Investigation_id"));
			}

			// Investigation can be set from four keys read in this order, and each later non-null
			// one overwrites the earlier: Investigation_id, MassPeak_Investigation_id,
			// Investigation, MassPeak_Investigation.
			if (tuple.getObject("Investigation") != null)
			{
				this.setInvestigation(tuple.getInt("Investigation"));
			}
			if (tuple.getObject("MassPeak_Investigation") != null){
				this.setInvestigation(tuple.getInt("MassPeak_Investigation"));
			}

			if (strict || tuple.getObject("Investigation_name")  != null)
			{
				this.setInvestigation_Name(tuple.getString("Investigation_name"));
			}
			if (tuple.getObject("MassPeak_Investigation_name")  != null){
				this.setInvestigation_Name(tuple.getString("MassPeak_Investigation_name"));
			}

			// The list is replaced whenever either key is present; the prefixed list is used in
			// place of the plain one, not merged with it.
			if ((tuple.getObject("ontologyReference")) != null || (tuple.getObject("MassPeak_ontologyReference") != null))
			{
			List<Integer> values = new ArrayList<Integer>();
			List<?> mrefs = tuple.getList("ontologyReference");
			if (tuple.getObject("MassPeak_ontologyReference") != null){
			mrefs = tuple.getList("MassPeak_ontologyReference");
			}
				if (mrefs != null){
					for(Object ref: mrefs){
						// Each element is parsed through its text form, so a non-numeric entry
						// throws NumberFormatException and stops the whole set call.
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				// If the chosen list comes back null, an empty list is stored, clearing any
				// earlier references.
				setOntologyReference_Id(values);
			}
			if ((tuple.getObject("ontologyReference_name")) != null || (tuple.getObject("MassPeak_ontologyReference_name") != null))
			{
			List<String> values = new ArrayList<String>();
			List<?> mrefs = tuple.getList("ontologyReference_name");
			if (tuple.getObject("MassPeak_ontologyReference_name") != null){
			mrefs = tuple.getList("MassPeak_ontologyReference_name");
			}
				if (mrefs != null){
					for(Object ref: mrefs){
						// Each name entry may pack several names joined by "|", e.g. "a|b" becomes
						// two names a and b; the split takes a regex, so the pipe is escaped.
						String refs[] = ref.toString().split("\\|");
						for(String r: refs){
							values.add(r);
						}
					}
				}
				setOntologyReference_Name(values);
			}
			// __Type follows the same rule as the other scalars, so in strict mode a tuple without
			// __Type clears the value set by the constructor.
			if (strict  || tuple.getString("__Type") != null)
			{
				this.set__Type(tuple.getString("__Type"));
			}
			if (tuple.getString("MassPeak___Type") != null){
				this.set__Type(tuple.getString("MassPeak___Type"));
			}

			if ((tuple.getObject("AlternateId")) != null || (tuple.getObject("MassPeak_AlternateId") != null))
			{
			// Same replace-not-merge rule as the ontology reference ids, with the same parse
			// failure on non-numeric entries.
			List<Integer> values = new ArrayList<Integer>();
			List<?> mrefs = tuple.getList("AlternateId");
			if (tuple.getObject("MassPeak_AlternateId") != null){
			mrefs = tuple.getList("MassPeak_AlternateId");
			}
				if (mrefs != null){
					for(Object ref: mrefs){
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				setAlternateId_Id(values);
			}
			if ((tuple.getObject("AlternateId_name")) != null || (tuple.getObject("MassPeak_AlternateId_name") != null))
			{
			// Names are split on "|" exactly as for the ontology reference names.
			List<String> values = new ArrayList<String>();
			List<?> mrefs = tuple.getList("AlternateId_name");
			if (tuple.getObject("MassPeak_AlternateId_name") != null){
			mrefs = tuple.getList("MassPeak_AlternateId_name");
			}
				if (mrefs != null){
					for(Object ref: mrefs){
						String refs[] = ref.toString().split("\\|");
						for(String r: refs){
							values.add(r);
						}
					}
				}
				setAlternateId_Name(values);
			}
			if (strict || tuple.getString("label") != null)
			{
				this.setLabel(tuple.getString("label"));
			}
			if (tuple.getString("MassPeak_label") != null){
				this.setLabel(tuple.getString("MassPeak_label"));
			}
			// The two Double fields are read last, using the same plain-then-prefixed order.
			if (strict || tuple.getDouble(MZ) != null)
			{
				this.setMZ(tuple.getDouble(MZ));
			}
			if (tuple.getDouble("MassPeak_MZ") != null){
				this.setMZ(tuple.getDouble("MassPeak_MZ"));
			}
			if (strict || tuple.getDouble(RETENTIONTIME) != null)
			{
				this.setRetentionTime(tuple.getDouble(RETENTIONTIME));
			}
			if (tuple.getDouble("MassPeak_RetentionTime") != null){
				this.setRetentionTime(tuple.getDouble("MassPeak_RetentionTime"));
			}
		}
	}

	//Create a String representation of the object (using fields names)
	@Override
	public String toString()
	{
		// The no-argument form uses false for showAutoid.
		return this.toString(false);
	}

	//Create a String representation of the object (using fields names)
	@Override
	public String toString(boolean showAutoid)
	{
		String result;
		result = "MassPeak(";
		// Each value is quoted, and a null prints as 'null'; list fields print as the list's own
		// toString.
		result += "" + ID + "='" + this.getId() + "' ";
		result += "name='" + this.getName() + "' ";
		result += "description='" + this.getDescription() + "' ";
		result += " investigation_id='"+ this.getInvestigation_Id() + "' ";
		result += " investigation_name='"+ this.getInvestigation_Name() + "' ";
		result += " ontologyReference_id='"+ this.getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='"+ this.getOntologyReference_Name() + "' ";
		result += "__Type='" + this.get__Type() + "' ";
		result += " alternateId_id='"+ this.getAlternateId_Id() + "' ";
		result += " alternateId_name='"+ this.getAlternateId_Name() + "' ";
		result += "label='" + this.getLabel() + "' ";
		result += "mZ='" + this.getMZ() + "' ";
		result += "retentionTime='" + this.getRetentionTime() + "'";
		result += ");";
		return result;
	}

	/**
	 * Get fields Vector of all fields in the entity.
	 * @param skipAutoIds - leave out the 'id' field
	 */
	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// The field names use the lowercase-first spelling that get also accepts, e.g. "mZ" rather
		// than the column name "MZ".
		Vector<String> fields = new Vector<String>();
		if(!skipAutoIds) {
			// With skipAutoIds the list starts at "name", so a caller that pairs it with the
			// values of getValues must drop the first value as well.
			fields.add(ID);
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
		fields.add("mZ");
		fields.add("retentionTime");
		return fields;
	}

	@Override
	public Vector<String> getFields()
	{
		return getFields(false);
	}

	@Override
	//Name of index field
	public String getIdField()
	{
		return ID;
	}

	//Get the 'nice' label (can be multiple fields)
	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		// Only the name makes up the display label.
		result.add("name");
		return result;
	}

	//All download fields
	@Override
	@Deprecated
	public String getFields(String separator)
	{
		// Ten names joined with nine separators and none at the end, in the same order getValues
		// writes its ten values.
		return ID + separator + "name" + separator + "description" + separator + "investigation"+ separator + "ontologyReference"+ separator + "__Type"+ separator + "alternateId"+ separator + "label"+ separator + "mZ"+ separator + "retentionTime";
	}

	@Override
	public Object getIdValue()
	{
		// This resolves through get("id"), so it returns the result of getId().
		return this.get(this.getIdField());
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		// Each of the three cross-reference fields is resolved through the referenced entity's id
		// key; any other field gives null.
		if(field.equalsIgnoreCase("investigation")) return ID;
		if(field.equalsIgnoreCase("ontologyReference")) return ID;
		if(field.equalsIgnoreCase("alternateId")) return ID;
		return null;
	}

	//Checks if objects are equal
	@Override
	public boolean equals(final Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		// Comparing exact classes rather than instanceof means a subclass instance never equals a
		// MassPeak, which keeps equals symmetric.
		if (obj.getClass() != this.getClass())
		{
			return false;
		}

		MassPeak rhs = (MassPeak) obj;
		// The decision is left entirely to the superclass comparison; mZ and retentionTime do not
		// take part.
		return new EqualsBuilder().appendSuper(super.equals(obj)).isEquals();
	}

	//Builds a hashcode for the object
	@Override
	public int hashCode()
	{
		// Odd, non-zero seeds derived from the class names
		int firstNumber = this.getClass().getName().hashCode();
		// HashCodeBuilder needs odd seeds, and the steps below make each seed odd: an even hash
		// such as 10 becomes 11, while an odd one, negative or not, stays as it is because its
		// remainder is 1 or -1.
		int secondNumber = this.getClass().getSimpleName().hashCode();

		if(firstNumber % 2 == 0) firstNumber = firstNumber+1;
		if(secondNumber % 2 == 0) secondNumber = secondNumber+1;
		// As in equals, only the superclass hash is mixed in, so objects that are equal under
		// equals also share a hash code.
		return new HashCodeBuilder(firstNumber,
				secondNumber).appendSuper(super.hashCode()).toHashCode();
	}

	//Get the values of all fields (downloadFields)
	@Override
	@Deprecated
	public String getValues(String separator)
	{
		// Each value is turned into text, with null as an empty string, then cleaned and written
		// with a separator after it, except for the last value.
		StringWriter out = new StringWriter();
		String valueS = "";
		Object valueO = null;

		valueO = this.getId();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		// CRLF is replaced before the single characters, so it becomes one space instead of two.
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		// The separator is matched as literal text, so it is removed from values wherever it stands.
		valueS = valueS.replace(separator, " ");
		// Example with separator ",": the name "a,b" followed by a newline and "c" becomes "a b
		// c", so the value can no longer split a row or a column.
		out.write(valueS + separator);

		valueO = this.getName();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.getDescription();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		// Unlike toString, this column writes the reference object itself instead of its _id and
		// _name parts.
		valueO = this.getInvestigation();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.getOntologyReference();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.get__Type();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.getAlternateId();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.getLabel();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.getMZ();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		out.write(valueS + separator);

		valueO = this.getRetentionTime();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ");
		valueS = valueS.replaceAll("\n", " ");
		valueS = valueS.replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ");
		valueS = valueS.replace(separator, " ");
		// No separator follows the last value, matching the header from getFields(String).
		out.write(valueS);
		return out.toString();
	}

	// Create a MassPeak entity from the values of a Tuple
	 @Override
	 public MassPeak create(Tuple values) throws Exception 
	 {
		 // A fresh instance is filled rather than this one, so the receiver is left as it was; the
		 // one-argument set is inherited rather than defined in this class.
		 MassPeak e = new MassPeak();
		 e.set(values);
		 return e;
	 }
}
