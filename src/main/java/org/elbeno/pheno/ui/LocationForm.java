/*
 * Builds the table headers and the list of HTML inputs that show or edit one Location entity, on
 * top of the generic EntityForm base. getHeaders returns seven column captions, and getInputs
 * returns eight inputs in the same order, plus a hidden __Type enum placed between the ontology
 * and alternate-id inputs. Each input takes its value from getEntity(), and its hidden, collapsed
 * and read-only flags from the base form's hidden-column list, compact-view list and read-only
 * state. References to other entities are built from the ids and names already stored on the
 * Location, so no lookup is done.
 */
package org.elbeno.pheno.ui;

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
import org.elbeno.pheno.Location;

/**
 * Location ui. Contains headers and inputs.
 */
public class LocationForm extends EntityForm<Location>
{

	public LocationForm()
	{
		super();
	}

	/**
	 * getInputs reads every value through getEntity(), so a form built here needs a non-null
	 * entity before inputs are requested.
	 */
	public LocationForm(Location entity)
	{
		super(entity);
	}

	@Override
	public Class<Location> getEntityClass()
	{
		return Location.class;
	}

	/**
	 * The captions match the labels of the getInputs entries in the same order, minus the hidden
	 * __Type input, so there are seven headers for eight inputs.
	 */
	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Inputs are appended in display order, and each name is the entity class name, an
		// underscore and the field, e.g. Location_name; the hidden-column and compact-view lists
		// are matched against these names.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput input = new IntInput("Location_id", getEntity().getId());
		input.setLabel("id");
		input.setDescription("automatically generated id");
		input.setNillable(false);
		// The id is always read-only and not nillable, whatever the form's or entity's read-only
		// state.
		input.setReadonly(true);

		if (getHiddenColumns().contains(input.getName()))
			input.setHidden(true);
		// An empty compact-view list collapses nothing; otherwise every input whose name is absent
		// from it is collapsed, e.g. a list holding only Location_name collapses this id input.
		if (getCompactView().size() > 0 && !getCompactView().contains(input.getName()))
			input.setCollapse(true);
		inputs.add(input);

		StringInput nameInput = new StringInput("Location_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable only when neither the form nor the entity is read-only; every field below uses
		// the same rule except __Type.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(nameInput.getName()))
			nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
			nameInput.setCollapse(true);
		inputs.add(nameInput);

		TextInput descriptionInput = new TextInput("Location_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(descriptionInput.getName()))
			descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// The entity keeps only the investigation's id and name, so a bare Investigation holding
		// those two values becomes the selected reference; with no id it stays null and the input
		// starts empty.
		Investigation dummy = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}

		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Location_Investigation",
				Investigation.class, dummy);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(investigationInput.getName()))
			investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName()))
			investigationInput.setCollapse(true);
		inputs.add(investigationInput);

		// Ontology references come as parallel id and name lists, and entry i of each forms one
		// OntologyTerm, so the name list must have at least as many entries as the id list. A null
		// id list gives an empty selection.
		List<OntologyTerm> dummyList = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm dummy1 = new OntologyTerm();
				dummy1.setId(getEntity().getOntologyReference_Id().get(i));
				dummy1.setName(getEntity().getOntologyReference_Name().get(i));
				dummyList.add(dummy1);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Location_ontologyReference",
				OntologyTerm.class, dummyList);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// __Type is always hidden and read-only, so the hidden-column check is skipped for it, but
		// the compact-view rule below still applies; its options come from the entity.
		EnumInput typeInput = new EnumInput("Location___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);

		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
			typeInput.setCollapse(true);
		inputs.add(typeInput);

		// Same parallel-list conversion as for ontology references, giving AlternateId objects for
		// the multi-reference input.
		List<AlternateId> dummyList1 = new ArrayList<AlternateId>();
		if (getEntity().getAlternateId_Id() != null)
		{
			for (int i = 0; i < getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId dummy1 = new AlternateId();
				dummy1.setId(getEntity().getAlternateId_Id().get(i));
				dummy1.setName(getEntity().getAlternateId_Name().get(i));
				dummyList1.add(dummy1);
			}
		}
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Location_AlternateId",
				AlternateId.class, dummyList1);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(alternateIdInput.getName()))
			alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName()))
			alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);

		StringInput labelInput = new StringInput("Location_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(labelInput.getName()))
			labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName()))
			labelInput.setCollapse(true);
		inputs.add(labelInput);

		return inputs;
	}
}
