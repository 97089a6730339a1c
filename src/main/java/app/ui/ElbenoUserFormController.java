/*
 * Configures the list-view screen for ElbenoUser records, ten per page, building each input form
 * from ElbenoUserForm with the screen's read-only flag and user-hidden columns. Searching on the
 * Affiliation and Roles references uses their name columns, and getField turns those back into the
 * reference names.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.ElbenoUser;
import org.elbeno.auth.ui.ElbenoUserForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class ElbenoUserFormController extends FormController<ElbenoUser>
{
	private static final long serialVersionUID = 1L;

	public ElbenoUserFormController()
	{
		this(null);
	}

	public ElbenoUserFormController(ScreenController<?> parent)
	{
		super("ElbenoUser", parent);
		this.getModel().setLabel("ElbenoUser");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
	}

	@Override
	public HtmlForm getInputs(ElbenoUser entity, boolean newrecord)
	{
		ElbenoUserForm form = new ElbenoUserForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// Each reset builds a new system list that holds only __Type.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// E.g. Roles is searched as Roles_name; every other name passes through unchanged in both
		// directions.
		if (fieldName.equals("Affiliation")) return "Affiliation_name";
		if (fieldName.equals("Roles")) return "Roles_name";
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Affiliation_name")) return "Affiliation";
		if (searchFieldName.equals("Roles_name")) return "Roles";
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<ElbenoUser> getEntityClass()
	{
		// A new empty form is made on each call just to read its entity class.
		return new ElbenoUserForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ElbenoUserForm().getHeaders();
	}
}
