/*
 * Holds one link row between a Measurement and a Category. Each side is kept either as an object
 * or as an id with a name, and every getter prefers the object. set() copies a database row as is,
 * or reads other tuples in a bare pass and then a prefixed pass. validate() requires the row's own
 * key and both ids, and get() offers the same values by case-insensitive name. Equality and
 * hashing use only the two ids, so autoid plays no part in identity.
 */
package org.elbeno.pheno;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * Link of the categories mref of Measurement: one row per measurement and category.
 */
public class Measurement_Categories extends AbstractEntity
{
	/**
	 * The row's own key, named by getIdField() and left out of getFields(true).
	 */
	private Integer autoid = null;
	/**
	 * While set, this object supplies the id and name, and the getters ignore the two fields below
	 * it.
	 */
	private Measurement measurement = null;
	private Integer measurement_id = null;
	private String measurement_name = null;
	private Category categories = null;
	private Integer categories_id = null;
	private String categories_name = null;

	public Integer getAutoid()
	{
		return autoid;
	}

	public void setAutoid(Integer autoid)
	{
		this.autoid = autoid;
	}

	public Measurement getMeasurement()
	{
		return measurement;
	}

	public void setMeasurement(Measurement measurement)
	{
		this.measurement = measurement;
	}

	/**
	 * Same as setMeasurement_Id: any Measurement object stays in place, so getMeasurement_Id()
	 * keeps returning that object's id.
	 */
	public void setMeasurement(Integer id)
	{
		this.measurement_id = id;
	}

	public void setMeasurement_Id(Integer id)
	{
		this.measurement_id = id;
	}

	/** A set Measurement wins over the id. */
	public Integer getMeasurement_Id()
	{
		// With measurement_id 7 and a Measurement whose id is 3, this returns 3.
		return measurement != null ? measurement.getId() : measurement_id;
	}

	public String getMeasurement_Name()
	{
		return measurement != null ? measurement.getName() : measurement_name;
	}

	public void setMeasurement_Name(String name)
	{
		this.measurement_name = name;
	}

	public Category getCategories()
	{
		return categories;
	}

	public void setCategories(Category categories)
	{
		this.categories = categories;
	}

	public void setCategories(Integer id)
	{
		this.categories_id = id;
	}

	public void setCategories_Id(Integer id)
	{
		this.categories_id = id;
	}

	public Integer getCategories_Id()
	{
		return categories != null ? categories.getId() : categories_id;
	}

	public String getCategories_Name()
	{
		return categories != null ? categories.getName() : categories_name;
	}

	public void setCategories_Name(String name)
	{
		this.categories_name = name;
	}

	@Override
	public Object get(String name)
	{
		// Lower-casing makes the lookup case-insensitive, so "Categories_Id" matches. A name that
		// matches nothing yields an empty string, not null.
		name = name.toLowerCase();
		if (name.equals("autoid")) return getAutoid();
		if (name.equals("measurement")) return getMeasurement();
		if (name.equals("measurement_id")) return getMeasurement_Id();
		if (name.equals("measurement_name")) return getMeasurement_Name();
		if (name.equals("categories")) return getCategories();
		if (name.equals("categories_id")) return getCategories_Id();
		if (name.equals("categories_name")) return getCategories_Name();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// The checks go through the getters, so either a linked object or a bare id satisfies each
		// required reference.
		if (getAutoid() == null) throw new DatabaseException("required field autoid is null");
		if (getMeasurement_Id() == null) throw new DatabaseException("required field measurement is null");
		if (getCategories_Id() == null) throw new DatabaseException("required field categories is null");
	}

	/** Keys prefixed with "Measurement_Categories_" win over the bare ones; strict clears missing bare ones. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		if (t instanceof ResultSetTuple)
		{
			// A database row assigns every field, so a column that is null in the row clears its
			// field.
			setAutoid(t.getInt("autoid"));
			setMeasurement(t.getInt("Measurement"));
			setMeasurement_Name(t.getString("Measurement_name"));
			setCategories(t.getInt("categories"));
			setCategories_Name(t.getString("categories_name"));
		}
		else if (t != null) for (String p : new String[] { "", "Measurement_Categories_" })
		{
			// s is true only in the bare pass under strict, and there a missing key sets its field
			// to null. For example, strict without "autoid" clears autoid. The prefixed pass only
			// ever overwrites with values that are present.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "autoid") != null) setAutoid(t.getInt(p + "autoid"));
			if (s || t.getInt(p + "Measurement_id") != null) setMeasurement(t.getInt(p + "Measurement_id"));
			// This key is read after "Measurement_id", so within one pass a present "Measurement"
			// key wins. Strict never clears through this key.
			if (t.getObject(p + "Measurement") != null) setMeasurement(t.getInt(p + "Measurement"));
			if (s || t.getObject(p + "Measurement_name") != null) setMeasurement_Name(t.getString(p + "Measurement_name"));
			if (s || t.getInt(p + "categories_id") != null) setCategories(t.getInt(p + "categories_id"));
			if (t.getObject(p + "categories") != null) setCategories(t.getInt(p + "categories"));
			if (s || t.getObject(p + "categories_name") != null) setCategories_Name(t.getString(p + "categories_name"));
		}
	}

	@Override
	public String toString(boolean verbose)
	{
		// verbose is not used, and null ids and names print as 'null'.
		return "Measurement_Categories(autoid='" + getAutoid() + "' measurement_id='" + getMeasurement_Id() + "' measurement_name='" + getMeasurement_Name()
				+ "' categories_id='" + getCategories_Id() + "' categories_name='" + getCategories_Name() + "' );";
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// Sets the column order; autoid comes first and is skipped when skipAutoIds is true.
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("autoid");
		fields.add("measurement_id");
		fields.add("measurement_name");
		fields.add("categories_id");
		fields.add("categories_name");
		return fields;
	}

	@Override
	public String getIdField()
	{
		return "autoid";
	}

	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("Measurement");
		result.add("categories");
		return result;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both references point at the "id" field of the referred entity, matched
		// case-insensitively. Any other field name gives null.
		if (fieldName.equalsIgnoreCase("Measurement") || fieldName.equalsIgnoreCase("categories")) return "id";
		return null;
	}

	/** Equal when linking the same pair. */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this) return true;
		if (obj == null || obj.getClass() != getClass()) return false;
		Measurement_Categories rhs = (Measurement_Categories) obj;
		// Compares only the two ids through the getters, ignoring autoid and the names. Two links
		// whose ids are both null compare equal.
		return new EqualsBuilder().append(getMeasurement_Id(), rhs.getMeasurement_Id()).append(getCategories_Id(), rhs.getCategories_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// The seeds are forced odd with | 1, as HashCodeBuilder requires. Hashing the same two ids
		// that equals() compares keeps the two methods consistent.
		return new HashCodeBuilder(getClass().getName().hashCode() | 1, getClass().getSimpleName().hashCode() | 1)
				.append(getMeasurement_Id()).append(getCategories_Id()).toHashCode();
	}

	@Override
	public Measurement_Categories create(Tuple tuple) throws Exception
	{
		// Builds a fresh row from the tuple; this instance only serves as the factory and is not
		// changed.
		Measurement_Categories e = new Measurement_Categories();
		e.set(tuple);
		return e;
	}
}
