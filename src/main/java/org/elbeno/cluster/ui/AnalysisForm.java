/*
 * Describes how an Analysis is shown and edited as an HTML form: getEntityClass names the entity
 * type, getHeaders gives the column captions, and getInputs builds one input per field from the
 * current entity. getInputs turns each stored foreign key (parameter set, data set) into a new
 * object carrying only that key and its display name, so the reference inputs have something to
 * show. Every input then passes through the same two checks against the inherited
 * getHiddenColumns() and getCompactView() lists, so those shared lists decide which fields appear
 * hidden or collapsed.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.DataSet;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;

public class AnalysisForm extends EntityForm<Analysis>
{
	public AnalysisForm()
	{
		super();
	}
	
	public AnalysisForm(Analysis entity)
	{
		super(entity);
	}

	@Override
	public Class<Analysis> getEntityClass()
	{
		return Analysis.class;
	}
	
	/**
	 * Returns a new Vector on every call, in the same order as the inputs from getInputs; the
	 * captions equal the input labels (for example "ParameterSet"), not the prefixed input names
	 * such as "Analysis_ParameterSet".
	 */
	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("Description");
		headers.add("ParameterSet");
		headers.add("DataSet");
		headers.add("TargetFunctionName");
		return headers;
	}
	
	/**
	 * Reads every value through getEntity() without a null check, so the form must hold an entity.
	 * Each call builds a new list of six inputs in a fixed order; each input is named
	 * Analysis_<field>, and the hidden and compact checks match against that name.
	 */
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		final List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("Analysis_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is readonly regardless of isReadonly() or the entity, unlike the fields below,
		// which become readonly when either the form or the entity says so.
		idInput.setReadonly(true);
		// A name listed in getHiddenColumns() marks the input hidden; hiding and collapsing are
		// decided separately, so one input can be both.
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// An empty compact view collapses nothing; once it has any entry, every input not named in
		// it is collapsed. Example: a compact view holding only "Analysis_name" collapses the id,
		// the description, both references and the target function name.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput nameInput = new StringInput("Analysis_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		// Width 127, the same value used for the target function name further down.
		nameInput.setSize(127);
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(nameInput.getName()))
		{
			nameInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(nameInput.getName()))
			{
				nameInput.setCollapse(true);
			}
		}
		inputs.add(nameInput);
		TextInput descriptionInput = new TextInput("Analysis_Description", getEntity().getDescription());
		descriptionInput.setLabel("Description");
		descriptionInput.setDescription("Optional description of this type of analysis.");
		// The description is the only field in this form that may be left empty.
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(descriptionInput.getName()))
		{
			descriptionInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(descriptionInput.getName()))
			{
				descriptionInput.setCollapse(true);
			}
		}
		inputs.add(descriptionInput);
		// The entity holds only the foreign key and its display name, so a new ParameterSet
		// carrying just those two values is built for the reference input; with no key the input
		// receives null.
		ParameterSet parameterSet = null;
		if(getEntity().getParameterSet_Id() != null)
		{
			parameterSet = new ParameterSet();
			parameterSet.setId(getEntity().getParameterSet_Id());
			parameterSet.setName(getEntity().getParameterSet_Name());
		}
		XrefInput<ParameterSet> parameterSetInput = new XrefInput<ParameterSet>("Analysis_ParameterSet", ParameterSet.class, parameterSet);
		parameterSetInput.setLabel("ParameterSet");
		parameterSetInput.setDescription("ParameterSet");
		parameterSetInput.setNillable(false);
		parameterSetInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(parameterSetInput.getName()))
		{
			parameterSetInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(parameterSetInput.getName()))
			{
				parameterSetInput.setCollapse(true);
			}
		}
		inputs.add(parameterSetInput);
		DataSet dataSet = null;
		if(getEntity().getDataSet_Id() != null)
		{
			dataSet = new DataSet();
			dataSet.setId(getEntity().getDataSet_Id());
			dataSet.setName(getEntity().getDataSet_Name());
		}
		XrefInput<DataSet> dataSetInput = new XrefInput<DataSet>("Analysis_DataSet", DataSet.class, dataSet);
		dataSetInput.setLabel("DataSet");
		dataSetInput.setDescription("DataSet");
		dataSetInput.setNillable(false);
		dataSetInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(dataSetInput.getName()))
		{
			dataSetInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(dataSetInput.getName()))
			{
				dataSetInput.setCollapse(true);
			}
		}
		inputs.add(dataSetInput);
		StringInput targetFunctionNameInput = new StringInput("Analysis_TargetFunctionName", getEntity().getTargetFunctionName());
		targetFunctionNameInput.setLabel("TargetFunctionName");
		targetFunctionNameInput.setDescription("The function used to start a specific type of analysis on the cluster.");
		targetFunctionNameInput.setNillable(false);
		targetFunctionNameInput.setSize(127);
		targetFunctionNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(targetFunctionNameInput.getName()))
		{
			targetFunctionNameInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(targetFunctionNameInput.getName()))
			{
				targetFunctionNameInput.setCollapse(true);
			}
		}
		inputs.add(targetFunctionNameInput);
		return inputs;
	}
}
