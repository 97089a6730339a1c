/*
 * Persistent environmental-factor entity built on ObservableFeature, with static lookups and a
 * generic, name-based field access layer. The static finders build a Query with equality rules and
 * return the first match or null. get(String) maps field names to getters, and set(Tuple, boolean)
 * loads values from a tuple, letting "EnvironmentalFactor_"-prefixed keys override plain ones.
 * getFields, getValues and toString render the fields in a fixed order. equals and hashCode check
 * the exact class and then rely on the superclass, with the hash seeded from the class names.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Entity;
import javax.persistence.Table;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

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
 * Mapped to the EnvironmentalFactor table; JAXB field access makes XML binding read the fields
 * directly instead of going through the getters.
 */
@Entity
@Table(name = "EnvironmentalFactor")
@XmlAccessorType(XmlAccessType.FIELD)
public class EnvironmentalFactor extends ObservableFeature
{
	/**
	 * Name of the id column, used by getIdField, get, set and getFields.
	 */
	public static final String ID = "id";

	/**
	 * Returns a query that has not run yet, so callers can add their own rules before executing
	 * it.
	 */
	public static Query<? extends EnvironmentalFactor> query(Database db)
	{
		return db.query(EnvironmentalFactor.class);
	}

	public static List<? extends EnvironmentalFactor> find(Database db,
			QueryRule... rules) throws DatabaseException
	{
		return db.find(EnvironmentalFactor.class, rules);
	}

	/** This method provides access to the default search field */
	public static EnvironmentalFactor findById(Database db, java.lang.Integer id)
			throws DatabaseException
	{
		// An empty result gives null; if several rows match, the first one in result order is
		// returned.
		Query<EnvironmentalFactor> q = db.query(EnvironmentalFactor.class);
		q.eq(ID, id);
		List<EnvironmentalFactor> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	public static EnvironmentalFactor findByNameInvestigation(Database db, java.lang.String name,
			java.lang.Integer investigation) throws DatabaseException
	{
		// One equality rule is added for the name and one for the Investigation reference, and the
		// first match is returned.
		Query<EnvironmentalFactor> q = db.query(EnvironmentalFactor.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<EnvironmentalFactor> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	public static EnvironmentalFactor findByName(Database db, java.lang.String name)
			throws DatabaseException
	{
		// Only the name is constrained here, so factors from different investigations can match,
		// and only the first is returned.
		Query<EnvironmentalFactor> q = db.query(EnvironmentalFactor.class);
		q.eq("name", name);
		List<EnvironmentalFactor> result = q.find();
		if (result.size() > 0) return result.get(0);
		return null;
	}

	// empty constructor
	public EnvironmentalFactor()
	{
		// The runtime class's simple name is stored, so a fresh object already satisfies the
		// __Type check in validate, and a subclass records its own name.
		this.set__Type(this.getClass().getSimpleName());
	}

	@Override
	@SuppressWarnings(
	{ "unchecked", "unchecked" })
	public Object get(String field)
	{
		// Lower-casing the input makes "Name", "NAME" and "name" all resolve to getName.
		field = field.toLowerCase();
		if (field.toLowerCase().equals(ID.toLowerCase())) return getId();
		if (field.toLowerCase().equals("name")) return getName();
		if (field.toLowerCase().equals("description")) return getDescription();
		if (field.toLowerCase().equals("investigation")) return getInvestigation();
		if (field.toLowerCase().equals("investigation_id")) return getInvestigation_Id();
		if (field.toLowerCase().equals("investigation_name"))
			return getInvestigation_Name();
		if (field.toLowerCase().equals("ontologyreference"))
			return getOntologyReference();
		if (field.toLowerCase().equals("ontologyreference_id"))
			return getOntologyReference_Id();
		if (field.toLowerCase().equals("ontologyreference_name"))
			return getOntologyReference_Name();
		if (field.toLowerCase().equals("__type")) return get__Type();
		if (field.toLowerCase().equals("__type_label")) return get__TypeLabel();
		if (field.toLowerCase().equals("alternateid")) return getAlternateId();
		if (field.toLowerCase().equals("alternateid_id")) return getAlternateId_Id();
		if (field.toLowerCase().equals("alternateid_name")) return getAlternateId_Name();
		if (field.toLowerCase().equals("label")) return getLabel();

		// Unknown field names return an empty string rather than null.
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checks run in the order id, name, __Type, and the first missing one throws; an object
		// with no id yet fails validation.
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

	@Override
	@SuppressWarnings(
	{ "unchecked", "unchecked" })
	public void set(Tuple values, boolean strict) throws Exception
	{
		// Database rows set the fixed columns unconditionally, so a null column overwrites the
		// current value; the ontologyReference and alternateId lists are not read in this branch.
		if (values instanceof ResultSetTuple)
		{
			this.setId(values.getInt(ID));
			this.setName(values.getString("name"));
			this.setDescription(values.getString("description"));
			this.setInvestigation(values.getInt("Investigation"));
			this.setInvestigation_Name(values.getString("Investigation_name"));
			this.set__Type(values.getString("__Type"));
			this.setLabel(values.getString("label"));
		}
		else if (values != null)
		{

			// For other tuples, a plain key is applied when strict is set or its value is
			// non-null, and the prefixed key is applied afterwards when non-null, so it wins. For
			// example, {name:"heat", EnvironmentalFactor_name:"cold"} sets the name to "cold", and
			// with strict set and no name key at all, the name becomes null.
			if (strict || values.getInt(ID) != null)
			{
				this.setId(values.getInt(ID));
			}
			if (values.getInt("EnvironmentalFactor_id") != null)
			{
				this.setId(values.getInt("EnvironmentalFactor_id"));
			}
			if (strict || values.getString("name") != null)
			{
				this.setName(values.getString("name"));
			}
			if (values.getString("EnvironmentalFactor_name") != null)
			{
				this.setName(values.getString("EnvironmentalFactor_name"));
			}
			if (strict || values.getString("description") != null)
			{
				this.setDescription(values.getString("description"));
			}
			if (values.getString("EnvironmentalFactor_description") != null)
			{
				this.setDescription(values.getString("EnvironmentalFactor_description"));
			}
			// The investigation can come from four keys, applied in this order: Investigation_id,
			// EnvironmentalFactor_Investigation_id, Investigation,
			// EnvironmentalFactor_Investigation. The last non-null one decides the value.
			if (strict || values.getInt("Investigation_id") != null)
			{
				this.setInvestigation(values.getInt("Investigation_id"));
			}
			if (values.getInt("EnvironmentalFactor_Investigation_id") != null)
			{
				this.setInvestigation(values.getInt("EnvironmentalFactor_Investigation_id"));
			}
			if (values.getObject("Investigation") != null)
			{
				this.setInvestigation(values.getInt("Investigation"));
			}
			if (values.getObject("EnvironmentalFactor_Investigation") != null)
			{
				this.setInvestigation(values.getInt("EnvironmentalFactor_Investigation"));
			}
			if (strict || values.getObject("Investigation_name") != null)
			{
				this.setInvestigation_Name(values.getString("Investigation_name"));
			}
			if (values.getObject("EnvironmentalFactor_Investigation_name") != null)
			{
				this.setInvestigation_Name(values.getString("EnvironmentalFactor_Investigation_name"));
			}
			// When either key is present, the prefixed list replaces the plain one. Each element
			// is parsed from its toString, so "3" and 3 both give 3, while a non-numeric element
			// throws NumberFormatException out of set. If no list is found, an empty list is
			// stored.
			if (values.getObject("ontologyReference") != null
					|| values.getObject("EnvironmentalFactor_ontologyReference") != null)
			{
				List<Integer> mrefids = new ArrayList<Integer>();
				java.util.List<?> xrefs = values.getList("ontologyReference");
				if (values.getObject("EnvironmentalFactor_ontologyReference") != null)
					xrefs = values.getList("EnvironmentalFactor_ontologyReference");
				if (xrefs != null)
					for (Object xref : xrefs)
						mrefids.add(Integer.parseInt(xref.toString()));
				this.setOntologyReference_Id(mrefids);
			}
			if (values.getObject("ontologyReference_name") != null
					|| values.getObject("EnvironmentalFactor_ontologyReference_name") != null)
			{
				List<String> mrefids = new ArrayList<String>();
				java.util.List<?> xrefs = values.getList("ontologyReference_name");
				if (values.getObject("EnvironmentalFactor_ontologyReference_name") != null)
					xrefs = values.getList("EnvironmentalFactor_ontologyReference_name");
				// Each element is split on "|" (escaped because split takes a regex), so
				// ["a|b","c"] becomes [a, b, c].
				if (xrefs != null)
					for (Object xref : xrefs)
						for (String xref2 : xref.toString().split("\\|"))
							mrefids.add(xref2);
				this.setOntologyReference_Name(mrefids);
			}
			if (strict || values.getString("__Type") != null)
			{
				this.set__Type(values.getString("__Type"));
			}
			if (values.getString("EnvironmentalFactor___Type") != null)
			{
				this.set__Type(values.getString("EnvironmentalFactor___Type"));
			}
			if (values.getObject("AlternateId") != null
					|| values.getObject("EnvironmentalFactor_AlternateId") != null)
			{
				// Same id-list handling as ontologyReference, with the prefixed key taking
				// precedence.
				List<Integer> mrefids = new ArrayList<Integer>();
				java.util.List<?> xrefs = values.getList("AlternateId");
				if (values.getObject("EnvironmentalFactor_AlternateId") != null)
					xrefs = values.getList("EnvironmentalFactor_AlternateId");
				if (xrefs != null)
					for (Object xref : xrefs)
						mrefids.add(Integer.parseInt(xref.toString()));
				this.setAlternateId_Id(mrefids);
			}
			if (values.getObject("AlternateId_name") != null
					|| values.getObject("EnvironmentalFactor_AlternateId_name") != null)
			{
				// Same pipe-splitting as ontologyReference_name.
				List<String> mrefids = new ArrayList<String>();
				java.util.List<?> xrefs = values.getList("AlternateId_name");
				if (values.getObject("EnvironmentalFactor_AlternateId_name") != null)
					xrefs = values.getList("EnvironmentalFactor_AlternateId_name");
				if (xrefs != null)
					for (Object xref : xrefs)
						for (String xref2 : xref.toString().split("\\|"))
							mrefids.add(xref2);
				this.setAlternateId_Name(mrefids);
			}
			// Label follows the same plain-then-prefixed rule as the scalar fields.
			if (strict || values.getString("label") != null)
			{
				this.setLabel(values.getString("label"));
			}
			if (values.getString("EnvironmentalFactor_label") != null)
			{
				this.setLabel(values.getString("EnvironmentalFactor_label"));
			}
		}
	}

	@Override
	public String toString()
	{
		// Delegates with includeAutoFields set to false.
		return this.toString(false);
	}

	@Override
	public String toString(boolean includeAutoFields)
	{
		String result = "EnvironmentalFactor(";
		result += ID + "='" + getId() + "' ";
		result += "name='" + getName() + "' ";
		result += "description='" + getDescription() + "' ";
		result += " investigation_id='" + getInvestigation_Id() + "' ";
		result += " investigation_name='" + getInvestigation_Name() + "' ";
		result += " ontologyReference_id='" + getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='" + getOntologyReference_Name() + "' ";
		result += "__Type='" + get__Type() + "' ";
		result += " alternateId_id='" + getAlternateId_Id() + "' ";
		result += " alternateId_name='" + getAlternateId_Name() + "' ";
		result += "label='" + getLabel() + "'";
		result += ");";
		return result;
	}

	@Override
	@SuppressWarnings(
	{ "unchecked", "unchecked" })
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// skipAutoIds drops only "id". Reference fields appear as separate _id and _name entries,
		// which get() also accepts once lower-cased.
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds)
		{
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
		return fields;
	}

	@Override
	@SuppressWarnings(
	{ "unchecked", "unchecked" })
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
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	/**
	 * Use the other getFields()
	 * 
	 * @param sep
	 * @return
	 */
	@Override
	@Deprecated
	public String getFields(String sep)
	{
		// Lists references by their bare names, in the same order that getValues writes its
		// values.
		return ID + sep + "name" + sep + "description" + sep + "investigation" + sep + "ontologyReference"
				+ sep + "__Type" + sep + "alternateId" + sep + "label";
	}

	/**
	 * Returns the value of the id field
	 */
	@Override
	public Object getIdValue()
	{
		// Resolves through get("id"), which returns getId().
		return this.get(this.getIdField());
	}

	@Override
	public String getXrefIdFieldName(String xrefName)
	{
		// All three references point at the "id" field of the referenced entity; the match ignores
		// case, and any other name gives null.
		if (xrefName.equalsIgnoreCase("investigation")) return "id";
		if (xrefName.equalsIgnoreCase("ontologyReference")) return "id";
		if (xrefName.equalsIgnoreCase("alternateId")) return "id";

		return null;

	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		if (o == this)
		{
			return true;
		}
		// Classes must match exactly, so a subclass instance is never equal to a plain
		// EnvironmentalFactor; after that, only superclass equality decides.
		if (o.getClass() != this.getClass())
		{
			return false;
		}

		EnvironmentalFactor rhs = (EnvironmentalFactor) o;
		return new EqualsBuilder().appendSuper(super.equals(o)).isEquals();

	}

	@Override
	public int hashCode()
	{

		// HashCodeBuilder requires an odd initial value and multiplier, so even class-name hashes
		// are bumped by one. For example, 10 becomes 11 and 0 becomes 1, while -3 stays as it is,
		// because -3 % 2 is -1.
		int firstNumber = this.getClass().getName().hashCode();
		int secondNumber = this.getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0)
		{
			firstNumber++;
		}
		if (secondNumber % 2 == 0)
		{
			secondNumber++;
		}
		return new HashCodeBuilder(firstNumber, secondNumber).appendSuper(super.hashCode())
				.toHashCode();
	}

	/**
	 * Returns the values joined by the given separator
	 * 
	 * @param separator
	 * @return
	 */
	@Override
	@Deprecated
	public String getValues(String separator)
	{
		// Writes id, name, description, investigation, ontologyReference, __Type, alternateId and
		// label with the separator between them and none after the last.
		StringWriter out = new StringWriter();

		/* id */
		Object valueO = this.getId();
		String valueS;
		// A null value becomes an empty string, so the column still holds its position.
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		// "\r\n" is replaced first so a Windows line break becomes one space, not two; for
		// example, "a\r\nb" becomes "a b".
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// Tabs and any occurrence of the separator (matched literally by replace) become spaces,
		// so a value cannot split into extra columns.
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* name */
		valueO = this.getName();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* description */
		valueO = this.getDescription();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* investigation */
		valueO = this.getInvestigation();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* ontologyReference */
		valueO = this.getOntologyReference();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* __Type */
		valueO = this.get__Type();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* alternateId */
		valueO = this.getAlternateId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		/* label */
		valueO = this.getLabel();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		// The last value has no trailing separator.
		out.write(valueS);
		return out.toString();
	}

	@Override
	public EnvironmentalFactor create(Tuple tuple) throws Exception
	{
		// A new instance is built and filled from the tuple through set.
		EnvironmentalFactor e = new EnvironmentalFactor();
		e.set(tuple);
		return e;
	}

}
