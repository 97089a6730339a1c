/*
 * Wraps one Mapper and forwards every interface call to it with the same arguments, returning the
 * result unchanged, so a subclass can override only the calls it checks or alters. Each method
 * calls the wrapped mapper directly rather than another method of this class. Overriding one
 * overload, such as add(List), therefore leaves add(TupleReader, TupleWriter) and the execute
 * methods on the plain forwarding path.
 */
package org.elbeno.framework.db;

import java.util.List;

import org.elbeno.fieldtypes.FieldType;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.TupleReader;
import org.elbeno.util.TupleWriter;

/**
 * Hands every call to the mapper it wraps; subclasses override the calls they check or change.
 */
public class MapperDecorator<E extends AbstractEntity> implements Mapper<E>
{
	/**
	 * Final and set once. It may itself be a decorator, so decorators can be stacked.
	 */
	private final Mapper<E> mapper;

	public MapperDecorator(Mapper<E> generatedMapper)
	{
		this.mapper = generatedMapper;
	}

	/**
	 * Returns the next mapper in the chain, which lets callers reach the inner mapper without
	 * going through this decorator's overrides.
	 */
	public Mapper<E> getMapper()
	{
		return mapper;
	}

	@Override
	public Database getDatabase()
	{
		return mapper.getDatabase();
	}

	@Override
	public int add(List<E> entities) throws DatabaseException
	{
		return mapper.add(entities);
	}

	@Override
	public int add(TupleReader reader, TupleWriter writer) throws DatabaseException
	{
		return mapper.add(reader, writer);
	}

	@Override
	public int update(List<E> entities) throws DatabaseException
	{
		return mapper.update(entities);
	}

	@Override
	public int update(TupleReader reader) throws DatabaseException
	{
		return mapper.update(reader);
	}

	@Override
	public int remove(List<E> entities) throws DatabaseException
	{
		return mapper.remove(entities);
	}

	@Override
	public int remove(TupleReader reader) throws DatabaseException
	{
		return mapper.remove(reader);
	}

	@Override
	public int count(QueryRule... rules) throws DatabaseException
	{
		return mapper.count(rules);
	}

	@Override
	public List<E> find(QueryRule... rules) throws DatabaseException
	{
		return mapper.find(rules);
	}

	@Override
	public void find(TupleWriter writer, QueryRule... rules) throws DatabaseException
	{
		mapper.find(writer, rules);
	}

	@Override
	public void find(TupleWriter writer, List<String> fieldsToExport, QueryRule... rules) throws DatabaseException
	{
		mapper.find(writer, fieldsToExport, rules);
	}

	/**
	 * This is forwarded as well, so a subtype mapper that calls executeAdd on this decorator
	 * reaches the wrapped mapper's own-row write rather than any overridden add.
	 */
	@Override
	public int executeAdd(List<? extends E> entities) throws DatabaseException
	{
		return mapper.executeAdd(entities);
	}

	@Override
	public int executeUpdate(List<? extends E> entities) throws DatabaseException
	{
		return mapper.executeUpdate(entities);
	}

	@Override
	public int executeRemove(List<? extends E> entities) throws DatabaseException
	{
		return mapper.executeRemove(entities);
	}

	@Override
	public E create()
	{
		return mapper.create();
	}

	@Override
	public List<E> createList(int size)
	{
		return mapper.createList(size);
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		return mapper.getFieldType(fieldName);
	}

	@Override
	public String getTableFieldName(String fieldName)
	{
		return mapper.getTableFieldName(fieldName);
	}
}
