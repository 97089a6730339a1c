/*
 * Builds the HTML edit form for a SelectedData record, which ties a Job to a data name and value.
 * getInputs creates four inputs in the order given by getHeaders. Each editable input follows the
 * readonly state of the form or the entity. Each input is hidden when named in getHiddenColumns
 * and collapsed when a non-empty getCompactView omits it. The Job reference is handed to its
 * cross-reference input as a new Job carrying only the stored id and output data name.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.Job;
import org.elbeno.cluster.SelectedData;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class SelectedDataForm extends EntityForm<SelectedData>
{
	public SelectedDataForm()
	{
	}

	public SelectedDataForm(SelectedData entity)
	{
		super(entity);
	}

	@Override
	public Class<SelectedData> getEntityClass()
	{
		return SelectedData.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		// Titles follow the order in which getInputs adds the four inputs.
		headers.add("id");
		headers.add("Job");
		headers.add("DataName");
		headers.add("DataValue");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("SelectedData_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is readonly regardless of the form's or the entity's readonly state.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		// Jobs are identified by their output data name rather than a name. So the new Job gets
		// only the stored id and that output data name. It stays null when no Job id is stored,
		// leaving the cross-reference input empty.
		Job dummy = null;
		if (getEntity().getJob_Id() != null)
		{
			dummy = new Job();
			dummy.setId(getEntity().getJob_Id());
			dummy.setOutputDataName(getEntity().getJob_OutputDataName());
		}
		XrefInput<Job> jobInput = new XrefInput<Job>("SelectedData_Job", Job.class, dummy);
		jobInput.setLabel("Job");
		jobInput.setDescription("Job");
		jobInput.setNillable(false);
		jobInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(jobInput.getName())) jobInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(jobInput.getName())) jobInput.setCollapse(true);
		inputs.add(jobInput);

		StringInput dataNameInput = new StringInput("SelectedData_DataName", getEntity().getDataName());
		dataNameInput.setLabel("DataName");
		dataNameInput.setDescription("Copied name of this Data");
		dataNameInput.setNillable(false);
		dataNameInput.setSize(127);
		dataNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(dataNameInput.getName())) dataNameInput.setHidden(true);
		// With an empty compact view nothing collapses. With a compact view naming only the Job
		// input, both string inputs here are collapsed.
		if (getCompactView().size() > 0 && !getCompactView().contains(dataNameInput.getName()))
			dataNameInput.setCollapse(true);
		inputs.add(dataNameInput);

		StringInput dataValueInput = new StringInput("SelectedData_DataValue", getEntity().getDataValue());
		dataValueInput.setLabel("DataValue");
		dataValueInput.setDescription("Copied referenced name of this Data");
		dataValueInput.setNillable(false);
		dataValueInput.setSize(127);
		dataValueInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(dataValueInput.getName())) dataValueInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(dataValueInput.getName()))
			dataValueInput.setCollapse(true);
		inputs.add(dataValueInput);

		return inputs;
	}
}
