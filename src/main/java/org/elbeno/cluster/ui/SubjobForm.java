/*
 * Builds the HTML edit form for a Subjob record: its owning Job, status code, status text,
 * progress and number within the job. getInputs creates six inputs in the order of getHeaders. The
 * id is always readonly, while each other input is readonly if the form or the entity is readonly.
 * Inputs named in getHiddenColumns are hidden. While getCompactView is non-empty, inputs it does
 * not name are collapsed. The owning Job is passed to its cross-reference input as a new Job
 * holding only the stored id and output data name.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.Job;
import org.elbeno.cluster.Subjob;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class SubjobForm extends EntityForm<Subjob>
{
	public SubjobForm()
	{
	}

	/**
	 * Wraps an existing subjob. The no-argument constructor relies on the base class to provide
	 * the entity, which getInputs reads for every field.
	 */
	public SubjobForm(Subjob entity)
	{
		super(entity);
	}

	@Override
	public Class<Subjob> getEntityClass()
	{
		return Subjob.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// One title per input, in the same order in which getInputs adds them.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("Job");
		headers.add("StatusCode");
		headers.add("StatusText");
		headers.add("StatusProgress");
		headers.add("Nr");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("Subjob_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		// Null when no Job id is stored. Otherwise it is a new Job carrying only the id and output
		// data name, which is all the cross-reference input is given to show.
		Job dummy = null;
		if (getEntity().getJob_Id() != null)
		{
			dummy = new Job();
			dummy.setId(getEntity().getJob_Id());
			dummy.setOutputDataName(getEntity().getJob_OutputDataName());
		}
		XrefInput<Job> jobInput = new XrefInput<Job>("Subjob_Job", Job.class, dummy);
		jobInput.setLabel("Job");
		jobInput.setDescription("Reference to the job this subjob belongs to.");
		jobInput.setNillable(false);
		jobInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(jobInput.getName())) jobInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(jobInput.getName())) jobInput.setCollapse(true);
		inputs.add(jobInput);

		// StatusCode, StatusProgress and Nr all use IntInput. Of these only StatusProgress is
		// nillable, so a subjob may lack a progress value while its code and number are required.
		IntInput statusCodeInput = new IntInput("Subjob_StatusCode", getEntity().getStatusCode());
		statusCodeInput.setLabel("StatusCode");
		statusCodeInput.setDescription("Status code of this subjob.");
		statusCodeInput.setNillable(false);
		statusCodeInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(statusCodeInput.getName())) statusCodeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(statusCodeInput.getName()))
			statusCodeInput.setCollapse(true);
		inputs.add(statusCodeInput);

		StringInput statusTextInput = new StringInput("Subjob_StatusText", getEntity().getStatusText());
		statusTextInput.setLabel("StatusText");
		statusTextInput.setDescription("Status text of this subjob.");
		statusTextInput.setNillable(false);
		statusTextInput.setSize(127);
		statusTextInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(statusTextInput.getName())) statusTextInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(statusTextInput.getName()))
			statusTextInput.setCollapse(true);
		inputs.add(statusTextInput);

		IntInput statusProgressInput = new IntInput("Subjob_StatusProgress", getEntity().getStatusProgress());
		statusProgressInput.setLabel("StatusProgress");
		statusProgressInput.setDescription("Percentage done.");
		statusProgressInput.setNillable(true);
		statusProgressInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(statusProgressInput.getName())) statusProgressInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(statusProgressInput.getName()))
			statusProgressInput.setCollapse(true);
		inputs.add(statusProgressInput);

		IntInput nrInput = new IntInput("Subjob_Nr", getEntity().getNr());
		nrInput.setLabel("Nr");
		nrInput.setDescription("Number of this subjob within the job.");
		nrInput.setNillable(false);
		nrInput.setReadonly(isReadonly() || getEntity().isReadonly());
		// With a compact view naming only Subjob_Job and Subjob_StatusCode, this input and the
		// other three not named are collapsed, while an empty compact view collapses none.
		if (getHiddenColumns().contains(nrInput.getName())) nrInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nrInput.getName())) nrInput.setCollapse(true);
		inputs.add(nrInput);

		return inputs;
	}
}
