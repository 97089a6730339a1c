/*
 * Checks the WHERE clause and parameter list that createWhereSql builds from QueryRules for the
 * Tissue mapper. The mapper is constructed with null, since only SQL text is produced. The boolean
 * chooses whether ordering, limit and offset are written. Values are appended to params in
 * placeholder order.
 */
package org.elbeno.framework.db.jdbc;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.xgap.db.TissueMapper;
import org.junit.Test;

public class AbstractJDBCMapperTest
{
	@Test
	public void whereOrderAndLimitFromRules()
	{
		TissueMapper mapper = new TissueMapper(null);
		List<Object> params = new ArrayList<Object>();
		// name and ontology resolve to OntologyTerm columns and id to Tissue. The trailing OR rule
		// adds nothing to the SQL.
		String sql = mapper.createWhereSql(true, params, new QueryRule("name", Operator.EQUALS, "a"), new QueryRule(
				Operator.OR), new QueryRule("name", Operator.LIKE, "Liv"), new QueryRule("ontology", Operator.EQUALS, null),
				new QueryRule("id", Operator.IN, Arrays.asList(1, 2)), new QueryRule("name", Operator.SORTDESC, null),
				new QueryRule(Operator.LIMIT, 5), new QueryRule(Operator.OFFSET, 10), new QueryRule(Operator.OR));
		// LIKE compares a lowercased column cast to VARCHAR, and EQUALS with null becomes IS NULL.
		assertEquals(" WHERE OntologyTerm.name = ? OR LOWER(CAST(OntologyTerm.name AS VARCHAR(32000))) LIKE ?"
				+ " AND OntologyTerm.ontology IS NULL AND Tissue.id IN (?, ?) ORDER BY OntologyTerm.name DESC LIMIT 5 OFFSET 10", sql);
		// Only placeholders add parameters. "Liv" is lowercased and wrapped as "%liv%", IS NULL
		// adds none, and the IN list adds one per element: 1 and 2.
		assertEquals(Arrays.asList((Object) "a", "%liv%", 1, 2), params);
	}

	@Test
	public void emptyInMatchesNothingAndCountHasNoOrder()
	{
		TissueMapper mapper = new TissueMapper(null);
		List<Object> params = new ArrayList<Object>();
		// With false, the clause is built for counting.
		String sql = mapper.createWhereSql(false, params, new QueryRule("id", Operator.IN, new ArrayList<Integer>()),
				new QueryRule("name", Operator.SORTASC, null), new QueryRule(Operator.OFFSET, 3));
		// An empty IN list becomes the always-false 1=0 with no parameters, and the sort and
		// offset rules are dropped.
		assertEquals(" WHERE 1=0", sql);
		assertEquals(0, params.size());
	}
}
