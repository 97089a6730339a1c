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

/**
 * Edit form for a Probe. It has one input per field in header order, plus the hidden __Type input
 * that has no header.
 */
public class ProbeForm extends EntityForm<Probe>
{
	public ProbeForm()
	{
		super();
	}

	/**
	 * Wraps the given entity; every input reads its starting value from it.
	 */
	public ProbeForm(Probe entity)
	{
		super(entity);

	}


	public Class<Probe> getEntityClass(){

		return Probe.class;
	}
	/**
	 * Sixteen titles that match the visible inputs of getInputs by position; __Type is skipped.
	 * Titles can differ from field names, such as "cMPosition" for cM and "Start (5')" for
	 * bpStart, so keep both lists in step when editing.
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
	 * Returns a new list on each call. Hidden columns and compact view are looked up by input
	 * name, such as "Probe_cM", not by header title. An empty compact view collapses nothing; a
	 * non-empty one collapses every input it does not name.
	 */
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		IntInput input0 = new IntInput("Probe_id", this.getEntity().getId());
		input0.setLabel("id");
		input0.setDescription("automatically generated id");
		input0.setNillable(false);
		// The id stays read-only whatever the readonly state of the form or entity.
		input0.setReadonly(true);
		if( getHiddenColumns().contains(input0.getName()) )
			input0.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input0.getName()))
			input0.setCollapse(true);
		inputs.add(input0);
		
		StringInput input1 = new StringInput("Probe_name", this.getEntity().getName());
		input1.setLabel("name");
		input1.setDescription("human-readable name.");
		input1.setNillable(false);
		input1.setSize(127);
		input1.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input1.getName()) )
			input1.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input1.getName()))
			input1.setCollapse(true);
		inputs.add(input1);
		TextInput input2 = new TextInput("Probe_description", this.getEntity().getDescription());
		input2.setLabel("description");
		input2.setDescription("description field");
		input2.setNillable(true);
		input2.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input2.getName()) )
			input2.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input2.getName()))
			input2.setCollapse(true);
		inputs.add(input2);

		// Only id and name are copied into the stub, which is what the reference input needs to
		// show the current choice. Without an id it starts empty.
		Investigation Investigationref = null;
		if(this.getEntity().getInvestigation_Id() != null)
		{
			Investigationref = new Investigation();
			Investigationref.setId(this.getEntity().getInvestigation_Id());
			Investigationref.setName(this.getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> input3 = new XrefInput<Investigation>("Probe_Investigation", Investigation.class, Investigationref);
		input3.setLabel("Investigation");
		input3.setDescription("Reference to the Study that this data element is part of");
		input3.setNillable(true);
		input3.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input3.getName()) )
			input3.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input3.getName()))
			input3.setCollapse(true);
		inputs.add(input3);
		List<OntologyTerm> ontologyReferenceRefs = new ArrayList<OntologyTerm>();
		if(this.getEntity().getOntologyReference_Id()!= null)
		{
			// Names are taken at the same index as ids, so the name list must be at least as long
			// as the id list or get throws IndexOutOfBoundsException. A null id list gives an
			// empty selection.
			for(int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(this.getEntity().getOntologyReference_Id().get(i));
				ref.setName(this.getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> input4 = new MrefInput<OntologyTerm>("Probe_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		input4.setLabel("ontologyReference");
		input4.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		input4.setNillable(true);
		input4.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input4.getName()) )
			input4.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input4.getName()))
			input4.setCollapse(true);
		inputs.add(input4);

		EnumInput input5 = new EnumInput("Probe___Type",this.getEntity().get__Type());
		input5.setLabel("__Type");
		input5.setDescription("Subtypes have to be set to allow searching");
		input5.setNillable(false);
		input5.setReadonly(true);
		input5.setOptions(((Probe)this.getEntity()).get__TypeOptions());
		// Hidden unconditionally, without consulting the hidden-column set; compact view can still
		// collapse it.
		input5.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input5.getName()))
			input5.setCollapse(true);
		inputs.add(input5);
		List<AlternateId> alternateIdRefs = new ArrayList<AlternateId>();
		if(this.getEntity().getAlternateId_Id()!= null)
		{
			// Same index pairing as the ontology references: each id needs a name at the same
			// position.
			for(int i = 0; i < this.getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId ref = new AlternateId();
				ref.setId(this.getEntity().getAlternateId_Id().get(i));
				ref.setName(this.getEntity().getAlternateId_Name().get(i));
				alternateIdRefs.add(ref);
			}
		}
		MrefInput<AlternateId> input6 = new MrefInput<AlternateId>("Probe_AlternateId", AlternateId.class, alternateIdRefs);
		input6.setLabel("Alternative identifiers");
		input6.setDescription("Alternative identifiers or symbols that this element is known by.");
		input6.setNillable(true);
		input6.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input6.getName()) )
			input6.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input6.getName()))
			input6.setCollapse(true);
		inputs.add(input6);
		StringInput input7 = new StringInput("Probe_label", this.getEntity().getLabel());
		input7.setLabel("label");
		input7.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		input7.setNillable(true);
		input7.setSize(255);
		input7.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input7.getName()) )
			input7.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input7.getName()))
			input7.setCollapse(true);
		inputs.add(input7);

		// Chromosome, ProbeSet and ReportsFor follow the same stub pattern: id plus name, or null
		// when the id is null.
		Chromosome Chromosomeref = null;
		if(this.getEntity().getChromosome_Id() != null)
		{
			Chromosomeref = new Chromosome();
			Chromosomeref.setId(this.getEntity().getChromosome_Id());
			Chromosomeref.setName(this.getEntity().getChromosome_Name());
		}
		XrefInput<Chromosome> input8 = new XrefInput<Chromosome>("Probe_Chromosome", Chromosome.class, Chromosomeref);
		input8.setLabel("Chromosome");
		input8.setDescription("Reference to the chromosome this     position belongs to.");
		input8.setNillable(true);
		input8.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input8.getName()) )
			input8.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input8.getName()))
			input8.setCollapse(true);
		inputs.add(input8);
		// The input name "Probe_cM" differs from the "cMPosition" header. Hidden or compact
		// settings for this field must use "Probe_cM".
		DecimalInput input9 = new DecimalInput("Probe_cM", this.getEntity().getCM());
		input9.setLabel("cMPosition");
		input9.setDescription("genetic map position in centi morgan (cM).");
		input9.setNillable(true);
		input9.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input9.getName()) )
			input9.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input9.getName()))
			input9.setCollapse(true);
		inputs.add(input9);
		// Basepair positions are held as long values, and both start and end may be left empty.
		LongInput input10 = new LongInput("Probe_bpStart", this.getEntity().getBpStart());
		input10.setLabel("Start (5')");
		input10.setDescription("numeric basepair postion (5&apos;) on the chromosome");
		input10.setNillable(true);
		input10.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input10.getName()) )
			input10.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input10.getName()))
			input10.setCollapse(true);
		inputs.add(input10);
		LongInput input11 = new LongInput("Probe_bpEnd", this.getEntity().getBpEnd());
		input11.setLabel("End");
		input11.setDescription("numeric basepair postion (3&apos;) on the chromosome");
		input11.setNillable(true);
		input11.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input11.getName()) )
			input11.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input11.getName()))
			input11.setCollapse(true);
		inputs.add(input11);
		TextInput input12 = new TextInput("Probe_Seq", this.getEntity().getSeq());
		input12.setLabel("Seq");
		input12.setDescription("The FASTA text representation of the sequence.");
		input12.setNillable(true);
		input12.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input12.getName()) )
			input12.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input12.getName()))
			input12.setCollapse(true);
		inputs.add(input12);
		StringInput input13 = new StringInput("Probe_Symbol", this.getEntity().getSymbol());
		input13.setLabel("Symbol");
		input13.setDescription("todo");
		input13.setNillable(true);
		input13.setSize(255);
		input13.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input13.getName()) )
			input13.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input13.getName()))
			input13.setCollapse(true);
		inputs.add(input13);
		// Not nillable: the form requires an explicit true or false for Mismatch.
		BoolInput input14 = new BoolInput("Probe_Mismatch", this.getEntity().getMismatch());
		input14.setLabel("Mismatch");
		input14.setDescription("Indicating whether the probe is a match");
		input14.setNillable(false);
		input14.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input14.getName()) )
			input14.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input14.getName()))
			input14.setCollapse(true);
		inputs.add(input14);

		ProbeSet ProbeSetref = null;
		if(this.getEntity().getProbeSet_Id() != null)
		{
			ProbeSetref = new ProbeSet();
			ProbeSetref.setId(this.getEntity().getProbeSet_Id());
			ProbeSetref.setName(this.getEntity().getProbeSet_Name());
		}
		XrefInput<ProbeSet> input15 = new XrefInput<ProbeSet>("Probe_ProbeSet", ProbeSet.class, ProbeSetref);
		input15.setLabel("ProbeSet");
		input15.setDescription("Optional: probeset this probe belongs to (e.g., in Affymetrix assays).");
		input15.setNillable(true);
		input15.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input15.getName()) )
			input15.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input15.getName()))
			input15.setCollapse(true);
		inputs.add(input15);

		// ReportsFor refers to a Gene, so the stub and the input are typed to Gene.
		Gene ReportsForref = null;
		if(this.getEntity().getReportsFor_Id() != null)
		{
			ReportsForref = new Gene();
			ReportsForref.setId(this.getEntity().getReportsFor_Id());
			ReportsForref.setName(this.getEntity().getReportsFor_Name());
		}
		XrefInput<Gene> input16 = new XrefInput<Gene>("Probe_ReportsFor", Gene.class, ReportsForref);
		input16.setLabel("ReportsFor");
		input16.setDescription("The gene this probe reports for.");
		input16.setNillable(true);
		input16.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input16.getName()) )
			input16.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input16.getName()))
			input16.setCollapse(true);
		inputs.add(input16);
		return inputs;
	}
}
