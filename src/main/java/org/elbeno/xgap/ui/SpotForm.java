/*
 * Builds the form model for a Spot record: a list of column headers and one configured HTML input
 * per field, in a fixed order. getInputs reads each value from the entity held by the EntityForm
 * base and wraps it in a typed input (int, long, decimal, string, text, boolean, enum, single or
 * multiple reference). It applies the same visibility rules to nearly every input: hidden when its
 * name is in the base's hidden columns, collapsed when a non-empty compact view leaves it out, and
 * read-only when the form or the entity is read-only. References are rebuilt as stubs carrying
 * only the id and name stored on the Spot.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.BoolInput;
import org.elbeno.framework.ui.html.DecimalInput;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.LongInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.Spot;

/**
 * Declares no fields of its own; every flag on the inputs is worked out afresh from the base's
 * entity, hidden columns, compact view and read-only setting each time getInputs runs.
 */
public class SpotForm extends EntityForm<Spot>
{

	/**
	 * Leaves the entity to the base class; getInputs calls getEntity() for every field, so an
	 * entity has to be available before inputs are built.
	 */
	public SpotForm() {};

	public SpotForm(Spot entity) {
		super(entity);
	}

	/**
	 * Hands the base the concrete entity type at run time, which the generic parameter of
	 * EntityForm<Spot> cannot supply because of type erasure.
	 */
	@Override
	public Class<Spot> getEntityClass() {
		return Spot.class;
	}
	
	/**
	 * Returns a new Vector on each call, so a caller can change it without affecting later calls.
	 * The 20 labels follow the same order as the labels set in getInputs; the __Type input has no
	 * header because it is always hidden.
	 */
	@Override
	public Vector<String> getHeaders() {
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		headers.add("Chromosome");
		headers.add("cMPosition");
		headers.add("Start (5')");
		headers.add("End");
		headers.add("Seq");
		headers.add("Symbol");
		headers.add("Mismatch");
		headers.add("ProbeSet");
		headers.add("ReportsFor");
		headers.add("x");
		headers.add("y");
		headers.add("GridX");
		headers.add("GridY");
		return headers;
	}

	/**
	 * Each field is built in its own brace block so local names such as idInput can be reused
	 * without clashing. The order of the add calls is the order of the returned list and matches
	 * getHeaders.
	 */
	@Override
	public List<HtmlInput<?>> getInputs() {
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();	
		
		{
	      	// The id is set read-only unconditionally, unlike the other user fields, which only
	      	// become read-only when the form or the entity is.
	      	IntInput idInput = new IntInput("Spot_id", this.getEntity().getId());
	        idInput.setLabel("id");
			idInput.setDescription("automatically generated id");
			idInput.setNillable(false);
			idInput.setReadonly(true);

			//for collapsion and hidedness
			if (getHiddenColumns().contains(idInput.getName())) {
				// Hidden and collapsed are independent: an input can be both hidden through the
				// hidden-columns list and collapsed by the compact view.
				idInput.setHidden(true);
			}
			// Collapse applies only while a compact view is defined. With a compact view of
			// ["Spot_name", "Spot_x"], this id input collapses while name and x stay open; with an
			// empty compact view nothing collapses.
			if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) {
				idInput.setCollapse(true);
			}
			
	        inputs.add(idInput);
		}
		
		{
	      	// Name is required (not nillable) and its size is set to 127, smaller than the 255
	      	// used for label and symbol.
	      	StringInput nameInput = new StringInput("Spot_name", this.getEntity().getName());
	        nameInput.setLabel("name");
			nameInput.setDescription("human-readable name.");
			nameInput.setNillable(false);
			nameInput.setSize(127);
			nameInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(nameInput.getName())) {
				nameInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) {
				nameInput.setCollapse(true);
			}
			
	        inputs.add(nameInput);
		}
		
		{
	      	TextInput descriptionInput = new TextInput("Spot_description", this.getEntity().getDescription());
	        descriptionInput.setLabel("description");
			descriptionInput.setDescription("description field");
			descriptionInput.setNillable(true);
			descriptionInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(descriptionInput.getName())) {
				descriptionInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) {
				descriptionInput.setCollapse(true);
			}
			
	        inputs.add(descriptionInput);
		}
		
		{
			// Only the flattened id and name stored on the Spot are copied into a new
			// Investigation, so the input shows the reference without loading the full record. A
			// null id leaves the stub null and the input starts empty.
			Investigation investigation = null;
			if(this.getEntity().getInvestigation_Id() != null) {
				investigation = new Investigation();
				investigation.setId(this.getEntity().getInvestigation_Id());
				investigation.setName(this.getEntity().getInvestigation_Name());
			}
	        XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Spot_Investigation", Investigation.class, investigation);
	        investigationInput.setLabel("Investigation");
			investigationInput.setDescription("Reference to the Study that this data element is part of");
			investigationInput.setNillable(true);
			investigationInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(investigationInput.getName())) {
				investigationInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName())) {
				investigationInput.setCollapse(true);
			}
			
	        inputs.add(investigationInput);
		}
		
		{
			// The id and name lists are read as parallel lists by index: ids [4, 9] with names
			// ["t1", "t2"] give terms (4, "t1") and (9, "t2"). The name list must be at least as
			// long as the id list, or get(i) fails. A null id list yields an empty list rather
			// than null.
			List<OntologyTerm> ontologyTermList = new ArrayList<OntologyTerm>();
			if(this.getEntity().getOntologyReference_Id() != null) {
				for(int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++) {
					OntologyTerm ontologyTerm = new OntologyTerm();
					ontologyTerm.setId(this.getEntity().getOntologyReference_Id().get(i));
					ontologyTerm.setName(this.getEntity().getOntologyReference_Name().get(i));
					
					ontologyTermList.add(ontologyTerm);
				}
			}		
	        MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Spot_ontologyReference", OntologyTerm.class, ontologyTermList);
	        ontologyReferenceInput.setLabel("ontologyReference");
			ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
			ontologyReferenceInput.setNillable(true);
			ontologyReferenceInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(ontologyReferenceInput.getName())) {
				ontologyReferenceInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName())) {
				ontologyReferenceInput.setCollapse(true);
			}
			
	        inputs.add(ontologyReferenceInput);
		}
		
		{
	      	// The __Type input is the one input that bypasses the hidden-columns check: it is
	      	// hidden, read-only and required unconditionally, and its allowed values come from the
	      	// entity's own option list. It still goes through the compact-view collapse rule.
	      	EnumInput typeInput = new EnumInput("Spot___Type", this.getEntity().get__Type());
	        typeInput.setLabel("__Type");
			typeInput.setDescription("Subtypes have to be set to allow searching");
			typeInput.setNillable(false);
			typeInput.setReadonly(true);
			typeInput.setOptions(this.getEntity().get__TypeOptions());

			//Super hidden field
			typeInput.setHidden(true);
			if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) {
				typeInput.setCollapse(true);
			}
			
	        inputs.add(typeInput);
		}
		
		{
			// Built the same way as the ontology references: parallel id and name lists paired by
			// index, with a null id list giving an empty selection.
			List<AlternateId> alternateIdList = new ArrayList<AlternateId>();
			if(this.getEntity().getAlternateId_Id() != null) {
				for(int i = 0; i < this.getEntity().getAlternateId_Id().size(); i++) {
					AlternateId alternateId = new AlternateId();
					alternateId.setId(this.getEntity().getAlternateId_Id().get(i));
					alternateId.setName(this.getEntity().getAlternateId_Name().get(i));
					
					alternateIdList.add(alternateId);
				}
			}		
	        MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Spot_AlternateId", AlternateId.class, alternateIdList);
	        alternateIdInput.setLabel("Alternative identifiers");
			alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
			alternateIdInput.setNillable(true);
			alternateIdInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(alternateIdInput.getName())) {
				alternateIdInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName())) {
				alternateIdInput.setCollapse(true);
			}
			
	        inputs.add(alternateIdInput);
		}
		
		{
	      	// Label is optional and, unlike name, has no uniqueness implied by its description;
	      	// size is set to 255.
	      	StringInput labelInput = new StringInput("Spot_label", this.getEntity().getLabel());
	        labelInput.setLabel("label");
			labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
			labelInput.setNillable(true);
			labelInput.setSize(255);
			labelInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(labelInput.getName())) {
				labelInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName())) {
				labelInput.setCollapse(true);
			}
			
	        inputs.add(labelInput);
		}
		
		{
			// Chromosome stub built from the Spot's stored id and name; no chromosome id means an
			// empty reference input.
			Chromosome chromosome = null;
			if(this.getEntity().getChromosome_Id() != null) {
				chromosome = new Chromosome();
				chromosome.setId(this.getEntity().getChromosome_Id());
				chromosome.setName(this.getEntity().getChromosome_Name());
			}
	        XrefInput<Chromosome> chromosomeInput = new XrefInput<Chromosome>("Spot_Chromosome", Chromosome.class, chromosome);
	        chromosomeInput.setLabel("Chromosome");
			chromosomeInput.setDescription("Reference to the chromosome this     position belongs to.");
			chromosomeInput.setNillable(true);
			chromosomeInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(chromosomeInput.getName())) {
				chromosomeInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(chromosomeInput.getName())) {
				chromosomeInput.setCollapse(true);
			}
			
	        inputs.add(chromosomeInput);
		}
		
		{
	      	// The entity's cM value goes into a DecimalInput whose label and header read
	      	// "cMPosition", so the label differs from the field name.
	      	DecimalInput cmInput = new DecimalInput("Spot_cM", this.getEntity().getCM());
	        cmInput.setLabel("cMPosition");
			cmInput.setDescription("genetic map position in centi morgan (cM).");
			cmInput.setNillable(true);
			cmInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(cmInput.getName())) {
				cmInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(cmInput.getName())) {
				cmInput.setCollapse(true);
			}
			
	        inputs.add(cmInput);
		}
		
		{
	      	// Base-pair positions use LongInput rather than IntInput, so values beyond the int
	      	// range can be held.
	      	LongInput bpStartInput = new LongInput("Spot_bpStart", this.getEntity().getBpStart());
	        bpStartInput.setLabel("Start (5')");
			bpStartInput.setDescription("numeric basepair postion (5&apos;) on the chromosome");
			bpStartInput.setNillable(true);
			bpStartInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(bpStartInput.getName())) {
				bpStartInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(bpStartInput.getName())) {
				bpStartInput.setCollapse(true);
			}
			
	        inputs.add(bpStartInput);
		}
		
		{
	      	LongInput bpEndInput = new LongInput("Spot_bpEnd", this.getEntity().getBpEnd());
	        bpEndInput.setLabel("End");
			bpEndInput.setDescription("numeric basepair postion (3&apos;) on the chromosome");
			bpEndInput.setNillable(true);
			bpEndInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(bpEndInput.getName())) {
				bpEndInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(bpEndInput.getName())) {
				bpEndInput.setCollapse(true);
			}
			
	        inputs.add(bpEndInput);
		}
		
		{
	      	// Sequence uses TextInput with no size set, unlike the StringInput fields, since FASTA
	      	// text can be long.
	      	TextInput seqInput = new TextInput("Spot_Seq", this.getEntity().getSeq());
	        seqInput.setLabel("Seq");
			seqInput.setDescription("The FASTA text representation of the sequence.");
			seqInput.setNillable(true);
			seqInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(seqInput.getName())) {
				seqInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(seqInput.getName())) {
				seqInput.setCollapse(true);
			}
			
	        inputs.add(seqInput);
		}
		
		{
	      	// Symbol is optional with size 255, matching label.
	      	StringInput symbolInput = new StringInput("Spot_Symbol", this.getEntity().getSymbol());
	        symbolInput.setLabel("Symbol");
			symbolInput.setDescription("todo");
			symbolInput.setNillable(true);
			symbolInput.setSize(255);
			symbolInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(symbolInput.getName())) {
				symbolInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(symbolInput.getName())) {
				symbolInput.setCollapse(true);
			}
			
	        inputs.add(symbolInput);
		}
		
		{
	      	// Mismatch is not nillable, so the boolean has to be given a value.
	      	BoolInput mismatchInput = new BoolInput("Spot_Mismatch", this.getEntity().getMismatch());
	        mismatchInput.setLabel("Mismatch");
			mismatchInput.setDescription("Indicating whether the probe is a match");
			mismatchInput.setNillable(false);
			mismatchInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(mismatchInput.getName())) {
				mismatchInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(mismatchInput.getName())) {
				mismatchInput.setCollapse(true);
			}
			
	        inputs.add(mismatchInput);
		}
		
		{
			// ProbeSet stub from the stored id and name; null id leaves it empty.
			ProbeSet probeSet = null;
			if(this.getEntity().getProbeSet_Id() != null) {
				probeSet = new ProbeSet();
				probeSet.setId(this.getEntity().getProbeSet_Id());
				probeSet.setName(this.getEntity().getProbeSet_Name());
			}
	        XrefInput<ProbeSet> probeSetInput = new XrefInput<ProbeSet>("Spot_ProbeSet", ProbeSet.class, probeSet);
	        probeSetInput.setLabel("ProbeSet");
			probeSetInput.setDescription("Optional: probeset this probe belongs to (e.g., in Affymetrix assays).");
			probeSetInput.setNillable(true);
			probeSetInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(probeSetInput.getName())) {
				probeSetInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(probeSetInput.getName())) {
				probeSetInput.setCollapse(true);
			}
			
	        inputs.add(probeSetInput);
		}
		
		{
			// The ReportsFor reference points to a Gene; its stub is built from the ReportsFor id
			// and name fields.
			Gene gene = null;
			if(this.getEntity().getReportsFor_Id() != null) {
				gene = new Gene();
				gene.setId(this.getEntity().getReportsFor_Id());
				gene.setName(this.getEntity().getReportsFor_Name());
			}
	        XrefInput<Gene> reportsForInput = new XrefInput<Gene>("Spot_ReportsFor", Gene.class, gene);
	        reportsForInput.setLabel("ReportsFor");
			reportsForInput.setDescription("The gene this probe reports for.");
			reportsForInput.setNillable(true);
			reportsForInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(reportsForInput.getName())) {
				reportsForInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(reportsForInput.getName())) {
				reportsForInput.setCollapse(true);
			}
			
	        inputs.add(reportsForInput);
		}
		
		{
	      	// The x and y inputs are required, while GridX and GridY further down are nillable.
	      	IntInput xInput = new IntInput("Spot_x", this.getEntity().getX());
	        xInput.setLabel("x");
			xInput.setDescription("Row");
			xInput.setNillable(false);
			xInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(xInput.getName())) {
				xInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(xInput.getName())) {
				xInput.setCollapse(true);
			}
			
	        inputs.add(xInput);
		}
		
		{
	      	IntInput yInput = new IntInput("Spot_y", this.getEntity().getY());
	        yInput.setLabel("y");
			yInput.setDescription("Column");
			yInput.setNillable(false);
			yInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(yInput.getName())) {
				yInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(yInput.getName())) {
				yInput.setCollapse(true);
			}
			
	        inputs.add(yInput);
		}
		
		{
	      	// GridX and GridY are optional, unlike x and y above.
	      	IntInput gridXInput = new IntInput("Spot_GridX", this.getEntity().getGridX());
	        gridXInput.setLabel("GridX");
			gridXInput.setDescription("Meta Row");
			gridXInput.setNillable(true);
			gridXInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(gridXInput.getName())) {
				gridXInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(gridXInput.getName())) {
				gridXInput.setCollapse(true);
			}
			
	        inputs.add(gridXInput);
		}
		
		{
	      	IntInput gridYInput = new IntInput("Spot_GridY", this.getEntity().getGridY());
	        gridYInput.setLabel("GridY");
			gridYInput.setDescription("Meta Column");
			gridYInput.setNillable(true);
			gridYInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(gridYInput.getName())) {
				gridYInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(gridYInput.getName())) {
				gridYInput.setCollapse(true);
			}
			
	        inputs.add(gridYInput);
		}
		
		// A new list is returned on each call; the result holds 21 inputs, one more than
		// getHeaders because of __Type.
		return inputs;
	}
	}
