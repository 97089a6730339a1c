/*
 * Turns one data-set record into a list of HTML form inputs. getInputs builds one input per field,
 * in a fixed order, from the current entity's values, and getHeaders supplies the matching column
 * captions. Each input gets a label and description, a nillable flag and a read-only flag. Its
 * hidden and collapsed flags come from the inherited hidden-column and compact-view lists. Linked
 * records (investigation, ontology terms, protocol, performers) are shown through placeholder
 * objects built from the id and name stored on this entity, not from the linked records
 * themselves.
 */
package org.elbeno.data.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.auth.Person;
import org.elbeno.core.OntologyTerm;
import org.elbeno.data.Data;
import org.elbeno.framework.ui.html.DatetimeInput;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.EnumInput;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.MrefInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.TextInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.protocol.Protocol;

public class DataForm extends EntityForm<Data>
{
	/**
	 * getInputs dereferences getEntity() for every field, so when this constructor is used an
	 * entity must be available before inputs are built.
	 */
	public DataForm()
	{
	}
	public DataForm(Data entity)
	{
		super(entity);
	}
	/**
	 * Tells the inherited form code which entity type this form handles.
	 */
	@Override 
	public Class<Data> getEntityClass()
	{
		return Data.class;
	}
	@Override	
	public Vector<String> getHeaders()
	{
		// Captions follow the input labels, not the input names (for example "ColumnType" for the
		// input named Data_FeatureType). There are twelve because the always-hidden __Type input
		// has no caption.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("description");
		headers.add("Investigation");
		headers.add("ontologyReference");
		headers.add("time");
		headers.add("protocol");
		headers.add("Performer");
		headers.add("ColumnType");
		headers.add("RowType");
		headers.add("ValueType");
		headers.add("Storage");
		return headers;
	}
	@Override
	public List<HtmlInput<?>> getInputs() 
	{
		// The order of the blocks below is the order of the inputs. Each block is its own scope so
		// the local name "input" can be reused.
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		{
			IntInput input = new IntInput("Data_id",getEntity().getId());
			input.setLabel("id");
			input.setDescription("automatically generated id");
			input.setNillable(false);			
			// The id is read-only no matter whether the form or the entity is read-only.
			input.setReadonly(true);
			// The hidden-column test uses the input name with its "Data_" prefix, such as
			// "Data_id", not the label.
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			// Collapsing only applies once a compact view is set. An empty list leaves every input
			// expanded, while a list holding only "Data_name" collapses every other input. Neither
			// flag is ever set back to false here.
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			StringInput input = new StringInput("Data_name",getEntity().getName());
			input.setLabel("name");
			input.setDescription("human-readable name.");
			input.setNillable(false);	
			input.setSize(127);			
			// Editable only when both the form and the entity are writable; either one being
			// read-only locks the field.
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			TextInput input = new TextInput("Data_description",getEntity().getDescription());
			input.setLabel("description");
			input.setDescription("description field");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The placeholder carries just the id and name. It stays null when no investigation is
			// linked, so the input starts with no selection.
			Investigation dummy = null;
			if(getEntity().getInvestigation_Id() != null)
			{
				dummy = new Investigation();
				dummy.setId(getEntity().getInvestigation_Id());
				dummy.setName(getEntity().getInvestigation_Name());
			}		
		
			XrefInput<Investigation> input = new XrefInput<Investigation>("Data_Investigation", Investigation.class, dummy);
			input.setLabel("Investigation");
			input.setDescription("Reference to the Study that this data element is part of");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			List<OntologyTerm> dummyList = new ArrayList<OntologyTerm> ();
			// Ids and names are parallel lists read at the same index, so the name list must hold
			// at least as many entries as the id list. For example, ids [4, 9] with names [n4, n9]
			// give two placeholder terms. A null id list gives an empty selection.
			if(getEntity().getOntologyReference_Id() != null)
         	{
				for(int i = 0; i < getEntity().getOntologyReference_Id().size(); i++)
				{
					OntologyTerm dummy = new OntologyTerm();
					dummy.setId(getEntity().getOntologyReference_Id().get(i));
					dummy.setName(getEntity().getOntologyReference_Name().get(i));
					dummyList.add(dummy);
				}
         	}
         	// The multi-reference input receives the whole placeholder list, possibly empty, never
         	// null.
         	MrefInput<OntologyTerm> input = new MrefInput<OntologyTerm>("Data_ontologyReference", OntologyTerm.class, dummyList);
         	input.setLabel("ontologyReference");
			input.setDescription("(Optional) Reference to the formal ontology definition for this element, e.g. &apos;Animal&apos; or &apos;GWAS protocol&apos;");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The subtype input is read-only and hidden unconditionally, ignoring the
			// hidden-column list, but it can still be collapsed by the compact view.
			EnumInput input = new EnumInput("Data___Type", getEntity().get__Type());
			input.setLabel("__Type");
			input.setDescription("Subtypes have to be set to allow searching");
			input.setNillable(false);			
			input.setReadonly(true);
			// The allowed values come from the entity, not from this form.
			input.setOptions(getEntity().get__TypeOptions());
			input.setHidden(true);			
			if(getCompactView().size() > 0 &&  !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Unlike the linked-record inputs, the time input is not nillable.
			DatetimeInput input = new DatetimeInput("Data_time",getEntity().getTime());
			input.setLabel("time");
			input.setDescription("time when the protocol was applied.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			Protocol dummy = null;
			// Same placeholder rule as the investigation: no protocol id means a null starting
			// value.
			if(getEntity().getProtocol_Id() != null)
			{
				dummy = new Protocol();
				dummy.setId(getEntity().getProtocol_Id());
				dummy.setName(getEntity().getProtocol_Name());
			}		
		
			XrefInput<Protocol> input = new XrefInput<Protocol>("Data_protocol", Protocol.class, dummy);
			input.setLabel("protocol");
			input.setDescription("Reference to the protocol that is being used.");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			List<Person> dummyList = new ArrayList<Person> ();
			// Performer ids and names follow the same index-aligned rule as the ontology
			// references above.
			if(getEntity().getPerformer_Id() != null)
         	{
				for(int i = 0; i < getEntity().getPerformer_Id().size(); i++)
				{
					Person dummy = new Person();
					dummy.setId(getEntity().getPerformer_Id().get(i));
					dummy.setName(getEntity().getPerformer_Name().get(i));
					dummyList.add(dummy);
				}
         	}
         	MrefInput<Person> input = new MrefInput<Person>("Data_Performer", Person.class, dummyList);
         	input.setLabel("Performer");
			input.setDescription("Performer");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The name stays Data_FeatureType while the label reads ColumnType, so hidden-column
			// and compact-view entries must use "Data_FeatureType".
			EnumInput input = new EnumInput("Data_FeatureType", getEntity().getFeatureType());
			input.setLabel("ColumnType");
			input.setDescription("Defines the type of the columns of this data set. Each column refers to a Feature or Subject.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			input.setOptions(getEntity().getFeatureTypeOptions());			
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Likewise, hidden-column and compact-view lists must name this input
			// "Data_TargetType", not "RowType".
			EnumInput input = new EnumInput("Data_TargetType", getEntity().getTargetType());
			input.setLabel("RowType");
			input.setDescription("Defines the type of the rows of this matrix. Each row refers to a Feature or Subject.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			input.setOptions(getEntity().getTargetTypeOptions());			
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The value-type choices come from the entity's option list, and the input is
			// required.
			EnumInput input = new EnumInput("Data_ValueType", getEntity().getValueType());
			input.setLabel("ValueType");
			input.setDescription("Type of the values of this matrix, either text strings or decimal numbers.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			input.setOptions(getEntity().getValueTypeOptions());			
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The last input, required, with its choices read from the entity like the other enum
			// inputs.
			EnumInput input = new EnumInput("Data_Storage", getEntity().getStorage());
			input.setLabel("Storage");
			input.setDescription("Tells you how the data elements are stored or should be stored. For example, &apos;Binary&apos;.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			input.setOptions(getEntity().getStorageOptions());			
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		// A new list is built on every call, so changes to the entity show up the next time inputs
		// are requested.
		return inputs;
	}
}
