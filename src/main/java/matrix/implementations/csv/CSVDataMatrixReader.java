package matrix.implementations.csv;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.general.DataMatrix;
import matrix.general.VerifyCsvException;

/**
 * Reads and verifies a CSV matrix: a header row whose first cell is ignored (usually empty),
 * then the column names; each further row a row name, then its values; an empty value or NA is
 * missing. The separator is a comma, or a tab when the first line holds tabs and no commas
 * outside quotes; a value in double quotes may hold the separator, new lines and "" for a quote.
 * Blank lines are skipped, names and values trimmed. Verified: every row as long as the header,
 * row and column names present and unique, Decimal values numbers (NaN counts as missing).
 */
public class CSVDataMatrixReader
{
	public static DataMatrix read(File file, String valueType) throws IOException, VerifyCsvException
	{
		// The whole file is read into memory as UTF-8.
		return read(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), valueType);
	}

	public static DataMatrix read(Reader reader, String valueType) throws IOException, VerifyCsvException
	{
		StringWriter w = new StringWriter();
		reader.transferTo(w);
		return read(w.toString(), valueType);
	}

	private static DataMatrix read(String csv, String valueType) throws VerifyCsvException
	{
		// The value type is matched exactly, so "text" or "decimal" is refused.
		boolean text = "Text".equals(valueType);
		if (!text && !"Decimal".equals(valueType)) throw new VerifyCsvException("unknown value type '" + valueType + "'");
		List<List<String>> rows = parse(csv);
		if (rows.isEmpty()) throw new VerifyCsvException("the CSV is empty");
		// The header's first cell is dropped: for ",a,b" the columns are a and b.
		List<String> cols = new ArrayList<String>(rows.get(0).subList(1, rows.get(0).size()));
		if (cols.isEmpty()) throw new VerifyCsvException("the header names no columns");
		// A header alone gives no rows.
		if (rows.size() == 1) throw new VerifyCsvException("the CSV has no rows");
		List<String> names = new ArrayList<String>();
		Object[][] values = new Object[rows.size() - 1][cols.size()];
		for (int r = 1; r < rows.size(); r++)
		{
			List<String> row = rows.get(r);
			names.add(row.get(0));
			// Every row needs its name plus one cell per column. With header ",a,b", the row "x,1"
			// has 1 value where 2 are needed.
			if (row.size() != cols.size() + 1) throw new VerifyCsvException("row '" + row.get(0) + "' has " + (row.size() - 1)
					+ " values where the header has " + cols.size() + " columns");
			for (int c = 0; c < cols.size(); c++)
			{
				String v = row.get(c + 1);
				// "NA" is matched case-sensitively; a skipped cell stays null, the missing value.
				if (v.isEmpty() || v.equals("NA")) continue;
				if (text) values[r - 1][c] = v;
				else try
				{
					// Double.valueOf also accepts "NaN" and "Infinity"; NaN is stored as missing
					// and Infinity is kept.
					Double d = Double.valueOf(v);
					values[r - 1][c] = d.isNaN() ? null : d;
				}
				catch (NumberFormatException e)
				{
					throw new VerifyCsvException("row '" + row.get(0) + "', column '" + cols.get(c) + "': '" + v + "' is not a number");
				}
			}
		}
		// Names are checked only after every row has passed, so length and number errors are
		// reported first, and columns before rows.
		unique("column", cols);
		unique("row", names);
		return new DataMatrix(valueType, names, cols, values);
	}

	private static void unique(String what, List<String> names) throws VerifyCsvException
	{
		Set<String> seen = new HashSet<String>();
		for (String n : names)
			if (n.isEmpty() || !seen.add(n)) throw new VerifyCsvException(n.isEmpty() ? "a " + what + " has no name" : what
					+ " name '" + n + "' occurs twice");
	}

	/** The rows of cells, trimmed, without blank lines. */
	private static List<List<String>> parse(String s) throws VerifyCsvException
	{
		// Quoted parts are cut from the first line before the separator is chosen, so "a,b"<tab>c
		// picks the tab.
		String first = s.split("[\r\n]", 2)[0].replaceAll("\"[^\"]*\"", "");
		char sep = first.indexOf('\t') >= 0 && first.indexOf(',') < 0 ? '\t' : ',';
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> row = new ArrayList<String>();
		StringBuilder v = new StringBuilder();
		boolean quoted = false;
		// One step past the end reads a '\n', which ends a last row that has no line break.
		for (int i = 0; i <= s.length(); i++)
		{
			char c = i < s.length() ? s.charAt(i) : '\n';
			if (quoted)
			{
				// Inside quotes, "" adds one quote and skips the second; a lone quote closes.
				if (c != '"') v.append(c);
				else if (i + 1 < s.length() && s.charAt(i + 1) == '"') v.append(s.charAt(i++));
				else quoted = false;
			}
			else if (c == '"') quoted = true;
			else if (c == sep || c == '\n' || c == '\r')
			{
				// Cells are trimmed after unquoting, so spaces at either end inside quotes are
				// lost too.
				row.add(v.toString().trim());
				v.setLength(0);
				if (c == sep) continue;
				// A line holding a single empty cell is blank and skipped. This also drops the
				// empty line between the \r and \n of "\r\n".
				if (row.size() > 1 || !row.get(0).isEmpty()) rows.add(row);
				row = new ArrayList<String>();
			}
			else v.append(c);
		}
		// An open quote takes in the rest of the input, the closing '\n' included.
		if (quoted) throw new VerifyCsvException("a quote is not closed");
		return rows;
	}
}
