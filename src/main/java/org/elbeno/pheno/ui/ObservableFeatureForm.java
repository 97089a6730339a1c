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
import org.elbeno.pheno.ObservableFeature;

/**
 * ObservableFeature ui. Contains headers and inputs.
 */
public class ObservableFeatureForm extends EntityForm<ObservableFeature>
{

	/**
	 * Creates a form with no entity; getInputs reads getEntity() at every field, so an entity must
	 * be available before inputs are built.
	 */
	public ObservableFeatureForm()
	{
		super();
	}

	public ObservableFeatureForm(ObservableFeature entity)
	{
		super(entity);
	}

	@Override
	public Class<ObservableFeature> getEntityClass()
	{
		return ObservableFeature.class;
	}

	/**
	 * Lists seven headers while getInputs returns eight inputs, because the hidden __Type field
	 * has no header. Keep this list in the same order as the visible inputs in getInputs when
	 * fields change.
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
	 * Builds one input per ObservableFeature field in a fixed order. A field is hidden when
	 * getHiddenColumns() names it, and collapsed when the compact view is non-empty and omits it.
	 * An empty compact view leaves every field expanded.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		// Always read-only, so the generated id can never be changed through this form.
		IntInput input = new IntInput("ObservableFeature_id", getEntity().getId());
		input.setLabel("id");
		input.setDescription("automatically generated id");
		input.setNillable(false);
		input.setReadonly(true);

		if (getHiddenColumns().contains(input.getName()))
			input.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input.getName()))
			input.setCollapse(true);
		inputs.add(input);

		StringInput input5 = new StringInput("ObservableFeature_name", getEntity().getName());
		input5.setLabel("name");
		input5.setDescription("human-readable name.");
		input5.setNillable(false);
		input5.setSize(127);
		// Editable only when neither the form nor this entity is read-only. Every later editable
		// input repeats this check.
		input5.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input5.getName()))
			input5.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input5.getName()))
			input5.setCollapse(true);
		inputs.add(input5);

		TextInput input11 = new TextInput("ObservableFeature_description", getEntity().getDescription());
		input11.setLabel("description");
		input11.setDescription("description field");
		input11.setNillable(true);
		input11.setReadonly(isReadonly() || getEntity().isReadonly());

		if (getHiddenColumns().contains(input11.getName()))
			input11.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(input11.getName()))
			input11.setCollapse(true);
		inputs.add(input11);

		// The input gets a stub Investigation holding only the id and name cached on the feature.
		// When there is no id it gets null, so the reference shows as unset.
		Investigation dummy = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}

		XrefInput<Investigation> input16 = new XrefInput<Investigation>("ObservableFeature_Investigation",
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

		// Ids and names are matched by index, so the name list must be at least as long as the id
		// list. For example, ids [2, 5] with names ["x", "y"] give terms (2, "x") and (5, "y"). A
		// null id list yields an empty selection.
		List<OntologyTerm> dummyList = new ArrayList<OntologyTerm>();
		if (((ObservableFeature) getEntity()).getOntologyReference_Id() != null)
		{
			for (int i = 0; i < ((ObservableFeature) getEntity()).getOntologyReference_Id().size(); i++)
			{
				OntologyTerm dummy1 = new OntologyTerm();
				dummy1.setId(((ObservableFeature) getEntity()).getOntologyReference_Id().get(i));
				dummy1.setName(((ObservableFeature) getEntity()).getOntologyReference_Name().get(i));
				dummyList.add(dummy1);
			}
		}
		MrefInput<OntologyTerm> input21 = new MrefInput<OntologyTerm>("ObservableFeature_ontologyReference",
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

		// The type discriminator is forced hidden and read-only, so getHiddenColumns() is not
		// consulted for it. A non-empty compact view can still collapse it.
		EnumInput input26 = new EnumInput("ObservableFeature___Type", getEntity().get__Type());
		input26.setLabel("__Type");
		input26.setDescription("Subtypes have to be set to allow searching");
		input26.setNillable(false);
		input26.setReadonly(true);
		input26.setOptions(((ObservableFeature) getEntity()).get__TypeOptions());
		input26.setHidden(true);

		if (getCompactView().size() > 0 && !getCompactView().contains(input26.getName()))
			input26.setCollapse(true);
		inputs.add(input26);

		// Alternate ids are paired by index with their names, just like the ontology references. A
		// null id list gives an empty list.
		List<AlternateId> dummyList1 = new ArrayList<AlternateId>();
		if (((ObservableFeature) getEntity()).getAlternateId_Id() != null)
		{
			for (int i = 0; i < ((ObservableFeature) getEntity()).getAlternateId_Id().size(); i++)
			{
				AlternateId dummy1 = new AlternateId();
				dummy1.setId(((ObservableFeature) getEntity()).getAlternateId_Id().get(i));
				dummy1.setName(((ObservableFeature) getEntity()).getAlternateId_Name().get(i));
				dummyList1.add(dummy1);
			}
		}
		MrefInput<AlternateId> input32 = new MrefInput<AlternateId>("ObservableFeature_AlternateId",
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

		StringInput input37 = new StringInput("ObservableFeature_label", getEntity().getLabel());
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
