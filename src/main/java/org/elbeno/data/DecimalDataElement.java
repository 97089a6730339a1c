/*
 * Stores one Double value as a JPA entity, keyed by a feature index, a target index and a Data
 * reference, with lazy links to an Investigation, a ProtocolApplication and two
 * ObservationElements (feature and target). Static finders build Query objects on a Database,
 * set() fills an instance from a Tuple, and get(), getFields() and getValues() expose it by
 * attribute name for generic code. Each relation keeps both the mapped object and transient id and
 * name fields. The id and name getters return the loaded object's id or name and fall back to the
 * transient values, so callers may set either one. equals and hashCode both use featureIndex,
 * targetIndex and the Data id, which are the same three columns as the table's unique constraint.
 */
package org.elbeno.data;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.protocol.ProtocolApplication;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * The unique constraint allows at most one row per combination of FeatureIndex, TargetIndex and
 * the Data join column; the natural-key finder below queries on exactly these three.
 */
@Entity
@Table(name = "DecimalDataElement", uniqueConstraints =
{ @UniqueConstraint(columnNames =
{ "FeatureIndex", "TargetIndex", "Data" }) })
@XmlAccessorType(XmlAccessType.FIELD)
public class DecimalDataElement extends AbstractEntity implements DataElement
{
	// These are the attribute names used for lookups: the finders pass them to Query.eq, and set()
	// reads a ResultSetTuple by them. The *_NAME keys have no column of their own and only feed
	// the transient name fields.
	public static final String ID = "id";
	public static final String INVESTIGATION = "Investigation";
	public static final String INVESTIGATION_NAME = "Investigation_name";
	public static final String PROTOCOLAPPLICATION = "protocolApplication";
	public static final String PROTOCOLAPPLICATION_NAME = "protocolApplication_name";
	public static final String FEATURE = "Feature";
	public static final String FEATURE_NAME = "Feature_name";
	public static final String TARGET = "Target";
	public static final String TARGET_NAME = "Target_name";
	public static final String DATA = "Data";
	public static final String DATA_NAME = "Data_name";
	public static final String FEATUREINDEX = "FeatureIndex";
	public static final String TARGETINDEX = "TargetIndex";
	public static final String VALUE = "Value";

	// Returns a query for this entity that has not been run, so the caller can add rules such as
	// eq before calling find.
	public static Query<? extends DecimalDataElement> query(final Database db)
	{
		return db.query(DecimalDataElement.class);
	}

	// Finds a list of results based on query rules.
	public static List<? extends DecimalDataElement> find(final Database db, final QueryRule... rules) throws DatabaseException
	{
		// The rules go straight to the Database, so with no rules every stored element matches.
		return db.find(DecimalDataElement.class, rules);
	}

	// Returns a single DecimalDataElement by db id.
	public static DecimalDataElement findById(final Database db, final Integer id) throws DatabaseException
	{
		final Query<DecimalDataElement> q = db.query(DecimalDataElement.class);
		q.eq(ID, id);
		final List<DecimalDataElement> result = q.find();
		// id is the primary key, so at most one row can match; an unknown id gives null rather
		// than an exception.
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	// Kind of a default natural key to work with
	// Returns a single DecimalDataElement.
	public static DecimalDataElement findByFeatureIndexTargetIndexData(final Database db, final Integer featureIndex, final Integer targetIndex,
			final Integer data) throws DatabaseException
	{
		// All three conditions go on one query, so a null argument is passed to eq as it is and
		// nothing is done to replace it.
		final Query<DecimalDataElement> q = db.query(DecimalDataElement.class);
		q.eq(FEATUREINDEX, featureIndex);
		q.eq(TARGETINDEX, targetIndex);
		q.eq(DATA, data);
		final List<DecimalDataElement> result = q.find();
		// The three values make up the table's unique constraint, so the list holds zero or one
		// element; zero gives null.
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	/**
	 * id
	 **/
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id", nullable = false)
	@XmlElement(name = "id")
	private Integer id = null;

	// Investigation and protocolApplication are optional, with a nullable join column and no
	// @NotNull. Feature, target and data below are required by both the column and bean
	// validation.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Investigation")
	private Investigation investigation = null;

	// The transient id and name fields are not persisted. They hold a reference's id or name when
	// only the number or label is known, for example after set() reads a tuple, and the matching
	// getters consult them only while the object field is null.
	@Transient
	private Integer investigation_id = null;

	@Transient
	private String investigation_name = null;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "protocolApplication")
	private ProtocolApplication protocolApplication = null;

	@Transient
	private Integer protocolApplication_id = null;

	@Transient
	private String protocolApplication_name = null;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Feature", nullable = false)
	@NotNull
	private ObservationElement feature = null;

	@Transient
	private Integer feature_id = null;

	@Transient
	private String feature_name = null;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Target", nullable = false)
	@NotNull
	private ObservationElement target = null;

	@Transient
	private Integer target_id = null;

	@Transient
	private String target_name = null;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "Data", nullable = false)
	@NotNull
	private Data data = null;

	@Transient
	private Integer data_id = null;

	@Transient
	private String data_name = null;

	/**
	 * FeatureIndex
	 **/
	@Column(name = "FeatureIndex", nullable = false)
	@XmlElement(name = "featureIndex")
	@NotNull
	private Integer featureIndex = null;

	/**
	 * TargetIndex
	 **/
	@Column(name = "TargetIndex", nullable = false)
	@XmlElement(name = "targetIndex")
	@NotNull
	private Integer targetIndex = null;

	/**
	 * Value
	 **/
	@Column(name = "Value")
	@XmlElement(name = "value")
	private Double value = null;

	@Override
	public Integer getId()
	{
		return this.id;
	}

	@Override
	public void setId(Integer id)
	{
		this.id = id;
	}

	@Override
	public Investigation getInvestigation()
	{
		return this.investigation;
	}

	// Every getX(Database) overload throws UnsupportedOperationException without reading the
	// database; use the no-argument getter instead.
	@Deprecated
	public Investigation getInvestigation(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setInvestigation(Investigation investigation)
	{
		this.investigation = investigation;
	}

	@Override
	public void setInvestigation_Id(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	// Does the same as setInvestigation_Id. set() reaches this overload because tuple.getInt
	// returns an Integer, not an Investigation.
	public void setInvestigation(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	@Override
	public Integer getInvestigation_Id()
	{
		// A loaded Investigation takes priority: after setInvestigation(5) on an entity whose
		// investigation has id 2, this still returns 2.
		if (investigation != null) return investigation.getId();
		return investigation_id;
	}

	@Override
	public String getInvestigation_Name()
	{
		// The name follows the same rule as the id: the loaded object's name first, the transient
		// name only when no object is set.
		if (investigation != null) return investigation.getName();
		return investigation_name;
	}

	@Override
	public void setInvestigation_Name(String investigation_name)
	{
		this.investigation_name = investigation_name;
	}

	@Override
	public ProtocolApplication getProtocolApplication()
	{
		return this.protocolApplication;
	}

	@Deprecated
	public ProtocolApplication getProtocolApplication(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setProtocolApplication(ProtocolApplication protocolApplication)
	{
		this.protocolApplication = protocolApplication;
	}

	@Override
	public void setProtocolApplication_Id(Integer protocolApplication_id)
	{
		this.protocolApplication_id = protocolApplication_id;
	}

	public void setProtocolApplication(Integer protocolApplication_id)
	{
		this.protocolApplication_id = protocolApplication_id;
	}

	@Override
	public Integer getProtocolApplication_Id()
	{
		// Same priority as for investigation: a loaded ProtocolApplication hides any id given to
		// setProtocolApplication_Id.
		if (protocolApplication != null) return protocolApplication.getId();
		return protocolApplication_id;
	}

	@Override
	public String getProtocolApplication_Name()
	{
		if (protocolApplication != null) return protocolApplication.getName();
		return protocolApplication_name;
	}

	@Override
	public void setProtocolApplication_Name(String protocolApplication_name)
	{
		this.protocolApplication_name = protocolApplication_name;
	}

	@Override
	public ObservationElement getFeature()
	{
		return this.feature;
	}

	@Deprecated
	public ObservationElement getFeature(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFeature(ObservationElement feature)
	{
		this.feature = feature;
	}

	@Override
	public void setFeature_Id(Integer feature_id)
	{
		this.feature_id = feature_id;
	}

	public void setFeature(Integer feature_id)
	{
		this.feature_id = feature_id;
	}

	@Override
	public Integer getFeature_Id()
	{
		// validate() and equals depend on this fallback, so a feature given only as an id still
		// counts as present.
		if (feature != null) return feature.getId();
		return feature_id;
	}

	@Override
	public String getFeature_Name()
	{
		if (feature != null) return feature.getName();
		return feature_name;
	}

	@Override
	public void setFeature_Name(String feature_name)
	{
		this.feature_name = feature_name;
	}

	@Override
	public ObservationElement getTarget()
	{
		return this.target;
	}

	@Deprecated
	public ObservationElement getTarget(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTarget(ObservationElement target)
	{
		this.target = target;
	}

	@Override
	public void setTarget_Id(Integer target_id)
	{
		this.target_id = target_id;
	}

	public void setTarget(Integer target_id)
	{
		this.target_id = target_id;
	}

	@Override
	public Integer getTarget_Id()
	{
		// The loaded target's id wins over target_id, exactly as for feature.
		if (target != null) return target.getId();
		return target_id;
	}

	@Override
	public String getTarget_Name()
	{
		if (target != null) return target.getName();
		return target_name;
	}

	@Override
	public void setTarget_Name(String target_name)
	{
		this.target_name = target_name;
	}

	@Override
	public Data getData()
	{
		return this.data;
	}

	@Deprecated
	public Data getData(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setData(Data data)
	{
		this.data = data;
	}

	@Override
	public void setData_Id(Integer data_id)
	{
		this.data_id = data_id;
	}

	public void setData(Integer data_id)
	{
		this.data_id = data_id;
	}

	@Override
	public Integer getData_Id()
	{
		// equals and hashCode use this getter, so an element whose Data is loaded and one holding
		// only the same data_id compare equal.
		if (data != null) return data.getId();
		return data_id;
	}

	@Override
	public String getData_Name()
	{
		if (data != null) return data.getName();
		return data_name;
	}

	@Override
	public void setData_Name(String data_name)
	{
		this.data_name = data_name;
	}

	@Override
	public Integer getFeatureIndex()
	{
		return this.featureIndex;
	}

	@Deprecated
	public Integer getFeatureIndex(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setFeatureIndex(Integer featureIndex)
	{
		this.featureIndex = featureIndex;
	}

	@Override
	public Integer getTargetIndex()
	{
		return this.targetIndex;
	}

	@Deprecated
	public Integer getTargetIndex(Database db)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public void setTargetIndex(Integer targetIndex)
	{
		this.targetIndex = targetIndex;
	}

	public Double getValue()
	{
		return this.value;
	}

	@Deprecated
	public Double getValue(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(Double value)
	{
		this.value = value;
	}

	@Override
	public Object get(String attributeName)
	{
		// The name is lowercased once here, so matching ignores case: "FeatureIndex" and
		// "featureindex" both reach getFeatureIndex. A null name throws NullPointerException from
		// toLowerCase.
		attributeName = attributeName.toLowerCase();
		if (attributeName.toLowerCase().equals("id")) return this.getId();
		if (attributeName.toLowerCase().equals("investigation")) return this.getInvestigation();
		if (attributeName.toLowerCase().equals("investigation_id")) return this.getInvestigation_Id();
		if (attributeName.toLowerCase().equals("investigation_name")) return this.getInvestigation_Name();
		if (attributeName.toLowerCase().equals("protocolapplication")) return this.getProtocolApplication();
		if (attributeName.toLowerCase().equals("protocolapplication_id")) return this.getProtocolApplication_Id();
		if (attributeName.toLowerCase().equals("protocolapplication_name")) return this.getProtocolApplication_Name();
		if (attributeName.toLowerCase().equals("feature")) return this.getFeature();
		if (attributeName.toLowerCase().equals("feature_id")) return this.getFeature_Id();
		if (attributeName.toLowerCase().equals("feature_name")) return this.getFeature_Name();
		if (attributeName.toLowerCase().equals("target")) return this.getTarget();
		if (attributeName.toLowerCase().equals("target_id")) return this.getTarget_Id();
		if (attributeName.toLowerCase().equals("target_name")) return this.getTarget_Name();
		if (attributeName.toLowerCase().equals("data")) return this.getData();
		if (attributeName.toLowerCase().equals("data_id")) return this.getData_Id();
		if (attributeName.toLowerCase().equals("data_name")) return this.getData_Name();
		if (attributeName.toLowerCase().equals("featureindex")) return this.getFeatureIndex();
		if (attributeName.toLowerCase().equals("targetindex")) return this.getTargetIndex();
		if (attributeName.toLowerCase().equals("value")) return this.getValue();
		// An unknown name gives an empty string rather than null, while a known attribute that is
		// unset gives null, so callers can tell the two apart.
		return "";
	}

	// Validation: check non-null fields
	@Override
	public void validate() throws DatabaseException
	{
		// The checks go through the id getters, so either a loaded reference or a bare id
		// satisfies them. Value, investigation and protocolApplication may stay null, and the
		// first missing field found is the one reported. An element gets past the first check only
		// once id is set.
		if (getId() == null) throw new DatabaseException("required field id is null");
		if (getFeature_Id() == null) throw new DatabaseException("required field feature is null");
		if (getTarget_Id() == null) throw new DatabaseException("required field target is null");
		if (getData_Id() == null) throw new DatabaseException("required field data is null");
		if (getFeatureIndex() == null) throw new DatabaseException("required field featureIndex is null");
		if (getTargetIndex() == null) throw new DatabaseException("required field targetIndex is null");
	}

	// Copies the fields present in the tuple into this entity; in strict mode
	// the plain field names are copied even when they are null.
	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// A ResultSetTuple is copied column by column whatever the value of strict, so any column
		// that is absent or null clears the matching field.
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt(ID));
			setInvestigation(tuple.getInt(INVESTIGATION));
			setInvestigation_Name(tuple.getString(INVESTIGATION_NAME));
			setProtocolApplication(tuple.getInt(PROTOCOLAPPLICATION));
			setProtocolApplication_Name(tuple.getString(PROTOCOLAPPLICATION_NAME));
			setFeature(tuple.getInt(FEATURE));
			setFeature_Name(tuple.getString(FEATURE_NAME));
			setTarget(tuple.getInt(TARGET));
			setTarget_Name(tuple.getString(TARGET_NAME));
			setData(tuple.getInt(DATA));
			setData_Name(tuple.getString(DATA_NAME));
			setFeatureIndex(tuple.getInt(FEATUREINDEX));
			setTargetIndex(tuple.getInt(TARGETINDEX));
			setValue(tuple.getDouble(VALUE));
		}
		else if (tuple != null)
		{
			// Each field is read from up to four keys in a fixed order: the plain key, then the
			// key with a DecimalDataElement_ prefix, and for references also the bare name and its
			// prefixed form. A later non-null key overwrites an earlier one. For example,
			// Feature_id=3 together with DecimalDataElement_Feature=7 leaves feature_id at 7. Only
			// the first, plain key is applied when null, and only under strict, and a null tuple
			// changes nothing.
			if ((strict == true) || (tuple.getInt("id") != null)) setId(tuple.getInt("id"));
			if (tuple.getInt("DecimalDataElement_id") != null) setId(tuple.getInt("DecimalDataElement_id"));
			if ((strict == true) || (tuple.getInt("Investigation_id") != null)) setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt("DecimalDataElement_Investigation_id") != null) setInvestigation(tuple.getInt("DecimalDataElement_Investigation_id"));
			// For the bare reference key the null test uses getObject, but the value is read with
			// getInt, so the stored value must be readable as an integer id.
			if (tuple.getObject("Investigation") != null) setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("DecimalDataElement_Investigation") != null) setInvestigation(tuple.getInt("DecimalDataElement_Investigation"));
			if ((strict == true) || (tuple.getObject("Investigation_name") != null)) setInvestigation_Name(tuple.getString("Investigation_name"));
			if (tuple.getObject("DecimalDataElement_Investigation_name") != null) setInvestigation_Name(tuple.getString("DecimalDataElement_Investigation_name"));
			if ((strict == true) || (tuple.getInt("protocolApplication_id") != null)) setProtocolApplication(tuple.getInt("protocolApplication_id"));
			if (tuple.getInt("DecimalDataElement_protocolApplication_id") != null) setProtocolApplication(tuple.getInt("DecimalDataElement_protocolApplication_id"));
			if (tuple.getObject("protocolApplication") != null) setProtocolApplication(tuple.getInt("protocolApplication"));
			if (tuple.getObject("DecimalDataElement_protocolApplication") != null) setProtocolApplication(tuple.getInt("DecimalDataElement_protocolApplication"));
			if ((strict == true) || (tuple.getObject("protocolApplication_name") != null)) setProtocolApplication_Name(tuple.getString("protocolApplication_name"));
			if (tuple.getObject("DecimalDataElement_protocolApplication_name") != null) setProtocolApplication_Name(tuple.getString("DecimalDataElement_protocolApplication_name"));
			if ((strict == true) || (tuple.getInt("Feature_id") != null)) setFeature(tuple.getInt("Feature_id"));
			if (tuple.getInt("DecimalDataElement_Feature_id") != null) setFeature(tuple.getInt("DecimalDataElement_Feature_id"));
			if (tuple.getObject("Feature") != null) setFeature(tuple.getInt("Feature"));
			if (tuple.getObject("DecimalDataElement_Feature") != null) setFeature(tuple.getInt("DecimalDataElement_Feature"));
			if ((strict == true) || (tuple.getObject("Feature_name") != null)) setFeature_Name(tuple.getString("Feature_name"));
			if (tuple.getObject("DecimalDataElement_Feature_name") != null) setFeature_Name(tuple.getString("DecimalDataElement_Feature_name"));
			if ((strict == true) || (tuple.getInt("Target_id") != null)) setTarget(tuple.getInt("Target_id"));
			if (tuple.getInt("DecimalDataElement_Target_id") != null) setTarget(tuple.getInt("DecimalDataElement_Target_id"));
			if (tuple.getObject("Target") != null) setTarget(tuple.getInt("Target"));
			if (tuple.getObject("DecimalDataElement_Target") != null) setTarget(tuple.getInt("DecimalDataElement_Target"));
			if ((strict == true) || (tuple.getObject("Target_name") != null)) setTarget_Name(tuple.getString("Target_name"));
			if (tuple.getObject("DecimalDataElement_Target_name") != null) setTarget_Name(tuple.getString("DecimalDataElement_Target_name"));
			if ((strict == true) || (tuple.getInt("Data_id") != null)) setData(tuple.getInt("Data_id"));
			if (tuple.getInt("DecimalDataElement_Data_id") != null) setData(tuple.getInt("DecimalDataElement_Data_id"));
			if (tuple.getObject("Data") != null) setData(tuple.getInt("Data"));
			if (tuple.getObject("DecimalDataElement_Data") != null) setData(tuple.getInt("DecimalDataElement_Data"));
			if ((strict == true) || (tuple.getObject("Data_name") != null)) setData_Name(tuple.getString("Data_name"));
			if (tuple.getObject("DecimalDataElement_Data_name") != null) setData_Name(tuple.getString("DecimalDataElement_Data_name"));
			if ((strict == true) || (tuple.getInt("FeatureIndex") != null)) setFeatureIndex(tuple.getInt("FeatureIndex"));
			if (tuple.getInt("DecimalDataElement_FeatureIndex") != null) setFeatureIndex(tuple.getInt("DecimalDataElement_FeatureIndex"));
			if ((strict == true) || (tuple.getInt("TargetIndex") != null)) setTargetIndex(tuple.getInt("TargetIndex"));
			if (tuple.getInt("DecimalDataElement_TargetIndex") != null) setTargetIndex(tuple.getInt("DecimalDataElement_TargetIndex"));
			if ((strict == true) || (tuple.getDouble("Value") != null)) setValue(tuple.getDouble("Value"));
			if (tuple.getDouble("DecimalDataElement_Value") != null) setValue(tuple.getDouble("DecimalDataElement_Value"));
		}
	}

	@Override
	public String toString()
	{
		return toString(false);
	}

	// Builds the output from the getters, so each reference shows the loaded object's id and name
	// when present and the transient values otherwise; null fields print as 'null'.
	public String toString(boolean labelIsName)
	{
		String result = "DecimalDataElement(";
		result = result + "id='" + getId() + "' ";
		result = result + " investigation_id='" + getInvestigation_Id() + "' ";
		result = result + " investigation_name='" + getInvestigation_Name() + "' ";
		result = result + " protocolApplication_id='" + getProtocolApplication_Id() + "' ";
		result = result + " protocolApplication_name='" + getProtocolApplication_Name() + "' ";
		result = result + " feature_id='" + getFeature_Id() + "' ";
		result = result + " feature_name='" + getFeature_Name() + "' ";
		result = result + " target_id='" + getTarget_Id() + "' ";
		result = result + " target_name='" + getTarget_Name() + "' ";
		result = result + " data_id='" + getData_Id() + "' ";
		result = result + " data_name='" + getData_Name() + "' ";
		result = result + "featureIndex='" + getFeatureIndex() + "' ";
		result = result + "targetIndex='" + getTargetIndex() + "' ";
		result = result + "value='" + getValue() + "'";
		result = result + ");";
		return result;
	}

	// Generic facade to get the data fields for this entity. If skipAutoIds is
	// true, skip autoGenerated ids.

	@Override
	public Vector<java.lang.String> getFields(boolean skipAutoIds)
	{
		// Lists the generic attribute names that get() accepts, in a fixed order. References
		// appear as their _id and _name forms, so this yields 14 names, or 13 when skipAutoIds
		// drops the generated id.
		Vector<java.lang.String> fields = new Vector<java.lang.String>();
		if (!skipAutoIds) fields.add("id");
		fields.add("investigation_id");
		fields.add("investigation_name");
		fields.add("protocolApplication_id");
		fields.add("protocolApplication_name");
		fields.add("feature_id");
		fields.add("feature_name");
		fields.add("target_id");
		fields.add("target_name");
		fields.add("data_id");
		fields.add("data_name");
		fields.add("featureIndex");
		fields.add("targetIndex");
		fields.add("value");
		return fields;
	}

	// Generic facade to get the data fields for this entity.
	@Override
	public Vector<java.lang.String> getFields()
	{
		return getFields(false);
	}

	@Override
	public String getIdField()
	{
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		// Only the id serves as a label, so every instance is labelled by its database id.
		List<String> result = new ArrayList<String>();
		result.add("id");
		return result;
	}

	@Override
	@Deprecated
	public String getFields(java.lang.String sep)
	{
		// Unlike getFields(boolean), this lists each reference by its plain name without _id or
		// _name, nine names in the same order that getValues writes its columns.
		return "id" + sep + "investigation" + sep + "protocolApplication" + sep + "feature" + sep + "target" + sep + "data" + sep + "featureIndex" + sep
				+ "targetIndex" + sep + "value";
	}

	@Override
	public Object getIdValue()
	{
		// The id field name is fed back through get(), which resolves "id" to getId().
		return this.get(getIdField());
	}

	@Override
	public String getXrefIdFieldName(String xrefFieldName)
	{
		// Each of the five references points to the id attribute of its target entity, and
		// matching ignores case. An unknown name gives null, and a null argument throws
		// NullPointerException.
		if (xrefFieldName.equalsIgnoreCase("investigation")) return "id";
		if (xrefFieldName.equalsIgnoreCase("protocolApplication")) return "id";
		if (xrefFieldName.equalsIgnoreCase("feature")) return "id";
		if (xrefFieldName.equalsIgnoreCase("target")) return "id";
		if (xrefFieldName.equalsIgnoreCase("data")) return "id";
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		// Comparing the exact runtime class means a subclass instance is never equal to a plain
		// DecimalDataElement, even when its key fields match.
		if (obj.getClass() != getClass())
		{
			return false;
		}

		DecimalDataElement rhs = (DecimalDataElement) obj;
		// Equality looks at featureIndex, targetIndex and the Data id, matching the unique key. Two
		// elements with the same key are equal even when their value, id or other references
		// differ. Keep hashCode on the same fields, or hashed collections will misbehave.
		return new EqualsBuilder().append(featureIndex, rhs.getFeatureIndex()).append(targetIndex, rhs.getTargetIndex())
				.append(getData_Id(), rhs.getData_Id()).isEquals();
	}

	@Override
	public int hashCode()
	{

		// The two seeds come from the class's full and simple names. HashCodeBuilder throws
		// IllegalArgumentException unless both are odd, so an even seed is raised by one, for
		// example 10 becomes 11, while an odd seed, negative ones included, is kept.
		int firstNumber = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		if (firstNumber % 2 == 0)
		{
			firstNumber++;
		}
		if (secondNumber % 2 == 0)
		{
			secondNumber++;
		}

		// Hashes the same three key values that equals compares, so equal elements always share a
		// hash code.
		return new HashCodeBuilder(firstNumber, secondNumber).append(featureIndex).append(targetIndex).append(getData_Id()).toHashCode();
	}

	// this method returns all values in this entity separated by the given
	// separator
	@Deprecated
	@Override
	public String getValues(String separator)
	{
		// Writes nine columns in the order that getFields(String) names them, with the separator
		// between columns but not after the last. A null field becomes an empty column.
		StringWriter out = new StringWriter();
		Object valueO;
		String valueS;

		// id
		valueO = this.getId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		// "\r\n" is replaced before the single characters so that a CRLF line break turns into one
		// space rather than two. For example, with separator "," the value "a,b\r\nc" becomes "a b
		// c" and is written as "a b c,".
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// The separator is matched as literal text, so "." or "|" is replaced only where it stands.
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// investigation
		valueO = this.getInvestigation();
		// References are written using the related object's own toString, not its id; a reference
		// held only as a transient id gives an empty column here.
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// protocolApplication
		valueO = this.getProtocolApplication();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// feature
		valueO = this.getFeature();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// target
		valueO = this.getTarget();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// data
		valueO = this.getData();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// featureIndex
		valueO = this.getFeatureIndex();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// targetIndex
		valueO = this.getTargetIndex();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);

		// value
		valueO = this.getValue();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		// The last column is written with no trailing separator, so the output holds exactly eight
		// separators.
		out.write(valueS);

		return out.toString();
	}

	// conveniently create an Entity of this type
	@Override
	public DecimalDataElement create(final Tuple tuple) throws Exception
	{
		// The new instance is filled through the single-argument set(Tuple) and is not validated;
		// callers that need the required fields should run validate() themselves.
		final DecimalDataElement e = new DecimalDataElement();
		e.set(tuple);
		return e;
	}

}
