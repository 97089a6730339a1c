package org.elbeno.core;

/**
 * An entity with an integer id.
 */
public interface Identifiable
{
	public Integer getId();

	public void setId(Integer id);
}
