package matrix.general;

import java.util.List;

/**
 * A matrix in memory: row and column names, value type ("Decimal" or "Text") and
 * values[row][column], each a Double or a String, null when missing.
 */
public class DataMatrix
{
	public final String valueType;
	public final List<String> rowNames, colNames;
	public final Object[][] values;

	public DataMatrix(String valueType, List<String> rowNames, List<String> colNames, Object[][] values)
	{
		this.valueType = valueType;
		this.rowNames = rowNames;
		this.colNames = colNames;
		this.values = values;
	}

	public boolean isText()
	{
		// Any value type other than "Text" counts as decimal.
		return "Text".equals(valueType);
	}

	/** A value as text: whole numbers without ".0", missing as "NA". */
	public static String format(Object v)
	{
		if (v == null) return "NA";
		if (v instanceof Double)
		{
			double d = (Double) v;
			// rint equality tests for a whole number, and below 1e15 the long cast is exact. 3.0
			// gives "3", 2.5 gives "2.5", 1e20 gives "1.0E20", and NaN and Infinity keep their own
			// text.
			if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
		}
		return v.toString();
	}
}
