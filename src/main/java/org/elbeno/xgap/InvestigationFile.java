/*
 * Models a file tied to an investigation, adding a description and the investigation reference to
 * ElbenoFile. The investigation is kept as an object or as a bare id and name, and the getters
 * prefer the object; validate requires that one of them yields an id. set reads the bare keys
 * first and then the class-name-prefixed keys, so a prefixed value, read last, overwrites.
 */
package org.elbeno.xgap;

import java.util.Vector;

import org.elbeno.core.ElbenoFile;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;

/** A file that belongs to an investigation. */
public class InvestigationFile extends ElbenoFile
{
	private String description = null;
	private Investigation investigation = null;
	private Integer investigation_id = null;
	private String investigation_name = null;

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
		// Once an Investigation object is set, ids given to the Integer setters are kept but not
		// returned.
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
	public Object get(String name)
	{
		String n = name.toLowerCase();
		if (n.equals("description")) return getDescription();
		if (n.equals("investigation")) return getInvestigation();
		if (n.equals("investigation_id")) return getInvestigation_Id();
		if (n.equals("investigation_name")) return getInvestigation_Name();
		return super.get(name);
	}

	/** Keys may carry the prefix "InvestigationFile_", which wins over the bare key. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		// Prefixes run in order, so {description: a, InvestigationFile_description: b} ends with
		// b; getSimpleName makes the prefix follow the runtime class, so a subclass reads keys
		// under its own name.
		if (t != null) for (String p : new String[] { "", getClass().getSimpleName() + "_" })
		{
			boolean s = strict && p.isEmpty();
			if (s || t.getObject(p + "description") != null) setDescription(t.getString(p + "description"));
			// getInt skips a blank id outside strict mode; a present Investigation key, read next,
			// overrides it.
			if (s || t.getInt(p + "Investigation_id") != null) setInvestigation(t.getInt(p + "Investigation_id"));
			if (t.getObject(p + "Investigation") != null) setInvestigation(t.getInt(p + "Investigation"));
			if (s || t.getObject(p + "Investigation_name") != null)
				setInvestigation_Name(t.getString(p + "Investigation_name"));
		}
	}

	@Override
	public void validate() throws DatabaseException
	{
		super.validate();
		// The superclass checks run first, so their exceptions stop validation before this one.
		if (getInvestigation_Id() == null) throw new DatabaseException("required field investigation is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("description");
		fields.add("investigation_id");
		fields.add("investigation_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("investigation")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}

	@Override
	public String toString(boolean verbose)
	{
		String result = "InvestigationFile(";
		// Each field named by getFields is read back through get, giving text such as
		// description='x' .
		for (String f : getFields())
			result += f + "='" + get(f) + "' ";
		return result + ");";
	}

	@Override
	public InvestigationFile create(Tuple tuple) throws Exception
	{
		InvestigationFile e = new InvestigationFile();
		// Fills a new entity from the tuple and leaves this one unchanged.
		e.set(tuple);
		return e;
	}
}
