/*
 * Builds the edit form for one SNP record: getInputs turns each field of the wrapped entity into
 * an HTML input, and getHeaders supplies the matching column titles. Every input follows the same
 * steps. It is created with the entity's current value and given a label, a description and
 * nillable and read-only flags. It is hidden if its name is in the hidden-column set and collapsed
 * if a non-empty compact view leaves it out. Reference fields are passed as stub objects that
 * carry only an id and a name, rebuilt from the entity's flat id and name getters.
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
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.SNP;

public class SNPForm extends EntityForm<SNP>
{
	public SNPForm()
	{
	}

	public SNPForm(SNP entity)
	{
		super(entity);
	}

	@Override
	public Class<SNP> getEntityClass()
	{
		return SNP.class;
	}

	/**
	 * Titles are in the same order as the labels of the inputs from getInputs, but there is no
	 * title for the __Type input, which is always hidden, so this returns 16 titles for 17 inputs.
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
		headers.add("Chromosome");
		headers.add("cMPosition");
		headers.add("Start (5')");
		headers.add("End");
		headers.add("Seq");
		headers.add("Symbol");
		headers.add("ReportsFor");
		headers.add("Status");
		headers.add("Polymorphism");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Inputs are added in display order, and that order must stay in step with getHeaders.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("SNP_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is read-only whatever the form or entity state is, unlike the other fields, which
		// are read-only only when the form or the entity is.
		idInput.setReadonly(true);
		// The hidden-column check matches on the input's name (for example "SNP_id"), not on its
		// label or header text.
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing. If the compact view is non-empty, every input
		// not named in it collapses. For example, with a compact view of just {"SNP_name"}, the id
		// input collapses and the name input stays open.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("SNP_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		// The name allows 127 characters, while label, symbol and status allow 255.
		nameInput.setSize(127);
		// The field is locked if either the whole form or this particular entity is read-only. The
		// same rule repeats for every editable field below.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		TextInput descriptionInput = new TextInput("SNP_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// When the entity has no investigation id, a null is passed, so the reference input starts
		// empty. Otherwise a stub holding only the id and name is enough for the input to show and
		// submit the choice.
		Investigation investigation = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			investigation = new Investigation();
			investigation.setId(getEntity().getInvestigation_Id());
			investigation.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("SNP_Investigation",
				Investigation.class, investigation);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName()))
			investigationInput.setCollapse(true);
		inputs.add(investigationInput);

		// The reference ids and names are parallel lists read by the same index. The name list
		// must have an entry for every id, or get(i) throws IndexOutOfBoundsException. A null id
		// list gives an empty selection rather than an error.
		List<OntologyTerm> ontologyTerms = new ArrayList<OntologyTerm>();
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
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("SNP_ontologyReference",
				OntologyTerm.class, ontologyTerms);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput
				.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// The type value and its allowed options both come from the entity. The user cannot change
		// this input, since it is read-only and hidden.
		EnumInput typeInput = new EnumInput("SNP___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true); // hide it: this one is automatic
		// The hidden-column check is skipped here because the input is always hidden, but the
		// compact-view rule is still applied.
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		// The alternate ids are rebuilt the same way as the ontology terms: ids and names paired
		// by index, and an empty list when there are no ids.
		List<AlternateId> alternateIds = new ArrayList<AlternateId>();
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
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("SNP_AlternateId", AlternateId.class,
				alternateIds);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(alternateIdInput.getName())) alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName()))
			alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);

		StringInput labelInput = new StringInput("SNP_label", getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput
				.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName())) labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName())) labelInput.setCollapse(true);
		inputs.add(labelInput);

		// Same stub pattern as the investigation reference: null when there is no chromosome id,
		// otherwise an object with just the id and name.
		Chromosome chromosome = null;
		if (getEntity().getChromosome_Id() != null)
		{
			chromosome = new Chromosome();
			chromosome.setId(getEntity().getChromosome_Id());
			chromosome.setName(getEntity().getChromosome_Name());
		}
		XrefInput<Chromosome> chromosomeInput = new XrefInput<Chromosome>("SNP_Chromosome", Chromosome.class, chromosome);
		chromosomeInput.setLabel("Chromosome");
		chromosomeInput.setDescription("Reference to the chromosome this     position belongs to.");
		chromosomeInput.setNillable(true);
		chromosomeInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(chromosomeInput.getName())) chromosomeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(chromosomeInput.getName()))
			chromosomeInput.setCollapse(true);
		inputs.add(chromosomeInput);

		// The genetic map position is a decimal value, unlike the base-pair positions below, which
		// are whole numbers held as longs.
		DecimalInput cMInput = new DecimalInput("SNP_cM", getEntity().getCM());
		cMInput.setLabel("cMPosition");
		cMInput.setDescription("genetic map position in centi morgan (cM).");
		cMInput.setNillable(true);
		cMInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(cMInput.getName())) cMInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(cMInput.getName())) cMInput.setCollapse(true);
		inputs.add(cMInput);

		// The start and end inputs are filled independently from the entity. Nothing here checks
		// that the start comes before the end.
		LongInput bpStartInput = new LongInput("SNP_bpStart", getEntity().getBpStart());
		bpStartInput.setLabel("Start (5')");
		bpStartInput.setDescription("numeric basepair postion (5&apos;) on the chromosome");
		bpStartInput.setNillable(true);
		bpStartInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(bpStartInput.getName())) bpStartInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(bpStartInput.getName()))
			bpStartInput.setCollapse(true);
		inputs.add(bpStartInput);

		LongInput bpEndInput = new LongInput("SNP_bpEnd", getEntity().getBpEnd());
		bpEndInput.setLabel("End");
		bpEndInput.setDescription("numeric basepair postion (3&apos;) on the chromosome");
		bpEndInput.setNillable(true);
		bpEndInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(bpEndInput.getName())) bpEndInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(bpEndInput.getName())) bpEndInput.setCollapse(true);
		inputs.add(bpEndInput);

		// The sequence uses a multi-line text input rather than a single-line string input, like
		// the description field.
		TextInput seqInput = new TextInput("SNP_Seq", getEntity().getSeq());
		seqInput.setLabel("Seq");
		seqInput.setDescription("The FASTA text representation of the sequence.");
		seqInput.setNillable(true);
		seqInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(seqInput.getName())) seqInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(seqInput.getName())) seqInput.setCollapse(true);
		inputs.add(seqInput);

		StringInput symbolInput = new StringInput("SNP_Symbol", getEntity().getSymbol());
		symbolInput.setLabel("Symbol");
		symbolInput.setDescription("todo");
		symbolInput.setNillable(true);
		symbolInput.setSize(255);
		symbolInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(symbolInput.getName())) symbolInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(symbolInput.getName())) symbolInput.setCollapse(true);
		inputs.add(symbolInput);

		// The markers this SNP reports for are paired by index from the ReportsFor id and name
		// lists. The name list must be at least as long as the id list.
		List<Marker> markers = new ArrayList<Marker>();
		if (getEntity().getReportsFor_Id() != null)
		{
			for (int i = 0; i < getEntity().getReportsFor_Id().size(); i++)
			{
				Marker marker = new Marker();
				marker.setId(getEntity().getReportsFor_Id().get(i));
				marker.setName(getEntity().getReportsFor_Name().get(i));
				markers.add(marker);
			}
		}
		MrefInput<Marker> reportsForInput = new MrefInput<Marker>("SNP_ReportsFor", Marker.class, markers);
		reportsForInput.setLabel("ReportsFor");
		reportsForInput
				.setDescription("The marker (or a subclass like &apos;SNP&apos;) this marker (or a subclass like &apos;SNP&apos;) reports for.");
		reportsForInput.setNillable(true);
		reportsForInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(reportsForInput.getName())) reportsForInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(reportsForInput.getName()))
			reportsForInput.setCollapse(true);
		inputs.add(reportsForInput);

		StringInput statusInput = new StringInput("SNP_Status", getEntity().getStatus());
		statusInput.setLabel("Status");
		statusInput.setDescription("The status of this SNP, eg &apos;confirmed&apos;.");
		statusInput.setNillable(true);
		statusInput.setSize(255);
		statusInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(statusInput.getName())) statusInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(statusInput.getName())) statusInput.setCollapse(true);
		inputs.add(statusInput);

		// The polymorphisms are rebuilt from the parallel id and name lists in the same way as the
		// other multi-references.
		List<Polymorphism> polymorphisms = new ArrayList<Polymorphism>();
		if (getEntity().getPolymorphism_Id() != null)
		{
			for (int i = 0; i < getEntity().getPolymorphism_Id().size(); i++)
			{
				Polymorphism polymorphism = new Polymorphism();
				polymorphism.setId(getEntity().getPolymorphism_Id().get(i));
				polymorphism.setName(getEntity().getPolymorphism_Name().get(i));
				polymorphisms.add(polymorphism);
			}
		}
		MrefInput<Polymorphism> polymorphismInput = new MrefInput<Polymorphism>("SNP_Polymorphism", Polymorphism.class,
				polymorphisms);
		polymorphismInput.setLabel("Polymorphism");
		polymorphismInput.setDescription("The polymorphism that belongs to this SNP.");
		polymorphismInput.setNillable(true);
		polymorphismInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(polymorphismInput.getName())) polymorphismInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(polymorphismInput.getName()))
			polymorphismInput.setCollapse(true);
		inputs.add(polymorphismInput);

		// The returned list holds 17 inputs, including the hidden type input, in the same order as
		// the header titles.
		return inputs;
	}
}
