/*
 * Round-trips a CSV matrix through the command-line mains of CsvToBin and BinToCsv, then compares
 * names and values, reading both files with CSVDataMatrixReader. Each case pairs a value type with
 * CSV text. The Decimal case holds an NA cell and exponent notation. The Text case is
 * tab-separated and holds quoted separators, doubled quotes and an empty cell.
 */
package matrix.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import matrix.implementations.csv.CSVDataMatrixReader;

import org.junit.Test;

public class CsvToBinTest
{
	/** CsvToBin then BinToCsv gives back the same matrix, for both value types. */
	@Test
	public void roundTrip() throws Exception
	{
		// The first header cell is empty because it sits above the row-name column.
		String[][] cases = { { "Decimal", ",m1,m2\ni1,1.5,NA\ni2,-3,2e-3\n" },
				{ "Text", "\t\"a,b\"\tc\nr1\t\"say \"\"x\"\"\"\t\nr2\tAA\tBB\n" } };
		File dir = Files.createTempDirectory("matrix").toFile();
		for (String[] c : cases)
		{
			// All cases reuse the same three file names in one temporary directory; Files.write
			// truncates, so each case overwrites the last.
			File csv = new File(dir, "in.csv"), bin = new File(dir, "m.bin"), out = new File(dir, "out.csv");
			Files.write(csv.toPath(), c[1].getBytes("UTF-8"));
			// Arguments are the input CSV, the binary output and the value type; BinToCsv needs no
			// type.
			CsvToBin.main(new String[] { csv.getPath(), bin.getPath(), c[0] });
			BinToCsv.main(new String[] { bin.getPath(), out.getPath() });
			// Both files go through the same reader, so only names and values are compared, not
			// quoting or formatting.
			DataMatrix a = CSVDataMatrixReader.read(csv, c[0]), b = CSVDataMatrixReader.read(out, c[0]);
			assertEquals(a.rowNames, b.rowNames);
			assertEquals(a.colNames, b.colNames);
			assertArrayEquals(a.values, b.values);
		}
	}
}
