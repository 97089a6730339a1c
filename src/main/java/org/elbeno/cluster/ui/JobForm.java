/*
 * Builds the HTML form for a Job with five fields: the readonly id, the output data name, a
 * timestamp, a reference to the Analysis it runs and a choice of compute resource. getInputs reads
 * the current entity, turns the stored Analysis key and name into a new Analysis for the reference
 * input, and fills the compute resource choice from options the entity itself supplies. Every
 * input is then hidden or collapsed by its Job_ prefixed name using the inherited column lists,
 * and getHeaders repeats the five labels in input order.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.Job;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class JobForm extends EntityForm<Job>
{
	public JobForm()
	{
		super();
	}
	
	public JobForm(Job entity)
	{
		super(entity);
	}

	@Override
	public Class<Job> getEntityClass()
	{
		return Job.class;
	}
	
	@Override
	public Vector<String> getHeaders()
	{
		// Captions equal the labels set in getInputs, not the input names such as "Job_Timestamp".
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("OutputDataName");
		headers.add("Timestamp");
		headers.add("Analysis");
		headers.add("ComputeResource");
		return headers;
	}
	
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		final List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("Job_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is readonly regardless of form or entity state; every other input follows
		// isReadonly() || getEntity().isReadonly().
		idInput.setReadonly(true);
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// Collapse only happens once a compact view is set; e.g. a view of "Job_Analysis" and
		// "Job_ComputeResource" collapses the id, the output data name and the timestamp.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput outputDataNameInput = new StringInput("Job_OutputDataName", getEntity().getOutputDataName());
		outputDataNameInput.setLabel("OutputDataName");
		outputDataNameInput.setDescription("Name of the matrix that will be written");
		outputDataNameInput.setNillable(false);
		outputDataNameInput.setSize(127);
		outputDataNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(outputDataNameInput.getName()))
		{
			outputDataNameInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(outputDataNameInput.getName()))
			{
				outputDataNameInput.setCollapse(true);
			}
		}
		inputs.add(outputDataNameInput);
		// The timestamp goes into a StringInput with width 255 rather than a dedicated date input.
		StringInput timestampInput = new StringInput("Job_Timestamp", getEntity().getTimestamp());
		timestampInput.setLabel("Timestamp");
		timestampInput.setDescription("Datatime when the job was started.");
		timestampInput.setNillable(false);
		timestampInput.setSize(255);
		timestampInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(timestampInput.getName()))
		{
			timestampInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(timestampInput.getName()))
			{
				timestampInput.setCollapse(true);
			}
		}
		inputs.add(timestampInput);
		// A null Analysis key gives the reference input no value; otherwise a new Analysis carries
		// only the key and name.
		Analysis analysis = null;
		if(getEntity().getAnalysis_Id() != null)
		{
			analysis = new Analysis();
			analysis.setId(getEntity().getAnalysis_Id());
			analysis.setName(getEntity().getAnalysis_Name());
		}
		XrefInput<Analysis> analysisInput = new XrefInput<Analysis>("Job_Analysis", Analysis.class, analysis);
		analysisInput.setLabel("Analysis");
		analysisInput.setDescription("Analysis");
		analysisInput.setNillable(false);
		analysisInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(analysisInput.getName()))
		{
			analysisInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(analysisInput.getName()))
			{
				analysisInput.setCollapse(true);
			}
		}
		inputs.add(analysisInput);
		EnumInput computeResourceInput = new EnumInput("Job_ComputeResource", getEntity().getComputeResource());
		computeResourceInput.setLabel("ComputeResource");
		computeResourceInput.setDescription("ComputeResource");
		computeResourceInput.setNillable(false);
		computeResourceInput.setReadonly(isReadonly() || getEntity().isReadonly());
		// The selectable values come from the entity, so the options reflect the entity being
		// shown rather than a list fixed in this form.
		computeResourceInput.setOptions(getEntity().getComputeResourceOptions());
		if (this.getHiddenColumns().contains(computeResourceInput.getName()))
		{
			computeResourceInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(computeResourceInput.getName()))
			{
				computeResourceInput.setCollapse(true);
			}
		}
		inputs.add(computeResourceInput);
		return inputs;
	}
}
