/*
 * Builds the HTML edit form for a Clone record on top of EntityForm. getHeaders gives the column
 * labels, and getInputs turns each field of the entity from getEntity into a typed input widget,
 * in a fixed order. Every input goes through the same steps: read the current value from the
 * entity, set its label, description and nillable flag, apply the read-only rule, then apply the
 * hidden-column and compact-view settings before it is appended. Reference fields are shown
 * through Investigation, OntologyTerm, AlternateId and Chromosome objects that carry only the id
 * and name held on the Clone.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.framework.ui.html.DecimalInput;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.LongInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Clone;

/**
 * Declares no fields of its own. The entity, the read-only flag, the hidden columns and the
 * compact view all come through inherited getters.
 */
public class CloneForm extends EntityForm<Clone>
{

	/**
	 * Constructor with empty model
	 */
	public CloneForm()
	{
	
	}

	/**
	 * Constructor with model
	 * 
	 * @param entity
	 */
	public CloneForm(Clone entity)
	{
		// getInputs dereferences getEntity() for every field, so an entity must be present before
		// it runs. The no-argument constructor leaves that to the superclass.
		super(entity);
	}

	@Override
	public Class<Clone> getEntityClass()
	{
		return Clone.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Thirteen labels, matching the input labels in input order. The __Type input, which is
		// always hidden, has no header, so after the first five entries header i lines up with
		// input i+1.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("Alternative identifiers");
		headers.add("label");
		headers.add("Chromosome");
		headers.add("cMPosition");
		headers.add("Start (5')");
		headers.add("End");
		headers.add("Seq");
		headers.add("Symbol");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		// A new list is built on each call. Each field gets its own braced block so local names
		// can repeat without clashing.
		java.util.List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		//create HtmlInput for each relevant field in entity class,
		//adding them to the list one by one
		//Set auto = id
		{
			// The id is read-only and non-nillable whatever the form or entity state is.
			IntInput input = new IntInput("Clone_id", getEntity().getId());
			input.setLabel("id");
			input.setDescription("automatically generated id");
			input.setNillable(false);
			input.setReadonly(true);
			//display compact view
			if (this.getHiddenColumns().contains(input.getName()))
			{
				// Hidden columns are matched on the full input name, such as Clone_id, not on the
				// label.
				input.setHidden(true);
			}
			// Compact view acts as an allow-list only when it is non-empty. With compact view
			// [Clone_name], this id input is collapsed while the name input is not. With an empty
			// compact view, nothing is collapsed.
			if (this.getCompactView().size() > 0 && !this.getCompactView().contains(input.getName()))
			{
				input.setCollapse(true);
			}
			//add input, next input
			inputs.add(input);
		}

		{
			StringInput nameInput = new StringInput("Clone_name", getEntity().getName());
			nameInput.setLabel("name");
			nameInput.setDescription("human-readable name.");
			nameInput.setNillable(false);
			// The name input gets size 127, while label and Symbol get 255.
			nameInput.setSize(127);
			// The field is editable only when neither the form nor the entity is read-only. The
			// same rule holds for every field below except __Type.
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
			TextInput descriptionInput = new TextInput("Clone_description", getEntity().getDescription());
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

			// With no investigation id on the Clone, null is passed to the XrefInput. Otherwise an
			// Investigation is built carrying only the id and name held on the Clone, with no
			// other fields set.
			if (getEntity().getInvestigation_Id() != null)
			{
				dummy = new Investigation();
				dummy.setId(getEntity().getInvestigation_Id());
				dummy.setName(getEntity().getInvestigation_Name());
			}

			XrefInput<Investigation> investigationInput = new XrefInput<Investigation>(
					"Clone_Investigation", Investigation.class, dummy);
			investigationInput.setLabel("Investigation");
			investigationInput
					.setDescription("Reference to the Study that this data element is part of");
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

			// Ids and names are parallel lists matched by index. For example, ids [3, 7] with
			// names [a, b] give terms (3, a) and (7, b). The names list must be at least as long
			// as the ids list. A null id list gives an empty list, not null.
			if (getEntity().getOntologyReference_Id() != null)
			{
				for (int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
				{
					OntologyTerm dummyTerm = new OntologyTerm();
					dummyTerm.setId(getEntity().getOntologyReference_Id().get(i));
					dummyTerm.setName(getEntity().getOntologyReference_Name()
							.get(i));
					dummyList.add(dummyTerm);
				}
			}

			MrefInput<OntologyTerm> ontologyReferenceInput = new MrefInput<OntologyTerm>(
					"Clone_ontologyReference", OntologyTerm.class, dummyList);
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
			// __Type is read-only and non-nillable, and it takes its allowed values from the
			// entity's own option list.
			EnumInput typeInput = new EnumInput("Clone___Type", getEntity().get__Type());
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

			// This follows the same parallel-list rule as the ontology references: entry i pairs
			// getAlternateId_Id().get(i) with getAlternateId_Name().get(i).
			if (getEntity().getAlternateId_Id() != null)
			{
				for (int i = 0; i < getEntity().getAlternateId_Id().size(); i++)
				{
					AlternateId dummyAlternateId = new AlternateId();
					dummyAlternateId.setId(getEntity().getAlternateId_Id().get(i));
					dummyAlternateId
							.setName(getEntity().getAlternateId_Name().get(i));
					alternateIdList.add(dummyAlternateId);
				}
			}

			MrefInput<AlternateId> alternateIdInput = new MrefInput<AlternateId>(
					"Clone_AlternateId", AlternateId.class, alternateIdList);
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
			StringInput labelInput = new StringInput("Clone_label", getEntity().getLabel());
			labelInput.setLabel("label");
			labelInput
					.setDescription("User friendly textual representation of this ObservationElement. For example: &apos;male&apos;,     &apos;mouse 3 in cage 7&apos; or &apos;TRA-2 like protein&apos;. Label allows for human-readable name that is potentially not unique.");
			labelInput.setNillable(true);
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
			//add input, next input
			inputs.add(labelInput);
		}

		{
			Chromosome dummyChromosome = null;

			// This uses the same single-reference pattern as Investigation. A null chromosome id
			// passes null; otherwise it passes a Chromosome holding only the id and name.
			if (getEntity().getChromosome_Id() != null)
			{
				dummyChromosome = new Chromosome();
				dummyChromosome.setId(getEntity().getChromosome_Id());
				dummyChromosome.setName(getEntity().getChromosome_Name());
			}

			XrefInput<Chromosome> chromosomeInput = new XrefInput<Chromosome>(
					"Clone_Chromosome", Chromosome.class, dummyChromosome);
			chromosomeInput.setLabel("Chromosome");
			chromosomeInput.setDescription("Reference to the chromosome this     position belongs to.");
			chromosomeInput.setNillable(true);
			chromosomeInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(chromosomeInput.getName()))
			{
				chromosomeInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(chromosomeInput.getName()))
			{
				chromosomeInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(chromosomeInput);
		}

		{
			// The input name is Clone_cM while the label is cMPosition, so hidden-column and
			// compact-view entries must use Clone_cM.
			DecimalInput cmInput = new DecimalInput("Clone_cM", getEntity().getCM());
			cmInput.setLabel("cMPosition");
			cmInput.setDescription("genetic map position in centi morgan (cM).");
			cmInput.setNillable(true);
			cmInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(cmInput.getName()))
			{
				cmInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(cmInput.getName()))
			{
				cmInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(cmInput);
		}

		{
			// Base-pair positions use LongInput rather than IntInput. Start and end are two
			// independent inputs.
			LongInput bpStartInput = new LongInput("Clone_bpStart", getEntity().getBpStart());
			bpStartInput.setLabel("Start (5')");
			bpStartInput.setDescription("numeric basepair postion (5&apos;) on the chromosome");
			bpStartInput.setNillable(true);
			bpStartInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(bpStartInput.getName()))
			{
				bpStartInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(bpStartInput.getName()))
			{
				bpStartInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(bpStartInput);
		}

		{
			LongInput bpEndInput = new LongInput("Clone_bpEnd", getEntity().getBpEnd());
			bpEndInput.setLabel("End");
			bpEndInput.setDescription("numeric basepair postion (3&apos;) on the chromosome");
			bpEndInput.setNillable(true);
			bpEndInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(bpEndInput.getName()))
			{
				bpEndInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(bpEndInput.getName()))
			{
				bpEndInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(bpEndInput);
		}

		{
			// Like description, Seq uses TextInput and has no setSize call, unlike the StringInput
			// fields.
			TextInput seqInput = new TextInput("Clone_Seq", getEntity().getSeq());
			seqInput.setLabel("Seq");
			seqInput.setDescription("The FASTA text representation of the sequence.");
			seqInput.setNillable(true);
			seqInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(seqInput.getName()))
			{
				seqInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(seqInput.getName()))
			{
				seqInput.setCollapse(true);
			}
			//add input, next input
			inputs.add(seqInput);
		}

		{
			StringInput symbolInput = new StringInput("Clone_Symbol", getEntity().getSymbol());
			symbolInput.setLabel("Symbol");
			symbolInput.setDescription("todo");
			symbolInput.setNillable(true);
			symbolInput.setSize(255);
			symbolInput.setReadonly(this.isReadonly() || getEntity().isReadonly());
			//display compact view
			if (this.getHiddenColumns().contains(symbolInput.getName()))
			{
				symbolInput.setHidden(true);
			}
			if (this.getCompactView().size() > 0
					&& !this.getCompactView().contains(symbolInput.getName()))
			{
				symbolInput.setCollapse(true);
			}
			//add input, no next input
			inputs.add(symbolInput);
		}

		// Returns fourteen inputs, one more than getHeaders supplies labels for; the extra one is
		// the __Type input.
		return inputs;
	}
}
