/*
 * Builds the edit form for a PersonRole entity. It supplies column headers for listings and one
 * HTML input per field, each filled from the entity returned by getEntity(). Every input is named
 * with a "PersonRole_" prefix and gets a label, description and nillable flag. Its hidden and
 * collapse state then comes from the inherited hidden-column and compact-view lists, so those
 * lists must hold the prefixed input names, not the plain labels. The ontology reference is shown
 * through a stub object rebuilt from the entity's stored id and name.
 */
package org.elbeno.auth.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.PersonRole;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class PersonRoleForm extends EntityForm<PersonRole>
{
	public PersonRoleForm()
	{
	}

	public PersonRoleForm(PersonRole entry)
	{
		// Wraps the given entity; getInputs reads every value from it, so it must be set before
		// the inputs are built.
		super(entry);
	}

	@Override
	public Class<PersonRole> getEntityClass()
	{
		return PersonRole.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// The column titles follow the order of the inputs below, except that the type
		// discriminator input has no header entry.
		Vector<String> headers = new Vector<String>();

		headers.add("id");
		headers.add("name");
		headers.add("ontology");
		headers.add("termAccession");
		headers.add("definition");
		headers.add("termPath");

		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("PersonRole_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is generated, so it stays readonly even on an editable form, while the other user
		// fields follow the form's or the entity's readonly flag.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}
		// An empty compact view collapses nothing; a non-empty one collapses every input it does
		// not name. For example, a compact view of {"PersonRole_name"} collapses the id but leaves
		// the name expanded.
		if (getCompactView().size() > 0 && !(getCompactView().contains(idInput.getName())))
		{
			idInput.setCollapse(true);
		}
		inputs.add(idInput);

		StringInput nameInput = new StringInput("PersonRole_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Readonly if either the whole form or this particular entity is readonly.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName()))
		{
			nameInput.setHidden(true);
		}
		if (getCompactView().size() > 0 && !(getCompactView().contains(nameInput.getName())))
		{
			nameInput.setCollapse(true);
		}
		inputs.add(nameInput);

		// The type discriminator is always hidden and readonly without checking the hidden-column
		// list, but it still follows the compact-view collapse rule.
		EnumInput typeInput = new EnumInput("PersonRole___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !(getCompactView().contains(typeInput.getName())))
		{
			typeInput.setCollapse(true);
		}
		inputs.add(typeInput);

		// The input takes an Ontology object rather than an id, so a stub carrying only the id and
		// name is built from the entity's own fields. When no id is set, the input gets null, and
		// the field is marked nillable.
		org.elbeno.core.Ontology ontologyDummy = null;
		if (getEntity().getOntology_Id() != null)
		{
			ontologyDummy = new org.elbeno.core.Ontology();
			ontologyDummy.setId(getEntity().getOntology_Id());
			ontologyDummy.setName(getEntity().getOntology_Name());
		}
		XrefInput<org.elbeno.core.Ontology> ontologyInput = new XrefInput<org.elbeno.core.Ontology>(
				"PersonRole_ontology", org.elbeno.core.Ontology.class, ontologyDummy);
		ontologyInput.setLabel("ontology");
		ontologyInput
				.setDescription("(Optional) The source ontology or controlled vocabulary list that ontology terms have been obtained from.");
		ontologyInput.setNillable(true);
		ontologyInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyInput.getName()))
		{
			ontologyInput.setHidden(true);
		}
		if (getCompactView().size() > 0 && !(getCompactView().contains(ontologyInput.getName())))
		{
			ontologyInput.setCollapse(true);
		}
		inputs.add(ontologyInput);

		StringInput termAccessionInput = new StringInput("PersonRole_termAccession", getEntity().getTermAccession());
		termAccessionInput.setLabel("termAccession");
		termAccessionInput
				.setDescription("(Optional) The accession number assigned to the ontology term in its source ontology. If empty it is assumed to be a locally defined term.");
		// Like ontology and definition, this optional field may be left empty, whereas id, name
		// and type are not nillable.
		termAccessionInput.setNillable(true);
		termAccessionInput.setSize(255);
		termAccessionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(termAccessionInput.getName()))
		{
			termAccessionInput.setHidden(true);
		}
		if (getCompactView().size() > 0 && !(getCompactView().contains(termAccessionInput.getName())))
		{
			termAccessionInput.setCollapse(true);
		}
		inputs.add(termAccessionInput);

		StringInput definitionInput = new StringInput("PersonRole_definition", getEntity().getDefinition());
		definitionInput.setLabel("definition");
		definitionInput.setDescription("(Optional) The definition of the term.");
		definitionInput.setNillable(true);
		definitionInput.setSize(255);
		definitionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(definitionInput.getName()))
		{
			definitionInput.setHidden(true);
		}
		if (getCompactView().size() > 0 && !(getCompactView().contains(definitionInput.getName())))
		{
			definitionInput.setCollapse(true);
		}
		inputs.add(definitionInput);

		StringInput termPathInput = new StringInput("PersonRole_termPath", getEntity().getTermPath());
		termPathInput.setLabel("termPath");
		termPathInput.setDescription("EXTENSION. The Ontology Lookup Service path that contains this term.");
		termPathInput.setNillable(true);
		// The term path gets a larger size (1024) than the other text fields (127 or 255).
		termPathInput.setSize(1024);
		termPathInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(termPathInput.getName()))
		{
			termPathInput.setHidden(true);
		}
		if (getCompactView().size() > 0 && !(getCompactView().contains(termPathInput.getName())))
		{
			termPathInput.setCollapse(true);
		}
		inputs.add(termPathInput);

		// Seven inputs come back in fixed order: id, name, type, ontology, termAccession,
		// definition, termPath.
		return inputs;
	}
}
