/*
 * Builds the HTML form for a DataSet with two fields, the readonly id and the editable name, both
 * read from the current entity. The header captions line up with the input order, and each input
 * is hidden or collapsed by its DataSet_ prefixed name using the inherited column lists.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.DataSet;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;

public class DataSetForm extends EntityForm<DataSet>
{
	public DataSetForm()
	{
		super();
	}
	
	public DataSetForm(DataSet entity)
	{
		super(entity);
	}

	@Override
	public Class<DataSet> getEntityClass()
	{
		return DataSet.class;
	}
	
	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		return headers;
	}
	
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		final List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("DataSet_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// Unlike the name, the id ignores isReadonly() and is always readonly.
		idInput.setReadonly(true);
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// Any non-empty compact view collapses the inputs it does not name; with only
		// "DataSet_name" in it, just the id collapses.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput nameInput = new StringInput("DataSet_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(nameInput.getName()))
		{
			nameInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(nameInput.getName()))
			{
				nameInput.setCollapse(true);
			}
		}
		inputs.add(nameInput);
		return inputs;
	}
}
