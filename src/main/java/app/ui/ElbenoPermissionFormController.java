package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.ElbenoPermission;
import org.elbeno.auth.ElbenoRole;
import org.elbeno.auth.csv.ElbenoPermissionCsvReader;
import org.elbeno.auth.ui.ElbenoPermissionForm;
import org.elbeno.auth.ui.ElbenoRoleForm;
import org.elbeno.core.ElbenoEntity;
import org.elbeno.core.ui.ElbenoEntityForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

/**
 * Form controller for ElbenoPermission records, with CSV upload, no parent filter, and
 * add-commands for the role_ and entity xrefs.
 */
public class ElbenoPermissionFormController extends FormController<ElbenoPermission>
{

	private static final long serialVersionUID = 1L;

	public ElbenoPermissionFormController()
	{
		this(null);

	}

	public ElbenoPermissionFormController(ScreenController<?> parent)
	{
		super("ElbenoPermission", parent);
		this.getModel().setLabel("ElbenoPermission");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);

		// CSV upload
		this.getModel().setCsvReader(new ElbenoPermissionCsvReader());

		// add commands for arrays
		this.getModel().addCommand(
				new AddXrefCommand<ElbenoPermission>("ElbenoPermission_role_", this, new ElbenoRole(),
						new ElbenoRoleForm()));
		// Entities are added through ElbenoEntityForm and are searched by className, not name.
		this.getModel().addCommand(
				new AddXrefCommand<ElbenoPermission>("ElbenoPermission_entity", this, new ElbenoEntity(),
						new ElbenoEntityForm()));

	}

	@Override
	public HtmlForm getInputs(ElbenoPermission entity, boolean newrecord)
	{
		ElbenoPermissionForm f = new ElbenoPermissionForm(entity);
		f.setNewRecord(newrecord);
		f.setReadonly(this.getModel().isReadonly());
		f.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return f;
	}

	/**
	 * The system hidden list is left empty, unlike the controllers that add "__Type".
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
		// The field is named "role_" with a trailing underscore, so its search column has a double
		// underscore, "role__name". entity maps to "entity_className". A null fieldName throws
		// NullPointerException.
		if (fieldName.equals("role_"))
			return "role__name";
		else if (fieldName.equals("entity"))
			return "entity_className";
		else
			return fieldName;
	}

	// convert db fieldname to interface action parameter
	@Override
	public String getField(String searchFieldName)
	{
		// This is the inverse of getSearchField. The double underscore must match exactly, or
		// "role__name" passes through unmapped.
		if (searchFieldName.equals("role__name"))
			return "role_";
		else if (searchFieldName.equals("entity_className"))
			return "entity";
		else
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
	public Class<ElbenoPermission> getEntityClass()
	{
		// Builds an empty form only to read its entity class, so every call creates a new form.
		return new ElbenoPermissionForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ElbenoPermissionForm().getHeaders();
	}
}
