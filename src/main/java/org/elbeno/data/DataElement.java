/*
 * Declares the accessors of one stored matrix cell, with no logic of its own. The cell points to
 * five other records: Investigation, ProtocolApplication, feature, target and Data. Each one can
 * be reached three ways: as the loaded object, as its id and as its name. Feature and target share
 * the type ObservationElement, so only the accessor used tells them apart.
 */
package org.elbeno.data;

import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.protocol.ProtocolApplication;

/**
 * One cell of a data matrix stored in the database: the value of a feature (column) for a target
 * (row) of a Data. Implemented by DecimalDataElement and TextDataElement.
 */
public interface DataElement
{
	public Integer getId();

	public void setId(Integer id);

	public Investigation getInvestigation();

	public void setInvestigation(Investigation investigation);

	public void setInvestigation_Id(Integer investigation_id);

	public Integer getInvestigation_Id();

	public String getInvestigation_Name();

	public void setInvestigation_Name(String investigation_name);

	public ProtocolApplication getProtocolApplication();

	public void setProtocolApplication(ProtocolApplication protocolApplication);

	public void setProtocolApplication_Id(Integer protocolApplication_id);

	public Integer getProtocolApplication_Id();

	public String getProtocolApplication_Name();

	public void setProtocolApplication_Name(String protocolApplication_name);

	/**
	 * This is the column side of the cell. setFeature and setFeature_Id are separate setters, and
	 * each implementation decides which of them getFeature_Id reads back.
	 */
	public ObservationElement getFeature();

	public void setFeature(ObservationElement feature);

	public void setFeature_Id(Integer feature_id);

	public Integer getFeature_Id();

	public String getFeature_Name();

	public void setFeature_Name(String feature_name);

	public ObservationElement getTarget();

	public void setTarget(ObservationElement target);

	public void setTarget_Id(Integer target_id);

	public Integer getTarget_Id();

	public String getTarget_Name();

	public void setTarget_Name(String target_name);

	public Data getData();

	public void setData(Data data);

	public void setData_Id(Integer data_id);

	public Integer getData_Id();

	public String getData_Name();

	public void setData_Name(String data_name);

	public Integer getFeatureIndex();

	public void setFeatureIndex(Integer featureIndex);

	public Integer getTargetIndex();

	public void setTargetIndex(Integer targetIndex);
}
