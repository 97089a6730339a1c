/*
 * Builds the edit form for a marker record, turning each field of the wrapped Marker into a typed
 * HTML input in a fixed order and listing matching column headers. Single references such as
 * investigation and chromosome become cross-reference inputs seeded with an object holding just
 * the stored id and name. Multi-valued references become multi-reference inputs seeded with a list
 * of such objects, built by pairing the entity's parallel id and name lists. Every input passes
 * through the same hidden-column and compact-view checks from EntityForm. All inputs except id and
 * type follow the form's or the entity's read-only state.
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

public class MarkerForm extends EntityForm<Marker>
{

	public MarkerForm()
	{
		super();
	}

	public MarkerForm(Marker entity)
	{
		super(entity);
	}

	@Override
	public Class<Marker> getEntityClass()
	{
		return Marker.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Header labels follow the input labels in the same order, except that the always-hidden
		// type field has none.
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

		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// Each input name joins the entity name and the field with an underscore, as in
		// "Marker_id". The hidden-columns and compact-view sets are matched against these names,
		// not against the labels.
		IntInput idInput = new IntInput("Marker_id", this.getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is read-only unconditionally. Other fields become read-only only when the form or
		// the entity is read-only.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Compact view works as a whitelist: when it lists any names, inputs missing from it are
		// collapsed, and when it is empty nothing collapses. For example,
		// {"Marker_name","Marker_Chromosome"} collapses the id but not the name.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Marker_name", this.getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		nameInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		TextInput descriptionInput = new TextInput("Marker_description", this.getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		// Description may be left empty, while name, set as non-nillable above, may not.
		descriptionInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) descriptionInput
				.setCollapse(true);
		inputs.add(descriptionInput);

		// A missing investigation id leaves the input empty. Otherwise a new Investigation
		// carrying only the stored id and name lets the input show the current choice. Unlike on
		// the investigation file form, this reference may be left empty.
		Investigation investigationDummy = null;
		if (this.getEntity().getInvestigation_Id() != null)
		{
			investigationDummy = new Investigation();
			investigationDummy.setId(this.getEntity().getInvestigation_Id());
			investigationDummy.setName(this.getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Marker_Investigation",
				Investigation.class, investigationDummy);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName())) investigationInput
				.setCollapse(true);
		inputs.add(investigationInput);

		// Ontology references are stored on the marker as parallel lists of ids and names, where
		// entry i of each describes the same term, so the name list must hold at least as many
		// entries as the id list. With ids [4, 9] and names ["a", "b"], the input starts with two
		// terms, 4/a and 9/b.
		List<OntologyTerm> ontologyTermList = new ArrayList<OntologyTerm>();
		// A null id list means no references and yields an empty list rather than null, so the
		// multi-reference input always receives a list.
		if (this.getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ontologyTermDummy = new OntologyTerm();
				ontologyTermDummy.setId(this.getEntity().getOntologyReference_Id().get(i));
				ontologyTermDummy.setName(this.getEntity().getOntologyReference_Name().get(i));
				ontologyTermList.add(ontologyTermDummy);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Marker_ontologyReference",
				OntologyTerm.class, ontologyTermList);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput
				.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName())) ontologyReferenceInput
				.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		EnumInput typeInput = new EnumInput("Marker___Type", this.getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		// The type field is hidden and read-only whatever the hidden-columns setting says. Its
		// choices come from the entity's own option list.
		typeInput.setReadonly(true);
		typeInput.setOptions(this.getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		// Alternate ids are rebuilt from their parallel id and name lists in the same way as the
		// ontology references above.
		List<AlternateId> alternateIdList = new ArrayList<AlternateId>();
		if (this.getEntity().getAlternateId_Id() != null)
		{
			for (int i = 0; i < this.getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId alternateIdDummy = new AlternateId();
				alternateIdDummy.setId(this.getEntity().getAlternateId_Id().get(i));
				alternateIdDummy.setName(this.getEntity().getAlternateId_Name().get(i));
				alternateIdList.add(alternateIdDummy);
			}
		}
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Marker_AlternateId", AlternateId.class,
				alternateIdList);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(alternateIdInput.getName())) alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName())) alternateIdInput
				.setCollapse(true);
		inputs.add(alternateIdInput);

		StringInput labelInput = new StringInput("Marker_label", this.getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput
				.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		// Label is optional and, as its description says, need not be unique, unlike the required
		// name.
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName())) labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName())) labelInput
				.setCollapse(true);
		inputs.add(labelInput);

		// The chromosome reference follows the same pattern as the investigation: it is null when
		// no id is stored, and otherwise an object holding just the id and name.
		Chromosome chromosomeDummy = null;
		if (this.getEntity().getChromosome_Id() != null)
		{
			chromosomeDummy = new Chromosome();
			chromosomeDummy.setId(this.getEntity().getChromosome_Id());
			chromosomeDummy.setName(this.getEntity().getChromosome_Name());
		}
		XrefInput<Chromosome> chromosomeInput = new XrefInput<Chromosome>("Marker_Chromosome", Chromosome.class,
				chromosomeDummy);
		chromosomeInput.setLabel("Chromosome");
		chromosomeInput.setDescription("Reference to the chromosome this     position belongs to.");
		chromosomeInput.setNillable(true);
		chromosomeInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(chromosomeInput.getName())) chromosomeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(chromosomeInput.getName())) chromosomeInput
				.setCollapse(true);
		inputs.add(chromosomeInput);

		// The genetic map position uses a decimal input, while the basepair start and end below
		// use long inputs.
		DecimalInput cMInput = new DecimalInput("Marker_cM", this.getEntity().getCM());
		cMInput.setLabel("cMPosition");
		cMInput.setDescription("genetic map position in centi morgan (cM).");
		cMInput.setNillable(true);
		cMInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(cMInput.getName())) cMInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(cMInput.getName())) cMInput.setCollapse(true);
		inputs.add(cMInput);

		// Start and end are independent nullable fields, so either one may be left empty on its
		// own.
		LongInput bpStartInput = new LongInput("Marker_bpStart", this.getEntity().getBpStart());
		bpStartInput.setLabel("Start (5')");
		bpStartInput.setDescription("numeric basepair postion (5&apos;) on the chromosome");
		bpStartInput.setNillable(true);
		bpStartInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(bpStartInput.getName())) bpStartInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(bpStartInput.getName())) bpStartInput
				.setCollapse(true);
		inputs.add(bpStartInput);

		LongInput bpEndInput = new LongInput("Marker_bpEnd", this.getEntity().getBpEnd());
		bpEndInput.setLabel("End");
		bpEndInput.setDescription("numeric basepair postion (3&apos;) on the chromosome");
		bpEndInput.setNillable(true);
		bpEndInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(bpEndInput.getName())) bpEndInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(bpEndInput.getName())) bpEndInput
				.setCollapse(true);
		inputs.add(bpEndInput);

		// The sequence text uses a TextInput, like description, instead of the sized StringInput
		// used for short values.
		TextInput seqInput = new TextInput("Marker_Seq", this.getEntity().getSeq());
		seqInput.setLabel("Seq");
		seqInput.setDescription("The FASTA text representation of the sequence.");
		seqInput.setNillable(true);
		seqInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(seqInput.getName())) seqInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(seqInput.getName())) seqInput.setCollapse(true);
		inputs.add(seqInput);

		StringInput symbolInput = new StringInput("Marker_Symbol", this.getEntity().getSymbol());
		symbolInput.setLabel("Symbol");
		symbolInput.setDescription("todo");
		symbolInput.setNillable(true);
		symbolInput.setSize(255);
		symbolInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(symbolInput.getName())) symbolInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(symbolInput.getName())) symbolInput
				.setCollapse(true);
		inputs.add(symbolInput);

		// Markers this one reports for are rebuilt from parallel id and name lists into new Marker
		// objects, so this reference points back at the same entity type the form edits.
		List<Marker> reportsForList = new ArrayList<Marker>();
		if (this.getEntity().getReportsFor_Id() != null)
		{
			for (int i = 0; i < this.getEntity().getReportsFor_Id().size(); i++)
			{
				Marker reportsForDummy = new Marker();
				reportsForDummy.setId(this.getEntity().getReportsFor_Id().get(i));
				reportsForDummy.setName(this.getEntity().getReportsFor_Name().get(i));
				reportsForList.add(reportsForDummy);
			}
		}
		MrefInput<Marker> reportsForInput = new MrefInput<Marker>("Marker_ReportsFor", Marker.class, reportsForList);
		reportsForInput.setLabel("ReportsFor");
		reportsForInput
				.setDescription("The marker (or a subclass like &apos;SNP&apos;) this marker (or a subclass like &apos;SNP&apos;) reports for.");
		reportsForInput.setNillable(true);
		reportsForInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(reportsForInput.getName())) reportsForInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(reportsForInput.getName())) reportsForInput
				.setCollapse(true);
		inputs.add(reportsForInput);

		// The returned list holds fifteen inputs: one per header, plus the hidden type field.
		return inputs;
	}
}
