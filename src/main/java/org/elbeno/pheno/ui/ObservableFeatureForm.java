/*
 * Builds the table headers and the list of HTML inputs that show or edit one ObservableFeature
 * entity, using the generic EntityForm base. getInputs reads every value from getEntity() and sets
 * each input's hidden, collapsed and read-only flags from the base form's hidden-column list,
 * compact-view list and read-only state. getHeaders gives seven captions that follow the input
 * order, leaving out the hidden __Type enum that getInputs adds as its sixth input. Linked
 * investigation, ontology terms and alternate ids are shown through objects rebuilt from the ids
 * and names held on the entity itself.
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
import org.elbeno.pheno.ObservableFeature;

/**
 * ObservableFeature ui. Contains headers and inputs.
 */
public class ObservableFeatureForm extends EntityForm<ObservableFeature>
{

	public ObservableFeatureForm()
	{
		super();
	}

	/**
	 * Every call to getInputs dereferences getEntity(), so the entity passed here must not be
	 * null.
	 */
	public ObservableFeatureForm(ObservableFeature entity)
	{
		super(entity);
	}

	@Override
	public Class<ObservableFeature> getEntityClass()
	{
		return ObservableFeature.class;
	}

	/**
	 * Seven captions, one per visible input and in the same order; the __Type input has no header
	 * because it is always hidden.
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
		// Names follow the pattern class name, underscore, field (ObservableFeature_id,
		// ObservableFeature_name and so on), and these are the strings looked up in the
		// hidden-column and compact-view lists.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput input = new IntInput("ObservableFeature_id", getEntity().getId());
		input.setLabel("id");
		input.setDescription("automatically generated id");
		input.setNillable(false);
		// Always read-only, even when the form and entity are editable.
		input.setReadonly(true);

		if (getHiddenColumns().contains(input.getName()))
			input.setHidden(true);
		// Collapse only applies when a compact view is configured: with a list of, say,
		// ObservableFeature_name and ObservableFeature_label, the id, description, investigation
		// and other inputs not in it are collapsed.
		if (getCompactView().size() > 0 && !getCompactView().contains(input.getName()))
			input.setCollapse(true);
		inputs.add(input);

		StringInput nameInput = new StringInput("ObservableFeature_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Read-only if either the form or the entity is read-only; this OR is repeated for every
		// input after it except __Type.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(nameInput.getName()))
			nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
			nameInput.setCollapse(true);
		inputs.add(nameInput);

		TextInput descriptionInput = new TextInput("ObservableFeature_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(descriptionInput.getName()))
			descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// Only the investigation id and name are held on the entity, so a new Investigation
		// carrying just those becomes the current value of the cross-reference; a null id leaves
		// it null, shown as no selection.
		Investigation dummy = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}

		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("ObservableFeature_Investigation",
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

		// The ontology reference ids and names are read as two index-aligned lists; for ids [4, 9]
		// and names [a, b] this yields terms (4, a) and (9, b). The name list must be at least as
		// long as the id list, and a null id list leaves the selection empty.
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
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("ObservableFeature_ontologyReference",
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

		// Not nillable, read-only and always hidden, so it skips the hidden-column lookup; the
		// compact-view rule still runs, and the allowed values come from the entity.
		EnumInput typeInput = new EnumInput("ObservableFeature___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);

		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
			typeInput.setCollapse(true);
		inputs.add(typeInput);

		// Alternate ids go through the same index-aligned id and name conversion as the ontology
		// references.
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
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("ObservableFeature_AlternateId",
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

		StringInput labelInput = new StringInput("ObservableFeature_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		// Label allows 255 where name allows 127, and unlike name it is nillable.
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
