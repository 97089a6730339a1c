/*
 * Maps one row that pairs a Polymorphism with an SNP through two required many-to-one joins, and
 * gives static lookups plus a generic name-based interface used by the database framework. Each
 * reference can be held either as a loaded entity or as a transient id and name taken from tuples.
 * The id and name getters prefer the loaded entity and fall back to the transient values, so
 * equals, toString and getFields all see whichever is present. The set method fills the transient
 * values from a ResultSetTuple by column name, or from other tuples by several alternative keys.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@XmlAccessorType(XmlAccessType.FIELD)
public class SNP_Polymorphism extends AbstractEntity
{
	// Database names
	public static final String AUTOID = "autoid";
	/**
	 * Column names for the two join columns and their name columns; findByPolymorphismSNP filters
	 * on the join columns and the ResultSetTuple branch of set reads all four.
	 */
	public static final String POLYMORPHISM = "Polymorphism";
	public static final String POLYMORPHISM_NAME = "Polymorphism_name";
	public static final String SNP = "SNP";
	public static final String SNP_NAME = "SNP_name";

	// Query functions
	public static Query<? extends SNP_Polymorphism> query(Database db)
	{
		return db.query(SNP_Polymorphism.class);
	}

	public static List<? extends SNP_Polymorphism> find(Database db, QueryRule... rules) throws DatabaseException
	{
		return db.find(SNP_Polymorphism.class, rules);
	}

	/**
	 * Returns the first row whose autoid matches, or null when the query finds nothing.
	 */
	public static SNP_Polymorphism findByAutoid(Database db, Integer autoid) throws DatabaseException
	{
		Query<SNP_Polymorphism> q = db.query(SNP_Polymorphism.class);
		q.eq(AUTOID, autoid);
		List<SNP_Polymorphism> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	/**
	 * Filters on both join columns at once and returns the first match or null, so a pair with
	 * several rows still yields a single instance.
	 */
	public static SNP_Polymorphism findByPolymorphismSNP(Database db, Integer polymorphism, Integer sNP)
			throws DatabaseException
	{
		Query<SNP_Polymorphism> q = db.query(SNP_Polymorphism.class);
		q.eq(POLYMORPHISM, polymorphism);
		q.eq(SNP, sNP);
		List<SNP_Polymorphism> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	// Java datamodel
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "autoid", nullable = false)
	@XmlElement(name = "autoid")
	private Integer autoid = null;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Polymorphism", nullable = false)
	@NotNull
	private Polymorphism polymorphism = null;
	/**
	 * Holds the id given through the Integer setters or a tuple; it is only read back when no
	 * Polymorphism entity is attached.
	 */
	@Transient
	private Integer polymorphism_id = null;
	@Transient
	private String polymorphism_name = null;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "SNP", nullable = false)
	@NotNull
	private SNP sNP = null;
	@Transient
	private Integer sNP_id = null;
	@Transient
	private String sNP_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public Polymorphism getPolymorphism()
	{
		return polymorphism;
	}

	@Deprecated
	public Polymorphism getPolymorphism(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setPolymorphism(Polymorphism polymorphism)
	{
		this.polymorphism = polymorphism;
	}

	public void setPolymorphism_Id(Integer polymorphism_id)
	{
		this.polymorphism_id = polymorphism_id;
	}

	/**
	 * Sets only the transient id and leaves any attached entity in place, so getPolymorphism_Id
	 * keeps returning the entity's id until the entity is cleared.
	 */
	public void setPolymorphism(Integer polymorphism_id)
	{
		this.polymorphism_id = polymorphism_id;
	}

	/**
	 * Reads the attached entity first: with polymorphism loaded as id 5 and polymorphism_id set to
	 * 9, the result is 5.
	 */
	public Integer getPolymorphism_Id()
	{
		if (polymorphism != null) return polymorphism.getId();
		return polymorphism_id;
	}

	public String getPolymorphism_Name()
	{
		if (polymorphism != null) return polymorphism.getName();
		return polymorphism_name;
	}

	public void setPolymorphism_Name(String polymorphism_name)
	{
		this.polymorphism_name = polymorphism_name;
	}

	public SNP getSNP()
	{
		return sNP;
	}

	@Deprecated
	public SNP getSNP(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setSNP(SNP sNP)
	{
		this.sNP = sNP;
	}

	public void setSNP_Id(Integer sNP_id)
	{
		this.sNP_id = sNP_id;
	}

	/**
	 * Like setPolymorphism(Integer), this writes the transient id only and does not replace an
	 * attached SNP entity.
	 */
	public void setSNP(Integer sNP_id)
	{
		this.sNP_id = sNP_id;
	}

	public Integer getSNP_Id()
	{
		if (sNP != null) return sNP.getId();
		return sNP_id;
	}

	public String getSNP_Name()
	{
		if (sNP != null) return sNP.getName();
		return sNP_name;
	}

	public void setSNP_Name(String sNP_name)
	{
		this.sNP_name = sNP_name;
	}

	/** Generic get/set */
	@Override
	public Object get(String name)
	{

		// Matching is case-insensitive, so "SNP_Id" and "snp_id" reach the same getter; a null
		// name throws NullPointerException here.
		name = name.toLowerCase();

		if (name.toLowerCase().equals("autoid"))
		{
			return this.getAutoid();
		}
		if (name.toLowerCase().equals("polymorphism"))
		{
			return this.getPolymorphism();
		}
		if (name.toLowerCase().equals("polymorphism_id"))
		{
			return this.getPolymorphism_Id();
		}
		if (name.toLowerCase().equals("polymorphism_name"))
		{
			return this.getPolymorphism_Name();
		}
		if (name.toLowerCase().equals("snp"))
		{
			return this.getSNP();
		}
		if (name.toLowerCase().equals("snp_id"))
		{
			return this.getSNP_Id();
		}
		if (name.toLowerCase().equals("snp_name"))
		{
			return this.getSNP_Name();
		}
		// Unknown names return an empty string rather than null.
		return "";
	}

	/** Validate for Entity Layer */
	@Override
	public void validate() throws DatabaseException
	{
		// Checks the attached entities, not the transient ids, so an instance filled only from a
		// tuple fails on polymorphism and sNP.
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		if (getPolymorphism() == null) throw new DatabaseException("required field polymorphism is null");
		if (getSNP() == null) throw new DatabaseException("required field sNP is null");
	}

	/** Setter for db */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// A ResultSetTuple is read by exact column name with no null checks, so each field is
		// overwritten even when the column is null.
		if (tuple instanceof ResultSetTuple)
		{
			setAutoid(tuple.getInt(AUTOID));
			setPolymorphism(tuple.getInt(POLYMORPHISM));
			setPolymorphism_Name(tuple.getString(POLYMORPHISM_NAME));
			setSNP(tuple.getInt(SNP));
			setSNP_Name(tuple.getString(SNP_NAME));
		}
		else if (tuple != null)
		{
			// With strict false a plain key is applied only when present, so partial tuples keep
			// existing values; with strict true a missing key writes null.
			if (strict || tuple.getInt("autoid") != null)
				this.setAutoid(tuple.getInt("autoid"));

			// Prefixed keys are checked after the plain ones and only when non-null, so they
			// override: "Polymorphism_id"=3 with "SNP_Polymorphism_Polymorphism"=7 leaves
			// polymorphism_id at 7.
			if (tuple.getInt("SNP_Polymorphism_autoid") != null)
				this.setAutoid(tuple.getInt("SNP_Polymorphism_autoid"));

			if (strict || tuple.getInt("Polymorphism_id") != null)
				this.setPolymorphism(tuple.getInt("Polymorphism_id"));

			if (tuple.getInt("SNP_Polymorphism_Polymorphism_id") != null)
				this.setPolymorphism(tuple.getInt("SNP_Polymorphism_Polymorphism_id"));

			// Presence is tested with getObject but the value is read with getInt, so the entry
			// must convert to an integer.
			if (tuple.getObject("Polymorphism") != null)
				this.setPolymorphism(tuple.getInt("Polymorphism"));

			if (tuple.getObject("SNP_Polymorphism_Polymorphism") != null)
				this.setPolymorphism(tuple.getInt("SNP_Polymorphism_Polymorphism"));

			if (strict || tuple.getObject("Polymorphism_name") != null)
				this.setPolymorphism_Name(tuple.getString("Polymorphism_name"));

			if (tuple.getObject("SNP_Polymorphism_Polymorphism_name") != null)
				this.setPolymorphism_Name(tuple.getString("SNP_Polymorphism_Polymorphism_name"));

			if (strict || tuple.getInt("SNP_id") != null)
				this.setSNP(tuple.getInt("SNP_id"));

			if (tuple.getInt("SNP_Polymorphism_SNP_id") != null)
				this.setSNP(tuple.getInt("SNP_Polymorphism_SNP_id"));

			if (tuple.getObject("SNP") != null)
				this.setSNP(tuple.getInt("SNP"));

			if (tuple.getObject("SNP_Polymorphism_SNP") != null)
				this.setSNP(tuple.getInt("SNP_Polymorphism_SNP"));

			if (strict || tuple.getObject("SNP_name") != null)
				this.setSNP_Name(tuple.getString("SNP_name"));

			if (tuple.getObject("SNP_Polymorphism_SNP_name") != null)
				this.setSNP_Name(tuple.getString("SNP_Polymorphism_SNP_name"));
		}
	}

	/** Generic getIdField */
	@Override
	public String getIdField()
	{
		return AUTOID;

	}

	/** Get labels */
	@Override
	public List<String> getLabelFields()
	{
		// Labels are the two join columns, in order Polymorphism then SNP.
		List<String> result = new ArrayList<String>();
		result.add(POLYMORPHISM);
		result.add(SNP);
		return result;
	}

	/** Use default method for toString*/
	@Override
	public String toString()
	{
		return toString(false);
	}

	/** Use default method for toString method with printing option*/
	public String toString(boolean verbose)
	{
		// Uses the fallback getters, so ids and names show whether or not the referenced entities
		// are loaded.
		String result = "SNP_Polymorphism(";
		result += "autoid='" + getAutoid() + "' ";
		result += " polymorphism_id='" + getPolymorphism_Id() + "' ";
		result += " polymorphism_name='" + getPolymorphism_Name() + "' ";
		result += " sNP_id='" + getSNP_Id() + "' ";
		result += " sNP_name='" + getSNP_Name() + "' ";
		result += ");";
		return result;
	}

	/** Returns table columns of simple fields of Entity object in database*/
	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// Lists the transient id and name properties rather than the join columns; skipAutoIds
		// drops only autoid.
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds)
		{
			fields.add("autoid");
		}
		fields.add("polymorphism_id");
		fields.add("polymorphism_name");
		fields.add("sNP_id");
		fields.add("sNP_name");
		return fields;
	}

	/** Returns columns of simple fields of Entity object in database*/
	@Override
	public Vector<String> getFields()
	{
		return getFields(false);
	}

	/** Returns columns of simple fields of Entity object in database*/
	@Override
	@Deprecated
	public String getFields(String separator)
	{
		// Gives the three persisted members joined by the separator, for example
		// "autoid,polymorphism,sNP" with a comma.
		return "autoid" + separator + "polymorphism" + separator + "sNP";
	}

	/** Generic getIdValue */
	@Override
	public Object getIdValue()
	{
		// Goes through get("autoid"), so the result is the autoid value or null.
		return this.get(getIdField());
	}

	@Override
	public String getXrefIdFieldName(String fieldname)
	{
		// Both references join on the target's "id" field; any other field name returns null.
		if (fieldname.equalsIgnoreCase("polymorphism")) return "id";
		if (fieldname.equalsIgnoreCase("sNP")) return "id";
		return null;
	}

	/** Implementation of equals method */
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
		if (obj.getClass() != getClass())
		{
			return false;
		}
		final SNP_Polymorphism rhs = (SNP_Polymorphism) obj;
		// Equality compares only the polymorphism and SNP ids through the fallback getters,
		// ignoring autoid and names; two instances with both ids null are equal.
		return new EqualsBuilder().append(getPolymorphism_Id(), rhs.getPolymorphism_Id())
				.append(getSNP_Id(), rhs.getSNP_Id()).isEquals();
	}

	/** Implementation of hashCode method */
	@Override
	public int hashCode()
	{
		// The hash depends only on the class names, so every instance gets the same value, which
		// keeps it consistent with equals whatever the ids are.
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		// HashCodeBuilder needs odd numbers
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;
		return new HashCodeBuilder(firstNumber, secondNumber).toHashCode();
	}

	/** Returns current values of Entity object separated by specified separator*/
	@Override
	@Deprecated
	public String getValues(String sep)
	{
		StringWriter out = new StringWriter();
		// Null values become empty strings, and line breaks, tabs and the separator inside a value
		// become spaces so each value stays in one column.
		Object valueO = this.getAutoid();
		String valueS = "";
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// The separator is stripped as literal text, so "|" is passed as it is.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		// The referenced entities are written through their own toString, not as ids.
		valueO = this.getPolymorphism();
		valueS = "";
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = this.getSNP();
		valueS = "";
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// No separator follows the last value, so three values produce exactly two separators.
		out.write(valueS);

		return out.toString();
	}

	@Override
	public SNP_Polymorphism create(Tuple tuple) throws Exception
	{
		// Builds a fresh instance and fills it through the single-argument set inherited from
		// AbstractEntity, leaving this instance unchanged.
		SNP_Polymorphism e = new SNP_Polymorphism();
		e.set(tuple);
		return e;
	}
}
