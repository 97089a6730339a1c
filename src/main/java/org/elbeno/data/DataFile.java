/*
 * Adds a uri and a format reference to ObservationElement and plugs them into the superclass's
 * field protocol: get by field name, set from a Tuple, validate, list fields and name the id field
 * of a reference. The format is held either as an OntologyTerm object or as a bare id and name,
 * and the getters prefer the object when it is set. set first copies form-style keys over the bare
 * keys, then hands the tuple to the superclass, then reads its own fields.
 */
package org.elbeno.data;

import java.util.Arrays;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * A file of data referred to by its location (uri) and format. Stored over ObservationElement.
 */
public class DataFile extends ObservationElement
{
	private String uri = null;
	private OntologyTerm format = null;
	private Integer format_id = null;
	private String format_name = null;

	public DataFile()
	{
		set__Type(getClass().getSimpleName());
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public OntologyTerm getFormat()
	{
		return format;
	}

	public void setFormat(OntologyTerm format)
	{
		this.format = format;
	}

	public void setFormat(Integer format_id)
	{
		this.format_id = format_id;
	}

	public void setFormat_Id(Integer format_id)
	{
		this.format_id = format_id;
	}

	public Integer getFormat_Id()
	{
		// The loaded object wins here: after setFormat(term), a later setFormat_Id(7) does not
		// change this result until the object is cleared with setFormat((OntologyTerm) null).
		return format != null ? format.getId() : format_id;
	}

	public String getFormat_Name()
	{
		return format != null ? format.getName() : format_name;
	}

	public void setFormat_Name(String format_name)
	{
		this.format_name = format_name;
	}

	@Override
	public Object get(String field)
	{
		switch (field.toLowerCase())
		{
			case "uri": return getUri();
			case "format": case "format_id": return getFormat_Id();
			case "format_name": return getFormat_Name();
		}
		return super.get(field);
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple == null) return;
		Tuple t = tuple;
		if (!(tuple instanceof ResultSetTuple))
		{
			// keys prefixed "DataFile_", as forms send them, override the bare keys
			t = new Tuple();
			for (String f : tuple.getFields())
				t.set(f, tuple.getObject(f));
			for (String f : tuple.getFields())
				if (f.regionMatches(true, 0, "DataFile_", 0, 9) && tuple.getObject(f) != null) t.set(f.substring(9),
						tuple.getObject(f));
		}
		super.set(t, strict);
		// Outside strict mode, a missing or null value leaves the field as it was, so values set
		// earlier survive. In strict mode the field is overwritten, possibly with null.
		if (strict || t.getObject("uri") != null) setUri(t.getString("uri"));
		if (strict || t.getObject("format_id") != null) setFormat(t.getInt("format_id"));
		// This runs after format_id, so a tuple holding both format=3 and format_id=5 ends with id
		// 3. It has no strict branch, so a strict set without a format key keeps the format_id
		// value.
		if (t.getObject("format") != null) setFormat(t.getInt("format"));
		if (strict || t.getObject("format_name") != null) setFormat_Name(t.getString("format_name"));
	}

	@Override
	public void validate() throws DatabaseException
	{
		super.validate();
		if (getUri() == null) throw new DatabaseException("required field uri is null");
		if (getFormat_Id() == null) throw new DatabaseException("required field format is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.addAll(Arrays.asList("uri", "format_id", "format_name"));
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		return "format".equalsIgnoreCase(field) ? "id" : super.getXrefIdFieldName(field);
	}

	@Override
	public DataFile create(Tuple tuple) throws Exception
	{
		DataFile e = new DataFile();
		e.set(tuple);
		return e;
	}
}
