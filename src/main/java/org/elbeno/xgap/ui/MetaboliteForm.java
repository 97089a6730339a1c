/*
 * Describes how a Metabolite is shown and edited as an HTML form. It shares the columns and widget
 * settings of the other element forms and adds the chemical fields Formula, Mass and Structure.
 * getHeaders gives fixed column titles, and getInputs builds a new input list from the entity on
 * each call. Inputs are named "Metabolite_" plus the field name, and hidden-column and
 * compact-view settings are matched against that name. getInputs reads getEntity() with no null
 * check, so an entity has to be set first. Referenced Investigation, ontology term and
 * alternate-id records appear only as id-and-name stubs.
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
import org.elbeno.xgap.Metabolite;

/**
 * User Interface for XGAP {@link Metabolite}.
 * 
 */
public class MetaboliteForm extends EntityForm<Metabolite>
{
	/**
	 * Sets no entity here; getInputs needs one to be present before it runs.
	 */
	public MetaboliteForm()
	{
	}

	/**
	 * @param entity
	 *            the metabolite shown in this form
	 */
	public MetaboliteForm(Metabolite entity)
	{
		super(entity);
	}

	/**
	 * Gives the generic base class the Metabolite type at runtime, since type erasure would
	 * otherwise hide it.
	 */
	@Override
	public Class<Metabolite> getEntityClass()
	{
		return Metabolite.class;
	}

	/**
	 * Titles follow the visible input order from getInputs and equal their labels; __Type has no
	 * column because its input is always hidden.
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
		headers.add("Formula");
		headers.add("Mass");
		headers.add("Structure");
		return headers;
	}

	/**
	 * Builds one widget per stored field, each using the entity's current value. Every field
	 * except id and __Type is editable only if neither the form nor the entity is read-only.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput id = new IntInput("Metabolite_id", getEntity().getId());// auto
		id.setLabel("id");
		id.setDescription("automatically generated id");
		id.setNillable(false);
		// The id is generated, so it is read-only in every state.
		id.setReadonly(true);
		if (getHiddenColumns().contains(id.getName()))
			id.setHidden(true);
		// If the compact-view list is non-empty, any input not listed is collapsed. If the list is
		// empty, everything stays expanded.
		if (getCompactView().size() > 0 && !getCompactView().contains(id.getName())) id.setCollapse(true);
		inputs.add(id);
		StringInput Name = new StringInput("Metabolite_name", getEntity().getName());
		Name.setLabel("name");
		Name.setDescription("human-readable name.");
		Name.setNillable(false);
		Name.setSize(127);
		Name.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Name.getName()))
			Name.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Name.getName())) Name.setCollapse(true);
		inputs.add(Name);
		TextInput Description = new TextInput("Metabolite_description", getEntity().getDescription());
		Description.setLabel("description");
		Description.setDescription("description field");
		Description.setNillable(true);
		Description.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Description.getName()))
			Description.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Description.getName()))
			Description.setCollapse(true);
		inputs.add(Description);
		Investigation investigation = null;
		// A null investigation id gives a null selection. Otherwise a stub is built that carries
		// only the stored id and name.
		if (getEntity().getInvestigation_Id() != null)
		{
			investigation = new Investigation();
			investigation.setId(getEntity().getInvestigation_Id());
			investigation.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> Investigation = new XrefInput<org.elbeno.organization.Investigation>(
				"Metabolite_Investigation", Investigation.class, investigation);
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
		List<OntologyTerm> ontologyTerms = new ArrayList<OntologyTerm>();
		// Ids and names are paired by index. A name list shorter than the id list makes get(i)
		// throw, and a null id list leaves the selection empty.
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
				"Metabolite_ontologyReference", OntologyTerm.class, ontologyTerms);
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
		// __Type is always hidden and read-only, whatever the hidden-columns list says. Its
		// allowed values come from get__TypeOptions on the entity.
		EnumInput _Type = new EnumInput("Metabolite___Type", getEntity().get__Type());// auto
		_Type.setLabel("__Type");
		_Type.setDescription("Subtypes have to be set to allow searching");
		_Type.setNillable(false);
		_Type.setReadonly(true);
		_Type.setOptions(this.getEntity().get__TypeOptions());
		_Type.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(_Type.getName()))
			_Type.setCollapse(true);
		inputs.add(_Type);
		List<AlternateId> alternateIds = new ArrayList<AlternateId>();
		// Alternate ids are paired by index like ontology terms, under the same rule on list
		// lengths.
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
				"Metabolite_AlternateId", AlternateId.class, alternateIds);
		AlternateId.setLabel("Alternative identifiers");
		AlternateId.setDescription("Alternative identifiers or symbols that this element is known by.");
		AlternateId.setNillable(true);
		AlternateId.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(AlternateId.getName()))
			AlternateId.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(AlternateId.getName()))
			AlternateId.setCollapse(true);
		inputs.add(AlternateId);
		StringInput Label = new StringInput("Metabolite_label", getEntity().getLabel());
		Label.setLabel("label");
		Label.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		Label.setNillable(true);
		Label.setSize(255);
		Label.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Label.getName()))
			Label.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Label.getName())) Label.setCollapse(true);
		inputs.add(Label);
		// A plain single-line string of up to 128 characters, for example a sum formula. Nillable,
		// so it may be left empty.
		StringInput Formula = new StringInput("Metabolite_Formula", getEntity().getFormula());
		Formula.setLabel("Formula");
		Formula.setDescription("The chemical formula of a metabolite.");
		Formula.setNillable(true);
		Formula.setSize(128);
		Formula.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Formula.getName()))
			Formula.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Formula.getName()))
			Formula.setCollapse(true);
		inputs.add(Formula);
		// A decimal widget; being nillable, a metabolite can be saved without a mass.
		DecimalInput Mass = new DecimalInput("Metabolite_Mass", getEntity().getMass());
		Mass.setLabel("Mass");
		Mass.setDescription("The mass of this metabolite");
		Mass.setNillable(true);
		Mass.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Mass.getName())) Mass.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Mass.getName())) Mass.setCollapse(true);
		inputs.add(Mass);
		// Uses a multi-line TextInput with no size limit set, unlike Formula, because SMILES
		// strings can be long.
		TextInput Structure = new TextInput("Metabolite_Structure", getEntity().getStructure());
		Structure.setLabel("Structure");
		Structure.setDescription("The chemical structure of a metabolite (in SMILES representation).");
		Structure.setNillable(true);
		Structure.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(Structure.getName()))
			Structure.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(Structure.getName()))
			Structure.setCollapse(true);
		inputs.add(Structure);
		return inputs;
	}
}
