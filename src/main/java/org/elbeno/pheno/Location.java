package org.elbeno.pheno;

/**
 * A place that observations are made on, stored over ObservationTarget.
 */
public class Location extends ObservationTarget
{
	public Location()
	{
		// Records "Location" in __Type, or the subclass name for a subclass.
		set__Type(getClass().getSimpleName());
	}
}
