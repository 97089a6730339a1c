/*
 * Builds the HTML edit form for a ParameterValue record. getHeaders supplies the column titles,
 * and getInputs turns the wrapped entity's fields into one input per column, in the same order.
 * Each input is readonly when either the form or the entity is readonly. It is hidden when named
 * in getHiddenColumns, and collapsed when a non-empty getCompactView leaves it out. The
 * ParameterName reference reaches its cross-reference input as a new ParameterName holding only
 * the stored id and name.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterValue;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class ParameterValueForm extends EntityForm<ParameterValue>
{
	public ParameterValueForm()
	{
	}

	/**
	 * Wraps an existing entity. The no-argument constructor leaves the entity to the base class,
	 * so getEntity must return one before getInputs runs, since every input reads from it and a
	 * null entity throws there.
	 */
	public ParameterValueForm(ParameterValue entity)
	{
		super(entity);
	}

	@Override
	public Class<ParameterValue> getEntityClass()
	{
		return ParameterValue.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Titles match the labels of the four inputs below, in the same order.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("ParameterName");
		headers.add("Value");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("ParameterValue_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id stays readonly even when the form and the entity are editable, unlike every other
		// field here.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing. If the compact view names only the name input,
		// this id input is collapsed while the name input stays open.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("ParameterValue_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		// Stays null when no ParameterName is referenced, so the cross-reference input starts with
		// no value.
		ParameterName dummy = null;
		if (getEntity().getParameterName_Id() != null)
		{
			dummy = new ParameterName();
			dummy.setId(getEntity().getParameterName_Id());
			dummy.setName(getEntity().getParameterName_Name());
		}
		XrefInput<ParameterName> parameterNameInput = new XrefInput<ParameterName>("ParameterValue_ParameterName",
				ParameterName.class, dummy);
		parameterNameInput.setLabel("ParameterName");
		parameterNameInput.setDescription("ParameterName");
		parameterNameInput.setNillable(false);
		parameterNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(parameterNameInput.getName())) parameterNameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(parameterNameInput.getName()))
			parameterNameInput.setCollapse(true);
		inputs.add(parameterNameInput);

		StringInput valueInput = new StringInput("ParameterValue_Value", getEntity().getValue());
		valueInput.setLabel("Value");
		valueInput.setDescription("Possible value of this parameter.");
		valueInput.setNillable(false);
		valueInput.setSize(127);
		valueInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(valueInput.getName())) valueInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(valueInput.getName())) valueInput.setCollapse(true);
		inputs.add(valueInput);

		return inputs;
	}
}
