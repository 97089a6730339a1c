package org.elbeno.util;

import java.io.IOException;
import java.util.List;

/**
 * A sink of rows, such as a CSV download.
 */
public interface TupleWriter
{
	/**
	 * The column names, in the order rows are to be written.
	 */
	public void writeHeader(List<String> fields) throws IOException;

	public void writeRow(Tuple row) throws IOException;

	/**
	 * Finishes the output and releases the sink.
	 */
	public void close() throws IOException;
}
