package org.elbeno.util;

import java.util.List;
import java.util.Vector;

import org.elbeno.framework.db.DatabaseException;

/**
 * The base of every entity: its values by field name, set from a Tuple, and the names of its
 * fields, id and labels.
 */
public abstract class AbstractEntity implements java.io.Serializable
{
	/** A read-only record is shown in its form without editable inputs. */
	private boolean readonly = false;

	/**
	 * Defaults to false, so a new entity is editable until setReadonly(true) is called.
	 */
	public boolean isReadonly()
	{
		return readonly;
	}

	public void setReadonly(boolean readonly)
	{
		this.readonly = readonly;
	}

	/** The value of a field, matched case-insensitively. */
	public abstract Object get(String fieldName);

	/** Copies the values of the tuple; with strict, a missing value clears the field. */
	public abstract void set(Tuple tuple, boolean strict) throws Exception;

	/**
	 * Strict by default, so any field the tuple lacks is cleared rather than kept.
	 */
	public void set(Tuple tuple) throws Exception
	{
		set(tuple, true);
	}

	public abstract void validate() throws DatabaseException;

	public abstract String getIdField();

	public Object getIdValue()
	{
		// Looks the id up through get(), so it matches getIdField() case-insensitively.
		return get(getIdField());
	}

	public abstract List<String> getLabelFields();

	public abstract Vector<String> getFields(boolean skipAutoIds);

	public Vector<String> getFields()
	{
		return getFields(false);
	}

	/** The field names joined by the separator. */
	@Deprecated
	public String getFields(String separator)
	{
		StringBuilder b = new StringBuilder();
		for (String f : getFields())
			b.append(b.length() > 0 ? separator : "").append(f);
		return b.toString();
	}

	/** The values of getFields() joined by the separator, with no line ends or tabs. */
	@Deprecated
	public String getValues(String separator)
	{
		StringBuilder b = new StringBuilder();
		Vector<String> fields = getFields();
		for (int i = 0; i < fields.size(); i++)
		{
			Object v = get(fields.get(i));
			// A null value becomes an empty text. Runs of line ends and tabs become one space, so
			// a value cannot split a line or a tab-separated column.
			b.append(i > 0 ? separator : "").append(v == null ? "" : v.toString().replaceAll("[\\r\\n\\t]+", " "));
		}
		return b.toString();
	}

	/** The field of the referred entity that an xref field stores, or null for no xref. */
	public abstract String getXrefIdFieldName(String fieldName);

	public abstract AbstractEntity create(Tuple tuple) throws Exception;

	public abstract String toString(boolean verbose);

	@Override
	public String toString()
	{
		return toString(false);
	}

	/** The values of getFields() as a Tuple. */
	public Tuple getValues()
	{
		Tuple t = new Tuple();
		// Goes in getFields() order with auto ids included, so the tuple lists the fields as
		// getFields() does.
		for (String f : getFields())
			t.set(f, get(f));
		return t;
	}
}
