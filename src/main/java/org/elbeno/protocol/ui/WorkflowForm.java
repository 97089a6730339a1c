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

/**
 * Builds the edit inputs for a Workflow. Every input name is "Workflow_" followed by the field
 * name, and hidden and compact-view settings are looked up by that name.
 */
public class WorkflowForm extends EntityForm<Workflow>
{
	public WorkflowForm()
	{
	}

	public WorkflowForm(Workflow entity)
	{
		super(entity);
	}

	@Override
	public Class<Workflow> getEntityClass()
	{
		return Workflow.class;
	}

	/**
	 * The headers follow the same order as the inputs below, except for __Type, which has no
	 * header because its input is always hidden.
	 */
	@Override
	public Vector<String> getHeaders()
	{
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

	/**
	 * Returns a new list on each call, holding one input per field in a fixed order: id, name,
	 * description, Investigation, ontologyReference, __Type, ProtocolType, Features, TargetFilter,
	 * Contact, subprotocols.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		
		// The id is always read-only and never nillable, even when the form itself is editable, so
		// it cannot be changed from this form.
		IntInput input = new IntInput( "Workflow_id", getEntity().getId() );
		input.setLabel( "id" );
		input.setDescription( "automatically generated id" );

		input.setNillable( false );
		input.setReadonly( true );

		// Hidden columns are matched on the input name, such as "Workflow_id", not on the label or
		// the header text.
		if ( getHiddenColumns().contains( input.getName() ) )
			input.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input.getName() ) )
			input.setCollapse( true );
		
		inputs.add( input );
		
		StringInput input5 = new StringInput( "Workflow_name", getEntity().getName() );
		input5.setLabel( "name" );
		input5.setDescription( "human-readable name." );

		input5.setNillable( false );
		// The size limits the input to 127 characters for the name, and to 255 for TargetFilter
		// further on.
		input5.setSize( 127 );
		// Each editable field is read-only when either the form or the entity is read-only; both
		// must allow edits before the field can change.
		input5.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input5.getName() ) )
			input5.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input5.getName() ) )
			input5.setCollapse( true );
		
		inputs.add( input5 );
		
		RichtextInput input11 = new RichtextInput( "Workflow_description", getEntity().getDescription() );
		input11.setLabel( "description" );
		input11.setDescription( "Description, or reference to a description, of the protocol" );

		input11.setNillable( true );
		input11.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input11.getName() ) )
			input11.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input11.getName() ) )
			input11.setCollapse( true );
		
		inputs.add( input11 );
		
		// References are shown as stub objects carrying only the id and display name held on the
		// Workflow; when the id is null the stub stays null, so the field shows as empty rather
		// than pointing at an entity with a null id.
		Investigation dummy = null;
		if(getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> input16 = new XrefInput<Investigation>( "Workflow_Investigation", Investigation.class, dummy );
		input16.setLabel( "Investigation" );
		input16.setDescription( "Reference to the Study that this data element is part of" );

		input16.setNillable( true );
		input16.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input16.getName() ) )
			input16.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input16.getName() ) )
			input16.setCollapse( true );
		
		inputs.add( input16 );
		
		// An empty list is passed, never null, when the Workflow holds no ontology references.
		List<OntologyTerm> dummyList = new ArrayList<OntologyTerm>();
		if( getEntity().getOntologyReference_Id() != null)
		{
			// The ids and names lists are read by the same index, so the names list must be at
			// least as long as the ids list or get(i) throws; a null ids list gives an empty
			// selection.
			for(int i = 0; i < getEntity().getOntologyReference_Id().size();i++)
			{
				OntologyTerm dummy1 = new OntologyTerm();
				dummy1.setId(getEntity().getOntologyReference_Id().get(i));			
				dummy1.setName(getEntity().getOntologyReference_Name().get(i));			
				dummyList.add(dummy1);
			}
		}
		MrefInput<OntologyTerm> input21 = new MrefInput<OntologyTerm>( "Workflow_ontologyReference", OntologyTerm.class, dummyList );
		input21.setLabel( "ontologyReference" );
		input21.setDescription( "(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;" );

		input21.setNillable( true );
		input21.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input21.getName() ) )
			input21.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input21.getName() ) )
			input21.setCollapse( true );
		
		inputs.add( input21 );
		
		// The __Type field is always hidden and read-only, whatever the hidden-column settings
		// say, because it is set from the entity and only offered for searching by subtype.
		EnumInput input26 = new EnumInput( "Workflow___Type", getEntity().get__Type() );
		input26.setLabel( "__Type" );
		input26.setDescription( "Subtypes have to be set to allow searching" );

		input26.setNillable( false );
		input26.setReadonly( true );
		// The options come from the entity itself, so the choices shown are the subtypes that this
		// Workflow reports.
		input26.setOptions(((Workflow)getEntity()).get__TypeOptions());
		input26.setHidden( true );

		// Compact view collapses every field whose name is not listed; an empty compact-view set
		// means no field is collapsed.
		if ( getCompactView().size() > 0 && !getCompactView().contains( input26.getName() ) )
			input26.setCollapse( true );
		
		inputs.add( input26 );
		
		OntologyTerm dummy1 = null;
		if(getEntity().getProtocolType_Id() != null)
		{
			dummy1 = new OntologyTerm();
			dummy1.setId(getEntity().getProtocolType_Id());
			dummy1.setName(getEntity().getProtocolType_Name());
		}
		XrefInput<OntologyTerm> input32 = new XrefInput<OntologyTerm>( "Workflow_ProtocolType", OntologyTerm.class, dummy1 );
		input32.setLabel( "ProtocolType" );
		input32.setDescription( "annotation of the protocol to a well-defined ontological class." );

		input32.setNillable( true );
		input32.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input32.getName() ) )
			input32.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input32.getName() ) )
			input32.setCollapse( true );
		
		inputs.add( input32 );
		
		List<ObservableFeature> dummyList1 = new ArrayList<ObservableFeature>();
		if( getEntity().getFeatures_Id() != null)
		{
			for(int i = 0; i < getEntity().getFeatures_Id().size();i++)
			{
				ObservableFeature dummy2 = new ObservableFeature();
				dummy2.setId(getEntity().getFeatures_Id().get(i));			
				dummy2.setName(getEntity().getFeatures_Name().get(i));			
				dummyList1.add(dummy2);
			}
		}
		MrefInput<ObservableFeature> input37 = new MrefInput<ObservableFeature>( "Workflow_Features", ObservableFeature.class, dummyList1 );
		input37.setLabel( "Features" );
		input37.setDescription( "The features that can be observed using this protocol. For example &apos;length&apos; or &apos;rs123534&apos; or &apos;probe123&apos;. Also protocol parameters are considered observable features as they are important to the interpretation of the observed values." );

		input37.setNillable( true );
		input37.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input37.getName() ) )
			input37.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input37.getName() ) )
			input37.setCollapse( true );
		
		inputs.add( input37 );
		
		StringInput input42 = new StringInput( "Workflow_TargetFilter", getEntity().getTargetFilter() );
		input42.setLabel( "TargetFilter" );
		input42.setDescription( "Expression that filters the InvestigationElements that can be targetted using this protocol.     This helps the user to only select from targets that matter when setting observedvalues. For example: type=&apos;individual&apos; AND species = &apos;human&apos;" );

		input42.setNillable( true );
		input42.setSize( 255 );
		input42.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input42.getName() ) )
			input42.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input42.getName() ) )
			input42.setCollapse( true );
		
		inputs.add( input42 );
		
		Person dummy2 = null;
		if(getEntity().getContact_Id() != null)
		{
			dummy2 = new Person();
			dummy2.setId(getEntity().getContact_Id());
			dummy2.setName(getEntity().getContact_Name());
		}
		XrefInput<Person> input48 = new XrefInput<Person>( "Workflow_Contact", Person.class, dummy2 );
		input48.setLabel( "Contact" );
		input48.setDescription( "TODO Check if there can be multiple contacts." );

		input48.setNillable( true );
		input48.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input48.getName() ) )
			input48.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input48.getName() ) )
			input48.setCollapse( true );
		
		inputs.add( input48 );
		
		List<Protocol> dummyList2 = new ArrayList<Protocol>();
		if( getEntity().getSubprotocols_Id() != null)
		{
			for(int i = 0; i < getEntity().getSubprotocols_Id().size();i++)
			{
				Protocol dummy3 = new Protocol();
				dummy3.setId(getEntity().getSubprotocols_Id().get(i));			
				dummy3.setName(getEntity().getSubprotocols_Name().get(i));			
				dummyList2.add(dummy3);
			}
		}
		MrefInput<Protocol> input53 = new MrefInput<Protocol>( "Workflow_subprotocols", Protocol.class, dummyList2 );
		input53.setLabel( "subprotocols" );
		input53.setDescription( "Subprotocols of this protocol" );

		input53.setNillable( true );
		input53.setReadonly( isReadonly() || getEntity().isReadonly() );

		if ( getHiddenColumns().contains( input53.getName() ) )
			input53.setHidden( true );

		if ( getCompactView().size() > 0 && !getCompactView().contains( input53.getName() ) )
			input53.setCollapse( true );
		
		inputs.add( input53 );
		
		return inputs;
	}
}
