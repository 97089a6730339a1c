package app;

import java.sql.Connection;

import org.elbeno.framework.db.DatabaseException;
import org.elbeno.model.elements.Model;
import org.elbeno.util.AbstractEntity;

/**
 * The model of the program's database: each entity type that app.JDBCDatabase registers. It is read from a JDBCDatabase without connection, which registers the same types.
 */
public class JDBCMetaDatabase extends Model
{
	public JDBCMetaDatabase() throws DatabaseException
	{
		super("elbeno");
		try
		{
			// A database made without a connection is used only for its list of entity classes, so
			// the model holds the same types that the database registers.
			for (Class<? extends AbstractEntity> c : new JDBCDatabase((Connection) null).getEntityClasses())
				addEntity(c);
		}
		catch (DatabaseException e)
		{
			// A DatabaseException is passed on as it is, so it is not wrapped a second time.
			throw e;
		}
		catch (Exception e)
		{
			throw new DatabaseException(e);
		}
	}
}
