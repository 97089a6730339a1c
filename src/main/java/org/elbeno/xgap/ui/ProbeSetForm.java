/*
 * Turns one ProbeSet into the ordered list of HTML inputs used to show or edit it, plus the
 * matching column headers. getInputs reads each field from the entity held by EntityForm and names
 * each input ProbeSet_ plus the field. The hidden-column set and the compact view are matched
 * against those names, not the labels. Every input except id and __Type is read-only when either
 * the form or the entity is. References are rebuilt as stubs with only an id and a name:
 * Investigation and Chromosome as single ones, ontology terms and alternate ids as lists. The
 * base-pair positions use long inputs and the cM position a decimal one.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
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
import org.elbeno.xgap.ProbeSet;

/**
 * Form for one ProbeSet: one input per field, named "ProbeSet_" plus the field name.
 */
public class ProbeSetForm extends EntityForm<ProbeSet>
{
	/**
	 * Passes no entity on; getInputs calls getEntity() for every field, so it relies on the entity
	 * the superclass holds when it runs.
	 */
	public ProbeSetForm()
	{
	}

	public ProbeSetForm(ProbeSet entity)
	{
		super(entity);
	}

	/**
	 * Lets the shared EntityForm code know which entity type this form handles.
	 */
	@Override
	public Class<ProbeSet> getEntityClass()
	{
		return ProbeSet.class;
	}

	/** The labels of the inputs, without the always hidden __Type. */
	@Override
	public Vector<String> getHeaders()
	{
		// Thirteen labels in the order getInputs returns its inputs once __Type, the sixth input,
		// is left out; both lists must change together.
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
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Inputs are appended in display order, which getHeaders mirrors.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("ProbeSet_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is read-only whatever the form or entity say, and it may not be empty.
		idInput.setReadonly(true);
		// The hidden-column set is matched against "ProbeSet_id", the input name, not against the
		// label.
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing; otherwise any input not listed collapses. With
		// a compact view of ProbeSet_name and ProbeSet_Seq, only those two stay expanded.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("ProbeSet_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Read-only when either the whole form or this particular entity is read-only.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		TextInput descriptionInput = new TextInput("ProbeSet_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// No Investigation id means a null reference and an empty selection; otherwise the stub
		// carries just the id and name and is not fetched.
		Investigation investigationRef = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			investigationRef = new Investigation();
			investigationRef.setId(getEntity().getInvestigation_Id());
			investigationRef.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("ProbeSet_Investigation", Investigation.class, investigationRef);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName())) investigationInput.setCollapse(true);
		inputs.add(investigationInput);

		// A null id list leaves this list empty rather than passing null to the input.
		List<OntologyTerm> ontologyReferenceRefs = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null)
		{
			// Ids and names are paired by index, so the name list must be at least as long as the
			// id list. Ids [2, 5] with names [x, y] give terms 2/x and 5/y.
			for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(getEntity().getOntologyReference_Id().get(i));
				ref.setName(getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("ProbeSet_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// __Type is always hidden and read-only regardless of the hidden-column set; its choices
		// come from the entity's __Type options.
		EnumInput typeInput = new EnumInput("ProbeSet___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		// Even hidden, it still follows the compact-view collapse rule.
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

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
		// Field AlternateId is labelled "Alternative identifiers", the same text as its header.
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("ProbeSet_AlternateId", AlternateId.class, alternateIdRefs);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(alternateIdInput.getName())) alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName())) alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);

		StringInput labelInput = new StringInput("ProbeSet_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName())) labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName())) labelInput.setCollapse(true);
		inputs.add(labelInput);

		// The Chromosome reference follows the same rule: null without a Chromosome id, otherwise
		// an id-and-name stub.
		Chromosome chromosomeRef = null;
		if (getEntity().getChromosome_Id() != null)
		{
			chromosomeRef = new Chromosome();
			chromosomeRef.setId(getEntity().getChromosome_Id());
			chromosomeRef.setName(getEntity().getChromosome_Name());
		}
		XrefInput<Chromosome> chromosomeInput = new XrefInput<Chromosome>("ProbeSet_Chromosome", Chromosome.class, chromosomeRef);
		chromosomeInput.setLabel("Chromosome");
		chromosomeInput.setDescription("Reference to the chromosome this     position belongs to.");
		chromosomeInput.setNillable(true);
		chromosomeInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(chromosomeInput.getName())) chromosomeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(chromosomeInput.getName())) chromosomeInput.setCollapse(true);
		inputs.add(chromosomeInput);

		// The input name is ProbeSet_cM but the label and header are "cMPosition", so hiding or
		// compacting this column needs "ProbeSet_cM".
		DecimalInput cMInput = new DecimalInput("ProbeSet_cM", getEntity().getCM());
		cMInput.setLabel("cMPosition");
		cMInput.setDescription("genetic map position in centi morgan (cM).");
		cMInput.setNillable(true);
		cMInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(cMInput.getName())) cMInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(cMInput.getName())) cMInput.setCollapse(true);
		inputs.add(cMInput);

		// Start and end positions are long inputs, while id uses an int input.
		LongInput bpStartInput = new LongInput("ProbeSet_bpStart", getEntity().getBpStart());
		bpStartInput.setLabel("Start (5')");
		bpStartInput.setDescription("numeric basepair postion (5&apos;) on the chromosome");
		bpStartInput.setNillable(true);
		bpStartInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(bpStartInput.getName())) bpStartInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(bpStartInput.getName())) bpStartInput.setCollapse(true);
		inputs.add(bpStartInput);

		// The end is labelled just "End" in both the input and the header list.
		LongInput bpEndInput = new LongInput("ProbeSet_bpEnd", getEntity().getBpEnd());
		bpEndInput.setLabel("End");
		bpEndInput.setDescription("numeric basepair postion (3&apos;) on the chromosome");
		bpEndInput.setNillable(true);
		bpEndInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(bpEndInput.getName())) bpEndInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(bpEndInput.getName())) bpEndInput.setCollapse(true);
		inputs.add(bpEndInput);

		// A text input rather than a sized string input, since the sequence is kept as FASTA text.
		TextInput seqInput = new TextInput("ProbeSet_Seq", getEntity().getSeq());
		seqInput.setLabel("Seq");
		seqInput.setDescription("The FASTA text representation of the sequence.");
		seqInput.setNillable(true);
		seqInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(seqInput.getName())) seqInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(seqInput.getName())) seqInput.setCollapse(true);
		inputs.add(seqInput);

		// Symbol has the same size setting as label, 255.
		StringInput symbolInput = new StringInput("ProbeSet_Symbol", getEntity().getSymbol());
		symbolInput.setLabel("Symbol");
		symbolInput.setDescription("todo");
		symbolInput.setNillable(true);
		symbolInput.setSize(255);
		symbolInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(symbolInput.getName())) symbolInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(symbolInput.getName())) symbolInput.setCollapse(true);
		inputs.add(symbolInput);

		// Fourteen inputs, one more than getHeaders returns, because of the hidden __Type.
		return inputs;
	}
}
