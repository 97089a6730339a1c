/*
 * Configures a list-view form screen for DataValue records, filtered by the DataNames parent. It
 * adds add-xref commands for the DataName and Value references. getSearchField and getField
 * translate between each reference field and its name-based search column in both directions, so
 * the two must stay exact inverses.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataValue;
import org.elbeno.cluster.csv.DataValueCsvReader;
import org.elbeno.cluster.ui.DataNameForm;
import org.elbeno.cluster.ui.DataValueForm;
import org.elbeno.data.Data;
import org.elbeno.data.ui.DataForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

public class DataValuesFormController extends FormController<DataValue>
{
	private static final long serialVersionUID = 1L;

	public DataValuesFormController()
	{
		this(null);
	}

	public DataValuesFormController(ScreenController<?> parent)
	{
		super("DataValues", parent);
		this.getModel().setLabel("DataValues");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new DataValueCsvReader());
		// "name".split(",") gives the one-element list ["name"], and the filter matches the
		// parent's id against this record's dataName field.
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("DataNames", "id", Arrays.asList("name".split(",")), "dataName"));
		this.getModel().addCommand(
				new AddXrefCommand<DataName>("DataValue_DataName", this, new DataName(),
						new DataNameForm()));
		this.getModel().addCommand(
				new AddXrefCommand<Data>("DataValue_Value", this, new Data(), new DataForm()));
	}

	@Override
	public HtmlForm getInputs(DataValue entity, boolean newrecord)
	{
		DataValueForm form = new DataValueForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// Empty, so the system hides no columns on this screen.
		Vector<String> systemHiddenColumns = new Vector<String>();

		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}
	@Override
	public String getSearchField(String fieldName)
	{
		// For example "DataName" becomes "DataName_name" and getField turns it back; any other
		// name passes through unchanged.
		if (fieldName.equals("DataName")) return "DataName_name" ;
		if (fieldName.equals("Value")) return "Value_name" ;
										
	    return fieldName;
	}
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("DataName_name")) return "DataName" ;
		if (searchFieldName.equals("Value_name")) return "Value" ;
						
	    return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		// An empty compact view lists no columns.
		ArrayList<String> compactView = new ArrayList<String>();

		this.getModel().setCompactView(compactView);
	}	

	
	@Override   
	public Class<DataValue> getEntityClass()
	{ 
		return	new DataValueForm().getEntityClass();
	}
		

	@Override
	public Vector<String> getHeaders(){
		return new DataValueForm().getHeaders();
	}

}
