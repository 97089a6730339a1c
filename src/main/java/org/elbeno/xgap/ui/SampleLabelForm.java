/*
 * Builds the form description for a SampleLabel entity in the same way as the Sample form.
 * getHeaders gives the column labels, and getInputs turns the entity's id, name, hidden __Type,
 * ontology reference and three free-text term fields into configured HTML inputs in a fixed order.
 * Each input is hidden only when its name is in the inherited hidden-column collection, except
 * __Type, which is always hidden. An input is collapsed when a non-empty compact view omits its
 * name. getEntity() must return a non-null SampleLabel before getInputs runs.
 */
package org.elbeno.xgap.ui;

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
import org.elbeno.xgap.SampleLabel;

/**
 * This class constructs the default form for SampleLabel. Per field it sets
 * whether the input is (i) hidden, (ii) collapsed in the compact view, and
 * (iii) readonly.
 */
public class SampleLabelForm extends EntityForm<SampleLabel>
{

	/**
	 * Simple constructor without parameters.
	 */
	public SampleLabelForm()
	{
		super();
	}

	public SampleLabelForm(SampleLabel entity)
	{
		super(entity);
	}

	/**
	 * Explicitly state the entity class
	 */
	@Override
	public Class<SampleLabel> getEntityClass()
	{
		return SampleLabel.class;
	}

	/**
	 * List all the headers (=field labels).
	 */
	@Override
	public Vector<String> getHeaders()
	{
		// There are six headers for seven inputs, because __Type, built third in getInputs, has no
		// header. From ontology onward, a header's index is one less than its input's index, e.g.
		// termPath is header 5 but input 6.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("ontology");
		headers.add("termAccession");
		headers.add("definition");
		headers.add("termPath");
		return headers;
	}

	/**
	 * This methods takes all the attributes of an entity and creates html input
	 * elements for each, with label, description and visibility settings.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Rebuilt on every call; the order of the appends below fixes the order of the returned
		// inputs.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// input for field: id
		IntInput idInput = new IntInput("SampleLabel_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id can never be edited and must have a value, regardless of the form's or entity's
		// readonly flag.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// With an empty compact view no input is collapsed; once it lists any name, every input
		// whose name is not listed is collapsed.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
		{
			idInput.setCollapse(true);
		}
		inputs.add(idInput);

		// input for field: name
		StringInput nameInput = new StringInput("SampleLabel_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Name and every later field except __Type are editable only when neither the form nor the
		// entity is read-only.
		nameInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
		{
			nameInput.setCollapse(true);
		}
		inputs.add(nameInput);

		// input for field: __Type
		EnumInput typeInput = new EnumInput("SampleLabel___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		// Always hidden, independent of the hidden-column collection, and always read-only; its
		// choices come from the entity's own option list.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
		{
			typeInput.setCollapse(true);
		}
		inputs.add(typeInput);

		// input for field: ontology

		Ontology ontology = null;
		// The ontology reference is shown through a placeholder Ontology carrying only the id and
		// name stored on the SampleLabel; with a null id the input receives null instead.
		if (getEntity().getOntology_Id() != null)
		{
			ontology = new Ontology();
			ontology.setId(getEntity().getOntology_Id());
			ontology.setName(getEntity().getOntology_Name());
		}

		XrefInput<Ontology> ontologyInput = new XrefInput<Ontology>("SampleLabel_ontology",
				Ontology.class, ontology);
		ontologyInput.setLabel("ontology");
		ontologyInput
				.setDescription("(Optional) The source ontology or controlled vocabulary list that ontology terms have been obtained from.");
		ontologyInput.setNillable(true);
		ontologyInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyInput.getName())) ontologyInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyInput.getName()))
		{
			ontologyInput.setCollapse(true);
		}
		inputs.add(ontologyInput);

		// input for field: termAccession
		StringInput termAccessionInput = new StringInput("SampleLabel_termAccession",
				getEntity().getTermAccession());
		termAccessionInput.setLabel("termAccession");
		termAccessionInput
				.setDescription("(Optional) The accession number assigned to the ontology term in its source ontology. If empty it is assumed to be a locally defined term.");
		termAccessionInput.setNillable(true);
		termAccessionInput.setSize(255);
		termAccessionInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(termAccessionInput.getName())) termAccessionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(termAccessionInput.getName()))
		{
			termAccessionInput.setCollapse(true);
		}
		inputs.add(termAccessionInput);

		// input for field: definition
		StringInput definitionInput = new StringInput("SampleLabel_definition", getEntity()
				.getDefinition());
		definitionInput.setLabel("definition");
		definitionInput.setDescription("(Optional) The definition of the term.");
		definitionInput.setNillable(true);
		definitionInput.setSize(255);
		definitionInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(definitionInput.getName())) definitionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(definitionInput.getName()))
		{
			definitionInput.setCollapse(true);
		}
		inputs.add(definitionInput);

		// input for field: termPath
		StringInput termPathInput = new StringInput("SampleLabel_termPath", getEntity().getTermPath());
		termPathInput.setLabel("termPath");
		termPathInput
				.setDescription("EXTENSION. The Ontology Lookup Service path that contains this term.");
		termPathInput.setNillable(true);
		// termPath gets the largest size of the string inputs, 1024, against 255 for termAccession
		// and definition and 127 for name.
		termPathInput.setSize(1024);
		termPathInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(termPathInput.getName())) termPathInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(termPathInput.getName()))
		{
			termPathInput.setCollapse(true);
		}
		inputs.add(termPathInput);

		// Seven inputs are returned, in the order they were appended.
		return inputs;
	}

}
