/*
 * Builds the HTML edit form for a SelectedParameter record, which links a Job to a parameter name
 * and value held as plain text. getInputs produces four inputs in the order of getHeaders. The id
 * is always readonly, and the other inputs are readonly if either the form or the entity is. Each
 * input is hidden when listed in getHiddenColumns, and collapsed when getCompactView is non-empty
 * and omits it. The Job reference is supplied to its cross-reference input as a new Job holding
 * only the stored id and output data name.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.Job;
import org.elbeno.cluster.SelectedParameter;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class SelectedParameterForm extends EntityForm<SelectedParameter>
{
	public SelectedParameterForm()
	{
	}

	public SelectedParameterForm(SelectedParameter entity)
	{
		super(entity);
	}

	@Override
	public Class<SelectedParameter> getEntityClass()
	{
		return SelectedParameter.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		// The four titles line up with the labels of the inputs built in getInputs.
		headers.add("id");
		headers.add("Job");
		headers.add("ParameterName");
		headers.add("ParameterValue");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("SelectedParameter_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		// A new Job carries only the stored id and output data name, the one descriptive field
		// copied over. It stays null when the record has no Job id, so the cross-reference input
		// starts empty.
		Job dummy = null;
		if (getEntity().getJob_Id() != null)
		{
			dummy = new Job();
			dummy.setId(getEntity().getJob_Id());
			dummy.setOutputDataName(getEntity().getJob_OutputDataName());
		}
		XrefInput<Job> jobInput = new XrefInput<Job>("SelectedParameter_Job", Job.class, dummy);
		jobInput.setLabel("Job");
		jobInput.setDescription("Job");
		jobInput.setNillable(false);
		jobInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(jobInput.getName())) jobInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(jobInput.getName())) jobInput.setCollapse(true);
		inputs.add(jobInput);

		// Parameter name and value are stored as text on this record rather than as references, so
		// they are edited with StringInputs instead of cross-reference inputs.
		StringInput parameterNameInput = new StringInput("SelectedParameter_ParameterName",
				getEntity().getParameterName());
		parameterNameInput.setLabel("ParameterName");
		parameterNameInput.setDescription("Copied name of this parameter.");
		parameterNameInput.setNillable(false);
		parameterNameInput.setSize(127);
		parameterNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(parameterNameInput.getName())) parameterNameInput.setHidden(true);
		// An empty compact view collapses nothing. Once the compact view is non-empty, this input
		// collapses unless its own name is listed.
		if (getCompactView().size() > 0 && !getCompactView().contains(parameterNameInput.getName()))
			parameterNameInput.setCollapse(true);
		inputs.add(parameterNameInput);

		StringInput parameterValueInput = new StringInput("SelectedParameter_ParameterValue",
				getEntity().getParameterValue());
		parameterValueInput.setLabel("ParameterValue");
		parameterValueInput.setDescription("Copied value of this parameter.");
		parameterValueInput.setNillable(false);
		parameterValueInput.setSize(127);
		// Editable only when neither the form nor the entity is readonly.
		parameterValueInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(parameterValueInput.getName())) parameterValueInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(parameterValueInput.getName()))
			parameterValueInput.setCollapse(true);
		inputs.add(parameterValueInput);

		return inputs;
	}
}
