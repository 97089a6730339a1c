/*
 * Links an ElbenoFile record to the Data it belongs to, using the same field protocol as its
 * superclass: get by name, set from a Tuple, validate, list fields and resolve the id field of the
 * reference. The Data reference is held either as an object or as a bare id and name, and the
 * getters prefer the object. toString walks getFields and calls get for each, so it shows the
 * superclass fields as well as the two added here.
 */
package org.elbeno.data;

import java.util.Arrays;
import java.util.Vector;

import org.elbeno.core.ElbenoFile;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * An uploaded file as it was received, kept with the Data it was imported into. Stored over ElbenoFile.
 */
public class OriginalFile extends ElbenoFile
{
	private Data data = null;
	private Integer data_id = null;
	private String data_name = null;

	public OriginalFile()
	{
		set__Type(getClass().getSimpleName());
	}

	public Data getData()
	{
		return data;
	}

	public void setData(Data data)
	{
		this.data = data;
	}

	public void setData(Integer data_id)
	{
		this.data_id = data_id;
	}

	public void setData_Id(Integer data_id)
	{
		this.data_id = data_id;
	}

	public Integer getData_Id()
	{
		// Returns the attached Data's id when there is one; otherwise it returns the id stored by
		// setData(Integer) or setData_Id, which both write the same field.
		return data != null ? data.getId() : data_id;
	}

	public String getData_Name()
	{
		return data != null ? data.getName() : data_name;
	}

	public void setData_Name(String data_name)
	{
		this.data_name = data_name;
	}

	@Override
	public Object get(String field)
	{
		switch (field.toLowerCase())
		{
			case "data": case "data_id": return getData_Id();
			case "data_name": return getData_Name();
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
			// keys prefixed "OriginalFile_", as forms send them, override the bare keys
			t = new Tuple();
			for (String f : tuple.getFields())
				t.set(f, tuple.getObject(f));
			for (String f : tuple.getFields())
				if (f.regionMatches(true, 0, "OriginalFile_", 0, 13) && tuple.getObject(f) != null) t.set(f.substring(13),
						tuple.getObject(f));
		}
		super.set(t, strict);
		if (strict || t.getObject("Data_id") != null) setData(t.getInt("Data_id"));
		// This is read after Data_id, so a non-null Data value replaces it. Unlike the other keys,
		// it is not cleared in strict mode when absent.
		if (t.getObject("Data") != null) setData(t.getInt("Data"));
		if (strict || t.getObject("Data_name") != null) setData_Name(t.getString("Data_name"));
	}

	@Override
	public void validate() throws DatabaseException
	{
		super.validate();
		// This check runs after the superclass's, so the superclass's errors come first. An
		// attached Data object whose id is null also fails here.
		if (getData_Id() == null) throw new DatabaseException("required field Data is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.addAll(Arrays.asList("data_id", "data_name"));
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		return "data".equalsIgnoreCase(field) ? "id" : super.getXrefIdFieldName(field);
	}

	@Override
	public OriginalFile create(Tuple tuple) throws Exception
	{
		OriginalFile e = new OriginalFile();
		e.set(tuple);
		return e;
	}

	@Override
	public String toString(boolean verbose)
	{
		StringBuilder b = new StringBuilder(getClass().getSimpleName()).append('(');
		for (String f : getFields())
			b.append(f).append("='").append(get(f)).append("' ");
		return b.append(");").toString();
	}
}
