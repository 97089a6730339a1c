/*
 * Builds the HTML form for a DataName: getEntityClass, getHeaders and getInputs together describe
 * three fields, the id, the name and the owning DataSet. getInputs reads the current entity, wraps
 * the stored DataSet key and name in a new DataSet for the reference input, and runs every input
 * through the inherited hidden-column and compact-view lists by its DataName_ prefixed name.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataSet;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class DataNameForm extends EntityForm<DataName>
{
	public DataNameForm()
	{
		super();
	}
	
	public DataNameForm(DataName entity)
	{
		super(entity);
	}

	@Override
	public Class<DataName> getEntityClass()
	{
		return DataName.class;
	}
	
	@Override
	public Vector<String> getHeaders()
	{
		// Captions follow the order of getInputs and match the input labels rather than the
		// prefixed input names.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("DataSet");
		return headers;
	}
	
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		final List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("DataName_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id stays readonly even when both the form and the entity are editable.
		idInput.setReadonly(true);
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// Collapse applies only when a compact view is configured; for example a view of just
		// "DataName_name" collapses the id and the DataSet reference.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput nameInput = new StringInput("DataName_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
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
		// Left null when the entity has no DataSet key, so the reference input then gets no
		// current value; otherwise only the id and name are copied into the new object.
		DataSet dataSet = null;
		if(getEntity().getDataSet_Id() != null)
		{
			dataSet = new DataSet();
			dataSet.setId(getEntity().getDataSet_Id());
			dataSet.setName(getEntity().getDataSet_Name());
		}
		XrefInput<DataSet> dataSetInput = new XrefInput<DataSet>("DataName_DataSet", DataSet.class, dataSet);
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
		return inputs;
	}
}
