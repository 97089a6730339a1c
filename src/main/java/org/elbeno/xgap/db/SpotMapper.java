/*
 * Maps Spot entities to SQL. Reads use one SELECT over the joined parent tables, with aliased LEFT
 * JOINs supplying the names of referenced rows. Writes hand the inherited columns to the Probe
 * mapper and handle only x, y, GridX and GridY here: Spot rows are inserted and updated after the
 * Probe call and deleted before it. resolveForeignKeys turns names into ids by batch lookups, and
 * rewriteMrefRule turns filters on mref fields into id filters. mapMrefs fills both mref lists
 * after a load, and storeMrefs replaces the link rows wholesale.
 */
package org.elbeno.xgap.db;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elbeno.core.OntologyTerm;
import org.elbeno.fieldtypes.BoolField;
import org.elbeno.fieldtypes.DecimalField;
import org.elbeno.fieldtypes.EnumField;
import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.IntField;
import org.elbeno.fieldtypes.LongField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.TextField;
import org.elbeno.fieldtypes.UnknownField;
import org.elbeno.fieldtypes.XrefField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.db.jdbc.AbstractJDBCMapper;
import org.elbeno.framework.db.jdbc.JDBCDatabase;
import org.elbeno.organization.Investigation;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.ObservationElement_AlternateId;
import org.elbeno.pheno.ObservationElement_Ontolo12449;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.Probe;
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.Spot;

/**
 * Spot rows, stored over Probe, ObservableFeature and ObservationElement (same id). The mrefs
 * ontologyReference and AlternateId live in the link tables of ObservationElement.
 */
public class SpotMapper extends AbstractJDBCMapper<Spot>
{
	/**
	 * The inner joins return a Spot only if it has rows in all three parent tables. The left joins
	 * keep rows whose references are null. Chromosome, ProbeSet and ReportsFor are all looked up
	 * in ObservationElement under separate aliases, so their names can be selected in one row.
	 */
	private static final String FROM = " FROM Spot INNER JOIN Probe ON (Spot.id = Probe.id)"
			+ " INNER JOIN ObservableFeature ON (Spot.id = ObservableFeature.id)"
			+ " INNER JOIN ObservationElement ON (Spot.id = ObservationElement.id)"
			+ " LEFT JOIN Investigation AS xref_Investigation ON xref_Investigation.id = ObservationElement.Investigation"
			+ " LEFT JOIN ObservationElement AS xref_Chromosome ON xref_Chromosome.id = Probe.Chromosome"
			+ " LEFT JOIN ObservationElement AS xref_ProbeSet ON xref_ProbeSet.id = Probe.ProbeSet"
			+ " LEFT JOIN ObservationElement AS xref_ReportsFor ON xref_ReportsFor.id = Probe.ReportsFor";

	public SpotMapper(JDBCDatabase db)
	{
		super(db);
	}

	@Override
	public String createFindSql(QueryRule... rules) throws DatabaseException
	{
		// Each xref appears twice: as its id column and as a name under an alias such as
		// ProbeSet_Name, so a loaded entity carries both.
		return "SELECT Spot.id, ObservationElement.name, ObservationElement.description,"
				+ " ObservationElement.Investigation, ObservationElement.__Type, ObservationElement.label,"
				+ " Probe.Chromosome, Probe.cM, Probe.bpStart, Probe.bpEnd, Probe.Seq, Probe.Symbol, Probe.Mismatch,"
				+ " Probe.ProbeSet, Probe.ReportsFor, Spot.x, Spot.y, Spot.GridX, Spot.GridY,"
				+ " xref_Investigation.name AS Investigation_Name, xref_Chromosome.name AS Chromosome_Name,"
				+ " xref_ProbeSet.name AS ProbeSet_Name, xref_ReportsFor.name AS ReportsFor_Name" + FROM;
	}

	@Override
	public String createCountSql(QueryRule... rules) throws DatabaseException
	{
		// Reusing FROM makes count apply the same inner joins as find, so both see the same set of
		// rows.
		return "SELECT count(*) AS num_rows" + FROM;
	}

	/** Field names may carry the prefix "Spot_"; case is ignored. */
	@Override
	public String getTableFieldName(String fieldName)
	{
		// Trace "Spot_ProbeSet_id": lower case gives "spot_probeset_id", the prefix strip gives
		// "probeset_id", the suffix strip gives "probeset", and the result is "Probe.probeset". An
		// unmatched name is returned in its original case.
		String f = fieldName.toLowerCase();
		if (f.startsWith("spot_")) f = f.substring(5);
		if (f.equals("id")) return "Spot.id";
		if (f.equals("name") || f.equals("description") || f.equals("__type") || f.equals("label"))
			return "ObservationElement." + f;
		if (f.equals("investigation") || f.equals("investigation_id")) return "ObservationElement.Investigation";
		if (f.equals("investigation_name")) return "xref_Investigation.name";
		// The "_id" suffix is stripped only after the investigation cases, so "investigation_id"
		// is already handled above.
		if (f.endsWith("_id")) f = f.substring(0, f.length() - 3);
		if (f.equals("chromosome") || f.equals("cm") || f.equals("bpstart") || f.equals("bpend") || f.equals("seq")
				|| f.equals("symbol") || f.equals("mismatch") || f.equals("probeset") || f.equals("reportsfor"))
			return "Probe." + f;
		if (f.equals("x") || f.equals("y") || f.equals("gridx") || f.equals("gridy")) return "Spot." + f;
		if (f.equals("chromosome_name")) return "xref_Chromosome.name";
		if (f.equals("probeset_name")) return "xref_ProbeSet.name";
		if (f.equals("reportsfor_name")) return "xref_ReportsFor.name";
		return fieldName;
	}

	@Override
	public FieldType getFieldType(String fieldName)
	{
		// Only the part after the last dot counts, so "Probe.bpStart" becomes "bpstart" and maps
		// to LongField. Names not listed here, such as "investigation_name", get UnknownField.
		String f = fieldName.substring(fieldName.lastIndexOf('.') + 1).toLowerCase();
		if (f.equals("id") || f.equals("x") || f.equals("y") || f.equals("gridx") || f.equals("gridy")) return new IntField();
		if (f.equals("name") || f.equals("label") || f.equals("symbol")) return new StringField();
		if (f.equals("description") || f.equals("seq")) return new TextField();
		if (f.equals("investigation") || f.equals("chromosome") || f.equals("probeset") || f.equals("reportsfor"))
			return new XrefField();
		if (f.equals("__type")) return new EnumField();
		if (f.equals("cm")) return new DecimalField();
		if (f.equals("bpstart") || f.equals("bpend")) return new LongField();
		if (f.equals("mismatch")) return new BoolField();
		return new UnknownField();
	}

	@Override
	public List<Spot> createList(int size)
	{
		return new ArrayList<Spot>(size);
	}

	@Override
	public Spot create()
	{
		return new Spot();
	}

	@Override
	public void setAutogeneratedKey(int id, Spot entity)
	{
		// Receives the generated key and stores it as the entity's id.
		entity.setId(id);
	}

	/** Sets the ids of xrefs and mrefs given by name only; an unknown name fails the batch. */
	@Override
	public void resolveForeignKeys(List<Spot> entities) throws DatabaseException, ParseException
	{
		// The TreeMaps serve as sets of distinct names with a null value as placeholder, so each
		// name is queried once however many spots share it.
		Map<String, Integer> investigations = new TreeMap<String, Integer>();
		Map<String, Integer> terms = new TreeMap<String, Integer>();
		Map<String, Integer> alternateIds = new TreeMap<String, Integer>();
		Map<String, Integer> chromosomes = new TreeMap<String, Integer>();
		Map<String, Integer> probeSets = new TreeMap<String, Integer>();
		Map<String, Integer> genes = new TreeMap<String, Integer>();
		// First pass: collect a name only where its id is still unset. For mrefs, names are
		// collected only when the id list is empty.
		for (Spot e : entities)
		{
			if (e.getInvestigation_Id() == null && e.getInvestigation_Name() != null)
				investigations.put(e.getInvestigation_Name(), null);
			if (e.getChromosome_Id() == null && e.getChromosome_Name() != null)
				chromosomes.put(e.getChromosome_Name(), null);
			if (e.getProbeSet_Id() == null && e.getProbeSet_Name() != null) probeSets.put(e.getProbeSet_Name(), null);
			if (e.getReportsFor_Id() == null && e.getReportsFor_Name() != null) genes.put(e.getReportsFor_Name(), null);
			if (e.getOntologyReference_Id().isEmpty())
				for (String name : e.getOntologyReference_Name())
					terms.put(name, null);
			if (e.getAlternateId_Id().isEmpty())
				for (String name : e.getAlternateId_Name())
					alternateIds.put(name, null);
		}
		// One IN query per kind, skipped when that kind has no names. Each name found gets its id;
		// a name not found keeps null.
		if (!investigations.isEmpty())
			for (Investigation x : getDatabase().query(Investigation.class)
					.in("name", new ArrayList<String>(investigations.keySet())).find())
				investigations.put(x.getName(), x.getId());
		if (!terms.isEmpty())
			for (OntologyTerm x : getDatabase().query(OntologyTerm.class)
					.in("name", new ArrayList<String>(terms.keySet())).find())
				terms.put(x.getName(), x.getId());
		if (!alternateIds.isEmpty())
			for (AlternateId x : getDatabase().query(AlternateId.class)
					.in("name", new ArrayList<String>(alternateIds.keySet())).find())
				alternateIds.put(x.getName(), x.getId());
		if (!chromosomes.isEmpty())
			for (Chromosome x : getDatabase().query(Chromosome.class)
					.in("name", new ArrayList<String>(chromosomes.keySet())).find())
				chromosomes.put(x.getName(), x.getId());
		if (!probeSets.isEmpty())
			for (ProbeSet x : getDatabase().query(ProbeSet.class)
					.in("name", new ArrayList<String>(probeSets.keySet())).find())
				probeSets.put(x.getName(), x.getId());
		if (!genes.isEmpty())
			for (Gene x : getDatabase().query(Gene.class).in("name", new ArrayList<String>(genes.keySet())).find())
				genes.put(x.getName(), x.getId());
		// Second pass uses the same conditions as the first, so every name looked up here was
		// queued and queried.
		for (Spot e : entities)
		{
			if (e.getInvestigation_Id() == null && e.getInvestigation_Name() != null)
				e.setInvestigation_Id(idOf(investigations, e.getInvestigation_Name(), "Investigation"));
			if (e.getChromosome_Id() == null && e.getChromosome_Name() != null)
				e.setChromosome_Id(idOf(chromosomes, e.getChromosome_Name(), "Chromosome"));
			if (e.getProbeSet_Id() == null && e.getProbeSet_Name() != null)
				e.setProbeSet_Id(idOf(probeSets, e.getProbeSet_Name(), "ProbeSet"));
			if (e.getReportsFor_Id() == null && e.getReportsFor_Name() != null)
				e.setReportsFor_Id(idOf(genes, e.getReportsFor_Name(), "ReportsFor"));
			// Ids follow the order of the names; for example ["a","b"] gives [id(a), id(b)]. An
			// unknown name throws mid-loop, and spots earlier in the list keep the ids already
			// set.
			if (e.getOntologyReference_Id().isEmpty())
			{
				List<Integer> ids = new ArrayList<Integer>();
				for (String name : e.getOntologyReference_Name())
					ids.add(idOf(terms, name, "ontologyReference"));
				e.setOntologyReference_Id(ids);
			}
			if (e.getAlternateId_Id().isEmpty())
			{
				List<Integer> ids = new ArrayList<Integer>();
				for (String name : e.getAlternateId_Name())
					ids.add(idOf(alternateIds, name, "AlternateId"));
				e.setAlternateId_Id(ids);
			}
		}
	}

	private static Integer idOf(Map<String, Integer> ids, String name, String field) throws DatabaseException
	{
		// A name absent from the map and a name not found in the database both throw. For an
		// unresolved ProbeSet "ps9" the message reads "ProbeSet_name cannot be resolved: unknown
		// xref='ps9'".
		if (ids.get(name) == null)
			throw new DatabaseException(field + "_name cannot be resolved: unknown xref='" + name + "'");
		return ids.get(name);
	}

	/** A rule on an mref becomes a rule on the ids found through its link table. */
	@Override
	public QueryRule rewriteMrefRule(Database db, QueryRule rule) throws DatabaseException
	{
		// The copied rule keeps the same field, operator and value and is run against the link
		// table. The owning id comes from InvestigationElement for ontologyReference and from
		// ObservationElement for AlternateId. Any other field returns the rule unchanged.
		String f = rule.getField();
		QueryRule r = new QueryRule(f, rule.getOperator(), rule.getValue());
		List<Integer> ids = new ArrayList<Integer>();
		if (f.equalsIgnoreCase("ontologyReference") || f.equalsIgnoreCase("ontologyReference_name"))
			for (ObservationElement_Ontolo12449 m : db.find(ObservationElement_Ontolo12449.class, r))
				ids.add(m.getInvestigationElement_Id());
		else if (f.equalsIgnoreCase("AlternateId") || f.equalsIgnoreCase("AlternateId_name"))
			for (ObservationElement_AlternateId m : db.find(ObservationElement_AlternateId.class, r))
				ids.add(m.getObservationElement_Id());
		else
			return rule;
		// With no matching link rows, the rule becomes id = Integer.MIN_VALUE, which matches
		// nothing as long as no row carries that id.
		if (ids.isEmpty()) return new QueryRule("id", Operator.EQUALS, Integer.MIN_VALUE);
		return new QueryRule("id", Operator.IN, ids);
	}

	@Override
	public int executeAdd(List<? extends Spot> entities) throws DatabaseException
	{
		// Parent rows are written first, so the Spot insert uses an id already present there. The
		// returned count covers Spot rows only.
		getDatabase().getMapperFor(Probe.class).executeAdd(entities);
		return execute("INSERT INTO Spot (x, y, GridX, GridY, id) VALUES (?, ?, ?, ?, ?)", entities, true);
	}

	@Override
	public int executeUpdate(List<? extends Spot> entities) throws DatabaseException
	{
		getDatabase().getMapperFor(Probe.class).executeUpdate(entities);
		return execute("UPDATE Spot SET x = ?, y = ?, GridX = ?, GridY = ? WHERE id = ?", entities, true);
	}

	@Override
	public int executeRemove(List<? extends Spot> entities) throws DatabaseException
	{
		// The Spot rows go before the parent rows, the reverse of the add order.
		int count = execute("DELETE FROM Spot WHERE id = ?", entities, false);
		getDatabase().getMapperFor(Probe.class).executeRemove(entities);
		return count;
	}

	/** Runs the statement once per entity, with x, y, GridX, GridY (if withColumns) and id as parameters. */
	private int execute(String sql, List<? extends Spot> entities, boolean withColumns) throws DatabaseException
	{
		PreparedStatement stmt = null;
		try
		{
			// The statement is prepared once and reused. Parameters follow the placeholder order
			// of the INSERT and UPDATE texts, with id last; DELETE uses only id.
			stmt = getDatabase().getConnection().prepareStatement(sql);
			int count = 0;
			for (Spot e : entities)
			{
				Object[] values = withColumns ? new Object[] { e.getX(), e.getY(), e.getGridX(), e.getGridY(), e.getId() }
						: new Object[] { e.getId() };
				for (int i = 0; i < values.length; i++)
					stmt.setObject(i + 1, values[i]);
				// The count adds up the rows affected per entity; an entity whose id has no row
				// adds 0.
				count += stmt.executeUpdate();
			}
			return count;
		}
		catch (SQLException e)
		{
			// A failure is rethrown wrapped; statements already run for earlier entities are not
			// undone here.
			throw new DatabaseException(e);
		}
		finally
		{
			JDBCDatabase.closeStatement(stmt);
		}
	}

	@Override
	public void mapMrefs(List<Spot> entities) throws DatabaseException
	{
		Map<Integer, Spot> byId = new HashMap<Integer, Spot>();
		for (Spot e : entities)
		{
			byId.put(e.getId(), e);
			// All four lists start empty for every entity, so a spot without link rows ends with
			// empty lists rather than stale ones.
			e.setOntologyReference_Id(new ArrayList<Integer>());
			e.setOntologyReference_Name(new ArrayList<String>());
			e.setAlternateId_Id(new ArrayList<Integer>());
			e.setAlternateId_Name(new ArrayList<String>());
		}
		List<Integer> ids = new ArrayList<Integer>(byId.keySet());
		// Sorting by autoid keeps ids and names in stored order and pairs each id with its name at
		// the same index.
		for (ObservationElement_Ontolo12449 m : getDatabase().query(ObservationElement_Ontolo12449.class)
				.in("InvestigationElement", ids).sortASC("autoid").find())
		{
			Spot e = byId.get(m.getInvestigationElement_Id());
			e.getOntologyReference_Id().add(m.getOntologyReference_Id());
			e.getOntologyReference_Name().add(m.getOntologyReference_Name());
		}
		for (ObservationElement_AlternateId m : getDatabase().query(ObservationElement_AlternateId.class)
				.in("ObservationElement", ids).sortASC("autoid").find())
		{
			Spot e = byId.get(m.getObservationElement_Id());
			e.getAlternateId_Id().add(m.getAlternateId_Id());
			e.getAlternateId_Name().add(m.getAlternateId_Name());
		}
	}

	/** Replaces the link rows of the entities by their current mref ids, each id once. */
	@Override
	public void storeMrefs(List<Spot> entities) throws DatabaseException, IOException, ParseException
	{
		// Old link rows are deleted before the new ones are added, so the stored links equal the
		// current lists exactly.
		removeMrefs(entities);
		List<ObservationElement_Ontolo12449> terms = new ArrayList<ObservationElement_Ontolo12449>();
		List<ObservationElement_AlternateId> alternateIds = new ArrayList<ObservationElement_AlternateId>();
		for (Spot e : entities)
		{
			// LinkedHashSet drops repeats but keeps first-seen order, so [5,3,5] becomes [5,3].
			// The entity's own list is replaced too.
			e.setOntologyReference_Id(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getOntologyReference_Id())));
			for (Integer id : e.getOntologyReference_Id())
			{
				ObservationElement_Ontolo12449 m = new ObservationElement_Ontolo12449();
				m.setInvestigationElement(e.getId());
				m.setOntologyReference(id);
				terms.add(m);
			}
			e.setAlternateId_Id(new ArrayList<Integer>(new LinkedHashSet<Integer>(e.getAlternateId_Id())));
			for (Integer id : e.getAlternateId_Id())
			{
				ObservationElement_AlternateId m = new ObservationElement_AlternateId();
				m.setObservationElement(e.getId());
				m.setAlternateId(id);
				alternateIds.add(m);
			}
		}
		// Both link kinds are added in one batch each, after all entities have been processed.
		getDatabase().add(terms);
		getDatabase().add(alternateIds);
	}

	@Override
	public void removeMrefs(List<Spot> entities) throws DatabaseException, IOException, ParseException
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Spot e : entities)
			ids.add(e.getId());
		// Deletes every link row whose owner id is among the given entities, for both mref kinds.
		getDatabase().remove(getDatabase().query(ObservationElement_Ontolo12449.class).in("InvestigationElement", ids).find());
		getDatabase().remove(getDatabase().query(ObservationElement_AlternateId.class).in("ObservationElement", ids).find());
	}

	@Override
	public void prepareFileAttachements(List<Spot> entities, File baseDir) throws IOException
	{
	}

	@Override
	public boolean saveFileAttachements(List<Spot> entities, File baseDir) throws IOException
	{
		// Spot declares no file attachments, so there is nothing to save and the method reports
		// false.
		return false;
	}
}
