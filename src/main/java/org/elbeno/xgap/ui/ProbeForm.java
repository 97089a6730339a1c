/*
 * Builds the edit form for a single Probe record by mapping each of its fields, including its
 * position on a chromosome and its links to a probe set and a gene, to a typed HTML input.
 * getHeaders gives the column captions and getInputs creates the inputs in the same order. Each
 * input starts from the entity's current value and is then adjusted by inherited form settings:
 * the hidden-column set, the compact-view list and the readonly flag. Single references are filled
 * with stub objects that hold only an id and a name, and multi-references are built from parallel
 * id and name lists on the entity.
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
import org.elbeno.xgap.Probe;
import org.elbeno.xgap.ProbeSet;

public class ProbeForm extends EntityForm<Probe>
{
	public ProbeForm()
	{
		super();
	}

	public ProbeForm(Probe entity)
	{
		super(entity);

	}


	/**
	 * Returns the concrete class, because the generic base form cannot recover the type parameter
	 * at runtime.
	 */
	public Class<Probe> getEntityClass(){

		return Probe.class;
	}
	/**
	 * The sixteen captions line up with the inputs in order, except that the hidden __Type input
	 * has no caption, so there are seventeen inputs. Some captions differ from the field names,
	 * for example "cMPosition" for the cM field and "Start (5')" for bpStart.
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
		headers.add("Chromosome");
		headers.add("cMPosition");
		headers.add("Start (5')");
		headers.add("End");
		headers.add("Seq");
		headers.add("Symbol");
		headers.add("Mismatch");
		headers.add("ProbeSet");
		headers.add("ReportsFor");
		
		return headers;
	}

			
	/**
	 * Creates new input objects on every call, reading the values from getEntity() each time.
	 */
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		// The id input is always readonly and non-nillable, whatever the form's readonly flag
		// says.
		IntInput idInput = new IntInput("Probe_id", this.getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		// The hidden-column set is matched against input names such as "Probe_id", not against the
		// captions from getHeaders.
		if( getHiddenColumns().contains(idInput.getName()) )
			idInput.setHidden(true);
		// The compact view only has an effect when it is non-empty: with the list ["Probe_name",
		// "Probe_Seq"], every other input is collapsed, and with an empty list none are.
		if( getCompactView().size() > 0 && !getCompactView().contains(idInput.getName()))
			idInput.setCollapse(true);
		inputs.add(idInput);
		
		StringInput nameInput = new StringInput("Probe_name", this.getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Readonly is the OR of the form-level flag and the entity's own flag; either one locks
		// every editable field.
		nameInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(nameInput.getName()) )
			nameInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName()))
			nameInput.setCollapse(true);
		inputs.add(nameInput);
		TextInput descriptionInput = new TextInput("Probe_description", this.getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(descriptionInput.getName()) )
			descriptionInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// A missing investigation id leaves the reference null so the input renders empty; when an
		// id is present, only the id and name are copied into a new Investigation.
		Investigation Investigationref = null;
		if(this.getEntity().getInvestigation_Id() != null)
		{
			Investigationref = new Investigation();
			Investigationref.setId(this.getEntity().getInvestigation_Id());
			Investigationref.setName(this.getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Probe_Investigation", Investigation.class, Investigationref);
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
			// Terms are built by pairing id i with name i, so the name list must be at least as
			// long as the id list. Ids [5] with names ["x"] give one term (5, "x"), and a null id
			// list gives an empty selection.
			for(int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(this.getEntity().getOntologyReference_Id().get(i));
				ref.setName(this.getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Probe_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(ontologyReferenceInput.getName()) )
			ontologyReferenceInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// The subtype input is hidden and readonly unconditionally, with no check of the
		// hidden-column set, although compact view can still collapse it.
		EnumInput typeInput = new EnumInput("Probe___Type",this.getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(this.getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName()))
			typeInput.setCollapse(true);
		inputs.add(typeInput);
		// Alternative identifiers follow the same index pairing of id and name lists as the
		// ontology references.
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
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("Probe_AlternateId", AlternateId.class, alternateIdRefs);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(alternateIdInput.getName()) )
			alternateIdInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName()))
			alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);
		StringInput labelInput = new StringInput("Probe_label", this.getEntity().getLabel());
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

		// The chromosome is optional: with no chromosome id the reference stays null, otherwise a
		// Chromosome stub holding only the id and name is passed to the input.
		Chromosome Chromosomeref = null;
		if(this.getEntity().getChromosome_Id() != null)
		{
			Chromosomeref = new Chromosome();
			Chromosomeref.setId(this.getEntity().getChromosome_Id());
			Chromosomeref.setName(this.getEntity().getChromosome_Name());
		}
		XrefInput<Chromosome> chromosomeInput = new XrefInput<Chromosome>("Probe_Chromosome", Chromosome.class, Chromosomeref);
		chromosomeInput.setLabel("Chromosome");
		chromosomeInput.setDescription("Reference to the chromosome this     position belongs to.");
		chromosomeInput.setNillable(true);
		chromosomeInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(chromosomeInput.getName()) )
			chromosomeInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(chromosomeInput.getName()))
			chromosomeInput.setCollapse(true);
		inputs.add(chromosomeInput);
		// The input name "Probe_cM" is what the hidden and compact lists must use, even though the
		// visible caption is "cMPosition".
		DecimalInput cMInput = new DecimalInput("Probe_cM", this.getEntity().getCM());
		cMInput.setLabel("cMPosition");
		cMInput.setDescription("genetic map position in centi morgan (cM).");
		cMInput.setNillable(true);
		cMInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(cMInput.getName()) )
			cMInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(cMInput.getName()))
			cMInput.setCollapse(true);
		inputs.add(cMInput);
		// Start and end are held as long values; no ordering between them is checked here.
		LongInput bpStartInput = new LongInput("Probe_bpStart", this.getEntity().getBpStart());
		bpStartInput.setLabel("Start (5')");
		bpStartInput.setDescription("numeric basepair postion (5&apos;) on the chromosome");
		bpStartInput.setNillable(true);
		bpStartInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(bpStartInput.getName()) )
			bpStartInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(bpStartInput.getName()))
			bpStartInput.setCollapse(true);
		inputs.add(bpStartInput);
		// The caption reads only "End", while the description says it is the 3' position.
		LongInput bpEndInput = new LongInput("Probe_bpEnd", this.getEntity().getBpEnd());
		bpEndInput.setLabel("End");
		bpEndInput.setDescription("numeric basepair postion (3&apos;) on the chromosome");
		bpEndInput.setNillable(true);
		bpEndInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(bpEndInput.getName()) )
			bpEndInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(bpEndInput.getName()))
			bpEndInput.setCollapse(true);
		inputs.add(bpEndInput);
		// The sequence uses a TextInput rather than a StringInput, so no size is set on it.
		TextInput seqInput = new TextInput("Probe_Seq", this.getEntity().getSeq());
		seqInput.setLabel("Seq");
		seqInput.setDescription("The FASTA text representation of the sequence.");
		seqInput.setNillable(true);
		seqInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(seqInput.getName()) )
			seqInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(seqInput.getName()))
			seqInput.setCollapse(true);
		inputs.add(seqInput);
		StringInput symbolInput = new StringInput("Probe_Symbol", this.getEntity().getSymbol());
		symbolInput.setLabel("Symbol");
		symbolInput.setDescription("todo");
		symbolInput.setNillable(true);
		symbolInput.setSize(255);
		symbolInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(symbolInput.getName()) )
			symbolInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(symbolInput.getName()))
			symbolInput.setCollapse(true);
		inputs.add(symbolInput);
		// Mismatch is the only boolean field and is non-nillable, while the other data fields
		// after label are nillable.
		BoolInput mismatchInput = new BoolInput("Probe_Mismatch", this.getEntity().getMismatch());
		mismatchInput.setLabel("Mismatch");
		mismatchInput.setDescription("Indicating whether the probe is a match");
		mismatchInput.setNillable(false);
		mismatchInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(mismatchInput.getName()) )
			mismatchInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(mismatchInput.getName()))
			mismatchInput.setCollapse(true);
		inputs.add(mismatchInput);

		// The probe set link is optional and uses a ProbeSet stub with only its id and name when
		// an id exists.
		ProbeSet ProbeSetref = null;
		if(this.getEntity().getProbeSet_Id() != null)
		{
			ProbeSetref = new ProbeSet();
			ProbeSetref.setId(this.getEntity().getProbeSet_Id());
			ProbeSetref.setName(this.getEntity().getProbeSet_Name());
		}
		XrefInput<ProbeSet> probeSetInput = new XrefInput<ProbeSet>("Probe_ProbeSet", ProbeSet.class, ProbeSetref);
		probeSetInput.setLabel("ProbeSet");
		probeSetInput.setDescription("Optional: probeset this probe belongs to (e.g., in Affymetrix assays).");
		probeSetInput.setNillable(true);
		probeSetInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(probeSetInput.getName()) )
			probeSetInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(probeSetInput.getName()))
			probeSetInput.setCollapse(true);
		inputs.add(probeSetInput);

		// ReportsFor links to a Gene; the stub gets its id and name from the entity's
		// ReportsFor_Id and ReportsFor_Name.
		Gene ReportsForref = null;
		if(this.getEntity().getReportsFor_Id() != null)
		{
			ReportsForref = new Gene();
			ReportsForref.setId(this.getEntity().getReportsFor_Id());
			ReportsForref.setName(this.getEntity().getReportsFor_Name());
		}
		XrefInput<Gene> reportsForInput = new XrefInput<Gene>("Probe_ReportsFor", Gene.class, ReportsForref);
		reportsForInput.setLabel("ReportsFor");
		reportsForInput.setDescription("The gene this probe reports for.");
		reportsForInput.setNillable(true);
		reportsForInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(reportsForInput.getName()) )
			reportsForInput.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(reportsForInput.getName()))
			reportsForInput.setCollapse(true);
		inputs.add(reportsForInput);
		// Inputs are returned in creation order, which the header order follows except for __Type.
		return inputs;
	}
}
