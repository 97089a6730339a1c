package org.elbeno.pheno;

/**
 * An ObservationElement that is observed, e.g. a measurement, a probe or a gene.
 */
public class ObservableFeature extends ObservationElement
{
	public ObservableFeature()
	{
		// Records "ObservableFeature" in __Type, or the subclass name for a subclass.
		set__Type(getClass().getSimpleName());
	}
}
