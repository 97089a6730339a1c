/*
 * Builds the HTML form for a ParameterSet with the readonly id and the editable name, both taken
 * from the current entity. getHeaders returns the two labels in input order, and each input is
 * hidden or collapsed by its ParameterSet_ prefixed name through the inherited column lists.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.ParameterSet;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;

public class ParameterSetForm extends EntityForm<ParameterSet>
{
	public ParameterSetForm()
	{
		super();
	}
	
	public ParameterSetForm(ParameterSet entity)
	{
		super(entity);
	}

	@Override
	public Class<ParameterSet> getEntityClass()
	{
		return ParameterSet.class;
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
		IntInput idInput = new IntInput("ParameterSet_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id ignores isReadonly(); the name below becomes readonly when either the form or the
		// entity is.
		idInput.setReadonly(true);
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// Any non-empty compact view collapses the inputs it does not name; a view holding only
		// "ParameterSet_id" would collapse just the name.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput nameInput = new StringInput("ParameterSet_name", getEntity().getName());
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
