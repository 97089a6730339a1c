package org.elbeno.model.elements;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The data model: each entity type by name, with its class.
 */
public class Model
{
	private final String name;
	/**
	 * Keyed by simple class name, so a later class with the same simple name replaces the earlier
	 * one; the map keeps insertion order.
	 */
	private final Map<String, Class<?>> entityClasses = new LinkedHashMap<String, Class<?>>();

	public Model(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void addEntity(Class<?> klazz)
	{
		entityClasses.put(klazz.getSimpleName(), klazz);
	}

	public Class<?> getEntityClass(String entityName)
	{
		// null for an unknown name.
		return entityClasses.get(entityName);
	}
}
