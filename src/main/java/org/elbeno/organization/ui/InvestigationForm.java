/*
 * Builds the inputs of an HTML form for one Investigation: a readonly integer id, a required name
 * string of size 127, and a multi-reference input of contact Persons. Each input is named
 * "Investigation_" plus its field, and that name is checked against getHiddenColumns to hide the
 * input and against getCompactView to collapse it. getHeaders lists the same three fields, in the
 * same order as the inputs.
 */
package org.elbeno.organization.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.Person;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.organization.Investigation;

/**
 * Form for one Investigation: one input per field, named "Investigation_" plus the field name.
 */
public class InvestigationForm extends EntityForm<Investigation>
{
	public InvestigationForm()
	{
	}

	public InvestigationForm(Investigation entity)
	{
		super(entity);
	}

	@Override
	public Class<Investigation> getEntityClass()
	{
		return Investigation.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("contacts");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// getInputs reads getEntity for every value, so an entity must be present before it is
		// called.
		IntInput idInput = new IntInput("Investigation_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id input is readonly regardless of isReadonly, because its value is generated.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing; otherwise any input not named in it is
		// collapsed. For example, a compact view of {Investigation_name} collapses the id and
		// contacts inputs.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Investigation_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// The name input can be edited only when neither the form nor the entity is readonly.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		// The parallel id and name lists are turned into stub Persons that have only an id and a
		// name. Index i pairs them, so the name list must be at least as long as the id list.
		List<Person> contactsRefs = new ArrayList<Person>();
		if (getEntity().getContacts_Id() != null)
		{
			for (int i = 0; i < getEntity().getContacts_Id().size(); i++)
			{
				Person ref = new Person();
				ref.setId(getEntity().getContacts_Id().get(i));
				ref.setName(getEntity().getContacts_Name().get(i));
				contactsRefs.add(ref);
			}
		}
		MrefInput<Person> contactsInput = new MrefInput<Person>("Investigation_contacts", Person.class, contactsRefs);
		contactsInput.setLabel("contacts");
		contactsInput.setDescription("The contact persons of this investigation.");
		contactsInput.setNillable(true);
		contactsInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(contactsInput.getName())) contactsInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(contactsInput.getName())) contactsInput.setCollapse(true);
		inputs.add(contactsInput);

		return inputs;
	}
}
