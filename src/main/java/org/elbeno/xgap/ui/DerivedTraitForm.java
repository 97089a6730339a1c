/*
 * Builds the HTML edit form for a DerivedTrait record on the EntityForm base. getHeaders lists the
 * visible column labels, and getInputs turns each entity field into an input widget in a fixed
 * order. Each input takes its value from getEntity() and gets a label, description and nillable
 * flag. It becomes read-only when either the form or the entity is, and it is then hidden or
 * collapsed according to the inherited hidden-column and compact-view lists. References appear as
 * Investigation, OntologyTerm and AlternateId objects holding only the id and name stored on the
 * entity.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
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
import org.elbeno.xgap.DerivedTrait;

/**
 * Produces eight inputs: id, name, description, investigation, ontology references, __Type,
 * alternate ids and label. There are no position or sequence fields.
 */
public class DerivedTraitForm extends EntityForm<DerivedTrait>
{

	/**
	 * Constructor with empty model
	 */
	public DerivedTraitForm()
	{
	
	}

	/**
	 * Constructor with model
	 * 
	 * @param entity
	 */
	public DerivedTraitForm(DerivedTrait entity)
	{
		// getInputs reads every field through getEntity(), so an entity must be present before it
		// is called. The no-argument constructor leaves that to the superclass.
		super(entity);
	}

	@Override
	public Class<DerivedTrait> getEntityClass()
	{
		return DerivedTrait.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Seven labels, matching the input labels in order. The always-hidden __Type input has no
		// header, so from the sixth input onward input i lines up with header i-1.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		java.util.List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		//create HtmlInput for each relevant field in entity class,
		//adding them to the list one by one
		//Set auto = id
		{
			// Input names carry the DerivedTrait_ prefix, and hidden-column and compact-view
			// entries must use that prefix to match. The id is always read-only and non-nillable.
			IntInput input = new IntInput("DerivedTrait_id", getEntity().getId());
			input.setLabel("id");
			input.setDescription("automatically generated id");
			input.setNillable(false);
			input.setReadonly(true);
			//display compact view
			if (this.getHiddenColumns().contains(input.getName()))
			{
				input.setHidden(true);
			}
			// When the compact view is non-empty, every input whose name is missing from it is
			// collapsed. For example, compact view [DerivedTrait_name, DerivedTrait_label]
			// collapses id but not name or label. An empty compact view collapses nothing.
			if (this.getCompactView().size() > 0 && !this.getCompactView().contains(input.getName()))
			{
				input.setCollapse(true);
			}
			//add input, next input
			inputs.add(input);
		}

		{
			StringInput nameInput = new StringInput("DerivedTrait_name", getEntity().getName());
			nameInput.setLabel("name");
			nameInput.setDescription("human-readable name.");
			nameInput.setNillable(false);
			nameInput.setSize(127);
			// The field is editable only if neither the form nor the entity is read-only. This
			// rule applies to every field here except id and __Type.
			nameInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(nameInput.getName()))
			{
				nameInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0 && !this.getCompactView().contains(nameInput.getName()))
			{
				nameInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(nameInput);
		}

		{
			TextInput descriptionInput = new TextInput("DerivedTrait_description", getEntity()
					.getDescription());
			descriptionInput.setLabel("description");
			descriptionInput.setDescription("description field");
			descriptionInput.setNillable(true);
			descriptionInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(descriptionInput.getName()))
			{
				descriptionInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(descriptionInput.getName()))
			{
				descriptionInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(descriptionInput);
		}

		{
			Investigation dummy = null;

			// A null investigation id passes null to the XrefInput. Otherwise an Investigation is
			// built carrying only the id and name from the entity.
			if (getEntity().getInvestigation_Id() != null)
			{
				dummy = new Investigation();
				dummy.setId(getEntity().getInvestigation_Id());
				dummy.setName(getEntity().getInvestigation_Name());
			}

			XrefInput<Investigation> investigationInput = new XrefInput<Investigation>(
					"DerivedTrait_Investigation", Investigation.class, dummy);
			investigationInput.setLabel("Investigation");
			investigationInput.setDescription("Reference to the Study that this data element is part of");
			investigationInput.setNillable(true);
			investigationInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(investigationInput.getName()))
			{
				investigationInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(investigationInput.getName()))
			{
				investigationInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(investigationInput);
		}

		{
			List<OntologyTerm> dummyList = new ArrayList<OntologyTerm>();

			// Ids and names pair up by index. For example, ids [12, 40] with names [x, y] yield
			// terms (12, x) and (40, y). The names list must be at least as long as the ids list.
			// A null id list gives an empty list.
			if (getEntity().getOntologyReference_Id() != null)
			{
				for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
				{
					OntologyTerm dummyTerm = new OntologyTerm();
					dummyTerm.setId(getEntity().getOntologyReference_Id()
							.get(i));
					dummyTerm.setName(getEntity().getOntologyReference_Name()
							.get(i));
					dummyList.add(dummyTerm);
				}
			}

			MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>(
					"DerivedTrait_ontologyReference", OntologyTerm.class, dummyList);
			ontologyReferenceInput.setLabel("ontologyReference");
			ontologyReferenceInput
					.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
			ontologyReferenceInput.setNillable(true);
			ontologyReferenceInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(ontologyReferenceInput.getName()))
			{
				ontologyReferenceInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(ontologyReferenceInput.getName()))
			{
				ontologyReferenceInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(ontologyReferenceInput);
		}

		{
			// The value and the allowed options both come from the entity. The input is read-only
			// and must have a value.
			EnumInput typeInput = new EnumInput("DerivedTrait___Type", getEntity().get__Type());
			typeInput.setLabel("__Type");
			typeInput.setDescription("Subtypes have to be set to allow searching");
			typeInput.setNillable(false);
			typeInput.setReadonly(true);
			typeInput.setOptions(getEntity().get__TypeOptions());
			//display compact view
			typeInput.setHidden(true);
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(typeInput.getName()))
			{
				typeInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(typeInput);
		}

		{
			List<AlternateId> alternateIdList = new ArrayList<AlternateId>();

			// This uses the same index pairing as the ontology references, this time over the
			// alternate-id id and name lists.
			if (getEntity().getAlternateId_Id() != null)
			{
				for (int i = 0; i < getEntity().getAlternateId_Id().size(); i++)
				{
					AlternateId dummyAlternateId = new AlternateId();
					dummyAlternateId.setId(getEntity()
							.getAlternateId_Id().get(i));
					dummyAlternateId.setName(getEntity()
							.getAlternateId_Name().get(i));
					alternateIdList.add(dummyAlternateId);
				}
			}

			MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>(
					"DerivedTrait_AlternateId", AlternateId.class, alternateIdList);
			alternateIdInput.setLabel("Alternative identifiers");
			alternateIdInput
					.setDescription("Alternative identifiers or symbols that this element is known by.");
			alternateIdInput.setNillable(true);
			alternateIdInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(alternateIdInput.getName()))
			{
				alternateIdInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(alternateIdInput.getName()))
			{
				alternateIdInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(alternateIdInput);
		}

		{
			StringInput labelInput = new StringInput("DerivedTrait_label", getEntity().getLabel());
			labelInput.setLabel("label");
			labelInput
					.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
			labelInput.setNillable(true);
			// The label input gets size 255, while the name input gets 127.
			labelInput.setSize(255);
			labelInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(labelInput.getName()))
			{
				labelInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(labelInput.getName()))
			{
				labelInput.setCollapse(true);
			}
			//add input, no next input
			inputs.add(labelInput);
		}

		// Returns eight inputs against seven headers; the extra one is __Type.
		return inputs;
	}
}
