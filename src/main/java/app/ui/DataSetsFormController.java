/*
 * Configures a form screen for DataSet records. The constructor fills the shared model with a
 * label, a limit, edit view mode and a CSV reader, then creates a DataNamesFormController with
 * this screen as its parent. Input forms take their read-only flag and user-hidden columns from
 * the model, and search names pass through unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.cluster.DataSet;
import org.elbeno.cluster.csv.DataSetCsvReader;
import org.elbeno.cluster.ui.DataSetForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class DataSetsFormController extends FormController<DataSet>
{
	private static final long serialVersionUID = 1L;

	public DataSetsFormController()
	{
		this(null);
	}

	public DataSetsFormController(ScreenController<?> parent)
	{
		super("DataSets", parent);
		this.getModel().setLabel("Datasets");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.EDIT_VIEW);
		this.getModel().setCsvReader(new DataSetCsvReader());
		// The new controller is not kept in a field, so its only tie to this screen is the parent
		// argument it receives.
		new DataNamesFormController(this);
	}

	@Override
	public HtmlForm getInputs(DataSet entity, boolean newrecord)
	{
		DataSetForm form = new DataSetForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();

		// An empty vector means the system hides no columns here, only those the user hides.
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}
	@Override
	public String getSearchField(String fieldName)
	{
										
	    // No reference field needs renaming, so search and field names match, as getField mirrors.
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
		ArrayList<String> compactView = new ArrayList<String>();

		this.getModel().setCompactView(compactView);
	}	

	
	@Override   
	public Class<DataSet> getEntityClass()
	{ 
		return	new DataSetForm().getEntityClass();
	}
		

	@Override
	public Vector<String> getHeaders(){
		return new DataSetForm().getHeaders();
	}

}
