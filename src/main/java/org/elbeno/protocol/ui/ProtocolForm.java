/*
 * Builds the HTML edit form for a single Protocol entity. getInputs reads the entity's current
 * values and turns each field into a typed input: int, string, rich-text and enum inputs for plain
 * values, xref inputs for single references and mref inputs for multi-valued references. The
 * reference inputs are seeded with stub entities that hold only an id and a name. Visibility and
 * editability come from the form's hidden-columns list, its compact view, and the read-only flags
 * of the form and the entity. getHeaders supplies the matching column labels.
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

/**
 * Form for one Protocol: one input per field, named "Protocol_" plus the field name.
 */
public class ProtocolForm extends EntityForm<Protocol>
{
	public ProtocolForm()
	{
	}

	public ProtocolForm(Protocol entity)
	{
		super(entity);
	}

	@Override
	public Class<Protocol> getEntityClass()
	{
		return Protocol.class;
	}

	/** The labels of the inputs, without the always hidden __Type. */
	@Override
	public Vector<String> getHeaders()
	{
		// The labels follow the order of getInputs, but there are ten labels for its eleven
		// inputs. The hidden __Type input, sixth in getInputs, has no header, so from ProtocolType
		// on, a header's position is one less than its input's.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("ProtocolType");
		headers.add("Features");
		headers.add("TargetFilter");
		headers.add("Contact");
		headers.add("subprotocols");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Each input follows one pattern. It takes its value from the entity, then gets a label, a
		// description, nillable and readonly. It is hidden if its name (for example
		// "Protocol_name") is in getHiddenColumns, and collapsed if getCompactView is non-empty
		// and does not list that name.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// The id is always read-only and not nillable, whatever isReadonly() or the entity's flag
		// say.
		IntInput idInput = new IntInput("Protocol_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing. With a compact view of just "Protocol_name",
		// this id input, named "Protocol_id", would be collapsed.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Protocol_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// An input is editable only when neither the form nor the entity is read-only. The same
		// rule holds for every input below except id and __Type.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		RichtextInput descriptionInput = new RichtextInput("Protocol_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("Description, or reference to a description, of the protocol");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// The xref input gets a stub Investigation with only the id and name copied from the
		// entity. With no Investigation_Id, the reference stays null rather than being an empty
		// object.
		Investigation investigationRef = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			investigationRef = new Investigation();
			investigationRef.setId(getEntity().getInvestigation_Id());
			investigationRef.setName(getEntity().getInvestigation_Name());
		}
		// Hidden columns and the compact view are matched against the name
		// "Protocol_Investigation", not against the label "Investigation".
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("Protocol_Investigation", Investigation.class, investigationRef);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName())) investigationInput.setCollapse(true);
		inputs.add(investigationInput);

		// Ontology terms are rebuilt by index from two parallel lists, so id i pairs with name i.
		// The name list must be non-null and at least as long as the id list. For example, ids [3,
		// 7] with names ["a", "b"] give stubs (3, "a") and (7, "b"), and a null id list gives an
		// empty list.
		List<OntologyTerm> ontologyReferenceRefs = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ref = new OntologyTerm();
				ref.setId(getEntity().getOntologyReference_Id().get(i));
				ref.setName(getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceRefs.add(ref);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("Protocol_ontologyReference", OntologyTerm.class, ontologyReferenceRefs);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);

		// __Type is set hidden and read-only unconditionally, ignoring getHiddenColumns, yet the
		// compact view can still collapse it. Its options come from the entity.
		EnumInput typeInput = new EnumInput("Protocol___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		// This uses the same stub approach as Investigation: an OntologyTerm with only id and
		// name, or null when ProtocolType_Id is null.
		OntologyTerm protocolTypeRef = null;
		if (getEntity().getProtocolType_Id() != null)
		{
			protocolTypeRef = new OntologyTerm();
			protocolTypeRef.setId(getEntity().getProtocolType_Id());
			protocolTypeRef.setName(getEntity().getProtocolType_Name());
		}
		XrefInput<OntologyTerm> protocolTypeInput = new XrefInput<OntologyTerm>("Protocol_ProtocolType", OntologyTerm.class, protocolTypeRef);
		protocolTypeInput.setLabel("ProtocolType");
		protocolTypeInput.setDescription("annotation of the protocol to a well-defined ontological class.");
		protocolTypeInput.setNillable(true);
		protocolTypeInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(protocolTypeInput.getName())) protocolTypeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(protocolTypeInput.getName())) protocolTypeInput.setCollapse(true);
		inputs.add(protocolTypeInput);

		// Features obey the parallel id/name list rule of ontologyReference: Features_Name is read
		// at each index of Features_Id.
		List<ObservableFeature> featuresRefs = new ArrayList<ObservableFeature>();
		if (getEntity().getFeatures_Id() != null)
		{
			for (int i = 0; i < getEntity().getFeatures_Id().size(); i++)
			{
				ObservableFeature ref = new ObservableFeature();
				ref.setId(getEntity().getFeatures_Id().get(i));
				ref.setName(getEntity().getFeatures_Name().get(i));
				featuresRefs.add(ref);
			}
		}
		MrefInput<ObservableFeature> featuresInput = new MrefInput<ObservableFeature>("Protocol_Features", ObservableFeature.class, featuresRefs);
		featuresInput.setLabel("Features");
		featuresInput.setDescription("The features that can be observed using this protocol.");
		featuresInput.setNillable(true);
		featuresInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(featuresInput.getName())) featuresInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(featuresInput.getName())) featuresInput.setCollapse(true);
		inputs.add(featuresInput);

		StringInput targetFilterInput = new StringInput("Protocol_TargetFilter", getEntity().getTargetFilter());
		targetFilterInput.setLabel("TargetFilter");
		targetFilterInput.setDescription("Expression that filters the targets that can be targetted using this protocol.");
		targetFilterInput.setNillable(true);
		targetFilterInput.setSize(255);
		targetFilterInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(targetFilterInput.getName())) targetFilterInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(targetFilterInput.getName())) targetFilterInput.setCollapse(true);
		inputs.add(targetFilterInput);

		// Contact is a stub Person carrying only id and name, or null when the entity has no
		// Contact_Id.
		Person contactRef = null;
		if (getEntity().getContact_Id() != null)
		{
			contactRef = new Person();
			contactRef.setId(getEntity().getContact_Id());
			contactRef.setName(getEntity().getContact_Name());
		}
		XrefInput<Person> contactInput = new XrefInput<Person>("Protocol_Contact", Person.class, contactRef);
		contactInput.setLabel("Contact");
		contactInput.setDescription("The contact person of this protocol.");
		contactInput.setNillable(true);
		contactInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(contactInput.getName())) contactInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(contactInput.getName())) contactInput.setCollapse(true);
		inputs.add(contactInput);

		// Subprotocols refer to Protocol itself. Each stub is a new Protocol with only id and name
		// set, taken by index from Subprotocols_Id and Subprotocols_Name.
		List<Protocol> subprotocolsRefs = new ArrayList<Protocol>();
		if (getEntity().getSubprotocols_Id() != null)
		{
			for (int i = 0; i < getEntity().getSubprotocols_Id().size(); i++)
			{
				Protocol ref = new Protocol();
				ref.setId(getEntity().getSubprotocols_Id().get(i));
				ref.setName(getEntity().getSubprotocols_Name().get(i));
				subprotocolsRefs.add(ref);
			}
		}
		MrefInput<Protocol> subprotocolsInput = new MrefInput<Protocol>("Protocol_subprotocols", Protocol.class, subprotocolsRefs);
		subprotocolsInput.setLabel("subprotocols");
		subprotocolsInput.setDescription("Subprotocols of this protocol");
		subprotocolsInput.setNillable(true);
		subprotocolsInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(subprotocolsInput.getName())) subprotocolsInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(subprotocolsInput.getName())) subprotocolsInput.setCollapse(true);
		inputs.add(subprotocolsInput);

		// A new list is built on every call, so the inputs reflect the entity's values and the
		// form's flags at the time of the call.
		return inputs;
	}
}
