package org.elbeno.framework.db.jdbc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.elbeno.ElbenoOptions;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.security.Login;
import org.elbeno.framework.security.SimpleLogin;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;
import org.elbeno.util.TupleWriter;

/**
 * A Database over JDBC: one connection, and a mapper registered for each entity class by the
 * subclass that knows them.
 */
public abstract class JDBCDatabase implements Database
{
	private static final Logger logger = Logger.getLogger(JDBCDatabase.class);

	private final Map<Class<?>, Mapper<?>> mappers = new LinkedHashMap<Class<?>, Mapper<?>>();
	private DataSourceWrapper source;
	private Connection connection;
	private File fileSource;
	/** The options the database was opened with; their db_filepath is shared by every database opened with them. */
	private ElbenoOptions options;
	private Login login = new SimpleLogin();
	private boolean inTransaction = false;

	public JDBCDatabase(Connection conn)
	{
		this.connection = conn;
	}

	public JDBCDatabase(DataSourceWrapper source, File fileSource)
	{
		this.source = source;
		this.fileSource = fileSource;
	}

	public JDBCDatabase(javax.sql.DataSource source, File fileSource)
	{
		this(new SimpleDataSourceWrapper(source), fileSource);
	}

	public JDBCDatabase(Properties p) throws DatabaseException
	{
		this(new ElbenoOptions(p));
	}

	public JDBCDatabase(ElbenoOptions options) throws DatabaseException
	{
		try
		{
			Class.forName(options.db_driver);
		}
		catch (ClassNotFoundException e)
		{
			throw new DatabaseException(e);
		}
		final String uri = options.db_uri, user = options.db_user, password = options.db_password;
		this.source = new DataSourceWrapper()
		{
			@Override
			public Connection getConnection() throws SQLException
			{
				return DriverManager.getConnection(uri, user, password);
			}
		};
		this.options = options;
	}

	public JDBCDatabase(String propertiesFilePath) throws FileNotFoundException, IOException, DatabaseException
	{
		this(loadProperties(propertiesFilePath));
	}

	private static Properties loadProperties(String path) throws IOException
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(path);
		try
		{
			p.load(in);
		}
		finally
		{
			in.close();
		}
		return p;
	}

	public <E extends AbstractEntity> void putMapper(Class<E> klazz, Mapper<E> mapper)
	{
		mappers.put(klazz, mapper);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <E extends AbstractEntity> Mapper<E> getMapperFor(Class<E> klazz) throws DatabaseException
	{
		Mapper<E> mapper = (Mapper<E>) mappers.get(klazz);
		if (mapper == null) throw new DatabaseException("no mapper for " + klazz.getName());
		return mapper;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Class<? extends AbstractEntity>> getEntityClasses()
	{
		List<Class<? extends AbstractEntity>> result = new ArrayList<Class<? extends AbstractEntity>>();
		for (Class<?> c : mappers.keySet())
			result.add((Class<? extends AbstractEntity>) c);
		return result;
	}

	@Override
	public Connection getConnection() throws DatabaseException
	{
		try
		{
			if (connection == null || connection.isClosed())
			{
				if (source == null) throw new DatabaseException("no connection and no data source");
				connection = source.getConnection();
			}
			return connection;
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	/** Closes a statement, logging rather than throwing a failure. */
	public static void closeStatement(Statement stmt)
	{
		if (stmt == null) return;
		try
		{
			stmt.close();
		}
		catch (SQLException e)
		{
			logger.error("closing statement failed: " + e.getMessage());
		}
	}

	@Override
	public <E extends AbstractEntity> Query<E> query(Class<E> klazz)
	{
		return new Query<E>(this, klazz);
	}

	@Override
	public <E extends AbstractEntity> List<E> find(Class<E> klazz, QueryRule... rules) throws DatabaseException
	{
		return getMapperFor(klazz).find(rules);
	}

	@Override
	public <E extends AbstractEntity> void find(Class<E> klazz, TupleWriter writer, QueryRule... rules)
			throws DatabaseException
	{
		getMapperFor(klazz).find(writer, rules);
	}

	@Override
	public <E extends AbstractEntity> E findById(Class<E> klazz, Object id) throws DatabaseException
	{
		Mapper<E> mapper = getMapperFor(klazz);
		List<E> result = mapper.find(new QueryRule(mapper.create().getIdField(), QueryRule.Operator.EQUALS, id));
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public <E extends AbstractEntity> int count(Class<E> klazz, QueryRule... rules) throws DatabaseException
	{
		return getMapperFor(klazz).count(rules);
	}

	@SuppressWarnings("unchecked")
	private <E extends AbstractEntity> Mapper<E> mapperOf(List<E> entities) throws DatabaseException
	{
		return getMapperFor((Class<E>) entities.get(0).getClass());
	}

	private <E extends AbstractEntity> List<E> one(E entity)
	{
		List<E> list = new ArrayList<E>();
		list.add(entity);
		return list;
	}

	@Override
	public <E extends AbstractEntity> int add(E entity) throws DatabaseException
	{
		return add(one(entity));
	}

	@Override
	public <E extends AbstractEntity> int add(List<E> entities) throws DatabaseException
	{
		if (entities.isEmpty()) return 0;
		return mapperOf(entities).add(entities);
	}

	@Override
	public <E extends AbstractEntity> int update(E entity) throws DatabaseException
	{
		return update(one(entity));
	}

	@Override
	public <E extends AbstractEntity> int update(List<E> entities) throws DatabaseException
	{
		if (entities.isEmpty()) return 0;
		return mapperOf(entities).update(entities);
	}

	@Override
	public <E extends AbstractEntity> int remove(E entity) throws DatabaseException
	{
		return remove(one(entity));
	}

	@Override
	public <E extends AbstractEntity> int remove(List<E> entities) throws DatabaseException
	{
		if (entities.isEmpty()) return 0;
		return mapperOf(entities).remove(entities);
	}

	/**
	 * Matches each entity on its key fields to an existing record and then adds, updates or
	 * removes it as the action says. A matched entity gets the id of its record.
	 */
	@Override
	public <E extends AbstractEntity> int update(List<E> entities, DatabaseAction action, String... keyFields)
			throws DatabaseException
	{
		if (entities.isEmpty()) return 0;
		if (action == DatabaseAction.ADD) return add(entities);
		Mapper<E> mapper = mapperOf(entities);
		String idField = entities.get(0).getIdField();

		// find the existing records by their keys
		List<QueryRule> rules = new ArrayList<QueryRule>();
		for (String key : keyFields)
		{
			List<Object> values = new ArrayList<Object>();
			for (E e : entities)
				values.add(e.get(key));
			rules.add(new QueryRule(key, QueryRule.Operator.IN, values));
		}
		Map<String, Object> existing = new LinkedHashMap<String, Object>();
		for (E e : mapper.find(rules.toArray(new QueryRule[rules.size()])))
			existing.put(keyOf(e, keyFields), e.get(idField));

		List<E> toAdd = new ArrayList<E>(), toUpdate = new ArrayList<E>();
		for (E e : entities)
		{
			Object id = existing.get(keyOf(e, keyFields));
			if (id == null)
			{
				if (action == DatabaseAction.UPDATE || action == DatabaseAction.REMOVE) throw new DatabaseException(
						"no " + e.getClass().getSimpleName() + " found for " + keyOf(e, keyFields));
				if (action == DatabaseAction.ADD_IGNORE_EXISTING || action == DatabaseAction.ADD_UPDATE_EXISTING) toAdd
						.add(e);
			}
			else if (action != DatabaseAction.ADD_IGNORE_EXISTING)
			{
				Tuple t = new Tuple();
				t.set(idField, id);
				try
				{
					e.set(t, false);
				}
				catch (Exception ex)
				{
					throw new DatabaseException(ex);
				}
				toUpdate.add(e);
			}
		}
		int count = 0;
		if (!toAdd.isEmpty()) count += mapper.add(toAdd);
		if (!toUpdate.isEmpty())
		{
			if (action == DatabaseAction.REMOVE || action == DatabaseAction.REMOVE_IGNORE_MISSING) count += mapper
					.remove(toUpdate);
			else
				count += mapper.update(toUpdate);
		}
		return count;
	}

	private String keyOf(AbstractEntity e, String... keyFields)
	{
		StringBuilder key = new StringBuilder();
		for (String f : keyFields)
			key.append(e.get(f)).append('\u0001');
		return key.toString();
	}

	/** The number of tables the database holds. */
	public int countTables() throws DatabaseException
	{
		try
		{
			Statement stmt = getConnection().createStatement();
			try
			{
				java.sql.ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA");
				rs.next();
				return rs.getInt(1);
			}
			finally
			{
				closeStatement(stmt);
			}
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	/** Runs the statements of an SQL script on the class path, separated by ';' at line ends. */
	public void runScript(String resource) throws DatabaseException
	{
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) throw new DatabaseException("no SQL script " + resource);
		try
		{
			String script = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			Statement stmt = getConnection().createStatement();
			try
			{
				for (String sql : script.split(";\\s*(\\r?\\n|$)"))
					if (!sql.replaceAll("--[^\\n]*", "").trim().isEmpty()) stmt.execute(sql);
			}
			finally
			{
				closeStatement(stmt);
			}
		}
		catch (Exception e)
		{
			throw new DatabaseException(e);
		}
	}

	@Override
	public Login getLogin()
	{
		return login;
	}

	@Override
	public void setLogin(Login login)
	{
		this.login = login;
	}

	@Override
	public File getFilesource()
	{
		return options == null ? fileSource : new File(options.db_filepath);
	}

	@Override
	public void setFilesource(File folder)
	{
		if (options == null) this.fileSource = folder;
		else options.db_filepath = folder.getPath();
	}

	@Override
	public void beginTx() throws DatabaseException
	{
		try
		{
			getConnection().setAutoCommit(false);
			inTransaction = true;
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}

	@Override
	public void commitTx() throws DatabaseException
	{
		try
		{
			getConnection().commit();
			getConnection().setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
		finally
		{
			inTransaction = false;
		}
	}

	@Override
	public void rollbackTx() throws DatabaseException
	{
		try
		{
			getConnection().rollback();
			getConnection().setAutoCommit(true);
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
		finally
		{
			inTransaction = false;
		}
	}

	@Override
	public boolean inTx()
	{
		return inTransaction;
	}

	@Override
	public void close() throws DatabaseException
	{
		try
		{
			if (connection != null && source != null) connection.close();
			connection = null;
		}
		catch (SQLException e)
		{
			throw new DatabaseException(e);
		}
	}
}
