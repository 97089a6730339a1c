/*
 * Maps SNP_Polymorphism link rows between Java objects and a JDBC table; each row pairs a
 * Polymorphism id with an SNP id under an autoid. Reads join both ids to ObservationElement, so
 * each row also carries the two referenced names. getTableFieldName translates the many field
 * aliases into the qualified columns of that join. resolveForeignKeys fills in missing ids from
 * names, using one lookup per referenced type. executeAdd, executeUpdate and executeRemove each
 * run one prepared statement per entity and return the summed row counts.
 */
package org.elbeno.xgap.db;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.SNP;
import org.elbeno.xgap.SNP_Polymorphism;

public class SNP_PolymorphismMapper
		extends
		AbstractJDBCMapper<SNP_Polymorphism>
{
	public SNP_PolymorphismMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// Both foreign keys are LEFT JOINed to ObservationElement under separate aliases. A row
		// whose Polymorphism or SNP id has no match therefore still appears, with a null name. The
		// aliases xref_Polymorphism and xref_SNP are the ones getTableFieldName maps to.
		return "SELECT SNP_Polymorphism.autoid, SNP_Polymorphism.Polymorphism, SNP_Polymorphism.SNP, xref_Polymorphism.name AS Polymorphism_Name, xref_SNP.name AS SNP_Name FROM SNP_Polymorphism "
				+ " LEFT JOIN ObservationElement AS xref_Polymorphism "
				+ " ON xref_Polymorphism.id = SNP_Polymorphism.Polymorphism "
				+ "LEFT JOIN ObservationElement AS xref_SNP " + " ON xref_SNP.id = SNP_Polymorphism.SNP";

	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// The count uses the same joins as createFindSql, so rules on the joined name columns can
		// refer to the same aliases in both.
		return "select count(*) as num_rows "
				+ " FROM SNP_Polymorphism "
				+ " LEFT JOIN ObservationElement AS xref_Polymorphism "
				+ " ON xref_Polymorphism.id = SNP_Polymorphism.Polymorphism "
				+ "LEFT JOIN ObservationElement AS xref_SNP " + " ON xref_SNP.id = SNP_Polymorphism.SNP";
	}

	@Override
	public String getTableFieldName(String fieldname)
	{
		// Matching is case-insensitive and covers bare names, table-prefixed names, the _id forms
		// and the _Name forms. For example, 'snp_name' and 'SNP_Polymorphism_SNP_Name' both give
		// xref_SNP.name, while 'Polymorphism_id' gives the stored column
		// SNP_Polymorphism.Polymorphism.
		if ("autoid".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.autoid";
		if ("SNP_Polymorphism_autoid".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.autoid";
		if ("Polymorphism".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.Polymorphism";
		if ("SNP_Polymorphism_Polymorphism".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.Polymorphism";
		if ("SNP".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.SNP";
		if ("SNP_Polymorphism_SNP".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.SNP";
		if ("Polymorphism_id".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.Polymorphism";
		if ("SNP_Polymorphism_Polymorphism_id".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.Polymorphism";
		if ("Polymorphism_Name".equalsIgnoreCase(fieldname)) return "xref_Polymorphism.name";
		if ("SNP_Polymorphism_Polymorphism_Name".equalsIgnoreCase(fieldname)) return "xref_Polymorphism.name";
		if ("SNP_id".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.SNP";
		if ("SNP_Polymorphism_SNP_id".equalsIgnoreCase(fieldname)) return "SNP_Polymorphism.SNP";
		if ("SNP_Name".equalsIgnoreCase(fieldname)) return "xref_SNP.name";
		if ("SNP_Polymorphism_SNP_Name".equalsIgnoreCase(fieldname)) return "xref_SNP.name";
		// Names not listed come back unchanged, so an already qualified column passes through as
		// it is.
		return fieldname;
	}

	@Override
	public List<SNP_Polymorphism> createList(int capacity)
	{
		// capacity only presizes the list; it still starts empty.
		return new ArrayList<SNP_Polymorphism>(capacity);
	}

	@Override
	public SNP_Polymorphism create()
	{
		return new SNP_Polymorphism();
	}

	@Override
	public void resolveForeignKeys(List<SNP_Polymorphism> entities) throws DatabaseException, ParseException
	{
		// A LinkedHashMap keeps rules in first-seen order and keys them by label, so each distinct
		// name is queried only once.
		Map<String, QueryRule> polymorphismRules = new LinkedHashMap<String, QueryRule>();
		Map<String, QueryRule> sNPRules = new LinkedHashMap<String, QueryRule>();
		for (SNP_Polymorphism object : entities)
		{
			// Only entities that lack an id but have a name need a lookup; an id that is already
			// set always wins over the name.
			if ((object.getPolymorphism_Id() == null) && (object.getPolymorphism_Name() != null))
			{

				Object label = object.getPolymorphism_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !polymorphismRules.containsKey(label))
				{
					// Each new label adds an EQUALS rule followed by an OR rule. Names p1, p1 and
					// p2 therefore yield four rules: name=p1, OR, name=p2, OR.
					polymorphismRules.put("" + label, xrefFilter);
					polymorphismRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
			if ((object.getSNP_Id() == null) && (object.getSNP_Name() != null))
			{

				Object label = object.getSNP_Name();
				QueryRule xrefFilter = new QueryRule("name", QueryRule.Operator.EQUALS, label);
				if (label != null && !sNPRules.containsKey(label))
				{
					sNPRules.put("" + label, xrefFilter);
					sNPRules.put("" + label + "_OR_", new QueryRule(QueryRule.Operator.OR));
				}
			}
		}

		Map<String, Integer> polymorphism_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (polymorphismRules.size() > 0)
		{
			List<Polymorphism> polymorphismList = null;
			try
			{
				// A single find covers all the Polymorphism names wanted, and any exception from
				// it is rewrapped as a DatabaseException.
				polymorphismList = getDatabase().find(Polymorphism.class,
						polymorphismRules.values().toArray(new QueryRule[polymorphismRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			String key = "";
			for (Polymorphism xref : polymorphismList)
			{
				key = "";
				key += xref.getName();
				// Keys are the names as strings; if two records share a name, the one listed later
				// replaces the earlier id.
				polymorphism_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		Map<String, Integer> sNP_Labels_to_IdMap = new TreeMap<String, Integer>();
		if (sNPRules.size() > 0)
		{
			List<SNP> sNPList = null;
			try
			{
				// SNP names are resolved the same way, in a second, independent query.
				sNPList = getDatabase().find(SNP.class,
						sNPRules.values().toArray(new QueryRule[sNPRules.values().size()]));
			}
			catch (Exception e)
			{
				throw new DatabaseException(e);
			}
			String key = "";
			for (SNP xref : sNPList)
			{
				key = "";
				key += xref.getName();
				sNP_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// This second pass writes the looked-up ids back into the entities in place, in list
		// order.
		for (int i = 0; i < entities.size(); i++)
		{
			SNP_Polymorphism object = entities.get(i);
			if (object.getPolymorphism_Id() == null)
			{
				String key = "";
				if (object.getPolymorphism_Name() != null) key += object.getPolymorphism_Name();

				// A name with no matching record aborts the call with a DatabaseException, but
				// entities earlier in the list keep the ids already set on them.
				if (!"".equals(key) && polymorphism_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("Polymorphism_name cannot be resolved: unknown xref='" + key + "'");
				else object.setPolymorphism_Id(polymorphism_Labels_to_IdMap.get(key));
			}
			if (object.getSNP_Id() == null)
			{
				String key = "";
				if (object.getSNP_Name() != null) key += object.getSNP_Name();

				// The SNP side is checked after the Polymorphism side of the same entity, so a bad
				// SNP name fails after that entity's Polymorphism id has been filled.
				if (!"".equals(key) && sNP_Labels_to_IdMap.get(key) == null)
					throw new DatabaseException("SNP_name cannot be resolved: unknown xref='" + key + "'");
				else object.setSNP_Id(sNP_Labels_to_IdMap.get(key));
			}
		}
	}

	@Override
	public FieldType getFieldType(String colname)
	{
		// autoid is recognised as an integer and the two link columns as cross-references,
		// case-insensitively and with or without the table prefix. Any other name, including the
		// joined _Name columns, gives an UnknownField.
		if (("autoid").equalsIgnoreCase(colname) || ("sNP_Polymorphism.autoid").equalsIgnoreCase(colname))
			return new IntField();
		else if (("polymorphism").equalsIgnoreCase(colname) || ("sNP_Polymorphism.polymorphism").equalsIgnoreCase(colname))
			return new XrefField();
		else if (("sNP").equalsIgnoreCase(colname) || ("sNP_Polymorphism.sNP").equalsIgnoreCase(colname))
			return new XrefField();

		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int key, SNP_Polymorphism o)
	{
		o.setAutoid(key);
	}

	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		return rule;
	}

	@Override
	public int executeAdd(List<? extends SNP_Polymorphism> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// autoid is left out of the insert, so its value comes from the database. A null id is
			// bound as SQL NULL with Types.OTHER.
			String sql = "INSERT INTO sNP_Polymorphism (polymorphism,sNP) VALUES (?,?)";
			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (SNP_Polymorphism e : entities)
			{
				if (e.getPolymorphism_Id() == null) pstmt.setNull(1, Types.OTHER);
				else pstmt.setObject(1, e.getPolymorphism_Id());

				if (e.getSNP_Id() == null) pstmt.setNull(2, Types.OTHER);
				else pstmt.setObject(2, e.getSNP_Id());

				// Each executeUpdate returns the rows affected by that insert, so three entities
				// normally sum to 3.
				updatedRows += pstmt.executeUpdate();

				// fetch the generated autoid of the inserted row
				Statement keyStmt = conn.createStatement();
				// This must run right after each insert and before the next one, because CALL
				// IDENTITY() reports the last identity value generated on this connection.
				ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
				rs.next();
				e.setAutoid(rs.getInt(1));
				rs.close();
				JDBCDatabase.closeStatement(keyStmt);
			}
			// Rows inserted before a failing entity are not undone here; the SQLException is
			// rewrapped and the statement is closed in finally.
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
	public int executeUpdate(List<? extends SNP_Polymorphism> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// autoid is both a SET value and the WHERE key, bound from the same getter. It is
			// rewritten with its own value and in effect only selects the row.
			String sql = "UPDATE sNP_Polymorphism SET autoid=?,polymorphism=?,sNP=? WHERE autoid=?";

			pstmt = conn.prepareStatement(sql);
			int updatedRows = 0;
			for (SNP_Polymorphism e : entities)
			{
				if (e.getAutoid() == null) pstmt.setNull(1, Types.OTHER);
				else pstmt.setObject(1, e.getAutoid());

				if (e.getPolymorphism_Id() == null) pstmt.setNull(2, Types.OTHER);
				else pstmt.setObject(2, e.getPolymorphism_Id());

				if (e.getSNP_Id() == null) pstmt.setNull(3, Types.OTHER);
				else pstmt.setObject(3, e.getSNP_Id());

				// With a null autoid the WHERE becomes autoid = NULL, which matches no row, so
				// that entity adds 0 to the count.
				if (e.getAutoid() == null) pstmt.setNull(4, Types.OTHER);
				else pstmt.setObject(4, e.getAutoid());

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
	public int executeRemove(List<? extends SNP_Polymorphism> entities) throws DatabaseException
	{
		Connection conn = this.getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// Rows are deleted by autoid alone; an entity with a null autoid deletes nothing and
			// counts 0.
			String sql = "DELETE FROM sNP_Polymorphism WHERE autoid=?";
			pstmt = conn.prepareStatement(sql);
			for (SNP_Polymorphism e : entities)
			{
				if (e.getAutoid() == null) pstmt.setNull(1, Types.OTHER);
				else pstmt.setObject(1, e.getAutoid());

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
		// The sum is returned only after finally has closed the statement; if an SQLException
		// occurred, the wrapped exception is thrown instead.
		return updatedRows;
	}

	@Override
	public void prepareFileAttachements(List<SNP_Polymorphism> entities, File baseDir) throws IOException
	{
		//No filesfields, nothing to be done here.
	}

	@Override
	public boolean saveFileAttachements(List<SNP_Polymorphism> entities, File baseDir) throws IOException
	{
		//No filesfields, nothing to be done here.
		return false;
	}

	@Override
	public void mapMrefs(List<SNP_Polymorphism> entities) throws DatabaseException
	{
		//There's no MREFs, nothing to be done here.
	}

	@Override
	public void storeMrefs(List<SNP_Polymorphism> entities) throws DatabaseException, IOException, ParseException
	{
		//There's no MREFs, nothing to be done here.
	}

	@Override
	public void removeMrefs(List<SNP_Polymorphism> entities) throws DatabaseException, IOException, ParseException
	{
		//There's no MREFs, nothing to be done here.
	}
}
