/*
 * Builds the list of HTML inputs and the matching column headers used to show or edit a single
 * Workflow record. Each input is filled from the wrapped entity, then adjusted by three form-wide
 * settings inherited from EntityForm: the hidden-column set, the compact-view set and the form's
 * read-only flag. Reference fields are not loaded from storage; each is shown through a
 * placeholder object that carries only the id and name already held on the Workflow. The inputs
 * come back in a fixed order that follows the header list, plus a hidden type selector that has no
 * header.
 */
package org.elbeno.protocol.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.RichtextInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.protocol.Protocol;
import org.elbeno.protocol.Workflow;

public class WorkflowForm extends EntityForm<Workflow>
{
	public WorkflowForm()
	{
	}

	/**
	 * The entity given here is what getEntity() returns, and getInputs reads every value from it.
	 */
	public WorkflowForm(Workflow entity)
	{
		super(entity);
	}

	@Override
	public Class<Workflow> getEntityClass()
	{
		return Workflow.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Ten headers in the same order as the visible inputs; the internal __Type input has no
		// header, so the header count is one less than the input count.
		Vector<String> headers = new Vector<String>();
		headers.add( "id" );
		headers.add( "name" );
		headers.add( "description" );
		headers.add( "Investigation" );
		headers.add( "ontologyReference" );
		headers.add( "ProtocolType" );
		headers.add( "Features" );
		headers.add( "TargetFilter" );
		headers.add( "Contact" );
		headers.add( "subprotocols" );
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Every input goes through the same steps: create it from an entity value, set its label,
		// description and size, set nillable and read-only, then apply the hidden and compact-view
		// settings before adding it.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		IntInput input = new IntInput( "Workflow_id", getEntity().getId() );
		input.setLabel( "id" );
		input.setDescription( "automatically generated id" );

		input.setNillable( false );
		// The id stays read-only whatever the form or entity flags say, so it can never be edited
		// here.
		input.setReadonly( true );

		// Hidden columns are matched against the full input name, such as "Workflow_id", not
		// against the short header label "id".
		if ( getHiddenColumns().contains( input.getName() ) )
			input.setHidden( true );

		// An empty compact view collapses nothing; if it holds only "Workflow_name", this id input
		// and every other input except name is collapsed.
		if ( getCompactView().size() > 0 && !getCompactView().contains( input.getName() ) )
			input.setCollapse( true );
		
		inputs.add( input );
		
		StringInput nameInput = new StringInput( "Workflow_name", getEntity().getName() );
		nameInput.setLabel( "name" );
		nameInput.setDescription( "human-readable name." );

		nameInput.setNillable( false );
		nameInput.setSize( 127 );
		// An editable field becomes read-only when either the whole form or this particular entity
		// is flagged read-only.
		nameInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( nameInput.getName() ) )
			nameInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( nameInput.getName() ) )
			nameInput.setCollapse( true );
		
		inputs.add( nameInput );
		
		RichtextInput descriptionInput = new RichtextInput( "Workflow_description", getEntity().getDescription() );
		descriptionInput.setLabel( "description" );
		descriptionInput.setDescription( "Description, or reference to a description, of the protocol" );

		descriptionInput.setNillable( true );
		descriptionInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( descriptionInput.getName() ) )
			descriptionInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( descriptionInput.getName() ) )
			descriptionInput.setCollapse( true );
		
		inputs.add( descriptionInput );
		
		// The Xref input gets a placeholder Investigation holding only the stored id and display
		// name; when there is no id it gets null, so the input starts with no selection.
		Investigation dummy = null;
		if(getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>( "Workflow_Investigation", Investigation.class, dummy );
		investigationInput.setLabel( "Investigation" );
		investigationInput.setDescription( "Reference to the Study that this data element is part of" );

		investigationInput.setNillable( true );
		investigationInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( investigationInput.getName() ) )
			investigationInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( investigationInput.getName() ) )
			investigationInput.setCollapse( true );
		
		inputs.add( investigationInput );
		
		// Stays empty when the entity has no id list, which gives the Mref input no initial
		// selections.
		List<OntologyTerm> dummyList = new ArrayList<OntologyTerm>();
		if( getEntity().getOntologyReference_Id() != null)
		{
			// The id and name lists are read as parallel lists: index i of one pairs with index i
			// of the other. With ids [4, 9] and names ["a", "b"] this builds terms (4,"a") and
			// (9,"b"). If the name list is shorter, get(i) throws IndexOutOfBoundsException.
			for(int i = 0; i < getEntity().getOntologyReference_Id().size();i++)
			{
				OntologyTerm dummy1 = new OntologyTerm();
				dummy1.setId(getEntity().getOntologyReference_Id().get(i));			
				dummy1.setName(getEntity().getOntologyReference_Name().get(i));			
				dummyList.add(dummy1);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>( "Workflow_ontologyReference", OntologyTerm.class, dummyList );
		ontologyReferenceInput.setLabel( "ontologyReference" );
		ontologyReferenceInput.setDescription( "(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;" );

		ontologyReferenceInput.setNillable( true );
		ontologyReferenceInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( ontologyReferenceInput.getName() ) )
			ontologyReferenceInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( ontologyReferenceInput.getName() ) )
			ontologyReferenceInput.setCollapse( true );
		
		inputs.add( ontologyReferenceInput );
		
		EnumInput typeInput = new EnumInput( "Workflow___Type", getEntity().get__Type() );
		typeInput.setLabel( "__Type" );
		typeInput.setDescription( "Subtypes have to be set to allow searching" );

		typeInput.setNillable( false );
		typeInput.setReadonly( true );
		// The allowed values come from the entity, not from this form.
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( typeInput.getName() ) )
			typeInput.setCollapse( true );
		
		inputs.add( typeInput );
		
		// Same placeholder approach as the Investigation reference: id and name only, or null when
		// there is no protocol type.
		OntologyTerm dummy1 = null;
		if(getEntity().getProtocolType_Id() != null)
		{
			dummy1 = new OntologyTerm();
			dummy1.setId(getEntity().getProtocolType_Id());
			dummy1.setName(getEntity().getProtocolType_Name());
		}
		XrefInput<OntologyTerm> protocolTypeInput = new XrefInput<OntologyTerm>( "Workflow_ProtocolType", OntologyTerm.class, dummy1 );
		protocolTypeInput.setLabel( "ProtocolType" );
		protocolTypeInput.setDescription( "annotation of the protocol to a well-defined ontological class." );

		protocolTypeInput.setNillable( true );
		protocolTypeInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( protocolTypeInput.getName() ) )
			protocolTypeInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( protocolTypeInput.getName() ) )
			protocolTypeInput.setCollapse( true );
		
		inputs.add( protocolTypeInput );
		
		List<ObservableFeature> dummyList1 = new ArrayList<ObservableFeature>();
		if( getEntity().getFeatures_Id() != null)
		{
			// Features are paired by index exactly like the ontology references, so the features
			// name list must be at least as long as the id list.
			for(int i = 0; i < getEntity().getFeatures_Id().size();i++)
			{
				ObservableFeature dummy2 = new ObservableFeature();
				dummy2.setId(getEntity().getFeatures_Id().get(i));			
				dummy2.setName(getEntity().getFeatures_Name().get(i));			
				dummyList1.add(dummy2);
			}
		}
		MrefInput<ObservableFeature> featuresInput = new MrefInput<ObservableFeature>( "Workflow_Features", ObservableFeature.class, dummyList1 );
		featuresInput.setLabel( "Features" );
		featuresInput.setDescription( "The features that can be observed using this protocol. For example &apos;length&apos; or &apos;rs123534&apos; or &apos;probe123&apos;. Also protocol parameters are considered observable features as they are important to the interpretation of the observed values." );

		featuresInput.setNillable( true );
		featuresInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( featuresInput.getName() ) )
			featuresInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( featuresInput.getName() ) )
			featuresInput.setCollapse( true );
		
		inputs.add( featuresInput );
		
		StringInput targetFilterInput = new StringInput( "Workflow_TargetFilter", getEntity().getTargetFilter() );
		targetFilterInput.setLabel( "TargetFilter" );
		targetFilterInput.setDescription( "Expression that filters the InvestigationElements that can be targetted using this protocol.     This helps the user to only select from targets that matter when setting observedvalues. For example: type=&apos;individual&apos; AND species = &apos;human&apos;" );

		targetFilterInput.setNillable( true );
		// Allows 255 characters, compared with 127 for the name field.
		targetFilterInput.setSize( 255 );
		targetFilterInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( targetFilterInput.getName() ) )
			targetFilterInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( targetFilterInput.getName() ) )
			targetFilterInput.setCollapse( true );
		
		inputs.add( targetFilterInput );
		
		// The contact placeholder Person carries only the stored contact id and name, or is null
		// when no contact id is set.
		Person dummy2 = null;
		if(getEntity().getContact_Id() != null)
		{
			dummy2 = new Person();
			dummy2.setId(getEntity().getContact_Id());
			dummy2.setName(getEntity().getContact_Name());
		}
		XrefInput<Person> contactInput = new XrefInput<Person>( "Workflow_Contact", Person.class, dummy2 );
		contactInput.setLabel( "Contact" );
		contactInput.setDescription( "TODO Check if there can be multiple contacts." );

		contactInput.setNillable( true );
		contactInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( contactInput.getName() ) )
			contactInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( contactInput.getName() ) )
			contactInput.setCollapse( true );
		
		inputs.add( contactInput );
		
		List<Protocol> dummyList2 = new ArrayList<Protocol>();
		if( getEntity().getSubprotocols_Id() != null)
		{
			// Subprotocols are built by the same index-paired walk over the id and name lists,
			// producing Protocol placeholders.
			for(int i = 0; i < getEntity().getSubprotocols_Id().size();i++)
			{
				Protocol dummy3 = new Protocol();
				dummy3.setId(getEntity().getSubprotocols_Id().get(i));			
				dummy3.setName(getEntity().getSubprotocols_Name().get(i));			
				dummyList2.add(dummy3);
			}
		}
		MrefInput<Protocol> subprotocolsInput = new MrefInput<Protocol>( "Workflow_subprotocols", Protocol.class, dummyList2 );
		subprotocolsInput.setLabel( "subprotocols" );
		subprotocolsInput.setDescription( "Subprotocols of this protocol" );

		subprotocolsInput.setNillable( true );
		subprotocolsInput.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( subprotocolsInput.getName() ) )
			subprotocolsInput.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( subprotocolsInput.getName() ) )
			subprotocolsInput.setCollapse( true );
		
		inputs.add( subprotocolsInput );
		
		// The result holds eleven inputs in this order: id, name, description, Investigation,
		// ontologyReference, __Type, ProtocolType, Features, TargetFilter, Contact, subprotocols.
		return inputs;
	}
}
