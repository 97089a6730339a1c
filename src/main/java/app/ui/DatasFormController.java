/*
 * Configures an edit-view form screen for Data records, filtered by the Investigations parent. It
 * adds add-xref commands for the Investigation, ontologyReference, protocol and Performer
 * references. The constructor also makes a SelectMenu child with this screen as parent. Built
 * forms show only Data_name in compact view, and the system hides the __Type column.
 * getSearchField and getField map each reference field to its "_name" search column and back.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.auth.Person;
import org.elbeno.auth.ui.PersonForm;
import org.elbeno.core.OntologyTerm;
import org.elbeno.core.ui.OntologyTermForm;
import org.elbeno.data.Data;
import org.elbeno.data.csv.DataCsvReader;
import org.elbeno.data.ui.DataForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.ui.InvestigationForm;
import org.elbeno.protocol.Protocol;
import org.elbeno.protocol.ui.ProtocolForm;

public class DatasFormController extends FormController<Data>
{
	private static final long serialVersionUID = 1L;

	public DatasFormController()
	{
		this(null);
	}

	public DatasFormController(ScreenController<?> parent)
	{
		super("Datas", parent);
		this.getModel().setLabel("Data matrices");
		this.getModel().setLimit(10);
		this.getModel().setHeader("Navigate data matrices");
		this.getModel().setMode(FormModel.Mode.EDIT_VIEW);
		this.getModel().setCsvReader(new DataCsvReader());
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList("name".split(",")), "investigation"));
		// The SelectMenu is not stored; its only link here is the parent passed to it.
		new SelectMenu(this);
		this.getModel().addCommand(
				new AddXrefCommand<Investigation>("Data_Investigation", this, new Investigation(),
						new InvestigationForm()));
		this.getModel().addCommand(
				new AddXrefCommand<OntologyTerm>("Data_ontologyReference", this, new OntologyTerm(),
						new OntologyTermForm()));
		this.getModel()
				.addCommand(
						new AddXrefCommand<Protocol>("Data_protocol", this, new Protocol(), new ProtocolForm()));
		this.getModel().addCommand(
				new AddXrefCommand<Person>("Data_Performer", this, new Person(), new PersonForm()));
	}

	@Override
	public HtmlForm getInputs(Data entity, boolean newrecord)
	{
		DataForm form = new DataForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		// Sets the same single compact column on the form that resetCompactView puts in the model,
		// so the two lists must be kept in step.
		form.setCompactView(Arrays.asList(new String[]
		{ "Data_name" }));
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// __Type is hidden by the system regardless of which columns the user hides.
		systemHiddenColumns.add("__Type");

		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}
	@Override
	public String getSearchField(String fieldName)
	{
		// Each reference maps to its name column, e.g. "protocol" to "protocol_name"; names not
		// listed come back unchanged.
		if (fieldName.equals("Investigation")) return "Investigation_name" ;
		if (fieldName.equals("ontologyReference")) return "ontologyReference_name" ;
		if (fieldName.equals("protocol")) return "protocol_name" ;
		if (fieldName.equals("Performer")) return "Performer_name" ;
										
	    return fieldName;
	}
	@Override
	public String getField(String searchFieldName)
	{
		// Inverse of getSearchField: "Performer_name" gives "Performer", so a new reference needs
		// a line in both methods.
		if (searchFieldName.equals("Investigation_name")) return "Investigation" ;
		if (searchFieldName.equals("ontologyReference_name")) return "ontologyReference" ;
		if (searchFieldName.equals("protocol_name")) return "protocol" ;
		if (searchFieldName.equals("Performer_name")) return "Performer" ;
						
	    return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
		compactView.add("Data_name");

		this.getModel().setCompactView(compactView);
	}	

	
	@Override   
	public Class<Data> getEntityClass()
	{ 
		return	new DataForm().getEntityClass();
	}
		

	@Override
	public Vector<String> getHeaders(){
		return new DataForm().getHeaders();
	}

}
