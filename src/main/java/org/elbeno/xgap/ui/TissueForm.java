/*
 * Builds the form model for a Tissue record, which holds ontology term data: six column headers
 * and seven configured inputs in matching order. getInputs reads each value from the entity held
 * by the EntityForm base and applies the same rules as the other entity forms: hidden when listed
 * in the hidden columns, collapsed when a non-empty compact view omits it, read-only when the form
 * or entity is. The ontology reference is rebuilt as an id-and-name stub.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.Ontology;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.xgap.Tissue;

public class TissueForm extends EntityForm<Tissue>
{

	public TissueForm() {};

	/**
	 * The entity passed here is what getInputs reads every field from.
	 */
	public TissueForm(Tissue entity) {
		super(entity);
	}

	/**
	 * Supplies the concrete entity type at run time, which type erasure of EntityForm<Tissue>
	 * hides.
	 */
	@Override
	public Class<Tissue> getEntityClass() {
		return Tissue.class;
	}
	
	/**
	 * The labels follow the order of getInputs, minus the __Type input, which is always hidden and
	 * gets no header.
	 */
	@Override
	public Vector<String> getHeaders() {
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("ontology");
		headers.add("termAccession");
		headers.add("definition");
		headers.add("termPath");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs() {
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();	
		
		{
	      	// The id is set read-only unconditionally; other fields depend on the form and entity
	      	// read-only flags.
	      	IntInput idInput = new IntInput("Tissue_id", this.getEntity().getId());
	        idInput.setLabel("id");
			idInput.setDescription("automatically generated id");
			idInput.setNillable(false);
			idInput.setReadonly(true);

			//for collapsion and hidedness
			if (getHiddenColumns().contains(idInput.getName())) {
				idInput.setHidden(true);
			}
			// Collapse only applies when a compact view is defined; an empty one leaves every
			// input open.
			if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) {
				idInput.setCollapse(true);
			}
			
	        inputs.add(idInput);
		}
		
		{
	      	StringInput nameInput = new StringInput("Tissue_name", this.getEntity().getName());
	        nameInput.setLabel("name");
			nameInput.setDescription("human-readable name.");
			nameInput.setNillable(false);
			nameInput.setSize(127);
			nameInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(nameInput.getName())) {
				nameInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) {
				nameInput.setCollapse(true);
			}
			
	        inputs.add(nameInput);
		}
		
		{
	      	// Hidden, read-only and required without checking the hidden-columns list; its options
	      	// come from the entity, and it is still subject to the compact-view collapse.
	      	EnumInput typeInput = new EnumInput("Tissue___Type", this.getEntity().get__Type());
	        typeInput.setLabel("__Type");
			typeInput.setDescription("Subtypes have to be set to allow searching");
			typeInput.setNillable(false);
			typeInput.setReadonly(true);
			typeInput.setOptions(this.getEntity().get__TypeOptions());

			//Super hidden field
			typeInput.setHidden(true);
			if (getCompactView().size() > 0 && !getCompactView().contains(typeInput.getName())) {
				typeInput.setCollapse(true);
			}
			
	        inputs.add(typeInput);
		}
		
		{
			// Only the stored ontology id and name are copied into the stub; a null id leaves the
			// reference input empty.
			Ontology ontology = null;
			if(this.getEntity().getOntology_Id() != null) {
				ontology = new Ontology();
				ontology.setId(this.getEntity().getOntology_Id());
				ontology.setName(this.getEntity().getOntology_Name());
			}
	        XrefInput<Ontology> ontologyInput = new XrefInput<Ontology>("Tissue_ontology", Ontology.class, ontology);
	        ontologyInput.setLabel("ontology");
			ontologyInput.setDescription("(Optional) The source ontology or controlled vocabulary list that ontology terms have been obtained from.");
			ontologyInput.setNillable(true);
			ontologyInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(ontologyInput.getName())) {
				ontologyInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(ontologyInput.getName())) {
				ontologyInput.setCollapse(true);
			}
			
	        inputs.add(ontologyInput);
		}
		
		{
	      	// Accession, definition and termPath are all optional strings; termPath is given size
	      	// 1024 instead of 255.
	      	StringInput termAccessionInput = new StringInput("Tissue_termAccession", this.getEntity().getTermAccession());
	        termAccessionInput.setLabel("termAccession");
			termAccessionInput.setDescription("(Optional) The accession number assigned to the ontology term in its source ontology. If empty it is assumed to be a locally defined term.");
			termAccessionInput.setNillable(true);
			termAccessionInput.setSize(255);
			termAccessionInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(termAccessionInput.getName())) {
				termAccessionInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(termAccessionInput.getName())) {
				termAccessionInput.setCollapse(true);
			}
			
	        inputs.add(termAccessionInput);
		}
		
		{
	      	StringInput definitionInput = new StringInput("Tissue_definition", this.getEntity().getDefinition());
	        definitionInput.setLabel("definition");
			definitionInput.setDescription("(Optional) The definition of the term.");
			definitionInput.setNillable(true);
			definitionInput.setSize(255);
			definitionInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(definitionInput.getName())) {
				definitionInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(definitionInput.getName())) {
				definitionInput.setCollapse(true);
			}
			
	        inputs.add(definitionInput);
		}
		
		{
	      	StringInput termPathInput = new StringInput("Tissue_termPath", this.getEntity().getTermPath());
	        termPathInput.setLabel("termPath");
			termPathInput.setDescription("EXTENSION. The Ontology Lookup Service path that contains this term.");
			termPathInput.setNillable(true);
			termPathInput.setSize(1024);
			termPathInput.setReadonly(isReadonly() || this.getEntity().isReadonly());

			//for collapsion and hidedness
			if (getHiddenColumns().contains(termPathInput.getName())) {
				termPathInput.setHidden(true);
			}
			if (getCompactView().size() > 0 && !getCompactView().contains(termPathInput.getName())) {
				termPathInput.setCollapse(true);
			}
			
	        inputs.add(termPathInput);
		}
		
		// Returns seven inputs, one more than the six headers, because of __Type.
		return inputs;
	}
	}
