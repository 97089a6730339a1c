package org.elbeno.pheno;

/**
 * An ObservationElement that observations are made on, e.g. an individual or a sample.
 */
public class ObservationTarget extends ObservationElement
{
	public ObservationTarget()
	{
		// Records the runtime class name as the type, so subclasses set their own.
		set__Type(getClass().getSimpleName());
	}
}
