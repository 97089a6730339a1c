package org.elbeno.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Reads a CSV with a header row as Tuples. The separator is a comma, or a tab when the header
 * holds tabs and no commas. A value in double quotes may hold the separator, new lines and "" for
 * a quote. Values listed by setMissingValues are read as null.
 */
public class CsvReader implements TupleReader
{
	private final BufferedReader reader;
	private List<String> header;
	private char separator = ',';
	private List<String> missingValues = new ArrayList<String>();

	public CsvReader(File file) throws IOException
	{
		this(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
	}

	public CsvReader(String csv) throws IOException
	{
		this(new StringReader(csv));
	}

	public CsvReader(Reader reader) throws IOException
	{
		this.reader = new BufferedReader(reader);
	}

	/** A comma-separated list of the texts that mean 'no value', e.g. "NA,-". */
	public void setMissingValues(String missingValues)
	{
		this.missingValues = new ArrayList<String>();
		if (missingValues != null) for (String m : missingValues.split(","))
			this.missingValues.add(m.trim());
	}

	@Override
	public List<String> colnames() throws IOException
	{
		if (header == null)
		{
			// The header line is read twice: once to choose the separator, then again by readRow
			// after the reset. The mark covers 65536 chars (1 << 16).
			reader.mark(1 << 16);
			String first = reader.readLine();
			reader.reset();
			// Tab is chosen only when the header has tabs and no comma; a header with both stays
			// comma-separated.
			if (first != null && first.indexOf('\t') >= 0 && first.indexOf(',') < 0) separator = '\t';
			List<String> row = readRow();
			// An empty source gives an empty header, not null, so later calls do not reread.
			header = row == null ? new ArrayList<String>() : row;
		}
		return header;
	}

	/** The next row's values, or null at the end. */
	private List<String> readRow() throws IOException
	{
		List<String> values = new ArrayList<String>();
		StringBuilder value = new StringBuilder();
		boolean quoted = false;
		// Reading -1 before any char means the end. So a final line end yields no extra empty row.
		int c = reader.read();
		if (c < 0) return null;
		while (true)
		{
			if (quoted)
			{
				if (c < 0) throw new IOException("unterminated quote in CSV");
				if (c == '"')
				{
					// Peeks one char: "" inside quotes is a literal quote. Any other char is
					// pushed back to be read after the value closes.
					reader.mark(1);
					int next = reader.read();
					if (next == '"') value.append('"');
					else
					{
						quoted = false;
						// At end of input there is nothing to push back. The next read gives -1
						// again and ends the row.
						if (next >= 0) reader.reset();
					}
				}
				else value.append((char) c);
			}
			else if (c == '"') quoted = true;
			else if (c == separator)
			{
				values.add(value.toString());
				value.setLength(0);
			}
			else if (c == '\n' || c == '\r' || c < 0)
			{
				// Both "\r\n" and a lone "\r" end a row; the "\n" after a "\r" is consumed.
				if (c == '\r')
				{
					reader.mark(1);
					if (reader.read() != '\n') reader.reset();
				}
				values.add(value.toString());
				return values;
			}
			else value.append((char) c);
			c = reader.read();
		}
	}

	@Override
	public Iterator<Tuple> iterator()
	{
		try
		{
			// Reads the header first, so the first data row is not taken as a header. Calling
			// iterator() again does not rewind the reader.
			colnames();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return new Iterator<Tuple>()
		{
			// One row is always read ahead; hasNext() only checks whether it exists.
			private List<String> next = advance();

			private List<String> advance()
			{
				try
				{
					List<String> row = readRow();
					// blank lines are skipped
					while (row != null && row.size() == 1 && row.get(0).trim().isEmpty())
						row = readRow();
					return row;
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}

			@Override
			public boolean hasNext()
			{
				return next != null;
			}

			@Override
			public Tuple next()
			{
				if (next == null) throw new NoSuchElementException();
				Tuple t = new Tuple();
				for (int i = 0; i < header.size(); i++)
				{
					// A short row gives null for the missing columns, and values beyond the header
					// are dropped. E.g. header a,b with row "1" gives a=1, b=null.
					String v = i < next.size() ? next.get(i) : null;
					// Empty texts and the texts set by setMissingValues both become null.
					if (v != null && (v.isEmpty() || missingValues.contains(v))) v = null;
					t.set(header.get(i), v);
				}
				next = advance();
				return t;
			}
		};
	}

	@Override
	public void close() throws IOException
	{
		reader.close();
	}

	/** The header names, for messages. */
	@Override
	public String toString()
	{
		return header == null ? "CsvReader" : Arrays.toString(header.toArray());
	}
}
