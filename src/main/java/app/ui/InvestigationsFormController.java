/*
 * Sets up the Investigations screen, labelled Browse data with a header line. It starts in
 * EDIT_VIEW with a limit of 10 and a CSV reader, and nests InvestigationMenuMenu as a child. A
 * cross-reference command links Investigation to Person through the contacts field. Alone among
 * these controllers, it shows Investigation_name in the compact view, both on each input form and
 * in resetCompactView.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.auth.Person;
import org.elbeno.auth.ui.PersonForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.csv.InvestigationCsvReader;
import org.elbeno.organization.ui.InvestigationForm;

public class InvestigationsFormController extends FormController<Investigation>
{
	private static final long serialVersionUID = 1L;

	public InvestigationsFormController()
	{
		this(null);
	}

	public InvestigationsFormController(ScreenController<?> parent)
	{
		super("Investigations", parent);
		// The visible label, Browse data, differs from the screen name Investigations given to
		// super.
		getModel().setLabel("Browse data");
		getModel().setLimit(10);
		getModel().setHeader("Navigate investigations (studies)");
		getModel().setMode(FormModel.Mode.EDIT_VIEW);
		((FormModel) getModel()).setCsvReader(new InvestigationCsvReader());
		// The investigation menu is built with this controller as its parent, so its screens sit
		// beneath the investigation list.
		new InvestigationMenuMenu(this);
								// contacts refers to Person, so the command uses a blank Person
								// and a PersonForm. It pairs with the contacts_name mapping below.
								getModel().addCommand(new AddXrefCommand<Person>("Investigation_contacts", this,
							new Person(),
							new PersonForm()));
						}
	
	@Override
	public HtmlForm getInputs(Investigation entity, boolean newrecord)
	{
		InvestigationForm form = new InvestigationForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(((FormModel) getModel()).getUserHiddenColumns());
		// Each form gets a compact view of the single column Investigation_name, the same column
		// that resetCompactView places on the model.
		form.setCompactView(Arrays.asList(new String[]
					{"Investigation_name"}				        ));
		return form;
	}
	
	
	@Override
	public void resetSystemHiddenColumns()
	{
		// Sets an empty list, so no __Type column is hidden here.
		Vector<String> systemHiddenColumns = new Vector<String>();
		((FormModel) getModel()).setSystemHiddenColumns(systemHiddenColumns);
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		// contacts is searched as contacts_name; any other field is searched under its own name.
		if (fieldName.equals("contacts")) return "contacts_name";
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		// Reverses getSearchField, so contacts_name gives contacts and other names pass through.
		if (searchFieldName.equals("contacts_name")) return "contacts";
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
									// This is the only controller here that fills the compact
									// view, and it must match the list set in getInputs to stay
									// consistent.
									compactView.add("Investigation_name");
				((FormModel) getModel()).setCompactView(compactView);
	}
	
	@Override
	public Class<Investigation> getEntityClass() {
		// The entity class and headers come from throwaway InvestigationForm instances.
		return new InvestigationForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new InvestigationForm().getHeaders();
	}

}
