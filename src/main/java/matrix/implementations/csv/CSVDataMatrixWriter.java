package matrix.implementations.csv;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import matrix.general.DataMatrix;
import matrix.implementations.binary.BinaryDataMatrixReader;

/**
 * Writes a matrix as CSV (see CSVDataMatrixReader): a header row with an empty first cell and
 * the column names, then per row its name and values, missing values as NA. Command line
 * (matrix.general.BinToCsv): BinToCsv INPUT.bin OUTPUT.csv
 */
public class CSVDataMatrixWriter
{
	public void BinToCsv(String[] args) throws Exception
	{
		if (args.length != 2) throw new IllegalArgumentException("usage: BinToCsv INPUT.bin OUTPUT.csv");
		write(BinaryDataMatrixReader.read(new File(args[0])), new File(args[1]));
	}

	public static void write(DataMatrix m, File file) throws IOException
	{
		try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
		{
			// Each column name is preceded by a comma, which leaves the header's first cell empty.
			for (String c : m.colNames)
				w.write("," + quote(c));
			for (int r = 0; r < m.rowNames.size(); r++)
			{
				// Each row starts with a line break, so the last row ends only with the "\n"
				// written after the loop.
				w.write("\n" + quote(m.rowNames.get(r)));
				for (Object v : m.values[r])
					w.write("," + quote(DataMatrix.format(v)));
			}
			w.write("\n");
		}
	}

	private static String quote(String s)
	{
		// A name or value holding a comma, quote, CR, LF or tab is quoted, with inner quotes
		// doubled. Surrounding spaces are written as they are, and the reader trims them.
		return s.matches("[^,\"\r\n\t]*") ? s : "\"" + s.replace("\"", "\"\"") + "\"";
	}
}
