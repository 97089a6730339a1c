/*
 * Sets up a list-view editing screen for Person records and supplies the per-record form and
 * column settings the framework asks for. The constructor fixes the label, limit, CSV reader and
 * one add-xref command for each of the reference fields Affiliation and Roles. getSearchField and
 * getField translate those two fields to and from their _name search fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.Institute;
import org.elbeno.auth.Person;
import org.elbeno.auth.PersonRole;
import org.elbeno.auth.csv.PersonCsvReader;
import org.elbeno.auth.ui.InstituteForm;
import org.elbeno.auth.ui.PersonForm;
import org.elbeno.auth.ui.PersonRoleForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

public class PersonsFormController extends FormController<Person>
{
	private static final long serialVersionUID = 1L;

	public PersonsFormController()
	{
		this(null);
	}

	/**
	 * The no-argument constructor routes here with a null parent.
	 */
	public PersonsFormController(ScreenController<?> parent)
	{
		super("Persons", parent);
		this.getModel().setLabel("Persons");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new PersonCsvReader());
		this.getModel().addCommand(new AddXrefCommand<Institute>("Person_Affiliation", this, new Institute(), new InstituteForm()));
		this.getModel().addCommand(new AddXrefCommand<PersonRole>("Person_Roles", this, new PersonRole(), new PersonRoleForm()));
	}
	
	@Override
	public HtmlForm getInputs(Person entity, boolean newrecord)
	{
		// A new form is built on each call, so the model's readonly flag and user-hidden columns
		// are copied in as they stand at that moment.
		PersonForm form = new PersonForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}
	
	@Override
	public void resetSystemHiddenColumns() { 
		// Replaces the whole system-hidden list with one that holds only __Type.
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns); 
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		// For example, Roles becomes Roles_name; names not listed pass through unchanged, and a
		// null name throws NullPointerException at equals.
		if (fieldName.equals("Affiliation")) 		{ return "Affiliation_name"; }
		if (fieldName.equals("Roles")) 		{ return "Roles_name"; }
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Affiliation_name")) 	{ return "Affiliation"; }
		if (searchFieldName.equals("Roles_name")) 	{ return "Roles"; }
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView() { 
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView); 
	}
	
	@Override
	public Class<Person> getEntityClass()
{
		// A throwaway empty PersonForm supplies the entity class, and getHeaders asks another one
		// for the column headers the same way.
		return new PersonForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new PersonForm().getHeaders();
	}
}
