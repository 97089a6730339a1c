/*
 * Sets up a list-view editing screen for Publication records and supplies the framework with
 * per-record forms and column settings. PubmedID, DOI and Status are all references to
 * OntologyTerm. Each has its own add-xref command and a _name search field that getField maps
 * back.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.core.Publication;
import org.elbeno.core.csv.PublicationCsvReader;
import org.elbeno.core.ui.OntologyTermForm;
import org.elbeno.core.ui.PublicationForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

public class PublicationsFormController extends FormController<Publication>
{
	private static final long serialVersionUID = 1L;

	public PublicationsFormController()
	{
		this(null);
	}

	public PublicationsFormController(ScreenController<?> parent)
	{
		super("Publications", parent);
		this.getModel().setLabel("Publications");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new PublicationCsvReader());
		// The three commands share OntologyTerm and OntologyTermForm and differ only in the
		// Publication_ field name.
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Publication_PubmedID", this, new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Publication_DOI", this, new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Publication_Status", this, new OntologyTerm(), new OntologyTermForm()));
	}
	
	@Override
	public HtmlForm getInputs(Publication entity, boolean newrecord)
	{
		// A new form on each call takes the model's readonly flag and user-hidden columns as they
		// stand.
		PublicationForm form = new PublicationForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}
	
	@Override
	public void resetSystemHiddenColumns() { 
		// Nothing is system-hidden here: the empty Vector replaces any earlier list, and no __Type
		// entry is added.
		Vector<String> systemHiddenColumns = new Vector<String>();
		this.getModel().setSystemHiddenColumns(systemHiddenColumns); 
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("PubmedID")) 		{ return "PubmedID_name"; }
		if (fieldName.equals("DOI")) 		{ return "DOI_name"; }
		// Example: DOI becomes DOI_name; other names pass through, and a null name throws
		// NullPointerException.
		if (fieldName.equals("Status")) 		{ return "Status_name"; }
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("PubmedID_name")) 	{ return "PubmedID"; }
		if (searchFieldName.equals("DOI_name")) 	{ return "DOI"; }
		// Inverse of getSearchField, for example Status_name gives back Status.
		if (searchFieldName.equals("Status_name")) 	{ return "Status"; }
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView() { 
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView); 
	}
	
	@Override
	public Class<Publication> getEntityClass()
{
		// Entity class and headers come from throwaway empty PublicationForm instances.
		return new PublicationForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new PublicationForm().getHeaders();
	}
}
