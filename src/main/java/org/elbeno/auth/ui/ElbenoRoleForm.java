/*
 * Builds three inputs for an ElbenoRole, in the order id, name, __Type. Only the name can be
 * edited, and __Type is always hidden.
 */
package org.elbeno.auth.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.ElbenoRole;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;

/**
 * Form for one ElbenoRole: one input per field, named "ElbenoRole_" plus the field name.
 */
public class ElbenoRoleForm extends EntityForm<ElbenoRole>
{
	public ElbenoRoleForm()
	{
	}

	public ElbenoRoleForm(ElbenoRole entity)
	{
		super(entity);
	}

	@Override
	public Class<ElbenoRole> getEntityClass()
	{
		return ElbenoRole.class;
	}

	/** The labels of the inputs, without the always hidden __Type. */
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

		IntInput idInput = new IntInput("ElbenoRole_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id stays read-only regardless of the form's or the entity's read-only flag.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An input collapses only when the compact view is non-empty and leaves out its name. With
		// {"ElbenoRole_name"}, for example, the id collapses and the name does not.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("ElbenoRole_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editing the name is blocked when either the form or this role is read-only.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		EnumInput typeInput = new EnumInput("ElbenoRole___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		// Hidden on every form, unlike the other inputs, which are hidden only through
		// getHiddenColumns. The compact view rule still applies to it.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		return inputs;
	}
}
