/*
 * Builds the HTML edit form for an RScript record. getInputs creates one input per entity field,
 * and getHeaders titles the visible ones. Every input except id and the subtype field is readonly
 * whenever the form or the entity is readonly. Inputs named in getHiddenColumns are hidden. While
 * getCompactView is non-empty, any input it does not name is collapsed. The Investigation
 * reference is passed to its cross-reference input as a new Investigation holding only the stored
 * id and name.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.RScript;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;

public class RScriptForm extends EntityForm<RScript>
{
	public RScriptForm()
	{
	}

	public RScriptForm(RScript entity)
	{
		super(entity);
	}

	@Override
	public Class<RScript> getEntityClass()
	{
		return RScript.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// The hidden __Type input has no title here, so there are five headers while getInputs
		// returns six inputs.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("Extension");
		headers.add("description");
		headers.add("Investigation");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("RScript_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("RScript_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable only if neither the whole form nor this particular entity is readonly.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		// The subtype field is always hidden and readonly, whatever the hidden-columns list says,
		// yet the compact view can still collapse it. Its option list comes from the entity itself
		// rather than from this form.
		EnumInput typeInput = new EnumInput("RScript___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		StringInput extensionInput = new StringInput("RScript_Extension", getEntity().getExtension());
		extensionInput.setLabel("Extension");
		// The text already contains HTML entity escapes as written and is passed on unchanged
		// here.
		extensionInput.setDescription("The file extension. This will be mapped to MIME type at runtime. For example, a type &apos;png&apos; will be served out as &apos;image/png&apos;.");
		extensionInput.setNillable(false);
		extensionInput.setSize(8);
		extensionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(extensionInput.getName())) extensionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(extensionInput.getName())) extensionInput.setCollapse(true);
		inputs.add(extensionInput);

		// Description is the only nillable field in this form. It uses a TextInput with no size
		// set, where the other text fields are StringInputs with a fixed size.
		TextInput descriptionInput = new TextInput("RScript_description", getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);

		// Null when the script stores no Investigation id. Otherwise it is a new Investigation
		// carrying only the stored id and name, which the cross-reference input receives as its
		// current value.
		Investigation dummy = null;
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("RScript_Investigation",
				Investigation.class, dummy);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study.");
		investigationInput.setNillable(false);
		investigationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName()))
			investigationInput.setCollapse(true);
		inputs.add(investigationInput);

		return inputs;
	}
}
