/*
 * Builds the edit form for an investigation file record. It reports the entity class and the
 * column headers for list views, and returns an ordered list of HTML inputs filled from the
 * wrapped entity. Each input copies one field's current value and gets a label, description,
 * nullability and read-only flag. The hidden-columns and compact-view settings inherited from
 * EntityForm then decide whether each input is hidden or collapsed. The referenced investigation
 * is shown through a cross-reference input seeded with an object built from the stored id and
 * name.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.xgap.InvestigationFile;

public class InvestigationFileForm extends EntityForm<InvestigationFile>
{

	public InvestigationFileForm()
	{
		super();
	}

	public InvestigationFileForm(InvestigationFile entity)
	{
		super(entity);
	}

	@Override
	public Class<InvestigationFile> getEntityClass()
	{
		return InvestigationFile.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Headers name the visible columns in display order. The type field, which is always
		// hidden, has no header.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("Extension");
		headers.add("description");
		headers.add("Investigation");

		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		// The id is read-only whatever isReadonly() returns, because its value is generated
		// automatically rather than typed in.
		IntInput idInput = new IntInput("InvestigationFile_id", this.getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing. Otherwise every input whose name is not listed
		// is collapsed, so a compact view of {"InvestigationFile_name"} collapses the id but keeps
		// the name expanded.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("InvestigationFile_name", this.getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// Editable fields become read-only when either the form or the entity itself is marked
		// read-only.
		nameInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		EnumInput typeInput = new EnumInput("InvestigationFile___Type", this.getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(this.getEntity().get__TypeOptions());
		// The type field is hidden and read-only unconditionally, ignoring the hidden-columns
		// setting, so it is never edited here. It still receives its option list from the entity.
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);

		StringInput extensionInput = new StringInput("InvestigationFile_Extension", this.getEntity().getExtension());
		extensionInput.setLabel("Extension");
		extensionInput
				.setDescription("The file extension. This will be mapped to MIME type at runtime. For example, a type &apos;png&apos; will be served out as &apos;image/png&apos;.");
		extensionInput.setNillable(false);
		extensionInput.setSize(8);
		extensionInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(extensionInput.getName())) extensionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(extensionInput.getName())) extensionInput
				.setCollapse(true);
		inputs.add(extensionInput);

		TextInput descriptionInput = new TextInput("InvestigationFile_description", this.getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName())) descriptionInput
				.setCollapse(true);
		inputs.add(descriptionInput);

		// With no investigation id the input starts empty. Otherwise it gets a new Investigation
		// holding only the id and name stored on this file, which is enough for the input to show
		// the current selection.
		Investigation investigationDummy = null;
		if (this.getEntity().getInvestigation_Id() != null)
		{
			investigationDummy = new Investigation();
			investigationDummy.setId(this.getEntity().getInvestigation_Id());
			investigationDummy.setName(this.getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("InvestigationFile_Investigation",
				Investigation.class, investigationDummy);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study.");
		// Unlike description, the investigation reference may not be left empty.
		investigationInput.setNillable(false);
		investigationInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName())) investigationInput
				.setCollapse(true);
		inputs.add(investigationInput);

		return inputs;
	}
}
