/*
 * Configures the list-view form screen for Analysis records, ten per page, and builds each
 * record's input form from AnalysisForm with the screen's read-only flag and user-hidden columns.
 * The two field-name methods map the ParameterSet and DataSet references to the name columns used
 * for searching and back again; every other name passes through unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.ui.AnalysisForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class AnalysesFormController extends FormController<Analysis>
{
	private static final long serialVersionUID = 1L;

	public AnalysesFormController()
	{
		this(null);
	}

	public AnalysesFormController(ScreenController<?> parent)
	{
		super("Analyses", parent);
		this.getModel().setLabel("Analyses");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
	}

	@Override
	public HtmlForm getInputs(Analysis entity, boolean newrecord)
	{
		AnalysisForm form = new AnalysisForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// The system hides no column on this screen, unlike the controllers here that hide __Type.
		this.getModel().setSystemHiddenColumns(new Vector<String>());
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// getField reverses exactly these two pairs, e.g. DataSet becomes DataSet_name here and
		// DataSet_name becomes DataSet there.
		if (fieldName.equals("ParameterSet")) return "ParameterSet_name";
		if (fieldName.equals("DataSet")) return "DataSet_name";
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("ParameterSet_name")) return "ParameterSet";
		if (searchFieldName.equals("DataSet_name")) return "DataSet";
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		this.getModel().setCompactView(new ArrayList<String>());
	}

	@Override
	public Class<Analysis> getEntityClass()
	{
		return new AnalysisForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new AnalysisForm().getHeaders();
	}
}
