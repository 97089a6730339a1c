/*
 * Builds the HTML edit form for one OntologyTerm, making one input per field from the form's
 * entity in the same order as the headers, with the __Type input placed after name. Plain fields
 * become IntInput, StringInput or EnumInput, and the ontology reference becomes an XrefInput
 * seeded with a bare Ontology that carries only the id and name held on the term. Every input is
 * hidden or collapsed by matching its prefixed name against the form's hidden-column and
 * compact-view settings, except __Type, which is always hidden. getEntity() must be set before
 * getInputs is called.
 */
package org.elbeno.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.Ontology;
import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

/**
 * Form for one OntologyTerm: one input per field, named "OntologyTerm_" plus the field name.
 */
public class OntologyTermForm extends EntityForm<OntologyTerm>
{
	public OntologyTermForm()
	{
	}

	public OntologyTermForm(OntologyTerm entity)
	{
		super(entity);
	}

	@Override
	public Class<OntologyTerm> getEntityClass()
	{
		return OntologyTerm.class;
	}

	/** The labels of the inputs, without the always hidden __Type. */
	@Override
	public Vector<String> getHeaders()
	{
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

		IntInput idInput = new IntInput("OntologyTerm_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is always read-only, independent of isReadonly().
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Collapses only when a compact view is set and does not list "OntologyTerm_id".
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("OntologyTerm_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// The name can be edited only when both the form and the term are editable.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		// Prefix "OntologyTerm_" plus field "__Type" gives the name with three underscores,
		// "OntologyTerm___Type".
		EnumInput typeInput = new EnumInput("OntologyTerm___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		// The choices come from the term's own get__TypeOptions, so the list of allowed subtypes
		// is defined by the entity.
		typeInput.setOptions(getEntity().get__TypeOptions());
		// Always hidden, without consulting getHiddenColumns, although the compact-view collapse
		// below still applies.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		// ontologyRef stays null when the term has no ontology id, so the optional xref input
		// starts empty.
		Ontology ontologyRef = null;
		if (getEntity().getOntology_Id() != null)
		{
			// Only the id and name are copied from the term's own fields, so no Ontology has to be
			// loaded just to show the current choice.
			ontologyRef = new Ontology();
			ontologyRef.setId(getEntity().getOntology_Id());
			ontologyRef.setName(getEntity().getOntology_Name());
		}
		XrefInput<Ontology> ontologyInput = new XrefInput<Ontology>("OntologyTerm_ontology", Ontology.class, ontologyRef);
		ontologyInput.setLabel("ontology");
		ontologyInput.setDescription("(Optional) The source ontology or controlled vocabulary list that ontology terms have been obtained from.");
		// Nillable because a term may have no source ontology.
		ontologyInput.setNillable(true);
		ontologyInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyInput.getName())) ontologyInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyInput.getName())) ontologyInput.setCollapse(true);
		inputs.add(ontologyInput);

		StringInput termAccessionInput = new StringInput("OntologyTerm_termAccession", getEntity().getTermAccession());
		termAccessionInput.setLabel("termAccession");
		termAccessionInput.setDescription("(Optional) The accession number assigned to the ontology term in its source ontology. If empty it is assumed to be a locally defined term.");
		termAccessionInput.setNillable(true);
		// The accession may be empty, which marks a locally defined term, so it is nillable.
		termAccessionInput.setSize(255);
		termAccessionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(termAccessionInput.getName())) termAccessionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(termAccessionInput.getName())) termAccessionInput.setCollapse(true);
		inputs.add(termAccessionInput);

		StringInput definitionInput = new StringInput("OntologyTerm_definition", getEntity().getDefinition());
		definitionInput.setLabel("definition");
		definitionInput.setDescription("(Optional) The definition of the term.");
		definitionInput.setNillable(true);
		// The definition is optional and limited to 255 characters.
		definitionInput.setSize(255);
		definitionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(definitionInput.getName())) definitionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(definitionInput.getName())) definitionInput.setCollapse(true);
		inputs.add(definitionInput);

		StringInput termPathInput = new StringInput("OntologyTerm_termPath", getEntity().getTermPath());
		termPathInput.setLabel("termPath");
		termPathInput.setDescription("EXTENSION. The Ontology Lookup Service path that contains this term.");
		termPathInput.setNillable(true);
		// termPath allows 1024 characters, four times the other text inputs, because it holds a
		// whole path.
		termPathInput.setSize(1024);
		termPathInput.setReadonly(isReadonly() || getEntity().isReadonly());
		// Hidden only when "OntologyTerm_termPath" is among the hidden columns.
		if (getHiddenColumns().contains(termPathInput.getName())) termPathInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(termPathInput.getName())) termPathInput.setCollapse(true);
		inputs.add(termPathInput);

		return inputs;
	}
}
