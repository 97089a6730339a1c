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

/**
 * Edit form for a Polymorphism. It builds one input per field in the same order as the header
 * list, with the hidden __Type input as the only extra.
 */
public class PolymorphismForm extends EntityForm<Polymorphism>
{
	public PolymorphismForm()
	{
		super();
	}

	/**
	 * Wraps the given entity; every input built later reads its starting value from it.
	 */
	public PolymorphismForm(Polymorphism entity)
	{
		super(entity);

	}


	public Class<Polymorphism> getEntityClass(){

		return Polymorphism.class;
	}
	/**
	 * Column titles for list views. The nine entries line up by position with the visible inputs
	 * of getInputs; __Type has no title. Adding or moving a field means changing both lists
	 * together.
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
	 * Builds a new input list on each call. Hidden columns and compact view are matched against
	 * input names such as "Polymorphism_name", not against header titles. When the compact view is
	 * empty nothing collapses; when it names anything, every input it does not list collapses.
	 */
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		IntInput input0 = new IntInput("Polymorphism_id", this.getEntity().getId());
		input0.setLabel("id");
		input0.setDescription("automatically generated id");
		input0.setNillable(false);
		// The id stays read-only even when both the form and the entity are editable.
		input0.setReadonly(true);
		if( getHiddenColumns().contains(input0.getName()) )
			input0.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input0.getName()))
			input0.setCollapse(true);
		inputs.add(input0);
		
		StringInput input1 = new StringInput("Polymorphism_name", this.getEntity().getName());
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
		TextInput input2 = new TextInput("Polymorphism_description", this.getEntity().getDescription());
		input2.setLabel("description");
		input2.setDescription("description field");
		input2.setNillable(true);
		input2.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input2.getName()) )
			input2.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input2.getName()))
			input2.setCollapse(true);
		inputs.add(input2);

		// A stub Investigation with only id and name is enough for the reference input to show the
		// current choice. With no id the input starts empty.
		Investigation Investigationref = null;
		if(this.getEntity().getInvestigation_Id() != null)
		{
			Investigationref = new Investigation();
			Investigationref.setId(this.getEntity().getInvestigation_Id());
			Investigationref.setName(this.getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> input3 = new XrefInput<Investigation>("Polymorphism_Investigation", Investigation.class, Investigationref);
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
			// Ids and names are paired by index, so the name list must be at least as long as the
			// id list or get throws IndexOutOfBoundsException. A null id list gives an empty
			// selection.
			for(int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(this.getEntity().getOntologyReference_Id().get(i));
				ref.setName(this.getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> input4 = new MrefInput<OntologyTerm>("Polymorphism_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		input4.setLabel("ontologyReference");
		input4.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		input4.setNillable(true);
		input4.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input4.getName()) )
			input4.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input4.getName()))
			input4.setCollapse(true);
		inputs.add(input4);

		EnumInput input5 = new EnumInput("Polymorphism___Type",this.getEntity().get__Type());
		input5.setLabel("__Type");
		input5.setDescription("Subtypes have to be set to allow searching");
		input5.setNillable(false);
		input5.setReadonly(true);
		input5.setOptions(((Polymorphism)this.getEntity()).get__TypeOptions());
		// Always hidden, without consulting the hidden-column set, but compact view can still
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
		MrefInput<AlternateId> input6 = new MrefInput<AlternateId>("Polymorphism_AlternateId", AlternateId.class, alternateIdRefs);
		input6.setLabel("Alternative identifiers");
		input6.setDescription("Alternative identifiers or symbols that this element is known by.");
		input6.setNillable(true);
		input6.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input6.getName()) )
			input6.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input6.getName()))
			input6.setCollapse(true);
		inputs.add(input6);
		StringInput input7 = new StringInput("Polymorphism_label", this.getEntity().getLabel());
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
		EnumInput input8 = new EnumInput("Polymorphism_Base",this.getEntity().getBase());
		input8.setLabel("Base");
		input8.setDescription("The affected DNA base. Note that you can select the reference base here.");
		// Not nillable, so one of the values from getBaseOptions is required.
		input8.setNillable(false);
		input8.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		input8.setOptions(((Polymorphism)this.getEntity()).getBaseOptions());
		if( getHiddenColumns().contains(input8.getName()) )
			input8.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input8.getName()))
			input8.setCollapse(true);
		inputs.add(input8);
		StringInput input9 = new StringInput("Polymorphism_Value", this.getEntity().getValue());
		input9.setLabel("Value");
		input9.setDescription("The strain/genotype for which this polymorphism was discovered. E.g. &apos;N2&apos; or &apos;CB4856&apos;.");
		input9.setNillable(true);
		input9.setSize(255);
		input9.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if( getHiddenColumns().contains(input9.getName()) )
			input9.setHidden(true);
		if( getCompactView().size() > 0 && !getCompactView().contains(input9.getName()))
			input9.setCollapse(true);
		inputs.add(input9);
		return inputs;
	}
}
