/*
 * Turns one matrix cell record, a decimal value at a row and column position within a data set,
 * into a list of HTML form inputs whose order matches getHeaders. getInputs reads every value from
 * getEntity(). Each input is flagged read-only when either the form or the entity is read-only,
 * hidden when its prefixed name is in the hidden-column list, and collapsed when a non-empty
 * compact view omits it. The five links (investigation, protocol application, feature, target and
 * data set) are shown through placeholder objects holding only the stored id and name.
 */
package org.elbeno.data.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.data.Data;
import org.elbeno.data.DecimalDataElement;
import org.elbeno.framework.ui.html.DecimalInput;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.protocol.ProtocolApplication;

public class DecimalDataElementForm extends EntityForm<DecimalDataElement>
{
	public DecimalDataElementForm()
	{
	}
	/**
	 * getInputs dereferences getEntity() for each field, so an entity must be available before it
	 * runs.
	 */
	public DecimalDataElementForm(DecimalDataElement entity)
	{
		super(entity);
	}
	@Override 
	public Class<DecimalDataElement> getEntityClass()
	{
		return DecimalDataElement.class;
	}
	@Override	
	public Vector<String> getHeaders()
	{
		// Nine captions, one per input and in the same order; this form has no hidden subtype
		// input.
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("Investigation");
		headers.add("protocolApplication");
		headers.add("Feature");
		headers.add("Target");
		headers.add("Data");
		headers.add("FeatureIndex");
		headers.add("TargetIndex");
		headers.add("Value");
		return headers;
	}
	@Override
	public List<HtmlInput<?>> getInputs() 
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();
		{
			IntInput input = new IntInput("DecimalDataElement_id",getEntity().getId());
			input.setLabel("id");
			input.setDescription("automatically generated id");
			input.setNillable(false);			
			// The id is locked whatever the form's or the entity's state.
			input.setReadonly(true);
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			// With an empty compact view nothing is collapsed. With a list holding only
			// "DecimalDataElement_Value", every other input, this id included, is collapsed.
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Null when no investigation id is stored, so the reference input opens empty.
			Investigation dummy = null;
			if(getEntity().getInvestigation_Id() != null)
			{
				dummy = new Investigation();
				dummy.setId(getEntity().getInvestigation_Id());
				dummy.setName(getEntity().getInvestigation_Name());
			}		
		
			XrefInput<Investigation> input = new XrefInput<Investigation>("DecimalDataElement_Investigation", Investigation.class, dummy);
			input.setLabel("Investigation");
			input.setDescription("Investigation");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Built the same way from the stored protocol application id and name.
			ProtocolApplication dummy = null;
			if(getEntity().getProtocolApplication_Id() != null)
			{
				dummy = new ProtocolApplication();
				dummy.setId(getEntity().getProtocolApplication_Id());
				dummy.setName(getEntity().getProtocolApplication_Name());
			}		
		
			XrefInput<ProtocolApplication> input = new XrefInput<ProtocolApplication>("DecimalDataElement_protocolApplication", ProtocolApplication.class, dummy);
			input.setLabel("protocolApplication");
			input.setDescription("Reference to the protocol application that was used to produce this observation. For example a particular patient visit or the application of a microarray or the calculation of a QTL model");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Feature and target both point at ObservationElement records. Only the input name,
			// label and nillable flag tell them apart.
			ObservationElement dummy = null;
			if(getEntity().getFeature_Id() != null)
			{
				dummy = new ObservationElement();
				dummy.setId(getEntity().getFeature_Id());
				dummy.setName(getEntity().getFeature_Name());
			}		
		
			XrefInput<ObservationElement> input = new XrefInput<ObservationElement>("DecimalDataElement_Feature", ObservationElement.class, dummy);
			input.setLabel("Feature");
			input.setDescription("References the ObservableFeature that this observation was made on. For example &apos;probe123&apos;. Can be ommited for 1D data (i.e., a data list).");
			// Required: a missing feature is not accepted by this input.
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// An independent placeholder, so feature and target may name the same element, as in a
			// correlation matrix.
			ObservationElement dummy = null;
			if(getEntity().getTarget_Id() != null)
			{
				dummy = new ObservationElement();
				dummy.setId(getEntity().getTarget_Id());
				dummy.setName(getEntity().getTarget_Name());
			}		
		
			XrefInput<ObservationElement> input = new XrefInput<ObservationElement>("DecimalDataElement_Target", ObservationElement.class, dummy);
			input.setLabel("Target");
			input.setDescription("References the ObservationTarget that this feature was made on. For example &apos;individual1&apos;. In a correlation matrix this could be also &apos;probe123&apos;.");
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Links this cell to its data set by the stored id and name.
			Data dummy = null;
			if(getEntity().getData_Id() != null)
			{
				dummy = new Data();
				dummy.setId(getEntity().getData_Id());
				dummy.setName(getEntity().getData_Name());
			}		
		
			XrefInput<Data> input = new XrefInput<Data>("DecimalDataElement_Data", Data.class, dummy);
			input.setLabel("Data");
			input.setDescription("Reference to the data set this entity belongs to.");
			// Required, like feature and target. Only investigation, protocol application and the
			// value are nillable in this form.
			input.setNillable(false);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The two index inputs are plain integers with no size set and no range check here.
			IntInput input = new IntInput("DecimalDataElement_FeatureIndex",getEntity().getFeatureIndex());
			input.setLabel("FeatureIndex");
			input.setDescription("Row position in the matrix.");
			input.setNillable(false);	
					
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// Built exactly like the feature index; only the name, label and stored value differ.
			IntInput input = new IntInput("DecimalDataElement_TargetIndex",getEntity().getTargetIndex());
			input.setLabel("TargetIndex");
			input.setDescription("Col position in the matrix.");
			input.setNillable(false);	
					
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		{
			// The only numeric input here that may be left empty.
			DecimalInput input = new DecimalInput("DecimalDataElement_Value",getEntity().getValue());
			input.setLabel("Value");
			input.setDescription("The value, e.g., correlation.");
			input.setNillable(true);			
			input.setReadonly(isReadonly() || getEntity().isReadonly());
			if(getHiddenColumns().contains(input.getName())) input.setHidden(true);
			if(getCompactView().size() > 0 && !getCompactView().contains(input.getName())) input.setCollapse(true);			
			inputs.add(input);
		}
		// Returns a new list on every call, in the same order as the headers.
		return inputs;
	}
}
