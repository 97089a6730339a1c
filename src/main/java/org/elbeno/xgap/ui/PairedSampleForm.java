/*
 * Builds the HTML form for a PairedSample: getHeaders gives eleven column captions, and getInputs
 * turns the entity from getEntity() into twelve typed inputs in the same order, with a hidden
 * __Type input placed after ontologyReference. The first eight inputs repeat the id, name,
 * description, investigation, ontology, type, alternate-id and label handling of NMRBinForm. The
 * last four add two subjects, each followed by the sample label tied to it. Every reference is
 * rebuilt as a stub holding only the id and name stored on the PairedSample. Each input's hidden
 * and collapsed state comes from looking up its name in the hidden columns and in the compact
 * view.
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
import org.elbeno.xgap.PairedSample;
import org.elbeno.xgap.SampleLabel;

public class PairedSampleForm extends EntityForm<PairedSample>{
	
	public PairedSampleForm(){}
		
	
	/**
	 * The PairedSample given here is the entity getInputs reads through getEntity(), which must
	 * not be null when getInputs runs.
	 */
	public PairedSampleForm(PairedSample data){
		
		super(data);
		
	}
	
	@Override
	public Class<PairedSample> getEntityClass() {
		return PairedSample.class;
	}
	
	/**
	 * Captions follow getInputs order and equal its input labels, minus the __Type input. So
	 * captions 0 to 4 match inputs 0 to 4, and from caption 5 ("Alternative identifiers") on,
	 * caption k matches input k+1.
	 */
	@Override
	public Vector<String> getHeaders(){
		Vector<String> header = new Vector<String>();
		
        header.add("id"); 
        header.add("name"); 
        header.add("description"); 
        header.add("Investigation"); 
        header.add("ontologyReference"); 
        header.add("Alternative identifiers"); 
        header.add("label"); 
        header.add("Subject1"); 
        header.add("Label1"); 
        header.add("Subject2"); 
        header.add("Label2"); 
        
		return header;
	}

	@Override
	public List<HtmlInput<?>> getInputs(){
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		// Read-only no matter what the form or entity flags say, as is __Type; the other ten
		// inputs follow isReadonly().
		IntInput idInput = new IntInput("PairedSample_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		// Hiding is decided by the input's getName(), not by its caption, so the hidden-columns
		// set is matched against input names rather than header text.
		if (getHiddenColumns().contains(idInput.getName()))
            idInput.setHidden(true);
		// Collapse applies only when a compact view is set. An empty view collapses nothing; a
		// view listing two input names collapses every other input, this one included.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
			idInput.setCollapse(true);
		inputs.add(idInput);
		
		StringInput nameInput = new StringInput("PairedSample_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable only when neither the form nor the PairedSample is read-only; either flag alone
		// locks the field.
		nameInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName()))
            nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
			nameInput.setCollapse(true);
		inputs.add(nameInput);
		
		TextInput descriptionInput = new TextInput("PairedSample_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName()))
            descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);
		
		// No stored investigation id leaves the reference null and the input empty; otherwise the
		// stub carries only the stored id and name.
		Investigation Investigation = null;
        if (getEntity().getInvestigation_Id() != null) {
            Investigation = new Investigation();
            Investigation.setId(getEntity().getInvestigation_Id());
            Investigation.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> InvestigationInput = new XrefInput<Investigation>("PairedSample_Investigation", Investigation.class, Investigation);
		InvestigationInput.setLabel("Investigation");
		InvestigationInput.setDescription("Reference to the Study that this data element is part of");
		InvestigationInput.setNillable(true);
		InvestigationInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(InvestigationInput.getName()))
            InvestigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(InvestigationInput.getName()))
			InvestigationInput.setCollapse(true);
		inputs.add(InvestigationInput);
		
		// Term i takes id i and name i from the two parallel lists. A null id list gives an empty
		// selection, and a name list shorter than the id list makes get(i) throw.
		List<OntologyTerm> ontologyTerms = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null){
            for(int i=0; i < getEntity().getOntologyReference_Id().size(); i++){
                OntologyTerm ontologyTerm = new OntologyTerm();
                ontologyTerm.setId(getEntity().getOntologyReference_Id().get(i));
                ontologyTerm.setName(getEntity().getOntologyReference_Name().get(i));
                ontologyTerms.add(ontologyTerm);
            }
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("PairedSample_ontologyReference", OntologyTerm.class, ontologyTerms);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName()))
            ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);
		
		// Hidden without consulting the hidden columns and locked read-only, but still subject to
		// compact-view collapse; its options come from the entity's __TypeOptions.
		EnumInput typeInput = new EnumInput("PairedSample___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
			typeInput.setCollapse(true);
		inputs.add(typeInput);
		
		// Uses the same index pairing and null handling as the ontology terms above.
		List<AlternateId> AlternateIds = new ArrayList<AlternateId>();
		if (getEntity().getAlternateId_Id() != null){
            for(int i=0; i < getEntity().getAlternateId_Id().size(); i++){
                AlternateId AlternateId = new AlternateId();
                AlternateId.setId(getEntity().getAlternateId_Id().get(i));
                AlternateId.setName(getEntity().getAlternateId_Name().get(i));
                AlternateIds.add(AlternateId);
            }
		}
		MrefInput<AlternateId> AlternateIdInput = new MrefInput<AlternateId>("PairedSample_AlternateId", AlternateId.class, AlternateIds);
		AlternateIdInput.setLabel("Alternative identifiers");
		AlternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		AlternateIdInput.setNillable(true);
		AlternateIdInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(AlternateIdInput.getName()))
            AlternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(AlternateIdInput.getName()))
			AlternateIdInput.setCollapse(true);
		inputs.add(AlternateIdInput);
		
		// Optional text sized 255, against 127 for the required name.
		StringInput labelInput = new StringInput("PairedSample_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName()))
            labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName()))
			labelInput.setCollapse(true);
		inputs.add(labelInput);
		
		// Subject1 is rebuilt like the investigation, as an Individual stub from the stored id and
		// name, and stays null when no id is stored.
		Individual Subject1 = null;
        if (getEntity().getSubject1_Id() != null) {
            Subject1 = new Individual();
            Subject1.setId(getEntity().getSubject1_Id());
            Subject1.setName(getEntity().getSubject1_Name());
		}
		XrefInput<Individual> Subject1Input = new XrefInput<Individual>("PairedSample_Subject1", Individual.class, Subject1);
		Subject1Input.setLabel("Subject1");
		Subject1Input.setDescription("The first subject");
		// Unlike the optional references before it, the first subject is marked non-nillable, so
		// it may not be left empty.
		Subject1Input.setNillable(false);
		Subject1Input.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Subject1Input.getName()))
            Subject1Input.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Subject1Input.getName()))
			Subject1Input.setCollapse(true);
		inputs.add(Subject1Input);
		
		// Label1 is optional: a missing id leaves it null and the input blank, even when Subject1
		// is set.
		SampleLabel Label1 = null;
        if (getEntity().getLabel1_Id() != null) {
            Label1 = new SampleLabel();
            Label1.setId(getEntity().getLabel1_Id());
            Label1.setName(getEntity().getLabel1_Name());
		}
		XrefInput<SampleLabel> Label1Input = new XrefInput<SampleLabel>("PairedSample_Label1", SampleLabel.class, Label1);
		Label1Input.setLabel("Label1");
		Label1Input.setDescription("Which channel or Fluorescent labeling is associated with the first subject");
		Label1Input.setNillable(true);
		Label1Input.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Label1Input.getName()))
            Label1Input.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Label1Input.getName()))
			Label1Input.setCollapse(true);
		inputs.add(Label1Input);
		
		// Built the same way as Subject1, from the second stored id and name.
		Individual Subject2 = null;
        if (getEntity().getSubject2_Id() != null) {
            Subject2 = new Individual();
            Subject2.setId(getEntity().getSubject2_Id());
            Subject2.setName(getEntity().getSubject2_Name());
		}
		XrefInput<Individual> Subject2Input = new XrefInput<Individual>("PairedSample_Subject2", Individual.class, Subject2);
		Subject2Input.setLabel("Subject2");
		Subject2Input.setDescription("The second sample");
		// Required like Subject1, so a pair needs both subjects while either label may stay empty.
		Subject2Input.setNillable(false);
		Subject2Input.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Subject2Input.getName()))
            Subject2Input.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Subject2Input.getName()))
			Subject2Input.setCollapse(true);
		inputs.add(Subject2Input);
		
		// Optional like Label1 and independent of it, so one label can be set without the other.
		SampleLabel Label2 = null;
        if (getEntity().getLabel2_Id() != null) {
            Label2 = new SampleLabel();
            Label2.setId(getEntity().getLabel2_Id());
            Label2.setName(getEntity().getLabel2_Name());
		}
		XrefInput<SampleLabel> Label2Input = new XrefInput<SampleLabel>("PairedSample_Label2", SampleLabel.class, Label2);
		Label2Input.setLabel("Label2");
		Label2Input.setDescription("Which channel or Fluorescent labeling is associated with the second subject");
		Label2Input.setNillable(true);
		Label2Input.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Label2Input.getName()))
            Label2Input.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Label2Input.getName()))
			Label2Input.setCollapse(true);
		inputs.add(Label2Input);
		
		// Twelve inputs come back, one more than getHeaders returns, because of the hidden __Type
		// input.
		return inputs;
	}
}
