package org.elbeno.util;

import java.io.IOException;
import java.util.List;

/**
 * A source of rows, such as a CSV file.
 */
public interface TupleReader extends Iterable<Tuple>
{
	/**
	 * The column names of the source, in order.
	 */
	public List<String> colnames() throws IOException;

	/**
	 * Releases the source; rows cannot be read afterwards.
	 */
	public void close() throws IOException;
}
