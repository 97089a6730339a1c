package matrix.implementations.binary;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;

import matrix.general.DataMatrix;
import matrix.implementations.binary.etc.ElementLengthException;
import matrix.implementations.csv.CSVDataMatrixReader;

/**
 * Writes a matrix in binary form, big-endian as DataOutputStream writes it: the 4 bytes "MTX1"
 * (format, version 1), a byte 'D' (Decimal) or 'T' (Text), the int number of rows and of columns,
 * the row names, the column names, then the values row by row: Decimal as 8-byte doubles (NaN
 * missing), Text as strings ("" missing). A string is DataOutputStream.writeUTF: a 2-byte length
 * and the (modified) UTF-8 bytes, so a name or value is at most 65535 bytes long. Command line
 * (matrix.general.CsvToBin): CsvToBin INPUT.csv OUTPUT.bin Decimal|Text
 */
public class BinaryDataMatrixWriter
{
	/**
	 * BinaryDataMatrixReader checks these same bytes; changing them makes files already written
	 * unreadable.
	 */
	static final byte[] MAGIC = { 'M', 'T', 'X', '1' };

	/**
	 * args[2] is the value type, Decimal or Text, and is passed to the CSV reader.
	 */
	public void CsvToBin(String[] args) throws Exception
	{
		if (args.length != 3) throw new IllegalArgumentException("usage: CsvToBin INPUT.csv OUTPUT.bin Decimal|Text");
		write(CSVDataMatrixReader.read(new File(args[0]), args[2]), new File(args[1]));
	}

	public static void write(DataMatrix m, File file) throws IOException, ElementLengthException
	{
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
		{
			out.write(MAGIC);
			out.writeByte(m.isText() ? 'T' : 'D');
			// Both counts come before the names so the reader knows how many strings to read.
			out.writeInt(m.rowNames.size());
			out.writeInt(m.colNames.size());
			for (String n : m.rowNames)
				string(out, n);
			for (String n : m.colNames)
				string(out, n);
			// Values go out row by row, each row as long as colNames. A null becomes "" or NaN,
			// which the reader turns back into null.
			for (Object[] row : m.values)
				for (Object v : row)
					if (m.isText()) string(out, v == null ? "" : (String) v);
					else out.writeDouble(v == null ? Double.NaN : (Double) v);
		}
	}

	private static void string(DataOutputStream out, String s) throws IOException, ElementLengthException
	{
		try
		{
			out.writeUTF(s);
		}
		catch (UTFDataFormatException e)
		{
			// A string over 65535 bytes has at least 21846 chars, since a char takes at most 3
			// bytes, so it always has the 20 shown here.
			throw new ElementLengthException("'" + s.substring(0, 20) + "...' is longer than 65535 bytes");
		}
	}
}
