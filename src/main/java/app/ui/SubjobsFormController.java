/*
 * Sets up a list-view form screen over Subjob records and supplies the parts the framework form
 * controller asks for. The constructor fills the shared model with a page limit of 10, CSV import
 * through SubjobCsvReader, a parent filter tied to the Jobs screen and a command for linking Jobs.
 * getSearchField and getField map the Job column and its Job_OutputDataName search key in opposite
 * directions, so each must change together with the other.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.cluster.Job;
import org.elbeno.cluster.Subjob;
import org.elbeno.cluster.csv.SubjobCsvReader;
import org.elbeno.cluster.ui.JobForm;
import org.elbeno.cluster.ui.SubjobForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;

public class SubjobsFormController extends FormController<Subjob>
{
	private static final long serialVersionUID = 1L;

	public SubjobsFormController()
	{
		this(null);
	}

	public SubjobsFormController(ScreenController<?> parent)
	{
		super("Subjobs", parent);
		getModel().setLabel("Subjobs");

		getModel().setLimit(10);
		getModel().setMode(FormModel.Mode.LIST_VIEW);

		getModel().setCsvReader(new SubjobCsvReader());

		// Ties this list to the Jobs screen by relating that screen's id to this entity's job
		// field; splitting a string with no comma gives OutputDataName as the only label field.
		getModel().getParentFilters().add(new FormModel.ParentFilter("Jobs", "id", Arrays.asList("OutputDataName".split(",")),
				"job"));

		// Adds a command that cross-references Job records, with a blank Job and JobForm as its
		// template.
		getModel().addCommand(new AddXrefCommand<Job>("Subjob_Job", this, new Job(), new JobForm()));
	}

	@Override
	public HtmlForm getInputs(Subjob entity, boolean newrecord)
	{
		SubjobForm form = new SubjobForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// default implementation is none hidden
		Vector<String> systemHiddenColumns = new Vector<String>();

		// The empty vector hides no column at the system level; user-hidden columns are applied
		// separately in getInputs.
		getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// Job is searched through the related job's OutputDataName, so Job becomes
		// Job_OutputDataName; any other name, even an unknown one, is returned as given.
		if (fieldName.equals("Job"))
			return "Job_OutputDataName";

		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Job_OutputDataName"))
			return "Job";

		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();

		getModel().setCompactView(compactView);
	}

	@Override
	public Class<Subjob> getEntityClass()
	{
		// A throwaway SubjobForm is built only to report the entity class, and getHeaders does the
		// same for column headers, so both match the form that getInputs returns.
		return new SubjobForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new SubjobForm().getHeaders();
	}
}
