/*
 * Reads and writes Person entities, whose data is split over the Person and ElbenoRole tables,
 * which share one id. Reads join Person to ElbenoRole and left join Institute and OntologyTerm to
 * get the names behind the Affiliation and Roles ids. getTableFieldName and getFieldType translate
 * field names into those joined columns and their types. Adds and updates run the ElbenoRole
 * mapper first and then the Person statement through write, while removes delete the Person rows
 * first. resolveForeignKeys fills missing Affiliation and Roles ids from their names, with one
 * lookup per xref.
 */
package org.elbeno.auth.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.auth.ElbenoRole;
import org.elbeno.auth.Institute;
import org.elbeno.auth.Person;
import org.elbeno.auth.PersonRole;
import org.elbeno.fieldtypes.EnumField;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;

/**
 * ELBENO data access layer: Person entity mapper. Person is stored as a subtype of ElbenoRole:
 * the Person table holds the id and the Affiliation and Roles xrefs, the name is in ElbenoRole.
 */
public class PersonMapper extends AbstractJDBCMapper<Person>
{
	public PersonMapper(JDBCDatabase database)
	{
		super(database);
	}

	/**
	 * The inner join drops Person rows that have no ElbenoRole row. The left joins keep persons
	 * whose Affiliation or Roles is null, and give null names for those xrefs. Find and count
	 * share this clause, so their rows agree.
	 */
	private static final String FROM = " FROM Person INNER JOIN ElbenoRole ON (Person.id = ElbenoRole.id)"
			+ " LEFT JOIN Institute AS xref_Affiliation ON xref_Affiliation.id = Person.Affiliation"
			+ " LEFT JOIN OntologyTerm AS xref_Roles ON xref_Roles.id = Person.Roles";

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// The rules are not read here, so the string is the same for every call. The aliases
		// Affiliation_Name and Roles_Name are names that getTableFieldName maps back to the xref
		// columns.
		return "SELECT Person.id, ElbenoRole.name, ElbenoRole.__Type, Person.Affiliation, Person.Roles,"
				+ " xref_Affiliation.name AS Affiliation_Name, xref_Roles.name AS Roles_Name" + FROM;
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		return "select count(*) as num_rows" + FROM;
	}

	/** Bare and "Person_" prefixed names map to the same column; unknown names are returned as they are. */
	@Override
	public String getTableFieldName(String fieldName)
	{
		// Lowercasing and cutting the seven characters of "person_" make the matches
		// case-insensitive. For example, "Person_Affiliation_Name" becomes "affiliation_name" and
		// maps to xref_Affiliation.name. The fallback returns the original name, not the
		// lowercased one.
		String f = fieldName.toLowerCase();
		if (f.startsWith("person_")) f = f.substring(7);
		if (f.equals("id")) return "Person.id";
		if (f.equals("name")) return "ElbenoRole.name";
		if (f.equals("__type")) return "ElbenoRole.__Type";
		if (f.equals("affiliation") || f.equals("affiliation_id")) return "Person.Affiliation";
		if (f.equals("affiliation_name")) return "xref_Affiliation.name";
		if (f.equals("roles") || f.equals("roles_id")) return "Person.Roles";
		if (f.equals("roles_name")) return "xref_Roles.name";
		return fieldName;
	}

	@Override
	public List<Person> createList(int size)
	{
		return new ArrayList<Person>(size);
	}

	@Override
	public Person create()
	{
		return new Person();
	}

	/**
	 * Sets the Affiliation and Roles ids of entities that have only a name, with one query per
	 * xref; an unknown name throws.
	 */
	@Override
	public void resolveForeignKeys(List<Person> entities) throws DatabaseException
	{
		// Each map is keyed by name, so each distinct name is held once, and a null value marks a
		// name not yet found. Ten persons at one institute give one entry in the IN list.
		Map<String, Integer> affiliations = new TreeMap<String, Integer>();
		Map<String, Integer> roles = new TreeMap<String, Integer>();
		for (Person e : entities)
		{
			if (e.getAffiliation_Id() == null && e.getAffiliation_Name() != null) affiliations.put(e.getAffiliation_Name(), null);
			if (e.getRoles_Id() == null && e.getRoles_Name() != null) roles.put(e.getRoles_Name(), null);
		}
		if (!affiliations.isEmpty())
		{
			// The lookup is skipped when no name needs it. If two institutes share a name, the one
			// put last overwrites the id.
			for (Institute x : getDatabase().query(Institute.class).in("name", new ArrayList<String>(affiliations.keySet())).find())
				affiliations.put(x.getName(), x.getId());
		}
		if (!roles.isEmpty())
		{
			for (PersonRole x : getDatabase().query(PersonRole.class).in("name", new ArrayList<String>(roles.keySet())).find())
				roles.put(x.getName(), x.getId());
		}
		// Entities that already have an id keep it. An unknown name throws and stops the loop, and
		// the entities before it keep the ids already set.
		for (Person e : entities)
		{
			if (e.getAffiliation_Id() == null && e.getAffiliation_Name() != null)
			{
				if (affiliations.get(e.getAffiliation_Name()) == null) throw new DatabaseException(
						"Affiliation_name cannot be resolved: unknown xref='" + e.getAffiliation_Name() + "'");
				e.setAffiliation_Id(affiliations.get(e.getAffiliation_Name()));
			}
			if (e.getRoles_Id() == null && e.getRoles_Name() != null)
			{
				if (roles.get(e.getRoles_Name()) == null) throw new DatabaseException(
						"Roles_name cannot be resolved: unknown xref='" + e.getRoles_Name() + "'");
				e.setRoles_Id(roles.get(e.getRoles_Name()));
			}
		}
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		String f = fieldName.toLowerCase();
		// Accepts either the bare field name or the table-qualified column that getTableFieldName
		// returns, in any case. The xref name columns, such as xref_Affiliation.name, fall through
		// to UnknownField.
		if (f.equals("id") || f.equals("person.id")) return new IntField();
		if (f.equals("name") || f.equals("elbenorole.name")) return new StringField();
		if (f.equals("__type") || f.equals("elbenorole.__type")) return new EnumField();
		if (f.equals("affiliation") || f.equals("person.affiliation")) return new XrefField();
		if (f.equals("roles") || f.equals("person.roles")) return new XrefField();
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int id, Person entity)
	{
		entity.setId(id);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// Person has no mref fields, so the rule is passed on unchanged.
		return rule;
	}

	/**
	 * The ElbenoRole rows go first and give the ids that the Person rows reuse. The ids are kept:
	 * CALL IDENTITY() after these inserts would return the last ElbenoRole id for every row.
	 */
	@Override
	public int executeAdd(List<? extends Person> entities) throws DatabaseException
	{
		getDatabase().getMapperFor(ElbenoRole.class).executeAdd(entities);
		// The id bound third is the one the ElbenoRole add left on each entity. The returned count
		// covers Person rows only.
		return write("INSERT INTO Person (Affiliation,Roles,id) VALUES (?,?,?)", entities);
	}

	@Override
	public int executeUpdate(List<? extends Person> entities) throws DatabaseException
	{
		getDatabase().getMapperFor(ElbenoRole.class).executeUpdate(entities);
		// The shared fields are written through the ElbenoRole mapper. The count returned here
		// covers only the Person rows.
		return write("UPDATE Person SET Affiliation=?,Roles=? WHERE id=?", entities);
	}

	/** The Person rows go before their ElbenoRole rows, the reverse of adding. */
	@Override
	public int executeRemove(List<? extends Person> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// One prepared statement is reused for every entity. updatedRows sums the rows each
			// delete removed, so an id with no Person row adds zero.
			pstmt = conn.prepareStatement("DELETE FROM Person WHERE id=?");
			for (Person e : entities)
			{
				pstmt.setObject(1, e.getId());
				updatedRows += pstmt.executeUpdate();
			}
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			JDBCDatabase.closeStatement(pstmt);
		}
		// Reached only when every Person delete succeeded. The ElbenoRole rows removed here are
		// not in the returned count.
		getDatabase().getMapperFor(ElbenoRole.class).executeRemove(entities);
		return updatedRows;
	}

	/** Runs the insert or update, whose parameters are Affiliation, Roles and id. */
	private int write(String sql, List<? extends Person> entities) throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Both callers' SQL take Affiliation, Roles and id in that order, which is the order
			// the parameters are bound below. The result is the sum of rows touched by each
			// execution.
			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (Person e : entities)
			{
				pstmt.setObject(1, e.getAffiliation_Id());
				pstmt.setObject(2, e.getRoles_Id());
				pstmt.setObject(3, e.getId());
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

	// no file attachments and no mrefs

	@Override
	public void prepareFileAttachements(List<Person> entities, File baseDir) throws IOException
	{
	}

	@Override
	public boolean saveFileAttachements(List<Person> entities, File baseDir) throws IOException
	{
		return false;
	}

	@Override
	public void mapMrefs(List<Person> entities) throws DatabaseException
	{
	}

	@Override
	public void storeMrefs(List<Person> entities) throws DatabaseException
	{
	}

	@Override
	public void removeMrefs(List<Person> entities) throws DatabaseException
	{
	}
}
