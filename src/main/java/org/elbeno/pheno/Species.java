package org.elbeno.pheno;

import org.elbeno.core.OntologyTerm;
import org.elbeno.util.Tuple;

/**
 * A species, e.g. 'Mus musculus': an OntologyTerm stored over the OntologyTerm table.
 */
public class Species extends OntologyTerm
{
	public Species()
	{
		// Replaces the type set by OntologyTerm with Species, the runtime class name.
		set__Type(getClass().getSimpleName());
	}

	@Override
	public Species create(Tuple tuple) throws Exception
	{
		// Returns a Species, so rows read through this class keep their subtype.
		Species e = new Species();
		e.set(tuple);
		return e;
	}
}
