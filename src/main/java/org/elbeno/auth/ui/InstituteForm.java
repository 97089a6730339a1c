/*
 * Turns one Institute into the ordered list of form inputs that an EntityForm renders, with
 * headers naming the columns in the same order. Each input is shaped by the form's hidden-column
 * and compact-view sets and by the read-only flags of the form and the entity.
 */
package org.elbeno.auth.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.Institute;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;

/**
 * Form for one Institute: one input per field, named "Institute_" plus the field name.
 */
public class InstituteForm extends EntityForm<Institute>
{
	public InstituteForm()
	{
	}

	public InstituteForm(Institute entity)
	{
		super(entity);
	}

	@Override
	public Class<Institute> getEntityClass()
	{
		return Institute.class;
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
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// The id input is read-only in every case, whatever the form or entity flags say.
		IntInput idInput = new IntInput("Institute_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Collapse applies only when a compact view is set. With compact view {"Institute_name"},
		// the id input collapses and the name input does not. With an empty compact view, nothing
		// collapses.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Institute_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		return inputs;
	}
}
