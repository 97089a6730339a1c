/*
 * Checks CsvReader parsing of quoted fields, doubled quotes, line breaks inside quotes, blank
 * lines, tab separation, missing-value markers and short rows. The read helper sets the
 * comma-separated list of missing-value markers, then collects every Tuple the reader iterates.
 */
package org.elbeno.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CsvReaderTest
{
	private List<Tuple> read(String csv, String missing) throws Exception
	{
		CsvReader reader = new CsvReader(csv);
		reader.setMissingValues(missing);
		List<Tuple> rows = new ArrayList<Tuple>();
		for (Tuple t : reader)
			rows.add(t);
		return rows;
	}

	@Test
	public void quotedValuesKeepSeparatorsQuotesAndLineEnds() throws Exception
	{
		// The header ends in CRLF and a blank line separates the records, yet exactly two rows
		// result.
		List<Tuple> rows = read("name,description\r\n\"a,b\",\"say \"\"hi\"\"\nthere\"\n\nc,\n", "");
		assertEquals(2, rows.size());
		// The column is looked up as NAME though the header says name.
		assertEquals("a,b", rows.get(0).getString("NAME"));
		assertEquals("say \"hi\"\nthere", rows.get(0).getString("description"));
		// An empty trailing field reads as null.
		assertNull(rows.get(1).getString("description"));
	}

	@Test
	public void missingValuesAndTabsAndShortRows() throws Exception
	{
		// Tab-separated; the x row has only two of the three columns, and NA and - are both
		// missing markers.
		List<Tuple> rows = read("name\tcount\tnote\nx\tNA\nz\t3\t-\n", "NA,-");
		assertNull(rows.get(0).getObject("count"));
		// The column absent from the short row is null.
		assertNull(rows.get(0).getObject("note"));
		// getInt converts the text 3 to an Integer.
		assertEquals(Integer.valueOf(3), rows.get(1).getInt("count"));
		assertNull(rows.get(1).getObject("note"));
	}
}
