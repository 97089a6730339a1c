/*
 * Maps Investigation_Contacts link rows to JDBC; each row pairs one contact id with one
 * Investigation id under an autoid key. Reads run one SELECT over the link table, left-joined to
 * ElbenoRole and Investigation, so each row also carries both referred names, and count reuses the
 * same FROM clause. Before writing, resolveForeignKeys must fill ids that are given only by name;
 * otherwise executeAdd binds null ids. executeAdd, executeUpdate and executeRemove each prepare
 * one statement, run it once per entity on the database's connection and return the summed
 * affected rows. getTableFieldName and getFieldType translate the field names used in queries into
 * columns and field types.
 */
package org.elbeno.organization.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.auth.Person;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.Investigation_Contacts;

/**
 * JDBC mapper of the Investigation_Contacts link rows (autoid, contacts, Investigation). Persons
 * are stored in the ElbenoRole table, which gives the contact names.
 */
public class Investigation_ContactsMapper extends AbstractJDBCMapper<Investigation_Contacts>
{
	/**
	 * Left joins keep a link row even when its contact or investigation row is missing; the joined
	 * name is then null. The aliases xref_contacts and xref_Investigation are the ones
	 * getTableFieldName maps to.
	 */
	private static final String FROM = " FROM Investigation_Contacts"
			+ " LEFT JOIN ElbenoRole AS xref_contacts ON xref_contacts.id = Investigation_Contacts.contacts"
			+ " LEFT JOIN Investigation AS xref_Investigation ON xref_Investigation.id = Investigation_Contacts.Investigation";

	public Investigation_ContactsMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules are not used in building this SQL. The columns come in this order: autoid, the
		// two ids, then contacts_Name and Investigation_Name from the joined tables.
		return "SELECT Investigation_Contacts.autoid, Investigation_Contacts.contacts, Investigation_Contacts.Investigation, xref_contacts.name AS contacts_Name, xref_Investigation.name AS Investigation_Name"
				+ FROM;
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// The joins are shared with find, so the count covers the same rows that find returns.
		return "select count(*) as num_rows" + FROM;
	}

	/** The field name, bare or with prefix "Investigation_Contacts_", matched ignoring case. */
	@Override
	public String getTableFieldName(String fieldName)
	{
		// The prefix "Investigation_Contacts_" is 23 characters long and is matched ignoring case.
		// For example, "investigation_contacts_contacts_name" becomes "contacts_name" and maps to
		// xref_contacts.name.
		String f = fieldName.regionMatches(true, 0, "Investigation_Contacts_", 0, 23) ? fieldName.substring(23)
				: fieldName;
		if ("autoid".equalsIgnoreCase(f)) return "Investigation_Contacts.autoid";
		if ("contacts".equalsIgnoreCase(f) || "contacts_id".equalsIgnoreCase(f)) return "Investigation_Contacts.contacts";
		if ("contacts_name".equalsIgnoreCase(f)) return "xref_contacts.name";
		if ("Investigation".equalsIgnoreCase(f) || "Investigation_id".equalsIgnoreCase(f)) return "Investigation_Contacts.Investigation";
		if ("Investigation_name".equalsIgnoreCase(f)) return "xref_Investigation.name";
		// An unmatched name is returned whole, with its prefix, not as the stripped f.
		return fieldName;
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Here the stripped prefix ends in a dot, as in a qualified column such as
		// "Investigation_Contacts.autoid", and it is also 23 characters long.
		String f = fieldName.regionMatches(true, 0, "Investigation_Contacts.", 0, 23) ? fieldName.substring(23)
				: fieldName;
		if ("autoid".equalsIgnoreCase(f)) return new IntField();
		// Both foreign keys are xrefs; name columns and any other field get UnknownField.
		if ("contacts".equalsIgnoreCase(f) || "Investigation".equalsIgnoreCase(f)) return new XrefField();
		return new UnknownField();
	}

	@Override
	public List<Investigation_Contacts> createList(int size)
	{
		return new ArrayList<Investigation_Contacts>(size);
	}

	@Override
	public Investigation_Contacts create()
	{
		return new Investigation_Contacts();
	}

	/** Sets the ids from the Person and Investigation names, one query each; unknown names throw. */
	@Override
	public void resolveForeignKeys(List<Investigation_Contacts> entities) throws DatabaseException, ParseException
	{
		// The TreeMaps work as sets of names still to resolve, so a name shared by several
		// entities is looked up once. Their null values are placeholders that the query results
		// replace with ids.
		Map<String, Integer> contacts = new TreeMap<String, Integer>();
		Map<String, Integer> investigations = new TreeMap<String, Integer>();
		for (Investigation_Contacts e : entities)
		{
			if (e.getContacts_Id() == null && e.getContacts_Name() != null) contacts.put(e.getContacts_Name(), null);
			if (e.getInvestigation_Id() == null && e.getInvestigation_Name() != null) investigations.put(
					e.getInvestigation_Name(), null);
		}
		// One IN query is run per referred type, and only when some entity has a name but no id;
		// the returned Person rows fill in the contacts map.
		if (!contacts.isEmpty()) for (Person xref : getDatabase().query(Person.class)
				.in("name", new ArrayList<String>(contacts.keySet())).find())
			contacts.put(xref.getName(), xref.getId());
		if (!investigations.isEmpty()) for (Investigation xref : getDatabase().query(Investigation.class)
				.in("name", new ArrayList<String>(investigations.keySet())).find())
			investigations.put(xref.getName(), xref.getId());
		// In the second pass, an entity whose id is already set keeps it even if its name points
		// elsewhere. A name that the query did not return is still null in the map and throws, but
		// entities earlier in the list have by then already been given their ids.
		for (Investigation_Contacts e : entities)
		{
			if (e.getContacts_Id() == null && e.getContacts_Name() != null)
			{
				if (contacts.get(e.getContacts_Name()) == null) throw new DatabaseException(
						"contacts_name cannot be resolved: unknown xref='" + e.getContacts_Name() + "'");
				e.setContacts_Id(contacts.get(e.getContacts_Name()));
			}
			if (e.getInvestigation_Id() == null && e.getInvestigation_Name() != null)
			{
				if (investigations.get(e.getInvestigation_Name()) == null) throw new DatabaseException(
						"Investigation_name cannot be resolved: unknown xref='" + e.getInvestigation_Name() + "'");
				e.setInvestigation_Id(investigations.get(e.getInvestigation_Name()));
			}
		}
	}

	/**
	 * executeAdd sets autoid itself from CALL IDENTITY(); this method sets the same field from a
	 * key supplied by the caller.
	 */
	@Override
	public void setAutogeneratedKey(int id, Investigation_Contacts entity)
	{
		entity.setAutoid(id);
	}

	/**
	 * The rule is returned unchanged because this mapper has no multi-reference fields to rewrite.
	 */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	/**
	 * A null value is bound with Types.OTHER, whatever the column's own type is.
	 */
	private static void bind(PreparedStatement s, int i, Object v) throws SQLException
	{
		if (v == null) s.setNull(i, Types.OTHER);
		else
			s.setObject(i, v);
	}

	/** Inserts the rows and sets each autoid from CALL IDENTITY(). */
	@Override
	public int executeAdd(List<? extends Investigation_Contacts> entities) throws DatabaseException
	{
		// The connection belongs to the database and is not closed here; only the statements are
		// closed.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("INSERT INTO Investigation_Contacts (contacts,Investigation) VALUES (?,?)");
			int updatedRows = 0;
			for (Investigation_Contacts e : entities)
			{
				bind(pstmt, 1, e.getContacts_Id());
				bind(pstmt, 2, e.getInvestigation_Id());
				updatedRows += pstmt.executeUpdate();
				Statement keyStmt = conn.createStatement();
				// The generated key is read right after each insert so that every entity gets the
				// key of its own row before the next insert runs.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setAutoid(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			// Any SQL failure is wrapped in a DatabaseException; rows inserted earlier in the loop
			// are not undone by this method.
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeUpdate(List<? extends Investigation_Contacts> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Rows are matched on autoid, so each entity needs its autoid. A null autoid binds
			// NULL, matches no row and adds 0 to the count.
			pstmt = conn.prepareStatement("UPDATE Investigation_Contacts SET contacts=?,Investigation=? WHERE autoid=?");
			int updatedRows = 0;
			for (Investigation_Contacts e : entities)
			{
				bind(pstmt, 1, e.getContacts_Id());
				bind(pstmt, 2, e.getInvestigation_Id());
				bind(pstmt, 3, e.getAutoid());
				updatedRows += pstmt.executeUpdate();
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	@Override
	public int executeRemove(List<? extends Investigation_Contacts> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Deletion also goes by autoid alone; the contact and investigation ids of the entity
			// are ignored.
			pstmt = conn.prepareStatement("DELETE FROM Investigation_Contacts WHERE autoid=?");
			int updatedRows = 0;
			for (Investigation_Contacts e : entities)
			{
				bind(pstmt, 1, e.getAutoid());
				updatedRows += pstmt.executeUpdate();
			}
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	// a link row has no files and no mrefs

	@Override
	public void prepareFileAttachements(List<Investigation_Contacts> entities, File baseDir) throws IOException
	{
	}

	/**
	 * Returns false because a link row has no attachments to save.
	 */
	@Override
	public boolean saveFileAttachements(List<Investigation_Contacts> entities, File baseDir) throws IOException
	{
		return false;
	}

	@Override
	public void mapMrefs(List<Investigation_Contacts> entities) throws DatabaseException
	{
	}

	@Override
	public void storeMrefs(List<Investigation_Contacts> entities) throws DatabaseException, IOException,
			ParseException
	{
	}

	@Override
	public void removeMrefs(List<Investigation_Contacts> entities) throws DatabaseException, IOException,
			ParseException
	{
	}
}
