/*
 * Builds the HTML form for a ParameterName: the id, the name, the owning ParameterSet and an
 * optional description. getInputs reads the current entity, rebuilds the ParameterSet reference
 * from its stored key and display name, and passes each input through the inherited hidden-column
 * and compact-view checks by its ParameterName_ prefixed name. getHeaders returns the four labels
 * in the same order the inputs are built.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;

public class ParameterNameForm extends EntityForm<ParameterName>
{
	public ParameterNameForm()
	{
		super();
	}
	
	public ParameterNameForm(ParameterName entity)
	{
		super(entity);
	}

	@Override
	public Class<ParameterName> getEntityClass()
	{
		return ParameterName.class;
	}
	
	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("ParameterSet");
		headers.add("Description");
		return headers;
	}
	
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// A new list per call in the fixed order id, name, ParameterSet, Description; an entity
		// must be present, since getEntity() is used without a check.
		final List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("ParameterName_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// Always readonly, even when the form and the entity are editable.
		idInput.setReadonly(true);
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// No collapse while the compact view is empty; with only "ParameterName_name" in it, the
		// id, the set reference and the description collapse.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput nameInput = new StringInput("ParameterName_name", getEntity().getName());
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
		// Stays null when no ParameterSet key is stored; otherwise only the id and name are copied
		// into the new object for display.
		ParameterSet parameterSet = null;
		if(getEntity().getParameterSet_Id() != null)
		{
			parameterSet = new ParameterSet();
			parameterSet.setId(getEntity().getParameterSet_Id());
			parameterSet.setName(getEntity().getParameterSet_Name());
		}
		XrefInput<ParameterSet> parameterSetInput = new XrefInput<ParameterSet>("ParameterName_ParameterSet", ParameterSet.class, parameterSet);
		parameterSetInput.setLabel("ParameterSet");
		parameterSetInput.setDescription("ParameterSet");
		parameterSetInput.setNillable(false);
		parameterSetInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(parameterSetInput.getName()))
		{
			parameterSetInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(parameterSetInput.getName()))
			{
				parameterSetInput.setCollapse(true);
			}
		}
		inputs.add(parameterSetInput);
		TextInput descriptionInput = new TextInput("ParameterName_Description", getEntity().getDescription());
		descriptionInput.setLabel("Description");
		descriptionInput.setDescription("Optional description of this parameter.");
		// Only the description may be left empty; the id, name and set reference are non-nillable.
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(descriptionInput.getName()))
		{
			descriptionInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(descriptionInput.getName()))
			{
				descriptionInput.setCollapse(true);
			}
		}
		inputs.add(descriptionInput);
		return inputs;
	}
}
