/*
 * Builds the form description for a Sample entity: getHeaders returns the column labels, and
 * getInputs turns each field of the entity from getEntity() into a configured HTML input in a
 * fixed order. Every input gets a label, a description, a nillable flag and a readonly flag. Each
 * input is then checked against the inherited hidden-column and compact-view collections to decide
 * whether it is hidden or collapsed. Reference fields are shown through placeholder Investigation,
 * Individual, Tissue, OntologyTerm and AlternateId objects that carry only an id and name copied
 * from the Sample. getEntity() must return a non-null Sample before getInputs is called.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.Individual;
import org.elbeno.xgap.Sample;
import org.elbeno.xgap.Tissue;

/**
 * This class constructs the default form for Sample. Per field it sets
 * whether the input is (i) hidden, (ii) collapsed in the compact view, and
 * (iii) readonly.
 */
public class SampleForm extends EntityForm<Sample>
{

	/**
	 * Simple constructor without parameters.
	 */
	public SampleForm()
	{
		super();
	}

	public SampleForm(Sample entity)
	{
		super(entity);
	}

	/**
	 * Explicitly state the entity class
	 */
	@Override
	public Class<Sample> getEntityClass()
	{
		return Sample.class;
	}

	/**
	 * List all the headers (=field labels).
	 */
	@Override
	public Vector<String> getHeaders()
	{
		// Labels follow the order in which getInputs builds its inputs, except that the hidden
		// __Type input has no header. From Alternative identifiers onward, a header's index is
		// therefore one less than its input's index, e.g. Tissue is header 8 but input 9.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		headers.add("Individual");
		headers.add("Tissue");
		return headers;
	}

	/**
	 * This methods takes all the attributes of an entity and creates html input
	 * elements for each, with label, description and visibility settings.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// A fresh list is built on every call from the entity's current values, and inputs are
		// appended in the order below.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// input for field: id
		IntInput idInput = new IntInput("Sample_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is always read-only, whatever the form's or entity's readonly flag, and it may
		// not be left empty.
		idInput.setReadonly(true);
		// Hiding is opt-in by name: the input is hidden only if its getName() value appears in the
		// inherited hidden-column collection.
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing; otherwise every input whose name is not listed
		// is collapsed. For example, a compact view holding only the name input's name collapses
		// the id input but not the name input.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
		{
			idInput.setCollapse(true);
		}
		inputs.add(idInput);

		// input for field: name
		StringInput nameInput = new StringInput("Sample_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable only when neither the form nor the entity is marked read-only; every later
		// field except __Type uses the same rule.
		nameInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
		{
			nameInput.setCollapse(true);
		}
		inputs.add(nameInput);

		// input for field: description
		TextInput descriptionInput = new TextInput("Sample_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
		{
			descriptionInput.setCollapse(true);
		}
		inputs.add(descriptionInput);

		// input for field: Investigation

		Investigation dummy = null;
		// A placeholder Investigation stands in for the reference and holds only the id and name
		// stored on the Sample, so no lookup happens here. When the id is null the placeholder
		// stays null and the input receives null.
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}

		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Sample_Investigation",
				Investigation.class, dummy);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName()))
		{
			investigationInput.setCollapse(true);
		}
		inputs.add(investigationInput);

		// input for field: ontologyReference

		List<OntologyTerm> ontologyTerms = new ArrayList<OntologyTerm>();
		// The Sample keeps its ontology references as two parallel lists of ids and names, which
		// are paired by index. The name list must therefore be at least as long as the id list.
		// For example, ids [4, 9] and names ["x", "y"] give terms (4, "x") and (9, "y"). A null id
		// list yields an empty list rather than null.
		if (getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ontologyTerm = new OntologyTerm();
				ontologyTerm.setId(getEntity().getOntologyReference_Id().get(i));
				ontologyTerm.setName(getEntity().getOntologyReference_Name().get(i));
				ontologyTerms.add(ontologyTerm);
			}
		}

		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Sample_ontologyReference",
				OntologyTerm.class, ontologyTerms);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput
				.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
		{
			ontologyReferenceInput.setCollapse(true);
		}
		inputs.add(ontologyReferenceInput);

		// input for field: __Type
		EnumInput typeInput = new EnumInput("Sample___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		// __Type is always read-only, and its choices come from the entity's own option list.
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		// Hidden unconditionally, so the hidden-column collection is not consulted for this input,
		// but the compact-view rule below can still collapse it.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
		{
			typeInput.setCollapse(true);
		}
		inputs.add(typeInput);

		// input for field: Alternative identifiers

		List<AlternateId> alternateIds = new ArrayList<AlternateId>();
		// Built the same way as the ontology references: the id and name lists are paired by
		// index, and the result is empty when the id list is null.
		if (getEntity().getAlternateId_Id() != null)
		{
			for (int i = 0; i < getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId alternateId = new AlternateId();
				alternateId.setId(getEntity().getAlternateId_Id().get(i));
				alternateId.setName(getEntity().getAlternateId_Name().get(i));
				alternateIds.add(alternateId);
			}
		}

		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Sample_AlternateId",
				AlternateId.class, alternateIds);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput
				.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(alternateIdInput.getName())) alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName()))
		{
			alternateIdInput.setCollapse(true);
		}
		inputs.add(alternateIdInput);

		// input for field: label
		StringInput labelInput = new StringInput("Sample_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput
				.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName())) labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName()))
		{
			labelInput.setCollapse(true);
		}
		inputs.add(labelInput);

		// input for field: Individual

		Individual individual = null;
		// Individual, and Tissue below, use the same placeholder pattern as Investigation: only id
		// and name are set, and the input receives null when the Sample has no id for that
		// reference.
		if (getEntity().getIndividual_Id() != null)
		{
			individual = new Individual();
			individual.setId(getEntity().getIndividual_Id());
			individual.setName(getEntity().getIndividual_Name());
		}

		XrefInput<Individual> individualInput = new XrefInput<Individual>("Sample_Individual",
				Individual.class, individual);
		individualInput.setLabel("Individual");
		individualInput.setDescription("The individual from which this sample was taken.");
		individualInput.setNillable(true);
		individualInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(individualInput.getName())) individualInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(individualInput.getName()))
		{
			individualInput.setCollapse(true);
		}
		inputs.add(individualInput);

		// input for field: Tissue

		Tissue tissue = null;
		if (getEntity().getTissue_Id() != null)
		{
			tissue = new Tissue();
			tissue.setId(getEntity().getTissue_Id());
			tissue.setName(getEntity().getTissue_Name());
		}

		XrefInput<Tissue> tissueInput = new XrefInput<Tissue>("Sample_Tissue", Tissue.class, tissue);
		tissueInput.setLabel("Tissue");
		tissueInput.setDescription("The tissue from which this sample was taken.");
		tissueInput.setNillable(true);
		tissueInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(tissueInput.getName())) tissueInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(tissueInput.getName()))
		{
			tissueInput.setCollapse(true);
		}
		inputs.add(tissueInput);

		// Ten inputs are returned, one more than getHeaders lists.
		return inputs;
	}

}
