/*
 * Builds the HTML edit form for a DataFile entity: a header list plus one input per field, in the
 * order id, name, description, Investigation, ontologyReference, type, alternate ids, label, uri
 * and format. Single references become XrefInputs seeded with a placeholder object that carries
 * only an id and a name. Multi-references become MrefInputs seeded from the entity's parallel id
 * and name lists. Every input then goes through the same steps: it is hidden if its name is in the
 * hidden columns, collapsed if a non-empty compact view leaves it out, and read-only when the form
 * or the entity is.
 */
package org.elbeno.data.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.data.DataFile;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;

public class DataFileForm extends EntityForm<DataFile>
{

	public DataFileForm()
	{
		super();
	}

	public DataFileForm(DataFile entity)
	{
		super(entity);
	}

	@Override
	public Class<DataFile> getEntityClass()
	{
		return DataFile.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// There are nine headers against ten inputs, because the always-hidden type input has no
		// header. Header texts are labels such as "Alternative identifiers", not input names.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		headers.add("uri");
		headers.add("format");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		IntInput idInput = new IntInput("DataFile_id", this.getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// Compact-view rule: with an empty view nothing collapses. With a view of
		// ["DataFile_name", "DataFile_uri"], every other input, the id included, is collapsed.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);
		StringInput nameInput = new StringInput("DataFile_name", this.getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// The field is editable only when neither the form nor the entity is read-only; the id
		// alone is read-only in every case.
		nameInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);
		TextInput descriptionInput = new TextInput("DataFile_description", this.getEntity().getDescription());
		descriptionInput.setLabel("description");
		descriptionInput.setDescription("description field");
		// Description, Investigation, ontologyReference, alternate ids and label are nillable,
		// while name, uri and format are not.
		descriptionInput.setNillable(true);
		descriptionInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(descriptionInput.getName())) descriptionInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(descriptionInput.getName()))
			descriptionInput.setCollapse(true);
		inputs.add(descriptionInput);
		// placeholder holding only the referenced id and name for the xref input
		Investigation dummy = null;
		// A null Investigation id leaves the placeholder null, so the input starts with no
		// selection. Otherwise the placeholder carries just the id and the name the entity already
		// holds.
		if (getEntity().getInvestigation_Id() != null)
		{
			dummy = new Investigation();
			dummy.setId(getEntity().getInvestigation_Id());
			dummy.setName(getEntity().getInvestigation_Name());
		}
		XrefInput<Investigation> investigationInput = new XrefInput<Investigation>("DataFile_Investigation",
				Investigation.class, dummy);
		investigationInput.setLabel("Investigation");
		investigationInput.setDescription("Reference to the Study that this data element is part of");
		investigationInput.setNillable(true);
		investigationInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(investigationInput.getName())) investigationInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(investigationInput.getName()))
			investigationInput.setCollapse(true);
		inputs.add(investigationInput);
		// Rebuilds the referenced terms from two parallel lists by index. For example, ids [3, 7]
		// with names ["Animal", "GWAS protocol"] give the terms (3, "Animal") and (7, "GWAS
		// protocol"). A null id list gives an empty list, so the input starts with no selections.
		List<OntologyTerm> ontologyReferenceList = new ArrayList<OntologyTerm>();
		if (getEntity().getOntologyReference_Id() != null)
		{
			for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
			{
				OntologyTerm ontologyTerm = new OntologyTerm();
				ontologyTerm.setId(getEntity().getOntologyReference_Id().get(i));
				// The name list is read at the same index as the id list, so it needs an entry at
				// every index the id list has.
				ontologyTerm.setName(getEntity().getOntologyReference_Name().get(i));
				ontologyReferenceList.add(ontologyTerm);
			}
		}
		MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>("DataFile_ontologyReference",
				OntologyTerm.class, ontologyReferenceList);
		ontologyReferenceInput.setLabel("ontologyReference");
		ontologyReferenceInput
				.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
		ontologyReferenceInput.setNillable(true);
		ontologyReferenceInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(ontologyReferenceInput.getName())) ontologyReferenceInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(ontologyReferenceInput.getName()))
			ontologyReferenceInput.setCollapse(true);
		inputs.add(ontologyReferenceInput);
		// This input is read-only and hidden regardless of form state, and its options come from
		// the entity's own type list; only the compact view still affects it.
		EnumInput typeInput = new EnumInput("DataFile___Type", this.getEntity().get__Type());
		typeInput.setLabel("__Type");
		typeInput.setDescription("Subtypes have to be set to allow searching");
		typeInput.setNillable(false);
		typeInput.setReadonly(true);
		typeInput.setOptions(getEntity().get__TypeOptions());
		typeInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) typeInput.setCollapse(true);
		inputs.add(typeInput);
		// Built the same way as the ontology references: AlternateId ids and names are paired by
		// index, and a null id list yields an empty selection.
		List<AlternateId> alternateIdList = new ArrayList<AlternateId>();
		if (getEntity().getAlternateId_Id() != null)
		{
			for (int i = 0; i < getEntity().getAlternateId_Id().size(); i++)
			{
				AlternateId alternateId = new AlternateId();
				alternateId.setId(getEntity().getAlternateId_Id().get(i));
				alternateId.setName(getEntity().getAlternateId_Name().get(i));
				alternateIdList.add(alternateId);
			}
		}
		MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>("DataFile_AlternateId", AlternateId.class,
				alternateIdList);
		alternateIdInput.setLabel("Alternative identifiers");
		alternateIdInput.setDescription("Alternative identifiers or symbols that this element is known by.");
		alternateIdInput.setNillable(true);
		alternateIdInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(alternateIdInput.getName())) alternateIdInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(alternateIdInput.getName()))
			alternateIdInput.setCollapse(true);
		inputs.add(alternateIdInput);
		StringInput labelInput = new StringInput("DataFile_label", this.getEntity().getLabel());
		labelInput.setLabel("label");
		labelInput
				.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
		labelInput.setNillable(true);
		labelInput.setSize(255);
		labelInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(labelInput.getName())) labelInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(labelInput.getName())) labelInput.setCollapse(true);
		inputs.add(labelInput);
		StringInput uriInput = new StringInput("DataFile_uri", this.getEntity().getUri());
		uriInput.setLabel("uri");
		uriInput.setDescription("reference to the location of the file");
		uriInput.setNillable(false);
		uriInput.setSize(255);
		uriInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(uriInput.getName())) uriInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(uriInput.getName())) uriInput.setCollapse(true);
		inputs.add(uriInput);
		// Format uses OntologyTerm like ontologyReference, but as a single reference. A null
		// format id leaves the input empty even though the field is not nillable.
		OntologyTerm formatTerm = null;
		if (getEntity().getFormat_Id() != null)
		{
			formatTerm = new OntologyTerm();
			formatTerm.setId(getEntity().getFormat_Id());
			formatTerm.setName(getEntity().getFormat_Name());
		}
		XrefInput<OntologyTerm> formatInput = new XrefInput<OntologyTerm>("DataFile_format", OntologyTerm.class,
				formatTerm);
		formatInput.setLabel("format");
		formatInput.setDescription("format of the file. Discussion: is this not already solved in ElbenoFile");
		formatInput.setNillable(false);
		formatInput.setReadonly(this.isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(formatInput.getName())) formatInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(formatInput.getName())) formatInput.setCollapse(true);
		inputs.add(formatInput);
		// Inputs come back in the order they were added. This matches the header order except for
		// the hidden type input, which sits between ontologyReference and the alternate ids.
		return inputs;
	}

}
