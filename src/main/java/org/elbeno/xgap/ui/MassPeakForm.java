/*
 * Describes how a MassPeak is shown and edited as an HTML form. getHeaders returns fixed column
 * titles, and getInputs builds a new list of input widgets from the wrapped entity on every call.
 * Every input is named "MassPeak_" plus the field name. The hidden-column and compact-view lists
 * are matched against that name, and the form and entity read-only flags decide whether a field
 * can be edited. getInputs calls getEntity() without a null check, so an entity must be present
 * before inputs are built. Referenced records are rebuilt as small objects that carry only an id
 * and a name.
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
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.xgap.MassPeak;

/**
 * User Interface for {@link MassPeak}; such a peak has a
 * {@link MassPeak#getMZ} and a {@link MassPeak#getRetentionTime}.
 *
 */
public class MassPeakForm extends EntityForm<MassPeak>
{

	/**
	 * Sets no entity here; one has to be supplied before getInputs is called, or its first
	 * getEntity() use will fail.
	 */
	public MassPeakForm()
	{
	}

	/**
	 * @param entity
	 *            the mass peak shown in this form
	 */
	public MassPeakForm(MassPeak entity)
	{
		super(entity);
	}

	/**
	 * Gives the generic base class the concrete entity type at runtime, since type erasure hides
	 * it.
	 */
	@Override
	public Class<MassPeak> getEntityClass()
	{
		return MassPeak.class;
	}

	/**
	 * The order and text match the labels of the inputs from getInputs, except for the
	 * always-hidden __Type input, which has no header. A new Vector is returned on each call.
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
		headers.add("MZ");
		headers.add("RetentionTime");
		return headers;
	}

	/**
	 * Each input gets the same set of values: label, description, nillability, read-only state,
	 * then the hidden and collapse flags. Inputs are added in the same order as the headers.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput id = new IntInput("MassPeak_id", getEntity().getId());// auto
		id.setLabel("id");
		id.setDescription("automatically generated id");
		id.setNillable(false);
		// The generated id is read-only in every case, even when the form and entity are editable.
		id.setReadonly(true);
		// Hidden columns are matched by input name, such as "MassPeak_id", not by the header label
		// "id".
		if (getHiddenColumns().contains(id.getName()))
			id.setHidden(true);
		// An empty compact view collapses nothing. Once it has any entry, each input not named in
		// it is collapsed. For example, with only "MassPeak_name" listed, id collapses and name
		// stays open.
		if (getCompactView().size() > 0 && !getCompactView().contains(id.getName())) id.setCollapse(true);
		inputs.add(id);
		StringInput Name = new StringInput("MassPeak_name", getEntity().getName());
		Name.setLabel("name");
		Name.setDescription("human-readable name.");
		Name.setNillable(false);
		Name.setSize(127);
		// The field can be edited only when neither the form nor the entity is read-only.
		Name.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Name.getName()))
			Name.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Name.getName())) Name.setCollapse(true);
		inputs.add(Name);
		TextInput Description = new TextInput("MassPeak_description", getEntity().getDescription());
		Description.setLabel("description");
		Description.setDescription("description field");
		Description.setNillable(true);
		Description.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Description.getName()))
			Description.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Description.getName()))
			Description.setCollapse(true);
		inputs.add(Description);
		// The entity holds only the foreign key id and display name. A stub Investigation with
		// those two values feeds the xref widget, and a null id leaves the selection null.
		Investigation investigation = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			investigation = new Investigation();
			investigation.setId(getEntity().getInvestigation_Id());
			investigation.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> Investigation = new XrefInput<org.elbeno.organization.Investigation>(
				"MassPeak_Investigation", Investigation.class, investigation);
		Investigation.setLabel("Investigation");
		Investigation
				.setDescription("Reference to the Study that this data element is part of");
		Investigation.setNillable(true);
		Investigation.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Investigation.getName()))
			Investigation.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Investigation.getName()))
			Investigation.setCollapse(true);
		inputs.add(Investigation);
		// The parallel id and name lists are joined by index into stub terms. The name list must
		// be at least as long as the id list, or get(i) throws. A null id list gives an empty
		// selection.
		List<OntologyTerm> ontologyTerms = new ArrayList<OntologyTerm>();
		if (this.getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < this.getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ontologyTerm = new OntologyTerm();
				ontologyTerm.setId(this.getEntity().getOntologyReference_Id().get(i));
				ontologyTerm.setName(this.getEntity().getOntologyReference_Name().get(i));
				ontologyTerms.add(ontologyTerm);
			}
		}
		MrefInput<OntologyTerm> OntologyReference = new MrefInput<org.elbeno.core.OntologyTerm>(
				"MassPeak_ontologyReference", OntologyTerm.class, ontologyTerms);
		OntologyReference.setLabel("ontologyReference");
		OntologyReference
				.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		OntologyReference.setNillable(true);
		OntologyReference.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(OntologyReference.getName()))
			OntologyReference.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(OntologyReference.getName()))
			OntologyReference.setCollapse(true);
		inputs.add(OntologyReference);
		// __Type is read-only and always hidden, whatever the hidden-columns list says. Its
		// options come from the entity, and it can still be collapsed by the compact view.
		EnumInput _Type = new EnumInput("MassPeak___Type", getEntity().get__Type());// auto
		_Type.setLabel("__Type");
		_Type.setDescription("Subtypes have to be set to allow searching");
		_Type.setNillable(false);
		_Type.setReadonly(true);
		_Type.setOptions(this.getEntity().get__TypeOptions());
		_Type.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(_Type.getName()))
			_Type.setCollapse(true);
		inputs.add(_Type);
		// Alternate ids are joined by index in the same way as ontology terms, so the same rule on
		// list lengths applies.
		List<AlternateId> alternateIds = new ArrayList<AlternateId>();
		if (this.getEntity().getAlternateId_Id() != null)
		{
			for (int i = 0; i < this.getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId alternateId = new AlternateId();
				alternateId.setId(this.getEntity().getAlternateId_Id().get(i));
				alternateId.setName(this.getEntity().getAlternateId_Name().get(i));
				alternateIds.add(alternateId);
			}
		}
		MrefInput<AlternateId> AlternateId = new MrefInput<org.elbeno.pheno.AlternateId>(
				"MassPeak_AlternateId", AlternateId.class, alternateIds);
		AlternateId.setLabel("Alternative identifiers");
		AlternateId.setDescription("Alternative identifiers or symbols that this element is known by.");
		AlternateId.setNillable(true);
		AlternateId.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(AlternateId.getName()))
			AlternateId.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(AlternateId.getName()))
			AlternateId.setCollapse(true);
		inputs.add(AlternateId);
		StringInput Label = new StringInput("MassPeak_label", getEntity().getLabel());
		Label.setLabel("label");
		Label.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		Label.setNillable(true);
		// Allows up to 255 characters, twice the 127 allowed for name, because labels do not need
		// to be unique.
		Label.setSize(255);
		Label.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Label.getName()))
			Label.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Label.getName())) Label.setCollapse(true);
		inputs.add(Label);
		// Nillable, so a peak can be stored without a mass-over-charge value.
		DecimalInput MZ = new DecimalInput("MassPeak_MZ", getEntity().getMZ());
		MZ.setLabel("MZ");
		MZ.setDescription("Mass over charge ratio of this peak.");
		MZ.setNillable(true);
		MZ.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(MZ.getName())) MZ.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(MZ.getName())) MZ.setCollapse(true);
		inputs.add(MZ);
		DecimalInput RetentionTime = new DecimalInput("MassPeak_RetentionTime", getEntity()
				.getRetentionTime());
		RetentionTime.setLabel("RetentionTime");
		RetentionTime.setDescription("The retention-time of this peak in minutes.");
		RetentionTime.setNillable(true);
		RetentionTime.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(RetentionTime.getName()))
			RetentionTime.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(RetentionTime.getName()))
			RetentionTime.setCollapse(true);
		inputs.add(RetentionTime);
		return inputs;
	}
}
