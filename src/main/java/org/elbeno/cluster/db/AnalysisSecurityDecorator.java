/*
 * Guards every read and write on a wrapped Analysis mapper with the current login's permissions,
 * then passes the call through unchanged. Writes (add, update and remove, by entity list or by
 * tuple reader) throw DatabaseException when the login may not write Analysis. Reads instead come
 * back empty: zero from count, a new empty list from find, or nothing sent to the writer. A null
 * login or a SimpleLogin skips every check. Permission is asked for Analysis.class, not for the
 * subclass E.
 */
package org.elbeno.cluster.db;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.cluster.Analysis;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.MapperDecorator;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Decorator of the Analysis mapper implementing security.
 * 
 * 
 * @param <E>
 *            persistent class that extends Analysis
 */
public class AnalysisSecurityDecorator<E extends Analysis> extends MapperDecorator<E>
{

	/**
	 * Every call that passes its check goes to this mapper; this class declares no fields of its
	 * own.
	 */
	public AnalysisSecurityDecorator(Mapper<E> generatedMapper)
	{
		super(generatedMapper);
	}

	public int add(List<E> entities) throws DatabaseException
	{
		// The && chain short-circuits, so canWrite is only reached for a non-null login that is
		// not a SimpleLogin, and a missing login never throws here.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Analysis.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.Analysis");

		return super.add(entities);
	}

	public int update(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Analysis.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.Analysis");

		return super.update(entities);
	}

	public int remove(List<E> entities) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Analysis.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.Analysis");

		return super.remove(entities);
	}

	/**
	 * Checked before super.add, so a denied call reads nothing from the reader and writes nothing
	 * to the writer.
	 */
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Analysis.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.Analysis");

		return super.add(reader, writer);
	}

	public int count(QueryRule... rules) throws DatabaseException
	{
		// Denial is reported as zero rows, not as an error, so a caller sees the same result as
		// for an empty table.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Analysis.class)) return 0;

		return super.count(rules);
	}

	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		// On denial the wrapped find is never called and a fresh, modifiable list is returned.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Analysis.class)) return new ArrayList<E>();

		List<E> result = super.find(rules);

		return result;
	}

	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		// Denied exports return silently, leaving the writer untouched.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Analysis.class)) return;

		super.find(writer, rules);
	}

	public int remove(TupleReader reader) throws DatabaseException
	{

		// Same write check as the list-based remove, made before any tuple is read.
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Analysis.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.Analysis");

		return super.remove(reader);
	}

	public int update(TupleReader reader) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canWrite(Analysis.class)) throw new DatabaseException(
				"No write permission on org.elbeno.cluster.Analysis");

		return super.update(reader);
	}

	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		if (getDatabase().getLogin() != null && !(getDatabase().getLogin() instanceof SimpleLogin)
				&& !getDatabase().getLogin().canRead(Analysis.class)) return;

		super.find(writer, fieldsToExport, rules);
	}

}
