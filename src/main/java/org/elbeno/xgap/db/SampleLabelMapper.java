/*
 * Maps SampleLabel entities to a JDBC database in which each sampleLabel row shares its id with an
 * OntologyTerm row that holds all the other fields. The find and count SQL join SampleLabel to
 * OntologyTerm on id and left-join Ontology, which exposes the ontology's name as ontology_Name.
 * getTableFieldName and getFieldType translate caller field names to those columns and their
 * types. resolveForeignKeys turns ontology names into ids with one batched Ontology query. For add
 * and update, the OntologyTerm mapper runs first on the same list; remove deletes sampleLabel rows
 * first and OntologyTerm rows after, the reverse order.
 */
package org.elbeno.xgap.db;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.core.Ontology;
import org.elbeno.core.OntologyTerm;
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
import org.elbeno.xgap.SampleLabel;

/** SampleLabelMapper */
public class SampleLabelMapper extends AbstractJDBCMapper<SampleLabel>
{

	/** Constructor */
	public SampleLabelMapper(JDBCDatabase database)
	{
		super(database);
	}

	/** Create select SQL statement for superclass SampleLabel */
	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append("SampleLabel.id");
		query.append(", OntologyTerm.name");
		query.append(", OntologyTerm.__Type");
		query.append(", OntologyTerm.ontology");
		query.append(", OntologyTerm.termAccession");
		query.append(", OntologyTerm.definition");
		query.append(", OntologyTerm.termPath");
		query.append(", xref_ontology.name AS ontology_Name");
		query.append(" FROM ");
		query.append("SampleLabel");
		// The inner join drops any SampleLabel without a matching OntologyTerm row. The left join
		// keeps terms whose ontology is null, and for those ontology_Name comes back null.
		query.append("  INNER JOIN OntologyTerm ON (SampleLabel.id = OntologyTerm.id)");
		query.append(" LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology");
		return query.toString();
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		StringBuilder query = new StringBuilder();
		// Uses the same FROM and JOIN clauses as createFindSql so that count and find agree on
		// which rows exist; a change to one should be made in both.
		query.append("select count(*) as num_rows ");
		query.append(" FROM ");
		query.append("SampleLabel");
		query.append("  INNER JOIN OntologyTerm ON (SampleLabel.id = OntologyTerm.id)");
		query.append(" LEFT JOIN Ontology AS xref_ontology  ON xref_ontology.id = OntologyTerm.ontology");
		return query.toString();
	}

	/**
	 * Each name is accepted bare or with a "SampleLabel_" prefix, ignoring case. For example,
	 * "samplelabel_Ontology_Id" becomes "OntologyTerm.ontology", the same column as "ontology".
	 * ontology_Name maps to the joined alias xref_ontology.name.
	 */
	@Override
	public String getTableFieldName(String fieldname)
	{
		// id
		if ("id".equalsIgnoreCase(fieldname))
			return "SampleLabel.id";
		if ("SampleLabel_id".equalsIgnoreCase(fieldname))
			return "SampleLabel.id";
		// name
		if ("name".equalsIgnoreCase(fieldname))
			return "OntologyTerm.name";
		if ("SampleLabel_name".equalsIgnoreCase(fieldname))
			return "OntologyTerm.name";
		// __Type
		if ("__Type".equalsIgnoreCase(fieldname))
			return "OntologyTerm.__Type";
		if ("SampleLabel___Type".equalsIgnoreCase(fieldname))
			return "OntologyTerm.__Type";
		// ontology
		if ("ontology".equalsIgnoreCase(fieldname))
			return "OntologyTerm.ontology";
		if ("SampleLabel_ontology".equalsIgnoreCase(fieldname))
			return "OntologyTerm.ontology";
		// termAccession
		if ("termAccession".equalsIgnoreCase(fieldname))
			return "OntologyTerm.termAccession";
		if ("SampleLabel_termAccession".equalsIgnoreCase(fieldname))
			return "OntologyTerm.termAccession";
		// definition
		if ("definition".equalsIgnoreCase(fieldname))
			return "OntologyTerm.definition";
		if ("SampleLabel_definition".equalsIgnoreCase(fieldname))
			return "OntologyTerm.definition";
		// termPath
		if ("termPath".equalsIgnoreCase(fieldname))
			return "OntologyTerm.termPath";
		if ("SampleLabel_termPath".equalsIgnoreCase(fieldname))
			return "OntologyTerm.termPath";
		// ontology_id
		if ("ontology_id".equalsIgnoreCase(fieldname))
			return "OntologyTerm.ontology";
		if ("SampleLabel_ontology_id".equalsIgnoreCase(fieldname))
			return "OntologyTerm.ontology";
		// ontology_Name
		if ("ontology_Name".equalsIgnoreCase(fieldname))
			return "xref_ontology.name";
		if ("SampleLabel_ontology_Name".equalsIgnoreCase(fieldname))
			return "xref_ontology.name";

		// Unlisted names are returned unchanged, so already qualified column names still work.
		return fieldname;
	}

	/** Create List<Entity> */
	@Override
	public List<SampleLabel> createList(int size)
	{
		return new ArrayList<SampleLabel>(size);
	}

	/** New instance */
	@Override
	public SampleLabel create()
	{
		return new SampleLabel();
	}

	/** Resolve Xref fields for List<Entity> */
	@Override
	public void resolveForeignKeys(List<SampleLabel> entities)
			throws DatabaseException, ParseException
	{
		// collect rules to query database for all interesting foreign keys
		Map<String, QueryRule> ontologyRules = new LinkedHashMap<String, QueryRule>();
		// Only entities with an ontology name but no id need a lookup. Each new label adds an
		// EQUALS rule and an OR rule, so labels "A" and "B" give [name=A, OR, name=B, OR]. A
		// repeated label reuses its key in the LinkedHashMap and adds nothing.
		for (SampleLabel object : entities)
		{
			// only entities with a name but no id need a lookup
			if ((object.getOntology_Id() == null)
					&& (object.getOntology_Name() != null))
			{
				// store rule of format: ontology.name = label

				// name
				Object label = object.getOntology_Name();
				// get rule
				QueryRule xrefFilter = new QueryRule("name",
						QueryRule.Operator.EQUALS, label);
				// check if already in rules
				if (label != null && !ontologyRules.containsKey(label))
				{
					// add rule
					ontologyRules.put("" + label, xrefFilter);
					// add operator
					ontologyRules.put("" + label + "_OR_", new QueryRule(
							QueryRule.Operator.OR));
				}
			}
		}

		// query the database to map name to primary field
		Map<String, Integer> ontology_Labels_to_IdMap = new TreeMap<String, Integer>();
		// When no entity needs a lookup, no query is run, so an empty or fully resolved list costs
		// no database round trip.
		if (ontologyRules.size() > 0)
		{
			List<Ontology> ontologyList = null;
			try
			{
				ontologyList = getDatabase().find(Ontology.class,
						ontologyRules.values().toArray(
								new QueryRule[ontologyRules.values().size()]));
			}
			catch (Exception e)
			{
				// Any failure of the Ontology query, unchecked exceptions included, is rethrown as
				// DatabaseException.
				throw new DatabaseException(e);
			}
			// loop over result and cache
			for (Ontology xref : ontologyList)
			{
				String key = "";

				// Map foreign key name to xref primary key id
				// name
				{
					key += xref.getName();
				}
				// The key is the ontology name alone; if two returned ontologies share a name, the
				// later one's id replaces the earlier one in the map.
				ontology_Labels_to_IdMap.put(key, xref.getId());
			}
		}

		// now set all xref ids
		for (int i = 0; i < entities.size(); i++)
		{
			SampleLabel object = entities.get(i);

			// Entities that already hold an ontology id are left untouched, even if their name
			// differs.
			if (object.getOntology_Id() == null)
			{
				// build the lookup key from the foreign key name
				String key = "";

				if (object.getOntology_Name() != null)
				{
					key += object.getOntology_Name();
				}
				// A non-empty name with no matching Ontology throws; for example, name "X" gives
				// "unknown xref='X'". Entities earlier in the list have already had their ids set
				// when this happens.
				if (!"".equals(key)
						&& ontology_Labels_to_IdMap.get(key) == null)
				{
					// Throw 'invalid xref name' error.
					throw new DatabaseException(
							"ontology_name cannot be resolved: unknown xref='"
									+ key + "'");
				}
				object.setOntology_Id(ontology_Labels_to_IdMap.get(key));
			}
		}
	}

	/** get field type */
	@Override
	public FieldType getFieldType(String field)
	{
		// id
		if ("id".equalsIgnoreCase(field) || "sampleLabel.id".equalsIgnoreCase(field))
			return new IntField();
		// name
		if ("name".equalsIgnoreCase(field) || "ontologyTerm.name".equalsIgnoreCase(field))
			return new StringField();
		// __Type
		if ("__Type".equalsIgnoreCase(field) || "ontologyTerm.__Type".equalsIgnoreCase(field))
			return new EnumField();
		// ontology
		if ("ontology".equalsIgnoreCase(field) || "ontologyTerm.ontology".equalsIgnoreCase(field))
			return new XrefField();
		// termAccession
		if ("termAccession".equalsIgnoreCase(field) || "ontologyTerm.termAccession".equalsIgnoreCase(field))
			return new StringField();
		// definition
		if ("definition".equalsIgnoreCase(field) || "ontologyTerm.definition".equalsIgnoreCase(field))
			return new StringField();
		// termPath
		if ("termPath".equalsIgnoreCase(field) || "ontologyTerm.termPath".equalsIgnoreCase(field))
			return new StringField();

		// Only bare names and their "sampleLabel."/"ontologyTerm." qualified forms are recognised.
		// The derived names ontology_id and ontology_Name therefore fall through to UnknownField.
		return new UnknownField();
	}

	@Override
	public void setAutogeneratedKey(int i, SampleLabel entity)
	{
		// i is the key the database generated for this row, and it becomes the entity's id.
		entity.setId(i);
	}

	/** no mrefs to resolve */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule)
			throws DatabaseException
	{
		return rule;
	}

	/** executeAdd function */
	@Override
	public int executeAdd(List<? extends SampleLabel> entities)
			throws DatabaseException
	{
		// add super
		getDatabase().getMapperFor(OntologyTerm.class).executeAdd(entities);
		// OntologyTerm rows are inserted first, through that class's mapper on the same list, so
		// each sampleLabel row can take the same id.
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// Only the id column is written, because every other SampleLabel field is stored in
			// OntologyTerm.
			pstmt = conn.prepareStatement("INSERT INTO sampleLabel (id) VALUES (?)");

			int updatedRows = 0;
			for (SampleLabel p : entities)
			{
				if (p.getId() == null)
				{
					// An entity without an id gets SQL NULL bound with Types.OTHER.
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
					pstmt.setObject(1, p.getId());
				updatedRows += pstmt.executeUpdate();
				// get the auto-generated value of id, only when no id was given.
				if (p.getId() == null)
				{
					Statement keyStmt = conn.createStatement();
					// Runs on the same connection right after the insert, once for each entity
					// that had no id, and writes the identity value read back onto that entity.
					ResultSet rs = keyStmt.executeQuery("CALL IDENTITY()");
					rs.next();
					// The id read back is set on the entity, which held none before.
					p.setId(rs.getInt(1));
					rs.close();
					JDBCDatabase.closeStatement(keyStmt);
				}
			}
			// The count covers sampleLabel rows only; rows changed by the OntologyTerm mapper are
			// not included.
			return updatedRows;
		}
		catch (SQLException sqlEx)
		{
			throw new DatabaseException(sqlEx);
		}
		finally
		{
			// The statement is closed in finally on both success and failure; the connection is
			// not closed here.
			JDBCDatabase.closeStatement(pstmt);
		}
	}

	/** executeUpdate function */
	@Override
	public int executeUpdate(List<? extends SampleLabel> entities)
			throws DatabaseException
	{
		// update super
		getDatabase().getMapperFor(OntologyTerm.class).executeUpdate(entities);

		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		try
		{
			// The table's only column is id, so it is set to its own value and matched on that
			// same value; both parameters therefore receive the same id.
			pstmt = conn.prepareStatement("UPDATE sampleLabel SET id=? WHERE id=?");

			int updatedRows = 0;
			for (SampleLabel p : entities)
			{
				if (p.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
					pstmt.setObject(1, p.getId());
				// With a null id the WHERE clause compares against NULL, which matches no row in
				// SQL, so that entity adds 0 to the count.
				if (p.getId() == null)
				{
					pstmt.setNull(2, java.sql.Types.OTHER);
				}
				else
					pstmt.setObject(2, p.getId());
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

	/** executeRemove function */
	@Override
	public int executeRemove(List<? extends SampleLabel> entities)
			throws DatabaseException
	{
		Connection conn = getDatabase().getConnection();
		PreparedStatement pstmt = null;
		int updatedRows = 0;
		try
		{
			// Child rows are deleted before the OntologyTerm mapper removes the parent rows, the
			// reverse of the order used in add.
			pstmt = conn.prepareStatement("DELETE FROM sampleLabel WHERE id=?");
			for (SampleLabel p : entities)
			{
				if (p.getId() == null)
				{
					pstmt.setNull(1, java.sql.Types.OTHER);
				}
				else
					pstmt.setObject(1, p.getId());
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
		// remove super
		getDatabase().getMapperFor(OntologyTerm.class).executeRemove(entities);
		// The OntologyTerm removal runs only if the delete loop finished without SQLException, and
		// the returned count covers sampleLabel rows only.
		return updatedRows;
	}

	/**
	 * Attachment and mref hooks do no work for this type: prepare and the three mref methods have
	 * empty bodies, and save returns false.
	 */
	@Override
	public void prepareFileAttachements(List<SampleLabel> entities,
			File baseDir) throws IOException
	{
	}
	@Override
	public boolean saveFileAttachements(List<SampleLabel> entities,
			File baseDir) throws IOException
	{
		return false;
	}

	@Override
	public void mapMrefs(List<SampleLabel> entities)
			throws DatabaseException
	{
	}

	@Override
	public void storeMrefs(List<SampleLabel> entities)
			throws DatabaseException, IOException, ParseException
	{
	}

	@Override
	public void removeMrefs(List<SampleLabel> entities)
			throws DatabaseException, IOException, ParseException
	{
	}
}
