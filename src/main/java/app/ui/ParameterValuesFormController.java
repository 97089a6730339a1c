/*
 * Sets up the ParameterValue screen like the ParameterSet one: a paged list of 10 records, CSV
 * import and a ParameterValueForm per edit. It also adds a parent filter that ties each value to a
 * ParameterNames record. The search mapping rewrites only the ParameterName column to
 * ParameterName_name, and getField reverses it, so the two methods must change together.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.cluster.ParameterValue;
import org.elbeno.cluster.csv.ParameterValueCsvReader;
import org.elbeno.cluster.ui.ParameterValueForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class ParameterValuesFormController extends FormController<ParameterValue>
{
	private static final long serialVersionUID = 1L;

	public ParameterValuesFormController()
	{
		this(null);
	}

	public ParameterValuesFormController(ScreenController<?> parent)
	{
		super("ParameterValues", parent);
		this.getModel().setLabel("ParameterValues");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new ParameterValueCsvReader());
		// "name".split(",") gives the one-element list [name]. The filter names the ParameterNames
		// screen, its id field, that name column, and this entity's parameterName field.
		this.getModel().getParentFilters()
				.add(new FormModel.ParentFilter("ParameterNames", "id", Arrays.asList("name".split(",")), "parameterName"));
	}

	@Override
	public HtmlForm getInputs(ParameterValue entity, boolean newrecord)
	{
		ParameterValueForm form = new ParameterValueForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		this.getModel().setSystemHiddenColumns(new Vector<String>());
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// For example, "ParameterName" becomes "ParameterName_name" and "value" stays "value".
		if (fieldName.equals("ParameterName")) return "ParameterName_name";
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// This reverses getSearchField, so "ParameterName_name" maps back to "ParameterName" and
		// any other name comes back as it was.
		if (searchFieldName.equals("ParameterName_name")) return "ParameterName";
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<ParameterValue> getEntityClass()
	{
		return new ParameterValueForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ParameterValueForm().getHeaders();
	}
}
