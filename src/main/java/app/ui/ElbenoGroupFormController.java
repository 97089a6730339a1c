package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.ElbenoGroup;
import org.elbeno.auth.csv.ElbenoGroupCsvReader;
import org.elbeno.auth.ui.ElbenoGroupForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

/**
 * Form controller for ElbenoGroup records with CSV upload. It has no parent filter and no xref
 * commands, and search field names pass through unchanged.
 */
public class ElbenoGroupFormController extends FormController<ElbenoGroup>
{

	private static final long serialVersionUID = 1L;

	public ElbenoGroupFormController()
	{
		// Delegates with a null parent, so this screen is built without a parent controller.
		this(null);

	}

	public ElbenoGroupFormController(ScreenController<?> parent)
	{
		super("ElbenoGroup", parent);
		this.getModel().setLabel("ElbenoGroup");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);

		// CSV upload
		this.getModel().setCsvReader(new ElbenoGroupCsvReader());
	}

	@Override
	public HtmlForm getInputs(ElbenoGroup entity, boolean newrecord)
	{
		ElbenoGroupForm f = new ElbenoGroupForm(entity);
		f.setNewRecord(newrecord);
		f.setReadonly(this.getModel().isReadonly());
		f.setHiddenColumns(this.getModel().getUserHiddenColumns());
		// The readonly flag and user hidden columns are copied from the model each time a form is
		// built.
		return f;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// reset system hidden columns
		Vector<String> systemHiddenColumns = new Vector<String>();
		// Hides "__Type" as a system column, unlike ElbenoEntityFormController, which hides
		// none.
		systemHiddenColumns.add("__Type");

		// TODO: adjust here which columns to hide
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	// convert interface action parameter to db fieldname
	@Override
	public String getSearchField(String fieldName)
	{
		// TODO: needs to be implemented when using filter widgets

		return fieldName;

	}

	// convert db fieldname to interface action parameter
	@Override
	public String getField(String searchFieldName)
	{
		// TODO: needs to be implemented when using filter widgets

		return searchFieldName;

	}

	@Override
	public void resetCompactView()
	{
		// reset the compact view
		ArrayList<String> compactView = new ArrayList<String>();

		// TODO: adjust here which columns to show
		this.getModel().setCompactView(compactView);
	}

	@Override
	public Class<ElbenoGroup> getEntityClass()
	{
		// Builds an empty form only to read its entity class, so every call creates a new form.
		return new ElbenoGroupForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ElbenoGroupForm().getHeaders();
	}
}
