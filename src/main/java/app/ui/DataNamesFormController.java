package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataSet;
import org.elbeno.cluster.ui.DataNameForm;
import org.elbeno.cluster.ui.DataSetForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

/**
 * Configures the list-view screen for DataName records, ten per page, filtered by a selected data
 * set and holding a nested screen for DataValue records. Each record's input form comes from
 * DataNameForm with the screen's read-only flag and user-hidden columns, and the search-field
 * methods map the DataSet reference to its name column and back.
 */
public class DataNamesFormController extends FormController<DataName>
{
	private static final long serialVersionUID = 1L;

	public DataNamesFormController()
	{
		this(null);
	}

	public DataNamesFormController(ScreenController<?> parent)
	{
		super("DataNames", parent);
		this.getModel().setLabel("DataNames");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		// The filter names the DataSets screen, its id, its name and this record's dataSet field;
		// splitting "name" on commas yields a one-item list.
		this.getModel().getParentFilters()
				.add(new FormModel.ParentFilter("DataSets", "id", Arrays.asList("name".split(",")), "dataSet"));
		// The command is built with a fresh DataSet and DataSetForm for the DataName_DataSet
		// reference.
		this.getModel().addCommand(new AddXrefCommand<DataSet>("DataName_DataSet", this, new DataSet(), new DataSetForm()));
		new DataValuesFormController(this);
	}

	@Override
	public HtmlForm getInputs(DataName entity, boolean newrecord)
	{
		DataNameForm form = new DataNameForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// The system hides __Type here, unlike on the Analyses screen.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("DataSet")) return "DataSet_name";
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("DataSet_name")) return "DataSet";
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<DataName> getEntityClass()
	{
		return new DataNameForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new DataNameForm().getHeaders();
	}
}
