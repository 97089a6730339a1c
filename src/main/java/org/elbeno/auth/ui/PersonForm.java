/*
 * Turns one Person into the ordered list of form inputs that an EntityForm renders: id, name, a
 * hidden type selector, and two cross-reference pickers for the affiliated Institute and the
 * PersonRole. Each input is shaped by the form's hidden-column and compact-view sets and by the
 * read-only flags of the form and the entity. Each reference is rebuilt as a bare object from the
 * id and name the Person itself stores, so the picker gets its label from those stored values.
 */
package org.elbeno.auth.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.Institute;
import org.elbeno.auth.Person;
import org.elbeno.auth.PersonRole;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

/**
 * Form for one Person: one input per field, named "Person_" plus the field name.
 */
public class PersonForm extends EntityForm<Person>
{
	public PersonForm()
	{
	}

	public PersonForm(Person entity)
	{
		super(entity);
	}

	@Override
	public Class<Person> getEntityClass()
	{
		return Person.class;
	}

	/** The labels of the inputs, without the always hidden __Type. */
	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("Affiliation");
		headers.add("Roles");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// The id is read-only in every case, while name and both references follow the form or
		// entity read-only flag.
		IntInput idInput = new IntInput("Person_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Person_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		EnumInput typeInput = new EnumInput("Person___Type", getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		// The type input ignores the hidden-column set and is always hidden. It still collapses
		// under a compact view that leaves it out.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		// A reference stub is built only when the Person holds an affiliation id. With a null id
		// the picker gets null, which the nillable setting below permits.
		Institute affiliationRef = null;
		if (getEntity().getAffiliation_Id() != null)
		{
			affiliationRef = new Institute();
			affiliationRef.setId(getEntity().getAffiliation_Id());
			affiliationRef.setName(getEntity().getAffiliation_Name());
		}
		XrefInput<Institute> affiliationInput = new XrefInput<Institute>("Person_Affiliation", Institute.class, affiliationRef);
		affiliationInput.setLabel("Affiliation");
		affiliationInput.setDescription("The institute this person is affiliated to.");
		affiliationInput.setNillable(true);
		affiliationInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(affiliationInput.getName())) affiliationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(affiliationInput.getName())) affiliationInput.setCollapse(true);
		inputs.add(affiliationInput);

		// Same stub pattern as the affiliation: an id and name copied into a bare PersonRole, or
		// null when no role id is set.
		PersonRole rolesRef = null;
		if (getEntity().getRoles_Id() != null)
		{
			rolesRef = new PersonRole();
			rolesRef.setId(getEntity().getRoles_Id());
			rolesRef.setName(getEntity().getRoles_Name());
		}
		XrefInput<PersonRole> rolesInput = new XrefInput<PersonRole>("Person_Roles", PersonRole.class, rolesRef);
		rolesInput.setLabel("Roles");
		rolesInput.setDescription("The role of this person.");
		rolesInput.setNillable(true);
		rolesInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(rolesInput.getName())) rolesInput.setHidden(true);
		// With a non-empty compact view such as {"Person_name"}, every input not named there
		// collapses, including this one. An empty compact view collapses none.
		if (getCompactView().size() > 0 && !getCompactView().contains(rolesInput.getName())) rolesInput.setCollapse(true);
		inputs.add(rolesInput);

		return inputs;
	}
}
