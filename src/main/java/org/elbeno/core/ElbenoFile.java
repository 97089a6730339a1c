/*
 * Describes a file-backed record by name, __Type and Extension. The constructor stamps __Type with
 * the runtime simple class name, and set builds its key prefix from that same name, so an instance
 * of a subclass reads its own prefixed keys. get__TypeLabel resolves __Type against a fixed list
 * of seven options whose labels equal their values. Equality and hashing rest on name alone.
 */
package org.elbeno.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/**
 * A record backed by a file: the file is found by name and Extension. The file entities
 * (InvestigationFile, the data matrices, OriginalFile, ProtocolDocument, RScript) are stored over
 * this table; __Type names the subtype of a row.
 */
public class ElbenoFile extends AbstractEntity
{
	private Integer id = null;
	private String name = null;
	/**
	 * Set by the constructor and checked by validate; a strict set with a null value clears it.
	 */
	private String __Type = null;
	private String extension = null;

	/** __Type starts as the simple class name, so each subtype records its own name. */
	public ElbenoFile()
	{
		set__Type(getClass().getSimpleName());
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String get__Type()
	{
		return __Type;
	}

	public void set__Type(String __Type)
	{
		this.__Type = __Type;
	}

	/** The label of the current __Type, or the value itself when it is not an option. */
	public String get__TypeLabel()
	{
		// Each option's label equals its value, so a known __Type comes back unchanged. An unknown
		// value is returned as it is, and so is null, because equals(null) is false.
		for (ValueLabel v : get__TypeOptions())
			if (v.getValue().equals(__Type)) return v.getLabel();
		return __Type;
	}

	public List<ValueLabel> get__TypeOptions()
	{
		// Builds a new list on each call, so changes to it do not persist.
		List<ValueLabel> options = new ArrayList<ValueLabel>();
		for (String t : new String[] { "ElbenoFile", "InvestigationFile", "BinaryDataMatrix", "CSVDataMatrix",
				"OriginalFile", "ProtocolDocument", "RScript" })
			options.add(new ValueLabel(t, t));
		return options;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}

	@Override
	public Object get(String name)
	{
		// "__type_label" gives the resolved label, while "__type" gives the raw value.
		name = name.toLowerCase();
		if (name.equals("id")) return getId();
		if (name.equals("name")) return getName();
		if (name.equals("__type")) return get__Type();
		if (name.equals("__type_label")) return get__TypeLabel();
		if (name.equals("extension")) return getExtension();
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// All three fields are required. __Type fails here only if a set call cleared the
		// constructor's value.
		if (getName() == null) throw new DatabaseException("required field name is null");
		if (get__Type() == null) throw new DatabaseException("required field __Type is null");
		if (getExtension() == null) throw new DatabaseException("required field Extension is null");
	}

	/** Keys may carry the simple class name as prefix (e.g. "OriginalFile_name"), which wins. */
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			// Result-set columns are read with the capitalized key "Extension", the same spelling
			// getFields uses.
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			set__Type(tuple.getString("__Type"));
			setExtension(tuple.getString("Extension"));
		}
		else if (tuple != null)
		{
			// Uses the runtime class, so for a subclass instance the prefix is that subclass's
			// name followed by "_".
			String p = getClass().getSimpleName() + "_";
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt(p + "id") != null) setId(tuple.getInt(p + "id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString(p + "name") != null) setName(tuple.getString(p + "name"));
			// In strict mode a null __Type in the tuple replaces the constructor's value, and
			// validate then rejects the record.
			if (strict || tuple.getString("__Type") != null) set__Type(tuple.getString("__Type"));
			if (tuple.getString(p + "__Type") != null) set__Type(tuple.getString(p + "__Type"));
			if (strict || tuple.getString("Extension") != null) setExtension(tuple.getString("Extension"));
			// Runs after the bare key, so "ElbenoFile_Extension" wins over "Extension" on an
			// ElbenoFile.
			if (tuple.getString(p + "Extension") != null) setExtension(tuple.getString(p + "Extension"));
		}
	}

	@Override
	public String getIdField()
	{
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
		fields.add("__Type");
		// The order is id (unless skipped), name, __Type, Extension.
		fields.add("Extension");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// No field of this entity refers to another entity.
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass()) return false;
		ElbenoFile rhs = (ElbenoFile) obj;
		// Only name is compared, so a file with the same name but another Extension is equal.
		return new EqualsBuilder().append(name, rhs.getName()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd seeds
		int firstNumber = getClass().getName().hashCode() | 1;
		int secondNumber = getClass().getSimpleName().hashCode() | 1;
		// The odd seeds come from the runtime class names, so equal names in different subclasses
		// usually hash apart.
		return new HashCodeBuilder(firstNumber, secondNumber).append(name).toHashCode();
	}

	@Override
	public ElbenoFile create(Tuple tuple) throws Exception
	{
		// Always builds a plain ElbenoFile, whose __Type starts as "ElbenoFile" until the tuple
		// overrides it.
		ElbenoFile e = new ElbenoFile();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		return "ElbenoFile(id='" + getId() + "' name='" + getName() + "' __Type='" + get__Type() + "' Extension='"
				+ getExtension() + "');";
	}
}
