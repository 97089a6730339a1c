/*
 * Builds the HTML edit form for one Ontology: getHeaders lists the column labels, and getInputs
 * makes an id input and a name input from the form's entity. Each input is hidden when its
 * prefixed name appears in the hidden columns, and collapsed when a non-empty compact view leaves
 * it out. getEntity() must be set before getInputs runs.
 */
package org.elbeno.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.Ontology;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;

/**
 * Form for one Ontology: one input per field, named "Ontology_" plus the field name.
 */
public class OntologyForm extends EntityForm<Ontology>
{
	public OntologyForm()
	{
	}

	public OntologyForm(Ontology entity)
	{
		super(entity);
	}

	@Override
	public Class<Ontology> getEntityClass()
	{
		return Ontology.class;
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

		IntInput idInput = new IntInput("Ontology_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is never editable, even when the form itself is editable.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view means no input is collapsed; a non-empty one collapses every input
		// it does not name.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Ontology_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		// The name is capped at 127 characters in the input.
		nameInput.setSize(127);
		// Editable only if both the form and the entity are editable.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		return inputs;
	}
}
