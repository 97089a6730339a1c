/*
 * Builds the edit form for a single Polymorphism record by turning each of its fields into an HTML
 * input. getHeaders supplies the column captions and getInputs builds one input per field in the
 * same order. Each input reads the entity's current value and takes the form's shared settings
 * from inherited state: the hidden-column set, the compact-view list and the readonly flag.
 * Reference fields get lightweight placeholder objects that carry only an id and a name, taken
 * from the flattened id and name values the entity holds.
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
import org.elbeno.xgap.Polymorphism;

public class PolymorphismForm extends EntityForm<Polymorphism>
{
	public PolymorphismForm()
	{
		super();
	}

	public PolymorphismForm(Polymorphism entity)
	{
		super(entity);

	}


	/**
	 * Reports the entity type this form edits, which the generic EntityForm base cannot find out
	 * for itself because of type erasure.
	 */
	public Class<Polymorphism> getEntityClass(){

		return Polymorphism.class;
	}
	/**
	 * Captions follow the same order as the inputs from getInputs, but there is no caption for the
	 * __Type input, so there are nine headers against ten inputs.
	 */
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
		headers.add("Base");
		headers.add("Value");
		
		return headers;
	}

			
	/**
	 * Builds the inputs on each call from the entity's current values, so later edits to the
	 * entity show up the next time this runs.
	 */
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		// The id stays readonly even on an editable form, and it is marked non-nillable although
		// it is generated automatically.
		IntInput idInput = new IntInput("Polymorphism_id", this.getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		// Hiding is decided by the input's name, such as "Polymorphism_id", and not by its
		// caption.
		if( getHiddenColumns().contains(idInput.getName()) )
			idInput.setHidden(true);
		// Collapsing only applies when a compact view is set: if the compact list is empty,
		// nothing collapses; if it holds just "Polymorphism_name", every other input, id included,
		// is collapsed.
		if( getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
			idInput.setCollapse(true);
		inputs.add(idInput);
		
		StringInput nameInput = new StringInput("Polymorphism_name", this.getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable fields become readonly when either the form or the entity is readonly, so a
		// readonly entity stays locked even inside an editable form.
		nameInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(nameInput.getName()) )
			nameInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
			nameInput.setCollapse(true);
		inputs.add(nameInput);
		TextInput descriptionInput = new TextInput("Polymorphism_description", this.getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(descriptionInput.getName()) )
			descriptionInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// Without an investigation id the reference is left null, so the input starts empty;
		// otherwise a new Investigation is built with only the id and display name filled in.
		Investigation Investigationref = null;
		if(this.getEntity().getInvestigation_Id() != null)
		{
			Investigationref = new Investigation();
			Investigationref.setId(this.getEntity().getInvestigation_Id());
			Investigationref.setName(this.getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Polymorphism_Investigation", Investigation.class, Investigationref);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(investigationInput.getName()) )
			investigationInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName()))
			investigationInput.setCollapse(true);
		inputs.add(investigationInput);
		List<OntologyTerm> ontologyReferenceRefs = new ArrayList<OntologyTerm>();
		if(this.getEntity().getOntologyReference_Id()!= null)
		{
			// The id and name lists are read side by side by index, so the name list needs at
			// least as many entries as the id list. For example, ids [3, 7] and names ["a", "b"]
			// give two terms, (3, "a") and (7, "b").
			for(int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(this.getEntity().getOntologyReference_Id().get(i));
				ref.setName(this.getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Polymorphism_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(ontologyReferenceInput.getName()) )
			ontologyReferenceInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// The subtype marker is hidden whatever the hidden-column set holds and is never editable,
		// but the compact-view rule can still collapse it.
		EnumInput typeInput = new EnumInput("Polymorphism___Type",this.getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		// The allowed options come from the entity rather than from a fixed list here.
		typeInput.setOptions(this.getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
			typeInput.setCollapse(true);
		inputs.add(typeInput);
		// Alternative identifiers are paired from parallel id and name lists in the same way as
		// the ontology references above.
		List<AlternateId> alternateIdRefs = new ArrayList<AlternateId>();
		if(this.getEntity().getAlternateId_Id()!= null)
		{
			for(int i = 0; i < this.getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId ref = new AlternateId();
				ref.setId(this.getEntity().getAlternateId_Id().get(i));
				ref.setName(this.getEntity().getAlternateId_Name().get(i));
				alternateIdRefs.add(ref);
			}
		}
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Polymorphism_AlternateId", AlternateId.class, alternateIdRefs);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(alternateIdInput.getName()) )
			alternateIdInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName()))
			alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);
		StringInput labelInput = new StringInput("Polymorphism_label", this.getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(labelInput.getName()) )
			labelInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName()))
			labelInput.setCollapse(true);
		inputs.add(labelInput);
		// Base is a required choice whose options come from the entity; it is marked non-nillable,
		// unlike the free-text Value below.
		EnumInput baseInput = new EnumInput("Polymorphism_Base",this.getEntity().getBase());
		baseInput.setLabel("Base");
		baseInput.setDescription("The affected DNA base. Note that you can select the reference base here.");
		baseInput.setNillable(false);
		baseInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		baseInput.setOptions(this.getEntity().getBaseOptions());
		if( getHiddenColumns().contains(baseInput.getName()) )
			baseInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(baseInput.getName()))
			baseInput.setCollapse(true);
		inputs.add(baseInput);
		// Value is a nillable string with the same size setting of 255 as label.
		StringInput valueInput = new StringInput("Polymorphism_Value", this.getEntity().getValue());
		valueInput.setLabel("Value");
		valueInput.setDescription("The strain/genotype for which this polymorphism was discovered. E.g. &apos;N2&apos; or &apos;CB4856&apos;.");
		valueInput.setNillable(true);
		valueInput.setSize(255);
		valueInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(valueInput.getName()) )
			valueInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(valueInput.getName()))
			valueInput.setCollapse(true);
		inputs.add(valueInput);
		// The list order matches the header order apart from the extra hidden __Type input.
		return inputs;
	}
}
