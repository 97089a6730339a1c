/*
 * Builds the HTML edit form for one ElbenoEntity from the entity held by EntityForm. getHeaders
 * gives the column labels, and getInputs makes an input for the id and one for the class name,
 * filled from getEntity(). Each input is then hidden or collapsed by matching its full name
 * against the form's hidden-column and compact-view settings. The entity must be set, through the
 * constructor or EntityForm, before getInputs is called, because getInputs reads it directly.
 */
package org.elbeno.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.ElbenoEntity;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;

/**
 * Form for one ElbenoEntity: one input per field, named "ElbenoEntity_" plus the field name.
 */
public class ElbenoEntityForm extends EntityForm<ElbenoEntity>
{
	public ElbenoEntityForm()
	{
	}

	public ElbenoEntityForm(ElbenoEntity entity)
	{
		super(entity);
	}

	@Override
	public Class<ElbenoEntity> getEntityClass()
	{
		return ElbenoEntity.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("className");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("ElbenoEntity_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is always read-only, whatever the form's or the entity's read-only state.
		idInput.setReadonly(true);
		// The match uses the prefixed input name, such as "ElbenoEntity_id", not the label "id".
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Collapsing applies only when a compact view is set: with a compact view of
		// ["ElbenoEntity_className"] the id collapses and className stays open, while an empty
		// compact view collapses nothing.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput classNameInput = new StringInput("ElbenoEntity_className", getEntity().getClassName());
		classNameInput.setLabel("className");
		classNameInput.setDescription("The name of the entity class.");
		classNameInput.setNillable(false);
		classNameInput.setSize(255);
		// className can be edited only when neither the form nor the entity is read-only.
		classNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(classNameInput.getName())) classNameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(classNameInput.getName())) classNameInput.setCollapse(true);
		inputs.add(classNameInput);

		return inputs;
	}
}
