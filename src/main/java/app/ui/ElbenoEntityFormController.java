package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.core.ElbenoEntity;
import org.elbeno.core.csv.ElbenoEntityCsvReader;
import org.elbeno.core.ui.ElbenoEntityForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

/**
 * Form controller for ElbenoEntity records, shown under the label "Entities". It takes CSV
 * uploads but has no parent filter and no xref commands, and search field names pass through
 * unchanged.
 */
public class ElbenoEntityFormController extends FormController<ElbenoEntity>
{

	private static final long serialVersionUID = 1L;

	public ElbenoEntityFormController()
	{
		// Delegates with a null parent, so this screen is built without a parent controller.
		this(null);

	}

	public ElbenoEntityFormController(ScreenController<?> parent)
	{
		super("ElbenoEntity", parent);
		this.getModel().setLabel("Entities");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);

		// CSV upload
		this.getModel().setCsvReader(new ElbenoEntityCsvReader());
	}

	@Override
	public HtmlForm getInputs(ElbenoEntity entity, boolean newrecord)
	{
		ElbenoEntityForm f = new ElbenoEntityForm(entity);
		f.setNewRecord(newrecord);
		f.setReadonly(this.getModel().isReadonly());
		f.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return f;
	}

	/**
	 * The system hidden list is left empty here, unlike the controllers that add "__Type".
	 */
	@Override
	public void resetSystemHiddenColumns()
	{
		// reset system hidden columns
		Vector<String> systemHiddenColumns = new Vector<String>();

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

	/**
	 * The compact view list is left empty.
	 */
	@Override
	public void resetCompactView()
	{
		// reset the compact view
		ArrayList<String> compactView = new ArrayList<String>();

		// TODO: adjust here which columns to show
		this.getModel().setCompactView(compactView);
	}

	@Override
	public Class<ElbenoEntity> getEntityClass()
	{
		// Builds an empty form only to read its entity class, so every call creates a new form.
		return new ElbenoEntityForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ElbenoEntityForm().getHeaders();
	}
}
