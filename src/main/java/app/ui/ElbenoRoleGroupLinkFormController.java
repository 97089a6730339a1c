/*
 * Configures the list-view screen for ElbenoRoleGroupLink records, ten per page, building each
 * input form from ElbenoRoleGroupLinkForm with the screen's read-only flag and user-hidden
 * columns. Searching maps the group_ and role_ references to their name columns and back, and the
 * system always hides __Type.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.ElbenoRoleGroupLink;
import org.elbeno.auth.ui.ElbenoRoleGroupLinkForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class ElbenoRoleGroupLinkFormController extends FormController<ElbenoRoleGroupLink>
{
	private static final long serialVersionUID = 1L;

	public ElbenoRoleGroupLinkFormController()
	{
		this(null);
	}

	public ElbenoRoleGroupLinkFormController(ScreenController<?> parent)
	{
		super("ElbenoRoleGroupLink", parent);
		this.getModel().setLabel("ElbenoRoleGroupLink");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
	}

	@Override
	public HtmlForm getInputs(ElbenoRoleGroupLink entity, boolean newrecord)
	{
		ElbenoRoleGroupLinkForm form = new ElbenoRoleGroupLinkForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// The trailing underscore of the field stays before _name, so group_ becomes group__name
		// with a double underscore; getField reverses exactly these two names.
		if (fieldName.equals("group_")) return "group__name";
		if (fieldName.equals("role_")) return "role__name";
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("group__name")) return "group_";
		if (searchFieldName.equals("role__name")) return "role_";
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<ElbenoRoleGroupLink> getEntityClass()
	{
		// Entity class and headers come from a new empty form on each call, so they follow
		// ElbenoRoleGroupLinkForm and not any record.
		return new ElbenoRoleGroupLinkForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ElbenoRoleGroupLinkForm().getHeaders();
	}
}
