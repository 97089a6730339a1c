/*
 * Collects QueryRules in call order in a mutable list and passes them as an array to Database.find
 * or count for the class given at construction. Each builder method appends one rule and returns
 * this same Query, so calls can chain. A reused Query keeps the rules from its earlier calls.
 */
package org.elbeno.framework.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.util.AbstractEntity;

/**
 * Builds a list of QueryRules for one entity class and runs it on the database, e.g.
 * db.query(Sample.class).eq("name", "s1").in("Investigation", ids).sortASC("name").find().
 */
public class Query<E extends AbstractEntity>
{
	private final Database db;
	private final Class<E> klazz;
	private final List<QueryRule> rules = new ArrayList<QueryRule>();

	public Query(Database db, Class<E> klazz)
	{
		this.db = db;
		this.klazz = klazz;
	}

	public Query<E> addRules(QueryRule... rules)
	{
		for (QueryRule r : rules)
			this.rules.add(r);
		return this;
	}

	public Query<E> eq(String field, Object value)
	{
		return addRules(new QueryRule(field, QueryRule.Operator.EQUALS, value));
	}

	public Query<E> in(String field, List<?> values)
	{
		return addRules(new QueryRule(field, QueryRule.Operator.IN, values));
	}

	public Query<E> like(String field, Object value)
	{
		return addRules(new QueryRule(field, QueryRule.Operator.LIKE, value));
	}

	public Query<E> sortASC(String field)
	{
		return addRules(new QueryRule(field, QueryRule.Operator.SORTASC, null));
	}

	public Query<E> sortDESC(String field)
	{
		return addRules(new QueryRule(field, QueryRule.Operator.SORTDESC, null));
	}

	public Query<E> limit(int limit)
	{
		// LIMIT has no field, so it uses the field-less constructor and carries the number as its
		// value.
		return addRules(new QueryRule(QueryRule.Operator.LIMIT, limit));
	}

	public QueryRule[] getRules()
	{
		return rules.toArray(new QueryRule[rules.size()]);
	}

	public List<E> find() throws DatabaseException
	{
		return db.find(klazz, getRules());
	}

	public int count() throws DatabaseException
	{
		// Sends every rule, including sort and limit rules, exactly as find does.
		return db.count(klazz, getRules());
	}
}
