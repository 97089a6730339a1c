/*
 * Builds the HTML edit form for a BinaryDataMatrix entity: the column headers plus one input per
 * field, in the fixed order id, name, type, extension and the Data reference. Each input takes its
 * value from the wrapped entity. The same pattern then adjusts it by the form's hidden-column
 * list, its compact view, and the read-only flags of both the form and the entity.
 */
package org.elbeno.data.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.data.BinaryDataMatrix;
import org.elbeno.data.Data;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

public class BinaryDataMatrixForm extends EntityForm<BinaryDataMatrix>
{

	public BinaryDataMatrixForm()
	{
		super();
	}

	public BinaryDataMatrixForm(BinaryDataMatrix entity)
	{
		super(entity);
	}

	@Override
	public Class<BinaryDataMatrix> getEntityClass()
	{
		return BinaryDataMatrix.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Four headers are returned while getInputs yields five inputs; the extra one is the type
		// input, which is always hidden.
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
		IntInput idInput = new IntInput("BinaryDataMatrix_id", this.getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		// Hidden columns are matched on the input name, such as "BinaryDataMatrix_id", not on the
		// label.
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing. A non-empty one collapses every input it does
		// not name; for example, a view of ["BinaryDataMatrix_name"] leaves only the name
		// expanded.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);
		StringInput nameInput = new StringInput("BinaryDataMatrix_name", this.getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// The field is locked if either the whole form or this particular entity is read-only,
		// whereas the id above is locked in every case.
		nameInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);
		EnumInput typeInput = new EnumInput("BinaryDataMatrix___Type", this.getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		// The type input is hidden unconditionally, so the hidden-column list is not consulted for
		// it, though the compact view can still collapse it.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);
		StringInput extensionInput = new StringInput("BinaryDataMatrix_Extension", this.getEntity().getExtension());
		extensionInput.setLabel("Extension");
		extensionInput
				.setDescription("The file extension. This will be mapped to MIME type at runtime. For example, a type &apos;png&apos; will be served out as &apos;image/png&apos;.");
		extensionInput.setNillable(false);
		extensionInput.setSize(8);
		extensionInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(extensionInput.getName())) extensionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(extensionInput.getName()))
			extensionInput.setCollapse(true);
		inputs.add(extensionInput);
		// placeholder holding only the referenced id and name for the xref input
		Data dummy = null;
		// With no Data id the placeholder stays null, so the reference input starts empty.
		// Otherwise its name comes from getData_Name on the entity, with no lookup done here.
		if (getEntity().getData_Id() != null)
		{
			dummy = new Data();
			dummy.setId(getEntity().getData_Id());
			dummy.setName(getEntity().getData_Name());
		}
		XrefInput<Data> dataInput = new XrefInput<Data>("BinaryDataMatrix_Data", Data.class, dummy);
		dataInput.setLabel("Data");
		dataInput.setDescription("Reference to the datamatrix this binary file belongs to.");
		dataInput.setNillable(false);
		dataInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(dataInput.getName())) dataInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(dataInput.getName())) dataInput.setCollapse(true);
		inputs.add(dataInput);
		return inputs;
	}

}
