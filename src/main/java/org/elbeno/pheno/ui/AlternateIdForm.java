/*
 * A form for a single AlternateId reads the bound entity into two inputs, id and name, and gives
 * their labels as headers in the same order.
 */
package org.elbeno.pheno.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.pheno.AlternateId;

/**
 * Form for one AlternateId: one input per field, named "AlternateId_" plus the field name.
 */
public class AlternateIdForm extends EntityForm<AlternateId>
{
	public AlternateIdForm()
	{
	}

	public AlternateIdForm(AlternateId entity)
	{
		super(entity);
	}

	@Override
	public Class<AlternateId> getEntityClass()
	{
		return AlternateId.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// The labels appear in the same order as the inputs built in getInputs: id first, then
		// name.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// The id input is read-only in every case, even when the form and the entity are both
		// editable.
		IntInput idInput = new IntInput("AlternateId_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Collapsing applies only when a compact view is set. With compact view
		// {"AlternateId_name"}, id collapses and name stays open. With an empty compact view,
		// nothing collapses.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("AlternateId_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Name turns read-only when either the whole form or this particular entity is read-only.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		return inputs;
	}
}
