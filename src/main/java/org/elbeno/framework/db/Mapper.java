/*
 * Declares storage for one entity class: add, update and remove in both list and tuple-stream
 * variants, and count and find by QueryRules. It can also find into a TupleWriter, optionally
 * limited to chosen fields. It provides factories for empty entities and looks up a field's
 * FieldType and table column name.
 */
package org.elbeno.framework.db;

import java.util.List;

import org.elbeno.fieldtypes.FieldType;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Stores and finds the records of one entity class.
 */
public interface Mapper<E extends AbstractEntity>
{
	public Database getDatabase();

	public int add(List<E> entities) throws DatabaseException;

	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException;

	public int update(List<E> entities) throws DatabaseException;

	public int update(TupleReader reader) throws DatabaseException;

	public int remove(List<E> entities) throws DatabaseException;

	public int remove(TupleReader reader) throws DatabaseException;

	public int count(QueryRule... rules) throws DatabaseException;

	public List<E> find(QueryRule... rules) throws DatabaseException;

	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException;

	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException;

	/** Writes only this class's own rows; subtypes call it on their parent's mapper. */
	public int executeAdd(List<? extends E> entities) throws DatabaseException;

	public int executeUpdate(List<? extends E> entities) throws DatabaseException;

	public int executeRemove(List<? extends E> entities) throws DatabaseException;

	public E create();

	public List<E> createList(int size);

	/**
	 * The result is a FieldType subclass, whose name is its class name without "Field", in lower
	 * case; for example, XrefField gives xref.
	 */
	public FieldType getFieldType(String fieldName);

	public String getTableFieldName(String fieldName);
}
