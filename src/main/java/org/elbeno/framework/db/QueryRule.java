package org.elbeno.framework.db;

/**
 * One condition of a query: a field, an operator and a value. OR, SORTASC, SORTDESC, LIMIT and
 * OFFSET are rules too, so a query is a flat list of rules.
 */
public class QueryRule implements java.io.Serializable
{
	public enum Operator
	{
		EQUALS("="), NOT("!="), LIKE("LIKE"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="), IN("IN"), OR(
				"OR"), SORTASC("ASC"), SORTDESC("DESC"), LIMIT("LIMIT"), OFFSET("OFFSET");

		/**
		 * The SQL text of the operator, e.g. "<=" for LESS_EQUAL.
		 */
		private final String sql;

		Operator(String sql)
		{
			this.sql = sql;
		}

		public String sql()
		{
			return sql;
		}
	}

	private String field;
	private Operator operator;
	private Object value;

	public QueryRule(String field, Operator operator, Object value)
	{
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	/** A rule without field, such as OR, or LIMIT and OFFSET with their number. */
	public QueryRule(Operator operator, Object value)
	{
		this(null, operator, value);
	}

	public QueryRule(Operator operator)
	{
		this(null, operator, null);
	}

	public String getField()
	{
		return field;
	}

	public Operator getOperator()
	{
		return operator;
	}

	public Object getValue()
	{
		return value;
	}

	/**
	 * Rules are mutable, so a change here shows in every query or list that holds this rule.
	 */
	public void setValue(Object value)
	{
		this.value = value;
	}

	@Override
	public String toString()
	{
		// Uses the enum name, not its SQL text. For example, field "name" with EQUALS and "s1"
		// gives "name EQUALS s1", and LIMIT with 10 gives "LIMIT 10".
		return (field == null ? "" : field + " ") + operator + (value == null ? "" : " " + value);
	}
}
