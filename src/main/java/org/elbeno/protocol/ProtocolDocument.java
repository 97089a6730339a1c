package org.elbeno.protocol;

import org.elbeno.core.ElbenoFile;
import org.elbeno.util.Tuple;

/**
 * A file that documents a protocol; all its fields are those of ElbenoFile.
 */
public class ProtocolDocument extends ElbenoFile
{
	public ProtocolDocument()
	{
		// Stamps __Type with the runtime simple class name, e.g. "ProtocolDocument".
		set__Type(getClass().getSimpleName());
	}

	@Override
	public ProtocolDocument create(Tuple tuple) throws Exception
	{
		ProtocolDocument e = new ProtocolDocument();
		e.set(tuple);
		return e;
	}
}
