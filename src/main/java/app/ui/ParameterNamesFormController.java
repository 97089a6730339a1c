/*
 * Configures the list-view screen for ParameterName records, ten per page, filtered by a selected
 * parameter set and holding a nested screen for parameter values. CSV rows are read with
 * ParameterNameCsvReader, input forms come from ParameterNameForm with the read-only flag and
 * user-hidden columns, and the ParameterSet reference is searched through its name column.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.csv.ParameterNameCsvReader;
import org.elbeno.cluster.ui.ParameterNameForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class ParameterNamesFormController extends FormController<ParameterName>
{
	private static final long serialVersionUID = 1L;

	public ParameterNamesFormController()
	{
		this(null);
	}

	public ParameterNamesFormController(ScreenController<?> parent)
	{
		super("ParameterNames", parent);
		this.getModel().setLabel("ParameterNames");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new ParameterNameCsvReader());
		// The filter names the ParameterSets screen, its id, its name and this record's
		// parameterSet field; splitting "name" on commas yields a one-item list.
		this.getModel().getParentFilters()
				.add(new FormModel.ParentFilter("ParameterSets", "id", Arrays.asList("name".split(",")), "parameterSet"));
		new ParameterValuesFormController(this);
	}

	@Override
	public HtmlForm getInputs(ParameterName entity, boolean newrecord)
	{
		ParameterNameForm form = new ParameterNameForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// The system hides no column here, so __Type is not hidden as it is on the DataNames
		// screen.
		this.getModel().setSystemHiddenColumns(new Vector<String>());
	}

	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("ParameterSet")) return "ParameterSet_name";
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// This reverses getSearchField, e.g. ParameterSet_name becomes ParameterSet; any other
		// name passes through unchanged.
		if (searchFieldName.equals("ParameterSet_name")) return "ParameterSet";
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<ParameterName> getEntityClass()
	{
		return new ParameterNameForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ParameterNameForm().getHeaders();
	}
}
