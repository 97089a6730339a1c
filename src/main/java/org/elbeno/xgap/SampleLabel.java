package org.elbeno.xgap;

import org.elbeno.core.OntologyTerm;
import org.elbeno.util.Tuple;

/** A label of a sample (e.g. a dye), kept as an ontology term. */
public class SampleLabel extends OntologyTerm
{
	/**
	 * Prints every field as name='value' followed by a space; the verbose flag changes nothing.
	 */
	@Override
	public String toString(boolean verbose)
	{
		String result = "SampleLabel(";
		for (String f : getFields())
			result += f + "='" + get(f) + "' ";
		return result + ");";
	}

	@Override
	public SampleLabel create(Tuple tuple) throws Exception
	{
		SampleLabel e = new SampleLabel();
		e.set(tuple);
		return e;
	}
}
