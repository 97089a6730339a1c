/*
 * Declares the entry point to stored entities: per-class mappers, queries and finds, counts, and
 * add, update and remove for single entities or lists. It also offers update matched on key fields
 * under a DatabaseAction. The interface carries session state that callers can swap around a call,
 * namely the Login and the folder for file-backed records, plus transaction control and metadata.
 */
package org.elbeno.framework.db;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import org.elbeno.framework.security.Login;
import org.elbeno.model.elements.Model;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.TupleWriter;

/**
 * The database of entities: each registered entity class has a Mapper that stores and finds it.
 */
public interface Database
{
	/**
	 * What update(entities, action, keyFields...) does with each entity, matched on the key fields
	 * to the records that already exist.
	 */
	public enum DatabaseAction
	{
		/**
		 * DataCsvReader passes its caller's action straight to update with the key field name, so
		 * this value decides how an import treats names that already exist or are missing.
		 */
		ADD, ADD_IGNORE_EXISTING, ADD_UPDATE_EXISTING, UPDATE, UPDATE_IGNORE_MISSING, REMOVE, REMOVE_IGNORE_MISSING
	}

	public <E extends AbstractEntity> Mapper<E> getMapperFor(Class<E> klazz) throws DatabaseException;

	public <E extends AbstractEntity> Query<E> query(Class<E> klazz);

	public <E extends AbstractEntity> List<E> find(Class<E> klazz, QueryRule... rules) throws DatabaseException;

	public <E extends AbstractEntity> void find(Class<E> klazz, TupleWriter writer, QueryRule... rules)
			throws DatabaseException;

	public <E extends AbstractEntity> E findById(Class<E> klazz, Object id) throws DatabaseException;

	public <E extends AbstractEntity> int count(Class<E> klazz, QueryRule... rules) throws DatabaseException;

	public <E extends AbstractEntity> int add(E entity) throws DatabaseException;

	public <E extends AbstractEntity> int add(List<E> entities) throws DatabaseException;

	public <E extends AbstractEntity> int update(E entity) throws DatabaseException;

	public <E extends AbstractEntity> int update(List<E> entities) throws DatabaseException;

	public <E extends AbstractEntity> int update(List<E> entities, DatabaseAction action, String... keyFields)
			throws DatabaseException;

	public <E extends AbstractEntity> int remove(E entity) throws DatabaseException;

	public <E extends AbstractEntity> int remove(List<E> entities) throws DatabaseException;

	public List<Class<? extends AbstractEntity>> getEntityClasses();

	public Connection getConnection() throws DatabaseException;

	public Login getLogin();

	/**
	 * This replaces the login for every later call. Callers that swap it for a lookup keep the old
	 * login and restore it in a finally block, so a failing query cannot leave the swapped login
	 * in place.
	 */
	public void setLogin(Login login);

	/** The folder where file-backed records keep their files. */
	public File getFilesource();

	public void setFilesource(File folder);

	public Model getMetaData() throws DatabaseException;

	public void beginTx() throws DatabaseException;

	public void commitTx() throws DatabaseException;

	public void rollbackTx() throws DatabaseException;

	public boolean inTx();

	public void close() throws DatabaseException;
}
