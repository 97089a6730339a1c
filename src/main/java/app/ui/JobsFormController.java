/*
 * Sets up the Jobs screen, labelled Job table. It starts in EDIT_VIEW with a limit of 10 and a CSV
 * reader, and nests a subjobs screen as its child. Its one reference field, Analysis, gets a
 * cross-reference command and a search mapping from Analysis to Analysis_name and back. No
 * system-hidden or compact columns are set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.Job;
import org.elbeno.cluster.csv.JobCsvReader;
import org.elbeno.cluster.ui.AnalysisForm;
import org.elbeno.cluster.ui.JobForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

public class JobsFormController extends FormController<Job>
{
	

	private static final long serialVersionUID = 1L;

	public JobsFormController()
	{
		this(null);
	}

	public JobsFormController(ScreenController<?> parent)
	{
		super("Jobs", parent);
		getModel().setLabel("Job table");
		getModel().setLimit(10);
		getModel().setMode(FormModel.Mode.EDIT_VIEW);
		((FormModel) getModel()).setCsvReader(new JobCsvReader());
				// The subjobs screen is built with this controller as its parent and its reference
				// is dropped.
				new SubjobsFormController(this);
								// The Analysis reference uses a blank Analysis and an
								// AnalysisForm. It matches the Analysis_name mapping in
								// getSearchField.
								getModel().addCommand(new AddXrefCommand<Analysis>("Job_Analysis", this,
							new Analysis(),
							new AnalysisForm()));
						}
	
	@Override
	public HtmlForm getInputs(Job entity, boolean newrecord)
	{
		// A new JobForm is built on every call and copies the current readonly flag and
		// user-hidden columns.
		JobForm form = new JobForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(((FormModel) getModel()).getUserHiddenColumns());
		return form;
	}
	
	
	@Override
	public void resetSystemHiddenColumns()
	{
		// Sets an empty list, so unlike Genes no __Type column is hidden.
		Vector<String> systemHiddenColumns = new Vector<String>();
		((FormModel) getModel()).setSystemHiddenColumns(systemHiddenColumns);
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		// Analysis becomes Analysis_name; any other field, including one that is already
		// Analysis_name, is returned unchanged.
		if (fieldName.equals("Analysis")) return "Analysis_name";
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		// Reverses getSearchField for Analysis only.
		if (searchFieldName.equals("Analysis_name")) return "Analysis";
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
		((FormModel) getModel()).setCompactView(compactView);
	}
	
	/**
	 * The entity class and headers come from throwaway JobForm instances.
	 */
	@Override
	public Class<Job> getEntityClass() {
		return new JobForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new JobForm().getHeaders();
	}

}
