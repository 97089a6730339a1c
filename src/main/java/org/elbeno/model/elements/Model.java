package org.elbeno.model.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data model: each entity type by name, with its class and its field names.
 */
public class Model
{
	private final String name;
	private final Map<String, Class<?>> entityClasses = new LinkedHashMap<String, Class<?>>();
	private final Map<String, List<String>> entityFields = new LinkedHashMap<String, List<String>>();

	public Model(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addEntity(Class<?> klazz, List<String> fields)
	{
		entityClasses.put(klazz.getSimpleName(), klazz);
		entityFields.put(klazz.getSimpleName(), new ArrayList<String>(fields));
	}

	public List<String> getEntityNames()
	{
		return new ArrayList<String>(entityClasses.keySet());
	}

	public Class<?> getEntityClass(String entityName)
	{
		return entityClasses.get(entityName);
	}

	public List<String> getFields(String entityName)
	{
		return entityFields.get(entityName);
	}
}
