/*
 * Extends the stored-file entity with a description and a link to an investigation, held as an
 * object or as a bare id and name. Its set reads the inherited file fields and its own from one
 * tuple, in which RScript_-prefixed keys replace bare ones. Its get, getFields, validate and
 * getXrefIdFieldName fall back to the parent for the fields they do not handle.
 */
package org.elbeno.cluster;

import java.util.Arrays;
import java.util.Vector;

import org.elbeno.core.ElbenoFile;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * An R script run by the analyses of the cluster. Stored over ElbenoFile.
 */
public class RScript extends ElbenoFile
{
	private String description = null;
	private Investigation investigation = null;
	private Integer investigation_id = null;
	private String investigation_name = null;

	public RScript()
	{
		// The concrete class name is recorded as the file type, so a subclass would record its own
		// name.
		set__Type(getClass().getSimpleName());
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Investigation getInvestigation()
	{
		return investigation;
	}

	public void setInvestigation(Investigation investigation)
	{
		this.investigation = investigation;
	}

	public void setInvestigation(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	public void setInvestigation_Id(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	public Integer getInvestigation_Id()
	{
		// The linked object, when present, wins over the bare id.
		return investigation != null ? investigation.getId() : investigation_id;
	}

	public String getInvestigation_Name()
	{
		return investigation != null ? investigation.getName() : investigation_name;
	}

	public void setInvestigation_Name(String investigation_name)
	{
		this.investigation_name = investigation_name;
	}

	@Override
	public Object get(String field)
	{
		switch (field.toLowerCase())
		{
			case "description": return getDescription();
			case "investigation": case "investigation_id": return getInvestigation_Id();
			case "investigation_name": return getInvestigation_Name();
		}
		// Any field not listed here is left to the parent, including unknown names.
		return super.get(field);
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple == null) return;
		Tuple t = tuple;
		// Result rows are used as they are; other tuples are copied so that the caller's tuple is
		// not changed.
		if (!(tuple instanceof ResultSetTuple))
		{
			// keys prefixed "RScript_", as forms send them, override the bare keys
			t = new Tuple();
			for (String f : tuple.getFields())
				t.set(f, tuple.getObject(f));
			// The match ignores case, and 8 is the length of RScript_, so RScript_description=x or
			// rscript_description=x becomes description=x. A null prefixed value leaves the bare
			// key as it was.
			for (String f : tuple.getFields())
				if (f.regionMatches(true, 0, "RScript_", 0, 8) && tuple.getObject(f) != null) t.set(f.substring(8),
						tuple.getObject(f));
		}
		// The parent reads the merged tuple, so prefixed keys override its fields too.
		super.set(t, strict);
		if (strict || t.getObject("description") != null) setDescription(t.getString("description"));
		if (strict || t.getObject("Investigation_id") != null) setInvestigation(t.getInt("Investigation_id"));
		// This is read after Investigation_id and outside strict, so a non-null Investigation key
		// decides the id when both keys are present.
		if (t.getObject("Investigation") != null) setInvestigation(t.getInt("Investigation"));
		if (strict || t.getObject("Investigation_name") != null) setInvestigation_Name(t.getString("Investigation_name"));
	}

	@Override
	public void validate() throws DatabaseException
	{
		// The parent checks run first, so their failures are reported before the investigation
		// check.
		super.validate();
		if (getInvestigation_Id() == null) throw new DatabaseException("required field Investigation is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		// These are added to the end of the parent's list, so parent fields print first in
		// toString.
		fields.addAll(Arrays.asList("description", "investigation_id", "investigation_name"));
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String field)
	{
		return "investigation".equalsIgnoreCase(field) ? "id" : super.getXrefIdFieldName(field);
	}

	@Override
	public RScript create(Tuple tuple) throws Exception
	{
		RScript e = new RScript();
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
