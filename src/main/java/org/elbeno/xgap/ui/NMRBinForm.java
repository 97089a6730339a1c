/*
 * Builds the HTML form for an NMRBin record: getHeaders supplies the column captions, and
 * getInputs turns the entity from getEntity() into one typed input per field. Each input gets a
 * label, a description, a nillable flag and a read-only flag. It is then hidden when its name is
 * in the hidden columns, and collapsed when a non-empty compact view leaves its name out.
 * References to other records are rebuilt as stub objects holding only the id and name that NMRBin
 * stores for them, so nothing is looked up here. getInputs reads getEntity() immediately, so it
 * needs a non-null entity.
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
import org.elbeno.xgap.NMRBin;

public class NMRBinForm extends EntityForm<NMRBin>{
	
	public NMRBinForm(){}
		
	
	/**
	 * The NMRBin given here is the entity that getInputs later reads through getEntity().
	 */
	public NMRBinForm(NMRBin data){
		
		super(data);
		
	}
	
	@Override
	public Class<NMRBin> getEntityClass() {
		return NMRBin.class;
	}
	
	/**
	 * The seven captions follow getInputs order and equal its input labels, except that the hidden
	 * __Type input has no caption.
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
        
		return header;
	}

	@Override
	public List<HtmlInput<?>> getInputs(){
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		// The id is always read-only and ignores isReadonly(), as __Type does further down.
		IntInput idInput = new IntInput("NMRBin_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName()))
            idInput.setHidden(true);
		// An empty compact view collapses nothing; a compact view listing one other input's name
		// collapses this input and every other input whose getName() is not listed.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
			idInput.setCollapse(true);
		inputs.add(idInput);
		
		StringInput nameInput = new StringInput("NMRBin_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// An editable field is locked when either the form or the NMRBin itself reports read-only.
		nameInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName()))
            nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
			nameInput.setCollapse(true);
		inputs.add(nameInput);
		
		TextInput descriptionInput = new TextInput("NMRBin_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName()))
            descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);
		
		// With no stored investigation id the reference stays null and the input starts empty;
		// otherwise the stub carries just the stored id and name.
		Investigation Investigation = null;
        if (getEntity().getInvestigation_Id() != null) {
            Investigation = new Investigation();
            Investigation.setId(getEntity().getInvestigation_Id());
            Investigation.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> InvestigationInput = new XrefInput<Investigation>("NMRBin_Investigation", Investigation.class, Investigation);
		InvestigationInput.setLabel("Investigation");
		InvestigationInput.setDescription("Reference to the Study that this data element is part of");
		InvestigationInput.setNillable(true);
		InvestigationInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(InvestigationInput.getName()))
            InvestigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(InvestigationInput.getName()))
			InvestigationInput.setCollapse(true);
		inputs.add(InvestigationInput);
		
		// Rebuilds terms from two parallel lists: entry i of the id list pairs with entry i of the
		// name list, so ids [3, 8] and names ["a", "b"] give terms 3/"a" and 8/"b". A null id list
		// gives an empty selection, and a name list shorter than the id list makes get(i) throw.
		List<OntologyTerm> ontologyTerms = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null){
            for(int i=0; i < getEntity().getOntologyReference_Id().size(); i++){
                OntologyTerm ontologyTerm = new OntologyTerm();
                ontologyTerm.setId(getEntity().getOntologyReference_Id().get(i));
                ontologyTerm.setName(getEntity().getOntologyReference_Name().get(i));
                ontologyTerms.add(ontologyTerm);
            }
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("NMRBin_ontologyReference", OntologyTerm.class, ontologyTerms);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName()))
            ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);
		
		// The subtype input is read-only and hidden without any hidden-columns check, yet it still
		// takes part in the compact-view collapse; its choices come from the entity's own
		// __TypeOptions.
		EnumInput typeInput = new EnumInput("NMRBin___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
			typeInput.setCollapse(true);
		inputs.add(typeInput);
		
		// Alternate ids are paired by index from their id and name lists, just as the ontology
		// terms are, and a null id list gives the same empty result.
		List<AlternateId> AlternateIds = new ArrayList<AlternateId>();
		if (getEntity().getAlternateId_Id() != null){
            for(int i=0; i < getEntity().getAlternateId_Id().size(); i++){
                AlternateId AlternateId = new AlternateId();
                AlternateId.setId(getEntity().getAlternateId_Id().get(i));
                AlternateId.setName(getEntity().getAlternateId_Name().get(i));
                AlternateIds.add(AlternateId);
            }
		}
		MrefInput<AlternateId> AlternateIdInput = new MrefInput<AlternateId>("NMRBin_AlternateId", AlternateId.class, AlternateIds);
		AlternateIdInput.setLabel("Alternative identifiers");
		AlternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		AlternateIdInput.setNillable(true);
		AlternateIdInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(AlternateIdInput.getName()))
            AlternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(AlternateIdInput.getName()))
			AlternateIdInput.setCollapse(true);
		inputs.add(AlternateIdInput);
		
		// Label is optional and sized 255, against 127 for the required name.
		StringInput labelInput = new StringInput("NMRBin_label", getEntity().getLabel());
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
		
		// Eight inputs come back, one more than getHeaders returns, because of the hidden __Type
		// input.
		return inputs;
	}
}
