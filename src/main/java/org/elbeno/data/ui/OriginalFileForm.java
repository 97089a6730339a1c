/*
 * Turns one stored-file record into a list of HTML form inputs: id, name, a hidden subtype, the
 * file extension and the owning data set. getInputs reads each value from getEntity(). It marks an
 * input read-only when either the form or the entity is read-only, hidden when its prefixed name
 * is in the hidden-column list, and collapsed when a non-empty compact view leaves it out.
 * getHeaders gives captions for the four visible inputs.
 */
package org.elbeno.data.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.data.Data;
import org.elbeno.data.OriginalFile;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class OriginalFileForm extends EntityForm<OriginalFile>
{
	public OriginalFileForm()
	{
	}
	/**
	 * getInputs dereferences getEntity() for every field, so an entity must be present before it
	 * is called.
	 */
	public OriginalFileForm(OriginalFile entity)
	{
		super(entity);
	}
	@Override 
	public Class<OriginalFile> getEntityClass()
	{
		return OriginalFile.class;
	}
	@Override	
	public Vector<String> getHeaders()
	{
		// Four captions for five inputs: the subtype input is always hidden and has no caption.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("Extension");
		headers.add("Data");
		return headers;
	}
	@Override
	public List<HtmlInput<?>> getInputs() 
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		{
			IntInput input = new IntInput("OriginalFile_id",getEntity().getId());
			input.setLabel("id");
			input.setDescription("automatically generated id");
			input.setNillable(false);			
			// The generated id can never be edited from this form.
			input.setReadonly(true);
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			StringInput input = new StringInput("OriginalFile_name",getEntity().getName());
			input.setLabel("name");
			input.setDescription("human-readable name.");
			input.setNillable(false);	
			// The name is limited to the same size as the name input on the data-set form.
			input.setSize(127);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Read-only and hidden unconditionally, bypassing the hidden-column list; only the
			// compact view can still collapse it.
			EnumInput input = new EnumInput("OriginalFile___Type", getEntity().get__Type());
			input.setLabel("__Type");
			input.setDescription("Subtypes have to be set to allow searching");
			input.setNillable(false);			
			input.setReadonly(true);
			input.setOptions(getEntity().get__TypeOptions());
			input.setHidden(true);			
			if(getCompactView().size() > 0 &&  !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			StringInput input = new StringInput("OriginalFile_Extension",getEntity().getExtension());
			input.setLabel("Extension");
			input.setDescription("The file extension. This will be mapped to MIME type at runtime. For example, a type &apos;png&apos; will be served out as &apos;image/png&apos;.");
			input.setNillable(false);	
			// A much smaller size than the name input, and the extension is required.
			input.setSize(8);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Without a stored data-set id the placeholder stays null, yet the input is not
			// nillable, so a file starts with no data set selected but needs one.
			Data dummy = null;
			if(getEntity().getData_Id() != null)
			{
				dummy = new Data();
				dummy.setId(getEntity().getData_Id());
				dummy.setName(getEntity().getData_Name());
			}		
		
			XrefInput<Data> input = new XrefInput<Data>("OriginalFile_Data", Data.class, dummy);
			input.setLabel("Data");
			input.setDescription("Reference to the datamatrix this file belongs to.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		// A new list on each call, ordered id, name, subtype, extension, data set.
		return inputs;
	}
}
