/*
 * Builds the HTML form for a Species entity. getHeaders gives the column names for listings, and
 * getInputs turns the wrapped entity's fields into one typed input each, in a fixed order. Every
 * input reads its value from getEntity(), so an entity must be set before getInputs runs. Most
 * inputs are then shaped by settings shared through EntityForm: the hidden-column set hides them,
 * and a non-empty compact view collapses any input whose name it lacks. Editability combines the
 * form's read-only flag with the entity's own.
 */
package org.elbeno.pheno.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.Ontology;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.pheno.Species;

public class SpeciesForm extends EntityForm<Species>
{
	public SpeciesForm()
	{
	}

	public SpeciesForm(Species entity)
	{
		super(entity);
	}

	@Override
	public Class<Species> getEntityClass()
	{
		return Species.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
	    // Header order matches the order in which getInputs adds the visible inputs; only the
	    // always-hidden __Type input is left out.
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

		//SPECIES ID
		IntInput idInput = new IntInput("Species_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id stays read-only whatever the form or entity flags say.
		idInput.setReadonly(true);

		// Hidden and compact checks compare against the input name, such as "Species_id", not the
		// label "id", so both sets must list the prefixed names.
		if (getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}

		// An empty compact view collapses nothing. With a compact view of {"Species_name"}, the id
		// input is collapsed and the name input is not.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
		{
			idInput.setCollapse(true);
		}

		inputs.add(idInput);

		//SPECIES NAME
		StringInput nameInput = new StringInput("Species_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// The field is editable only when neither the form nor the entity is read-only.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(nameInput.getName()))
		{
			nameInput.setHidden(true);
		}

		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
		{
			nameInput.setCollapse(true);
		}

		inputs.add(nameInput);

		//SPECIES __TYPE
		EnumInput typeInput = new EnumInput("Species___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		// __Type is always hidden, so it skips the hidden-column check, but the compact-view
		// collapse below still applies.
		typeInput.setHidden(true);

		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
		{
			typeInput.setCollapse(true);
		}

		inputs.add(typeInput);

		//SPECIES ONTOLOGY
		Ontology dummy = null;

		if (getEntity().getOntology_Id() != null)
		{
			dummy = new Ontology();
			dummy.setId(getEntity().getOntology_Id());
			dummy.setName(getEntity().getOntology_Name());
		}

		XrefInput<Ontology> ontologyInput = new XrefInput<Ontology>("Species_ontology", Ontology.class, dummy);

		ontologyInput.setLabel("ontology");
		ontologyInput
				.setDescription("(Optional) The source ontology or controlled vocabulary list that ontology terms have been obtained from.");
		// The field is nillable because the ontology link is optional, unlike id, name and __Type.
		ontologyInput.setNillable(true);
		ontologyInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(ontologyInput.getName()))
		{
			ontologyInput.setHidden(true);
		}

		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyInput.getName()))
		{
			ontologyInput.setCollapse(true);
		}

		inputs.add(ontologyInput);

		//SPECIES TERMACCESSION
		StringInput termAccessionInput = new StringInput("Species_termAccession", getEntity()
				.getTermAccession());

		termAccessionInput.setLabel("termAccession");
		termAccessionInput
				.setDescription("(Optional) The accession number assigned to the ontology term in its source ontology. If empty it is assumed to be a locally defined term.");
		termAccessionInput.setNillable(true);
		termAccessionInput.setSize(255);
		termAccessionInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(termAccessionInput.getName()))
		{
			termAccessionInput.setHidden(true);
		}

		if (getCompactView().size() > 0 && !getCompactView().contains(termAccessionInput.getName()))
		{
			termAccessionInput.setCollapse(true);
		}

		inputs.add(termAccessionInput);

		//SPECIES DEFINITION
		StringInput definitionInput = new StringInput("Species_definition", getEntity().getDefinition());
		definitionInput.setLabel("definition");
		definitionInput.setDescription("(Optional) The definition of the term.");
		definitionInput.setNillable(true);
		definitionInput.setSize(255);
		definitionInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(definitionInput.getName()))
		{
			definitionInput.setHidden(true);
		}

		if (getCompactView().size() > 0 && !getCompactView().contains(definitionInput.getName()))
		{
			definitionInput.setCollapse(true);
		}

		inputs.add(definitionInput);

		//SPECIES TERMPATH
		StringInput termPathInput = new StringInput("Species_termPath", getEntity().getTermPath());
		termPathInput.setLabel("termPath");
		termPathInput.setDescription("EXTENSION. The Ontology Lookup Service path that contains this term.");
		termPathInput.setNillable(true);
		termPathInput.setSize(1024);
		termPathInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(termPathInput.getName()))
		{
			termPathInput.setHidden(true);
		}

		if (getCompactView().size() > 0 && !getCompactView().contains(termPathInput.getName()))
		{
			termPathInput.setCollapse(true);
		}

		inputs.add(termPathInput);
		// The inputs come back in the order they were added: id, name, __Type, ontology,
		// termAccession, definition, termPath.
		return inputs;
	}
}
