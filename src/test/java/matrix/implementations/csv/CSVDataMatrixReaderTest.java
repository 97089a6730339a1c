package matrix.implementations.csv;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import matrix.general.VerifyCsvException;

import org.junit.Test;

public class CSVDataMatrixReaderTest
{
	/** A CSV that is not rectangular, repeats a name or holds a non-number fails with the reason. */
	@Test
	public void verification() throws Exception
	{
		// Each case pairs a bad CSV with text its exception message must contain; the empty first
		// header cell is the corner.
		String[][] cases = { { ",a,b\nr1,1,2\nr2,3\n", "row 'r2' has 1 values" }, { ",a,a\nr1,1,2\n", "column name 'a' occurs twice" },
				{ ",a\nr1,1\nr1,2\n", "row name 'r1' occurs twice" }, { ",a,b\nr1,1,x\n", "column 'b': 'x' is not a number" } };
		for (String[] c : cases)
			try
			{
				// Decimal type, so a non-number cell is refused.
				CSVDataMatrixReader.read(new StringReader(c[0]), "Decimal");
				fail("verified: " + c[0]);
			}
			catch (VerifyCsvException e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(c[1]));
			}
	}
}
