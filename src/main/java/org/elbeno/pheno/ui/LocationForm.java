package org.elbeno.pheno.ui;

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
import org.elbeno.pheno.Location;

/**
 * Location ui. Contains headers and inputs.
 */
public class LocationForm extends EntityForm<Location>
{

	/**
	 * Creates a form with no entity; getInputs reads getEntity() at every field, so an entity must
	 * be available before inputs are built.
	 */
	public LocationForm()
	{
		super();
	}

	public LocationForm(Location entity)
	{
		super(entity);
	}

	@Override
	public Class<Location> getEntityClass()
	{
		return Location.class;
	}

	/**
	 * Seven headers for eight inputs: the hidden __Type field has no header. If fields are added
	 * or reordered, keep this list in step with the visible inputs in getInputs.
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
		return headers;
	}

	/**
	 * Builds one input per Location field in a fixed order. Each field is hidden when its name is
	 * in getHiddenColumns(), and collapsed when a compact view is set and does not list it. An
	 * empty compact view collapses nothing.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		// The id is always read-only, whatever isReadonly() says, so it can never be edited here.
		IntInput input = new IntInput("Location_id", getEntity().getId());
		input.setLabel("id");
		input.setDescription("automatically generated id");
		input.setNillable(false);
		input.setReadonly(true);

		if (getHiddenColumns().contains(input.getName()))
			input.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input.getName()))
			input.setCollapse(true);
		inputs.add(input);

		StringInput input5 = new StringInput("Location_name", getEntity().getName());
		input5.setLabel("name");
		input5.setDescription("human-readable name.");
		input5.setNillable(false);
		input5.setSize(127);
		// Editable only when neither the form nor the entity is read-only. The later editable
		// fields use the same rule.
		input5.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input5.getName()))
			input5.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input5.getName()))
			input5.setCollapse(true);
		inputs.add(input5);

		TextInput input11 = new TextInput("Location_description", getEntity().getDescription());
		input11.setLabel("description");
		input11.setDescription("description field");
		input11.setNillable(true);
		input11.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input11.getName()))
			input11.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input11.getName()))
			input11.setCollapse(true);
		inputs.add(input11);

		// The reference is passed as a stub that carries only the id and name held on the
		// Location. With no investigation id the input gets null, which shows an empty reference.
		Investigation dummy = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}

		XrefInput<Investigation> input16 = new XrefInput<Investigation>("Location_Investigation",
				Investigation.class, dummy);
		input16.setLabel("Investigation");
		input16.setDescription("Reference to the Study that this data element is part of");
		input16.setNillable(true);
		input16.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input16.getName()))
			input16.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input16.getName()))
			input16.setCollapse(true);
		inputs.add(input16);

		// Pairs ids and names by position, so the name list must be at least as long as the id
		// list. For example, ids [4, 9] with names ["a", "b"] give terms (4, "a") and (9, "b"). A
		// null id list gives an empty selection.
		List<OntologyTerm> dummyList = new ArrayList<OntologyTerm>();
		if (((Location) getEntity()).getOntologyReference_Id() != null)
		{
			for (int i = 0; i < ((Location) getEntity()).getOntologyReference_Id().size(); i++)
			{
				OntologyTerm dummy1 = new OntologyTerm();
				dummy1.setId(((Location) getEntity()).getOntologyReference_Id().get(i));
				dummy1.setName(((Location) getEntity()).getOntologyReference_Name().get(i));
				dummyList.add(dummy1);
			}
		}
		MrefInput<OntologyTerm> input21 = new MrefInput<OntologyTerm>("Location_ontologyReference",
				OntologyTerm.class, dummyList);
		input21.setLabel("ontologyReference");
		input21.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		input21.setNillable(true);
		input21.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input21.getName()))
			input21.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input21.getName()))
			input21.setCollapse(true);
		inputs.add(input21);

		// The type discriminator is always hidden and read-only, regardless of getHiddenColumns().
		// The compact-view rule still applies to it.
		EnumInput input26 = new EnumInput("Location___Type", getEntity().get__Type());
		input26.setLabel("__Type");
		input26.setDescription("Subtypes have to be set to allow searching");
		input26.setNillable(false);
		input26.setReadonly(true);
		input26.setOptions(((Location) getEntity()).get__TypeOptions());
		input26.setHidden(true);

		if (getCompactView().size() > 0 && !getCompactView().contains(input26.getName()))
			input26.setCollapse(true);
		inputs.add(input26);

		// Built the same way as the ontology references: ids and names are paired by index, and a
		// null id list leaves the list empty.
		List<AlternateId> dummyList1 = new ArrayList<AlternateId>();
		if (((Location) getEntity()).getAlternateId_Id() != null)
		{
			for (int i = 0; i < ((Location) getEntity()).getAlternateId_Id().size(); i++)
			{
				AlternateId dummy1 = new AlternateId();
				dummy1.setId(((Location) getEntity()).getAlternateId_Id().get(i));
				dummy1.setName(((Location) getEntity()).getAlternateId_Name().get(i));
				dummyList1.add(dummy1);
			}
		}
		MrefInput<AlternateId> input32 = new MrefInput<AlternateId>("Location_AlternateId",
				AlternateId.class, dummyList1);
		input32.setLabel("Alternative identifiers");
		input32.setDescription("Alternative identifiers or symbols that this element is known by.");
		input32.setNillable(true);
		input32.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input32.getName()))
			input32.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input32.getName()))
			input32.setCollapse(true);
		inputs.add(input32);

		StringInput input37 = new StringInput("Location_label", getEntity().getLabel());
		input37.setLabel("label");
		input37.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		input37.setNillable(true);
		input37.setSize(255);
		input37.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input37.getName()))
			input37.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input37.getName()))
			input37.setCollapse(true);
		inputs.add(input37);

		return inputs;
	}
}
