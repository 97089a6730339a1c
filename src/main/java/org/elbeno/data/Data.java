/*
 * Describes a data matrix made by a protocol application, adding four required text fields to
 * ProtocolApplication: the element type of its columns (features) and of its rows (targets), the
 * value type, and the storage. The option methods give the allowed choices for each field, with
 * feature and target types taken from ObservationElement's subtypes. set(Tuple) merges keys
 * prefixed "Data_" over bare keys and fills the parent fields before these four. validate rejects
 * a record where any of the four is null, and get and getFields expose the four fields by name.
 */
package org.elbeno.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.pheno.ObservationElement;
import org.elbeno.protocol.ProtocolApplication;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/**
 * A data matrix made by a protocol application: the element types of its columns (features) and
 * rows (targets), the type of its values and how its elements are stored. Stored over
 * ProtocolApplication.
 */
public class Data extends ProtocolApplication
{
	private String featureType = null;
	private String targetType = null;
	private String valueType = null;
	private String storage = null;

	public Data()
	{
		set__Type(getClass().getSimpleName());
	}

	public String getFeatureType()
	{
		return featureType;
	}

	public void setFeatureType(String featureType)
	{
		this.featureType = featureType;
	}

	public String getTargetType()
	{
		return targetType;
	}

	public void setTargetType(String targetType)
	{
		this.targetType = targetType;
	}

	public String getValueType()
	{
		return valueType;
	}

	public void setValueType(String valueType)
	{
		this.valueType = valueType;
	}

	public String getStorage()
	{
		return storage;
	}

	public void setStorage(String storage)
	{
		this.storage = storage;
	}

	/** A column (feature) refers to an ObservationElement of one of its types. */
	public List<ValueLabel> getFeatureTypeOptions()
	{
		// A new ObservationElement is made on each call just to read its subtype list.
		return new ObservationElement().get__TypeOptions();
	}

	/** A row (target) refers to an ObservationElement of one of its types. */
	public List<ValueLabel> getTargetTypeOptions()
	{
		return new ObservationElement().get__TypeOptions();
	}

	public List<ValueLabel> getValueTypeOptions()
	{
		// Each option's value and label are the same string.
		return options("Decimal", "Text");
	}

	public List<ValueLabel> getStorageOptions()
	{
		return options("Database", "Binary", "CSV");
	}

	/**
	 * Turns each string into a ValueLabel with the same value and label, keeping the given order;
	 * no arguments give an empty list.
	 */
	private static List<ValueLabel> options(String... values)
	{
		List<ValueLabel> result = new ArrayList<ValueLabel>();
		for (String v : values)
			result.add(new ValueLabel(v, v));
		return result;
	}

	@Override
	public Object get(String field)
	{
		// Lower-casing the name makes "FeatureType" and "featuretype" reach the same case.
		switch (field.toLowerCase())
		{
			case "featuretype": return getFeatureType();
			case "targettype": return getTargetType();
			case "valuetype": return getValueType();
			case "storage": return getStorage();
		}
		return super.get(field);
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple == null) return;
		Tuple t = tuple;
		// Tuples that come from a result set are used unchanged; any other tuple is copied before
		// the prefixed keys are merged in.
		if (!(tuple instanceof ResultSetTuple))
		{
			// keys prefixed "Data_", as forms send them, override the bare keys
			t = new Tuple();
			for (String f : tuple.getFields())
				t.set(f, tuple.getObject(f));
			// 5 is the length of "Data_": given {"Data_Storage": "CSV", "Storage": "Binary"},
			// Storage becomes "CSV", because non-null prefixed values are applied last.
			for (String f : tuple.getFields())
				if (f.regionMatches(true, 0, "Data_", 0, 5) && tuple.getObject(f) != null) t.set(f.substring(5),
						tuple.getObject(f));
		}
		super.set(t, strict);
		// Strict mode sets each field even when its key is missing, which clears it to null;
		// lenient mode touches only the keys that are present.
		if (strict || t.getObject("FeatureType") != null) setFeatureType(t.getString("FeatureType"));
		if (strict || t.getObject("TargetType") != null) setTargetType(t.getString("TargetType"));
		if (strict || t.getObject("ValueType") != null) setValueType(t.getString("ValueType"));
		if (strict || t.getObject("Storage") != null) setStorage(t.getString("Storage"));
	}

	@Override
	public void validate() throws DatabaseException
	{
		super.validate();
		// The four checks run in order after the parent's, so only the first missing field is
		// reported.
		if (getFeatureType() == null) throw new DatabaseException("required field FeatureType is null");
		if (getTargetType() == null) throw new DatabaseException("required field TargetType is null");
		if (getValueType() == null) throw new DatabaseException("required field ValueType is null");
		if (getStorage() == null) throw new DatabaseException("required field Storage is null");
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		// These names follow the parent's fields in the list.
		fields.addAll(Arrays.asList("featureType", "targetType", "valueType", "storage"));
		return fields;
	}

	@Override
	public Data create(Tuple tuple) throws Exception
	{
		Data e = new Data();
		e.set(tuple);
		return e;
	}
}
