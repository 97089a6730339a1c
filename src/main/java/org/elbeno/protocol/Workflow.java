package org.elbeno.protocol;

import org.elbeno.util.Tuple;

/**
 * A protocol made of steps; its own table holds only id and name, the rest lives in Protocol.
 */
public class Workflow extends Protocol
{
	public Workflow()
	{
		// The type is the runtime simple class name, "Workflow" here.
		set__Type(getClass().getSimpleName());
	}

	@Override
	public Workflow create(Tuple tuple) throws Exception
	{
		Workflow e = new Workflow();
		e.set(tuple);
		return e;
	}
}
