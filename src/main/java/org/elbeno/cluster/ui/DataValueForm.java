/*
 * Builds the HTML form for a DataValue: an id, a name and two references, one to a DataName and
 * one to a Data record. getInputs reads the current entity, rebuilds each reference from its
 * stored key and display name, and applies the inherited hidden-column and compact-view lists to
 * every input by its DataValue_ prefixed name. getHeaders lists the same four fields in the same
 * order, by label.
 */
package org.elbeno.cluster.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataValue;
import org.elbeno.data.Data;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class DataValueForm extends EntityForm<DataValue>
{
	public DataValueForm()
	{
		super();
	}
	
	public DataValueForm(DataValue entity)
	{
		super(entity);
	}

	@Override
	public Class<DataValue> getEntityClass()
	{
		return DataValue.class;
	}
	
	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("DataName");
		headers.add("Value");
		return headers;
	}
	
	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// Each call returns a new list; getEntity() is dereferenced throughout without a check, so
		// an entity must be set.
		final List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("DataValue_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (this.getHiddenColumns().contains(idInput.getName()))
		{
			idInput.setHidden(true);
		}	
		// With an empty compact view nothing collapses; otherwise each input absent from it does,
		// e.g. a view holding only "DataValue_Value" collapses the other three.
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(idInput.getName()))
			{
				idInput.setCollapse(true);
			}
		}
		inputs.add(idInput);
		StringInput nameInput = new StringInput("DataValue_name", getEntity().getName());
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
		// Only the id and name are copied into the new DataName; a null key leaves the reference
		// input without a value.
		DataName dataName = null;
		if(getEntity().getDataName_Id() != null)
		{
			dataName = new DataName();
			dataName.setId(getEntity().getDataName_Id());
			dataName.setName(getEntity().getDataName_Name());
		}
		XrefInput<DataName> dataNameInput = new XrefInput<DataName>("DataValue_DataName", DataName.class, dataName);
		dataNameInput.setLabel("DataName");
		dataNameInput.setDescription("DataName");
		dataNameInput.setNillable(false);
		dataNameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(dataNameInput.getName()))
		{
			dataNameInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(dataNameInput.getName()))
			{
				dataNameInput.setCollapse(true);
			}
		}
		inputs.add(dataNameInput);
		// Same pattern for the Value reference, using the key and name held on the DataValue; Data
		// comes from a different package than the cluster entities.
		Data data = null;
		if(getEntity().getValue_Id() != null)
		{
			data = new Data();
			data.setId(getEntity().getValue_Id());
			data.setName(getEntity().getValue_Name());
		}
		XrefInput<Data> valueInput = new XrefInput<Data>("DataValue_Value", Data.class, data);
		valueInput.setLabel("Value");
		valueInput.setDescription("Possible reference of this Data.");
		// Both references are non-nillable, as are the id and name, so this form has no optional
		// field.
		valueInput.setNillable(false);
		valueInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (this.getHiddenColumns().contains(valueInput.getName()))
		{
			valueInput.setHidden(true);
		}	
		if (getCompactView().size() > 0)
		{
			if (!getCompactView().contains(valueInput.getName()))
			{
				valueInput.setCollapse(true);
			}
		}
		inputs.add(valueInput);
		return inputs;
	}
}
