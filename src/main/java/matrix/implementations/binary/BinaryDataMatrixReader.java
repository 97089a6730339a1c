/*
 * Reads a binary matrix file in a fixed order: the magic bytes, a type byte, the row and column
 * counts, the row names, the column names, then the values row by row. Missing markers become
 * null. A file that is too short gives MatrixReadException, and try-with-resources closes the
 * stream on every path.
 */
package matrix.implementations.binary;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.general.DataMatrix;
import matrix.general.MatrixReadException;

/** Reads a matrix written by BinaryDataMatrixWriter, which describes the format. */
public class BinaryDataMatrixReader
{
	public static DataMatrix read(File file) throws IOException, MatrixReadException
	{
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
		{
			byte[] magic = new byte[4];
			in.readFully(magic);
			// Checking the magic bytes first makes a file of another kind fail before any count is
			// read from it.
			if (!Arrays.equals(magic, BinaryDataMatrixWriter.MAGIC)) throw new MatrixReadException(file + " is no binary matrix");
			byte type = in.readByte();
			if (type != 'D' && type != 'T') throw new MatrixReadException(file + " has an unknown value type");
			int rows = in.readInt(), cols = in.readInt();
			List<String> rowNames = names(in, rows), colNames = names(in, cols);
			Object[][] values = new Object[rows][cols];
			// Values are filled row-major, the order the writer uses: all columns of row 0, then
			// row 1, and so on.
			for (Object[] row : values)
				for (int c = 0; c < cols; c++)
				{
					if (type == 'T') row[c] = in.readUTF();
					else row[c] = in.readDouble();
					// An empty string in Text and NaN in Decimal both become null. So a Text value
					// that was "" reads back as missing.
					if ("".equals(row[c]) || row[c] instanceof Double && ((Double) row[c]).isNaN()) row[c] = null;
				}
			return new DataMatrix(type == 'T' ? "Text" : "Decimal", rowNames, colNames, values);
		}
		catch (EOFException e)
		{
			// readFully, readInt, readUTF and readDouble each throw EOFException on a short file;
			// any other IOException passes up unchanged.
			throw new MatrixReadException(file + " ends too early");
		}
	}

	private static List<String> names(DataInputStream in, int n) throws IOException
	{
		List<String> names = new ArrayList<String>(n);
		for (int i = 0; i < n; i++)
			names.add(in.readUTF());
		return names;
	}
}
