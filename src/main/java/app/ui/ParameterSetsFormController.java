/*
 * Sets up the ParameterSet screen as a paged list view of 10 records, with CSV import through
 * ParameterSetCsvReader. It also builds a ParameterNamesFormController with this screen as its
 * parent. Each edit form is a ParameterSetForm that takes the model's current read-only flag and
 * user-hidden columns. Search field names and entity field names are the same here, so both
 * mappings return their argument unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.cluster.ParameterSet;
import org.elbeno.cluster.csv.ParameterSetCsvReader;
import org.elbeno.cluster.ui.ParameterSetForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class ParameterSetsFormController extends FormController<ParameterSet>
{
	private static final long serialVersionUID = 1L;

	public ParameterSetsFormController()
	{
		this(null);
	}

	public ParameterSetsFormController(ScreenController<?> parent)
	{
		super("ParameterSets", parent);
		this.getModel().setLabel("ParameterSets");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new ParameterSetCsvReader());
		// The new controller is not kept in a field; it can only be reached through what its
		// constructor does with this parent.
		new ParameterNamesFormController(this);
	}

	@Override
	public HtmlForm getInputs(ParameterSet entity, boolean newrecord)
	{
		ParameterSetForm form = new ParameterSetForm(entity);
		form.setNewRecord(newrecord);
		// These settings are read from the model on every call, so a change to the model shows up
		// in the next form built.
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// An empty vector means the system hides no columns; only the user's hidden columns apply.
		this.getModel().setSystemHiddenColumns(new Vector<String>());
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// This has no lookup columns, so the search name is the field name; getField must stay the
		// inverse of this.
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<ParameterSet> getEntityClass()
	{
		// An empty form is built only to ask for the entity class; the same is done for the
		// headers below.
		return new ParameterSetForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ParameterSetForm().getHeaders();
	}
}
