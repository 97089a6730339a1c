/*
 * Maps one text value to a database row that points to a Data set, a feature and a target
 * ObservationElement, and carries two positions (FeatureIndex, TargetIndex) plus the string Value.
 * The static find methods build Query objects on a Database, and instances are filled by JPA, by
 * set from a Tuple, or through setters. Each many-to-one link is held two ways: as a lazily loaded
 * object and as transient id and name fields, and the _Id and _Name getters prefer the loaded
 * object. get, getFields, toString and getValues expose the same fields by name or as text for
 * generic table code.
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
 * The unique constraint allows one row per FeatureIndex and TargetIndex pair within the same Data
 * row; findByFeatureIndexTargetIndexData looks up by exactly these three columns.
 */
@Entity
@Table(name = "TextDataElement", uniqueConstraints =
{ @UniqueConstraint(columnNames =
{ "FeatureIndex", "TargetIndex", "Data" }) })
@XmlAccessorType(XmlAccessType.FIELD)
public class TextDataElement extends AbstractEntity implements DataElement

{
	// These strings serve as column names in the mapping annotations and as keys for get, set and
	// queries; the _NAME variants appear only as tuple keys, never as columns here.
	public static final java.lang.String ID = "id";
	public static final java.lang.String INVESTIGATION = "Investigation";
	public static final java.lang.String INVESTIGATION_NAME = "Investigation_name";
	public static final java.lang.String PROTOCOLAPPLICATION = "protocolApplication";
	public static final java.lang.String PROTOCOLAPPLICATION_NAME = "protocolApplication_name";
	public static final java.lang.String FEATURE = "Feature";
	public static final java.lang.String FEATURE_NAME = "Feature_name";
	public static final java.lang.String TARGET = "Target";
	public static final java.lang.String TARGET_NAME = "Target_name";
	public static final java.lang.String DATA = "Data";
	public static final java.lang.String DATA_NAME = "Data_name";
	public static final java.lang.String FEATUREINDEX = "FeatureIndex";
	public static final java.lang.String TARGETINDEX = "TargetIndex";
	public static final java.lang.String VALUE = "Value";

	// Returns a query builder for this type; callers add rules such as eq before running it.
	public static Query<? extends TextDataElement> query(Database db)
	{
		return db.query(TextDataElement.class);
	}

	// Passes the rules straight to Database.find for this type.
	public static List<? extends TextDataElement> find(Database db,
			QueryRule... rules) throws DatabaseException
	{
		return db.find(TextDataElement.class, rules);
	}

	// Returns the first match on id, or null when no row has it.
	public static TextDataElement findById(Database db, Integer id)
			throws DatabaseException
	{
		Query<TextDataElement> q = db.query(TextDataElement.class);
		q.eq(ID, id);
		List<TextDataElement> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	// Filters on the three columns of the unique constraint, so at most one row is expected;
	// returns it or null. The data argument is the id of the Data row, not a Data object.
	public static TextDataElement findByFeatureIndexTargetIndexData(
			Database db, Integer featureIndex, Integer targetIndex, Integer data)
			throws DatabaseException
	{
		Query<TextDataElement> q = db.query(TextDataElement.class);
		q.eq(FEATUREINDEX, featureIndex);
		q.eq(TARGETINDEX, targetIndex);
		q.eq(DATA, data);
		List<TextDataElement> result = q.find();
		if (result.size() > 0)
			return result.get(0);
		else
			return null;
	}

	// Generated by the persistence provider, so it stays null on a newly constructed object until
	// it is saved or set.
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id", nullable = false)
	@XmlElement(name = "id")
	private Integer id;
	// Loaded lazily; when present, its id and name take precedence over investigation_id and
	// investigation_name in the getters below.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = INVESTIGATION)
	private Investigation investigation;
	// Holds the key when only the id is known, for example after set fills the object from a
	// Tuple; not persisted.
	@Transient
	private Integer investigation_id;
	@Transient
	private String investigation_name;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = PROTOCOLAPPLICATION)
	private ProtocolApplication protocolApplication;
	@Transient
	private Integer protocolApplication_id;
	@Transient
	private String protocolApplication_name;
	// Required link to the feature element; nullable=false and @NotNull make a row without it
	// invalid both in the schema and under bean validation.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = FEATURE, nullable = false)
	@NotNull
	private ObservationElement feature;
	@Transient
	private Integer feature_id;
	@Transient
	private String feature_name;
	// Required link to the target element, checked the same way as feature.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = TARGET, nullable = false)
	@NotNull
	private ObservationElement target;
	@Transient
	private Integer target_id;
	@Transient
	private String target_name;
	// Required link to the owning Data; part of the unique key together with the two indices.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = DATA, nullable = false)
	@NotNull
	private Data data;
	@Transient
	private Integer data_id;
	@Transient
	private String data_name;
	// Required index column, part of the unique key together with TargetIndex and Data.
	@Column(name = FEATUREINDEX, nullable = false)
	@XmlElement(name = "featureIndex")
	@NotNull
	private Integer featureIndex;
	@Column(name = TARGETINDEX, nullable = false)
	@XmlElement(name = "targetIndex")
	@NotNull
	private Integer targetIndex;
	// Optional column holding the text itself; nothing in validate requires it.
	@Column(name = VALUE)
	@XmlElement(name = "value")
	private String value;

	public TextDataElement()
	{
	}

	public Integer getId()
	{
		return this.id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public Investigation getInvestigation()
	{
		return this.investigation;
	}

	@Deprecated
	public Investigation getInvestigation(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setInvestigation(Investigation investigation)
	{
		this.investigation = investigation;
	}

	public void setInvestigation_Id(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	// Overload taking an id: it only records investigation_id and leaves any loaded Investigation
	// in place, so getInvestigation_Id keeps returning the loaded object's id until
	// setInvestigation(null) clears it.
	public void setInvestigation(Integer investigation_id)
	{
		this.investigation_id = investigation_id;
	}

	// Prefers the id of the loaded Investigation and falls back to the cached investigation_id, so
	// it works both for entities loaded by JPA and for ones filled from a Tuple.
	public Integer getInvestigation_Id()
	{
		if (investigation != null)
			return investigation.getId();
		else
			return investigation_id;
	}

	// Same fallback as the id getter: the loaded object's name first, the cached name otherwise.
	public String getInvestigation_Name()
	{
		if (investigation != null)
			return investigation.getName();
		else
			return this.investigation_name;
	}

	// Only affects getInvestigation_Name while no Investigation object is set.
	public void setInvestigation_Name(String investigation_name)
	{
		this.investigation_name = investigation_name;
	}

	public ProtocolApplication getProtocolApplication()
	{
		return this.protocolApplication;
	}

	@Deprecated
	public ProtocolApplication getProtocolApplication(Database db)
	{
		throw new UnsupportedOperationException();
	}

	// Setting the object makes its id and name override the cached protocolApplication_id and
	// protocolApplication_name.
	public void setProtocolApplication(ProtocolApplication protocolApplication)
	{
		this.protocolApplication = protocolApplication;
	}

	public void setProtocolApplication_Id(Integer protocolApplication_id)
	{
		this.protocolApplication_id = protocolApplication_id;
	}

	// Like setInvestigation(Integer), this records only the cached id and does not replace a
	// loaded ProtocolApplication.
	public void setProtocolApplication(Integer protocolApplication_id)
	{
		this.protocolApplication_id = protocolApplication_id;
	}

	public Integer getProtocolApplication_Id()
	{
		if (protocolApplication != null)
			return protocolApplication.getId();
		else
			return protocolApplication_id;
	}

	public String getProtocolApplication_Name()
	{
		if (protocolApplication != null)
			return protocolApplication.getName();
		else
			return this.protocolApplication_name;
	}

	public void setProtocolApplication_Name(String protocolApplication_name)
	{
		this.protocolApplication_name = protocolApplication_name;
	}

	public ObservationElement getFeature()
	{
		return this.feature;
	}

	@Deprecated
	public ObservationElement getFeature(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setFeature(ObservationElement feature)
	{
		this.feature = feature;
	}

	public void setFeature_Id(Integer feature_id)
	{
		this.feature_id = feature_id;
	}

	// Records only feature_id; a loaded feature object still wins in getFeature_Id.
	public void setFeature(Integer feature_id)
	{
		this.feature_id = feature_id;
	}

	// validate relies on this getter, so a feature counts as present when either the object or the
	// cached id is set.
	public Integer getFeature_Id()
	{
		if (feature != null)
			return feature.getId();
		else
			return feature_id;
	}

	public String getFeature_Name()
	{
		if (feature != null)
			return feature.getName();
		else
			return this.feature_name;
	}

	public void setFeature_Name(String feature_name)
	{
		this.feature_name = feature_name;
	}

	public ObservationElement getTarget()
	{
		return this.target;
	}

	@Deprecated
	public ObservationElement getTarget(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setTarget(ObservationElement target)
	{
		this.target = target;
	}

	public void setTarget_Id(Integer target_id)
	{
		this.target_id = target_id;
	}

	// Records only target_id; a loaded target object still wins in getTarget_Id.
	public void setTarget(Integer target_id)
	{
		this.target_id = target_id;
	}

	public Integer getTarget_Id()
	{
		if (target != null)
			return target.getId();
		else
			return target_id;
	}

	public String getTarget_Name()
	{
		if (target != null)
			return target.getName();
		else
			return this.target_name;
	}

	public void setTarget_Name(String target_name)
	{
		this.target_name = target_name;
	}

	public Data getData()
	{
		return this.data;
	}

	@Deprecated
	public Data getData(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setData(Data data)
	{
		this.data = data;
	}

	public void setData_Id(Integer data_id)
	{
		this.data_id = data_id;
	}

	// Records only data_id; a loaded Data object still wins in getData_Id.
	public void setData(Integer data_id)
	{
		this.data_id = data_id;
	}

	// equals and hashCode use this value, so an element holding only data_id 7 compares equal to
	// one holding a loaded Data with id 7, other key fields being equal.
	public Integer getData_Id()
	{
		if (data != null)
			return data.getId();
		else
			return data_id;
	}

	public String getData_Name()
	{
		if (data != null)
			return data.getName();
		else
			return this.data_name;
	}

	public void setData_Name(String data_name)
	{
		this.data_name = data_name;
	}

	public Integer getFeatureIndex()
	{
		return this.featureIndex;
	}

	@Deprecated
	public Integer getFeatureIndex(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setFeatureIndex(Integer featureIndex)
	{
		this.featureIndex = featureIndex;
	}

	public Integer getTargetIndex()
	{
		return this.targetIndex;
	}

	@Deprecated
	public Integer getTargetIndex(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setTargetIndex(Integer targetIndex)
	{
		this.targetIndex = targetIndex;
	}

	/**
	 * Value is the string representation of the data.
	 */
	public String getValue()
	{
		return this.value;
	}

	@Deprecated
	public String getValue(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	// Looks a field up by name ignoring case, so "FEATURE_ID", "feature_id" and "Feature_Id" all
	// reach getFeature_Id. Plain relation names return the related object, the _id and _name forms
	// return the fallback getters. An unknown name yields the empty string rather than null, and a
	// null name throws NullPointerException.
	public Object get(String field)
	{
		// Lowercased once here; the repeated toLowerCase calls below return the same text.
		field = field.toLowerCase();
		if (field.toLowerCase().equals(ID.toLowerCase()))
			return getId();
		if (field.toLowerCase().equals(INVESTIGATION.toLowerCase()))
			return getInvestigation();
		if (field.toLowerCase().equals((INVESTIGATION + "_id").toLowerCase()))
			return getInvestigation_Id();
		if (field.toLowerCase().equals(
				(INVESTIGATION + "_name").toLowerCase()))
			return getInvestigation_Name();
		if (field.toLowerCase().equals(PROTOCOLAPPLICATION.toLowerCase()))
			return getProtocolApplication();
		if (field.toLowerCase().equals(
				(PROTOCOLAPPLICATION + "_id").toLowerCase()))
			return getProtocolApplication_Id();
		if (field.toLowerCase().equals(
				(PROTOCOLAPPLICATION + "_name").toLowerCase()))
			return getProtocolApplication_Name();
		if (field.toLowerCase().equals(FEATURE.toLowerCase()))
			return getFeature();
		if (field.toLowerCase().equals((FEATURE + "_id").toLowerCase()))
			return getFeature_Id();
		if (field.toLowerCase().equals(
				(FEATURE + "_name").toLowerCase()))
			return getFeature_Name();
		if (field.toLowerCase().equals(TARGET.toLowerCase()))
			return getTarget();
		if (field.toLowerCase().equals((TARGET + "_id").toLowerCase()))
			return getTarget_Id();
		if (field.toLowerCase().equals(
				(TARGET + "_name").toLowerCase()))
			return getTarget_Name();
		if (field.toLowerCase().equals(DATA.toLowerCase()))
			return getData();
		if (field.toLowerCase().equals((DATA + "_id").toLowerCase()))
			return getData_Id();
		if (field.toLowerCase().equals((DATA + "_name").toLowerCase()))
			return getData_Name();
		if (field.toLowerCase().equals(FEATUREINDEX.toLowerCase()))
			return getFeatureIndex();
		if (field.toLowerCase().equals(TARGETINDEX.toLowerCase()))
			return getTargetIndex();
		if (field.toLowerCase().equals(VALUE.toLowerCase()))
			return getValue();
		return "";
	}

	// Checks id and the required columns only; investigation, protocolApplication and value may be
	// null. Because id is checked first and is generated on save, a never-saved object without a
	// set id fails with "required field id is null".
	public void validate() throws DatabaseException
	{
		if (getId() == null)
			throw new DatabaseException("required field id is null");

		// Uses the _Id getters, so a cached id without a loaded object is enough to pass.
		if (getFeature_Id() == null)
			throw new DatabaseException("required field feature is null");

		if (getTarget_Id() == null)
			throw new DatabaseException("required field target is null");

		if (getData_Id() == null)
			throw new DatabaseException("required field data is null");

		if (getFeatureIndex() == null)
			throw new DatabaseException("required field featureIndex is null");

		if (getTargetIndex() == null)
			throw new DatabaseException("required field targetIndex is null");

	}

	// Copies values from a Tuple. A ResultSetTuple is read by its plain column names and every
	// field is overwritten, nulls included. Any other tuple is read key by key: the plain key is
	// applied when non-null or when strict is true, then a non-null key prefixed with
	// "TextDataElement_" overrides it. A null tuple leaves the object unchanged.
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			// Relation columns are read as integers, so only the cached ids are set; the lazily
			// loaded objects stay as they were.
			setId(tuple.getInt(ID));
			setInvestigation(tuple.getInt(INVESTIGATION));
			setInvestigation_Name(tuple.getString(INVESTIGATION_NAME));
			setProtocolApplication(tuple.getInt(PROTOCOLAPPLICATION));
			setProtocolApplication_Name(tuple
					.getString(PROTOCOLAPPLICATION_NAME));
			setFeature(tuple.getInt(FEATURE));
			setFeature_Name(tuple.getString(FEATURE_NAME));
			setTarget(tuple.getInt(TARGET));
			setTarget_Name(tuple.getString(TARGET_NAME));
			setData(tuple.getInt(DATA));
			setData_Name(tuple.getString(DATA_NAME));
			setFeatureIndex(tuple.getInt(FEATUREINDEX));
			setTargetIndex(tuple.getInt(TARGETINDEX));
			setValue(tuple.getString(VALUE));
		}
		else if (tuple != null)
		{
			// With strict, a missing plain key sets the field to null; without it, the existing
			// value survives.
			if (strict || tuple.getInt(ID) != null)
				setId(tuple.getInt(ID));
			// A non-null class-qualified key such as TextDataElement_id overrides the plain key
			// read just above.
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_" + ID) != null)
				setId(tuple.getInt(TextDataElement.class.getSimpleName() + "_"
						+ ID));
			// For each relation four keys are tried in order, Investigation_id,
			// TextDataElement_Investigation_id, Investigation and TextDataElement_Investigation,
			// and the last non-null one wins; for example Investigation_id=3 with
			// TextDataElement_Investigation=5 leaves investigation_id at 5.
			if (strict || tuple.getInt(INVESTIGATION + "_id") != null)
				setInvestigation(tuple.getInt((INVESTIGATION + "_id")));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_"
					+ INVESTIGATION + "_id") != null)
				setInvestigation(tuple.getInt(TextDataElement.class
						.getSimpleName()
						+ "_" + INVESTIGATION + "_id"));
			// The bare relation name is tested with getObject and is never cleared by strict,
			// unlike the _id key above.
			if (tuple.getObject(INVESTIGATION) != null)
				setInvestigation(tuple.getInt(INVESTIGATION));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ INVESTIGATION) != null)
				setInvestigation(tuple.getInt(TextDataElement.class
						.getSimpleName()
						+ "_" + INVESTIGATION));
			if (strict || tuple.getObject(INVESTIGATION_NAME) != null)
				setInvestigation_Name(tuple.getString(INVESTIGATION_NAME));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ INVESTIGATION_NAME) != null)
				setInvestigation_Name(tuple.getString(TextDataElement.class
						.getSimpleName()
						+ "_" + INVESTIGATION_NAME));
			if (strict || tuple.getInt(PROTOCOLAPPLICATION + "_id") != null)
				setProtocolApplication(tuple.getInt((PROTOCOLAPPLICATION + "_id")));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_"
					+ PROTOCOLAPPLICATION + "_id") != null)
				setProtocolApplication(tuple.getInt(TextDataElement.class
						.getSimpleName()
						+ "_" + PROTOCOLAPPLICATION + "_id"));
			if (tuple.getObject(PROTOCOLAPPLICATION) != null)
				setProtocolApplication(tuple.getInt(PROTOCOLAPPLICATION));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ PROTOCOLAPPLICATION) != null)
				setProtocolApplication(tuple.getInt(TextDataElement.class
						.getSimpleName()
						+ "_" + PROTOCOLAPPLICATION));
			if (strict || tuple.getObject(PROTOCOLAPPLICATION_NAME) != null)
				setProtocolApplication_Name(tuple
						.getString(PROTOCOLAPPLICATION_NAME));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ PROTOCOLAPPLICATION_NAME) != null)
				setProtocolApplication_Name(tuple.getString(TextDataElement.class
						.getSimpleName()
						+ "_" + PROTOCOLAPPLICATION_NAME));
			// Same four-key order as for investigation; feature, target and data are required by
			// validate, so a tuple lacking all four keys leaves a previous value in place, or null
			// under strict.
			if (strict || tuple.getInt(FEATURE + "_id") != null)
				setFeature(tuple.getInt((FEATURE + "_id")));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_"
					+ FEATURE + "_id") != null)
				setFeature(tuple.getInt(TextDataElement.class.getSimpleName()
						+ "_" + FEATURE + "_id"));
			if (tuple.getObject(FEATURE) != null)
				setFeature(tuple.getInt(FEATURE));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ FEATURE) != null)
				setFeature(tuple.getInt(TextDataElement.class.getSimpleName()
						+ "_" + FEATURE));
			if (strict || tuple.getObject(FEATURE_NAME) != null)
				setFeature_Name(tuple.getString(FEATURE_NAME));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ FEATURE_NAME) != null)
				setFeature_Name(tuple.getString(TextDataElement.class
						.getSimpleName()
						+ "_" + FEATURE_NAME));
			if (strict || tuple.getInt(TARGET + "_id") != null)
				setTarget(tuple.getInt((TARGET + "_id")));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_"
					+ TARGET + "_id") != null)
				setTarget(tuple.getInt(TextDataElement.class.getSimpleName()
						+ "_" + TARGET + "_id"));
			if (tuple.getObject(TARGET) != null)
				setTarget(tuple.getInt(TARGET));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ TARGET) != null)
				setTarget(tuple.getInt(TextDataElement.class.getSimpleName()
						+ "_" + TARGET));
			if (strict || tuple.getObject(TARGET_NAME) != null)
				setTarget_Name(tuple.getString(TARGET_NAME));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ TARGET_NAME) != null)
				setTarget_Name(tuple.getString(TextDataElement.class
						.getSimpleName()
						+ "_" + TARGET_NAME));
			if (strict || tuple.getInt(DATA + "_id") != null)
				setData(tuple.getInt((DATA + "_id")));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_" + DATA
					+ "_id") != null)
				setData(tuple.getInt(TextDataElement.class.getSimpleName() + "_"
						+ DATA + "_id"));
			if (tuple.getObject(DATA) != null)
				setData(tuple.getInt(DATA));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ DATA) != null)
				setData(tuple.getInt(TextDataElement.class.getSimpleName() + "_"
						+ DATA));
			if (strict || tuple.getObject(DATA_NAME) != null)
				setData_Name(tuple.getString(DATA_NAME));
			if (tuple.getObject(TextDataElement.class.getSimpleName() + "_"
					+ DATA_NAME) != null)
				setData_Name(tuple.getString(TextDataElement.class
						.getSimpleName()
						+ "_" + DATA_NAME));
			if (strict || tuple.getInt(FEATUREINDEX) != null)
				setFeatureIndex(tuple.getInt(FEATUREINDEX));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_"
					+ FEATUREINDEX) != null)
				setFeatureIndex(tuple.getInt(TextDataElement.class
						.getSimpleName()
						+ "_" + FEATUREINDEX));
			if (strict || tuple.getInt(TARGETINDEX) != null)
				setTargetIndex(tuple.getInt(TARGETINDEX));
			if (tuple.getInt(TextDataElement.class.getSimpleName() + "_"
					+ TARGETINDEX) != null)
				setTargetIndex(tuple.getInt(TextDataElement.class
						.getSimpleName()
						+ "_" + TARGETINDEX));
			// Value is the only text column, so its presence is tested with getString rather than
			// getInt.
			if (strict || tuple.getString(VALUE) != null)
				setValue(tuple.getString(VALUE));
			if (tuple
					.getString(TextDataElement.class.getSimpleName() + "_"
							+ VALUE) != null)
				setValue(tuple.getString(TextDataElement.class.getSimpleName()
						+ "_" + VALUE));
		}
	}

	// Delegates with showFK set to false.
	public String toString()
	{
		return toString(false);
	}

	// Builds a one-line description in field order; relations appear only as their id and name,
	// read through the fallback getters, and a null field prints as null inside the quotes.
	public String toString(boolean showFK)
	{
		String it = "";
		it += "TextDataElement(";
		it += "id='" + getId() + "' ";
		it += " investigation_id='" + this.getInvestigation_Id() + "' ";
		it += " investigation_name='" + this.getInvestigation_Name() + "' ";
		it += " protocolApplication_id='"
				+ this.getProtocolApplication_Id() + "' ";
		it += " protocolApplication_name='"
				+ this.getProtocolApplication_Name()
				+ "' ";
		it += " feature_id='" + this.getFeature_Id() + "' ";
		it += " feature_name='" + this.getFeature_Name() + "' ";
		it += " target_id='" + this.getTarget_Id() + "' ";
		it += " target_name='" + this.getTarget_Name() + "' ";
		it += " data_id='" + this.getData_Id() + "' ";
		it += " data_name='" + this.getData_Name() + "' ";
		it += "featureIndex='" + getFeatureIndex() + "' ";
		it += "targetIndex='" + getTargetIndex() + "' ";
		it += "value='" + getValue() + "'";
		it += ");";
		return it;
	}

	// Lists field names in forms accepted by get, in the same order toString prints them;
	// skipAutoIds drops only id, giving 13 names instead of 14.
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();

		if (!skipAutoIds)
			fields.add(ID);
		// Relations are listed by their _id and _name forms, which get resolves through the
		// fallback getters.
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

	public Vector<String> getFields()
	{
		return getFields(false);
	}

	// id is the primary key name, which getIdValue passes back into get.
	public String getIdField()
	{
		return ID;
	}

	// Only id labels a row of this type.
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add(ID);
		return result;
	}

	// Joins nine column-level names with the separator, using relation names rather than their _id
	// forms, in the same order getValues writes values.
	@Deprecated
	public String getFields(String seperator)
	{
		return "id" + seperator + "investigation" + seperator
				+ "protocolApplication" + seperator + "feature" + seperator
				+ "target" + seperator + "data" + seperator + "featureIndex"
				+ seperator + "targetIndex" + seperator + "value";
	}

	// Goes through get with "id", so it returns the same Integer as getId.
	public Object getIdValue()
	{
		return get(getIdField());
	}

	// Each of the five relations is referenced through the related row's id column; matching
	// ignores case and any other name gives null.
	public String getXrefIdFieldName(String crossReferencingFieldName)
	{
		if (crossReferencingFieldName.equalsIgnoreCase(INVESTIGATION))
			return "id";
		if (crossReferencingFieldName.equalsIgnoreCase(PROTOCOLAPPLICATION))
			return "id";
		if (crossReferencingFieldName.equalsIgnoreCase(FEATURE))
			return "id";
		if (crossReferencingFieldName.equalsIgnoreCase(TARGET))
			return "id";
		if (crossReferencingFieldName.equalsIgnoreCase(DATA))
			return "id";
		return null;
	}

	/**
	 * Compares featureIndex and targetIndex only.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		if (obj == this)
		{
			return true;
		}
		// Exact class match, so a subclass instance never equals a TextDataElement even with the
		// same key.
		if (obj.getClass() != getClass())
		{
			return false;
		}
		TextDataElement rhs = (TextDataElement) obj;
		EqualsBuilder equalsBuilder = new EqualsBuilder();
		// The unique key: the indices within one Data set.
		equalsBuilder = equalsBuilder.append(this.featureIndex,
				rhs.getFeatureIndex());
		equalsBuilder = equalsBuilder.append(this.targetIndex,
				rhs.getTargetIndex());
		// Compared through getData_Id; for example two elements with featureIndex 1, targetIndex 2
		// and data id 7 are equal whatever their own id or value.
		equalsBuilder = equalsBuilder.append(getData_Id(), rhs.getData_Id());
		return equalsBuilder.isEquals();
	}

	public int hashCode()
	{
		int firstNumer = getClass().getName().hashCode();
		int secondNumber = getClass().getSimpleName().hashCode();
		// HashCodeBuilder requires an odd starting value and multiplier, so each seed taken from a
		// class name hash is bumped by one when even, for example 10 becomes 11 and -4 becomes -3;
		// an odd seed is never zero.
		if (firstNumer % 2 == 0)
		{
			firstNumer++;
		}
		if (secondNumber % 2 == 0)
		{
			secondNumber++;
		}
		HashCodeBuilder builder = new HashCodeBuilder(firstNumer, secondNumber);
		// Only the fields used by equals feed the hash, which keeps hashCode consistent with
		// equals.
		builder = builder.append(this.featureIndex);
		builder = builder.append(this.targetIndex);
		builder = builder.append(getData_Id());
		return builder.toHashCode();
	}

	// Writes the nine values in getFields(String) order joined by the separator, with each null
	// written as an empty string. Line breaks, tabs and separator occurrences inside a value
	// become spaces, so a row stays on one line and keeps its column count. Relations are written
	// with the related object's toString, not its id.
	@Deprecated
	public String getValues(String separator)
	{
		StringWriter out = new StringWriter();
		Object valueO = getId();
		String valueS;
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		// The CR LF pair is replaced before the single characters so it becomes one space rather
		// than two; for example "a", CR, LF, "b" becomes "a b".
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// The separator is matched as literal text, so "|" or "." is replaced only where it stands.
		valueS = valueS.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS + separator);
		// Only a loaded Investigation is written; a cached investigation_id alone gives an empty
		// field.
		Object valueO1 = getInvestigation();
		String valueS1;
		if (valueO1 != null)
		{
			valueS1 = valueO1.toString();
		}
		else
		{
			valueS1 = "";
		}
		valueS1 = valueS1.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS1 = valueS1.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS1 + separator);
		Object valueO2 = getProtocolApplication();
		String valueS2;
		if (valueO2 != null)
		{
			valueS2 = valueO2.toString();
		}
		else
		{
			valueS2 = "";
		}
		valueS2 = valueS2.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS2 = valueS2.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS2 + separator);
		Object valueO3 = getFeature();
		String valueS3;
		if (valueO3 != null)
		{
			valueS3 = valueO3.toString();
		}
		else
		{
			valueS3 = "";
		}
		valueS3 = valueS3.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS3 = valueS3.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS3 + separator);
		Object valueO4 = getTarget();
		String valueS4;
		if (valueO4 != null)
		{
			valueS4 = valueO4.toString();
		}
		else
		{
			valueS4 = "";
		}
		valueS4 = valueS4.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS4 = valueS4.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS4 + separator);
		Object valueO5 = getData();
		String valueS5;
		if (valueO5 != null)
		{
			valueS5 = valueO5.toString();
		}
		else
		{
			valueS5 = "";
		}
		valueS5 = valueS5.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS5 = valueS5.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS5 + separator);
		Object valueO6 = getFeatureIndex();
		String valueS6;
		if (valueO6 != null)
		{
			valueS6 = valueO6.toString();
		}
		else
		{
			valueS6 = "";
		}
		valueS6 = valueS6.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS6 = valueS6.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS6 + separator);
		Object valueO7 = getTargetIndex();
		String valueS7;
		if (valueO7 != null)
		{
			valueS7 = valueO7.toString();
		}
		else
		{
			valueS7 = "";
		}
		valueS7 = valueS7.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS7 = valueS7.replaceAll("\t", " ").replace(separator, " ");
		out.write(valueS7 + separator);
		Object valueO8 = getValue();
		String valueS8;
		if (valueO8 != null)
		{
			valueS8 = valueO8.toString();
		}
		else
		{
			valueS8 = "";
		}
		valueS8 = valueS8.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS8 = valueS8.replaceAll("\t", " ").replace(separator, " ");
		// The last value gets no trailing separator.
		out.write(valueS8);
		return out.toString();
	}

	// Builds a fresh instance and fills it through the one-argument set, leaving this object
	// untouched.
	@Override
	public TextDataElement create(Tuple tuple) throws Exception {
		TextDataElement e = new TextDataElement();
		e.set(tuple);
		return e;
	}

}
