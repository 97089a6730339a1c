/*
 * Turns one Measurement into the ordered list of typed HTML inputs that make up its edit form.
 * getInputs reads each field from the wrapped entity and wraps it in an input named "Measurement_"
 * plus the field name. Reference fields, which the entity holds only as ids and names, are rebuilt
 * as stub objects so the Xref and Mref inputs have something to show. Every input then takes its
 * readonly, hidden and collapse flags from the form's own state and, for editable fields, from the
 * entity's readonly flag. getHeaders returns the visible labels in the same order as the inputs.
 */
package org.elbeno.pheno.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.ElbenoEntity;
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
import org.elbeno.pheno.Category;
import org.elbeno.pheno.Measurement;

/**
 * Form for one Measurement: one input per field, named "Measurement_" plus the field name.
 */
public class MeasurementForm extends EntityForm<Measurement>
{
	/**
	 * Builds a form with no entity of its own; getInputs dereferences getEntity() from its first
	 * input on, so an entity must be available through the base class before inputs are asked for.
	 */
	public MeasurementForm()
	{
	}

	/**
	 * Hands the entity to the base form, from which getInputs reads every value through
	 * getEntity().
	 */
	public MeasurementForm(Measurement entity)
	{
		super(entity);
	}

	/**
	 * Supplies the concrete entity class at runtime, which the generic parameter alone cannot give
	 * because of type erasure.
	 */
	@Override
	public Class<Measurement> getEntityClass()
	{
		return Measurement.class;
	}

	/** The labels of the inputs, without the always hidden __Type. */
	@Override
	public Vector<String> getHeaders()
	{
		// Eleven labels in the order getInputs adds its inputs, skipping the __Type input that
		// sits between ontologyReference and the alternative identifiers; a new field has to be
		// added in both methods at the matching position to keep the two sequences aligned.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		headers.add("unit");
		headers.add("categories");
		headers.add("targettypeAllowedForRelation");
		headers.add("panelLabelAllowedForRelation");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Inputs are added in display order, and every block follows the same steps: build with
		// name and current value, set label, description and nillable, work out readonly, then
		// apply the hidden and compact-view rules.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// The id is always readonly, whatever the form or entity say, and is not nillable.
		IntInput idInput = new IntInput("Measurement_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		// Hidden columns are matched on the full input name, so the set must hold
		// "Measurement_id", not "id".
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing; a non-empty one collapses every input whose
		// name it lacks. Example: a compact view of {Measurement_name} collapses the id but leaves
		// the name open.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Measurement_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable fields become readonly when either the whole form or this particular entity is
		// readonly.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		TextInput descriptionInput = new TextInput("Measurement_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// The entity keeps only the investigation's id and name, so a bare Investigation carrying
		// just those two is built for the input; with no id the reference stays null and the input
		// starts empty.
		Investigation investigationRef = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			investigationRef = new Investigation();
			investigationRef.setId(getEntity().getInvestigation_Id());
			investigationRef.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Measurement_Investigation", Investigation.class, investigationRef);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName())) investigationInput.setCollapse(true);
		inputs.add(investigationInput);

		// The ontology references come as two index-parallel lists: entry i of the id list is
		// paired with entry i of the name list, so the name list must be at least as long as the
		// id list or get(i) throws IndexOutOfBoundsException. A null id list gives an empty
		// selection.
		List<OntologyTerm> ontologyReferenceRefs = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(getEntity().getOntologyReference_Id().get(i));
				ref.setName(getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Measurement_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// The input name has three underscores because the prefix "Measurement_" meets the field
		// "__Type". This input is always hidden and readonly without consulting the hidden
		// columns, yet still obeys the compact-view rule; its choices come from the entity's
		// __Type options.
		EnumInput typeInput = new EnumInput("Measurement___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		// Alternative identifiers are rebuilt with the same index pairing as the ontology
		// references; the input name uses "AlternateId" while the label reads "Alternative
		// identifiers", which is the text getHeaders lists.
		List<AlternateId> alternateIdRefs = new ArrayList<AlternateId>();
		if (getEntity().getAlternateId_Id() != null)
		{
			for (int i = 0; i < getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId ref = new AlternateId();
				ref.setId(getEntity().getAlternateId_Id().get(i));
				ref.setName(getEntity().getAlternateId_Name().get(i));
				alternateIdRefs.add(ref);
			}
		}
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Measurement_AlternateId", AlternateId.class, alternateIdRefs);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(alternateIdInput.getName())) alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName())) alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);

		StringInput labelInput = new StringInput("Measurement_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName())) labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName())) labelInput.setCollapse(true);
		inputs.add(labelInput);

		// The unit is an ontology term, rebuilt as a stub like the investigation; no unit id means
		// an empty input.
		OntologyTerm unitRef = null;
		if (getEntity().getUnit_Id() != null)
		{
			unitRef = new OntologyTerm();
			unitRef.setId(getEntity().getUnit_Id());
			unitRef.setName(getEntity().getUnit_Name());
		}
		XrefInput<OntologyTerm> unitInput = new XrefInput<OntologyTerm>("Measurement_unit", OntologyTerm.class, unitRef);
		unitInput.setLabel("unit");
		unitInput.setDescription("The unit of the measured values.");
		unitInput.setNillable(true);
		unitInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(unitInput.getName())) unitInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(unitInput.getName())) unitInput.setCollapse(true);
		inputs.add(unitInput);

		// Allowed categories use the same parallel id and name lists as the other
		// multi-references.
		List<Category> categoriesRefs = new ArrayList<Category>();
		if (getEntity().getCategories_Id() != null)
		{
			for (int i = 0; i < getEntity().getCategories_Id().size(); i++)
			{
				Category ref = new Category();
				ref.setId(getEntity().getCategories_Id().get(i));
				ref.setName(getEntity().getCategories_Name().get(i));
				categoriesRefs.add(ref);
			}
		}
		MrefInput<Category> categoriesInput = new MrefInput<Category>("Measurement_categories", Category.class, categoriesRefs);
		categoriesInput.setLabel("categories");
		categoriesInput.setDescription("The categories the values of this measurement can take.");
		categoriesInput.setNillable(true);
		categoriesInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(categoriesInput.getName())) categoriesInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(categoriesInput.getName())) categoriesInput.setCollapse(true);
		inputs.add(categoriesInput);

		// Unlike the other references, this stub is given the id and a class name instead of a
		// name, since the entity exposes a class name for this reference.
		ElbenoEntity targettypeAllowedForRelationRef = null;
		if (getEntity().getTargettypeAllowedForRelation_Id() != null)
		{
			targettypeAllowedForRelationRef = new ElbenoEntity();
			targettypeAllowedForRelationRef.setId(getEntity().getTargettypeAllowedForRelation_Id());
			targettypeAllowedForRelationRef.setClassName(getEntity().getTargettypeAllowedForRelation_ClassName());
		}
		XrefInput<ElbenoEntity> targettypeAllowedForRelationInput = new XrefInput<ElbenoEntity>("Measurement_targettypeAllowedForRelation", ElbenoEntity.class, targettypeAllowedForRelationRef);
		targettypeAllowedForRelationInput.setLabel("targettypeAllowedForRelation");
		targettypeAllowedForRelationInput.setDescription("The type of target a relation may refer to.");
		targettypeAllowedForRelationInput.setNillable(true);
		targettypeAllowedForRelationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(targettypeAllowedForRelationInput.getName())) targettypeAllowedForRelationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(targettypeAllowedForRelationInput.getName())) targettypeAllowedForRelationInput.setCollapse(true);
		inputs.add(targettypeAllowedForRelationInput);

		// A plain string like label, with the same size; unlike the references it needs no stub
		// object.
		StringInput panelLabelAllowedForRelationInput = new StringInput("Measurement_panelLabelAllowedForRelation", getEntity().getPanelLabelAllowedForRelation());
		panelLabelAllowedForRelationInput.setLabel("panelLabelAllowedForRelation");
		panelLabelAllowedForRelationInput.setDescription("The label of the panel a relation may refer to.");
		panelLabelAllowedForRelationInput.setNillable(true);
		panelLabelAllowedForRelationInput.setSize(255);
		panelLabelAllowedForRelationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(panelLabelAllowedForRelationInput.getName())) panelLabelAllowedForRelationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(panelLabelAllowedForRelationInput.getName())) panelLabelAllowedForRelationInput.setCollapse(true);
		inputs.add(panelLabelAllowedForRelationInput);

		// Twelve inputs in all, one more than getHeaders returns because of the hidden __Type.
		return inputs;
	}
}
