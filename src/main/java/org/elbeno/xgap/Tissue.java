/*
 * Keeps a tissue as an ontology term; toString prints its fields under the name Tissue, and create
 * fills a new Tissue from a tuple.
 */
package org.elbeno.xgap;

import org.elbeno.core.OntologyTerm;
import org.elbeno.util.Tuple;

/** A tissue, kept as an ontology term. */
public class Tissue extends OntologyTerm
{
	@Override
	public String toString(boolean verbose)
	{
		String result = "Tissue(";
		for (String f : getFields())
			result += f + "='" + get(f) + "' ";
		return result + ");";
	}

	@Override
	public Tissue create(Tuple tuple) throws Exception
	{
		Tissue e = new Tissue();
		e.set(tuple);
		return e;
	}
}
