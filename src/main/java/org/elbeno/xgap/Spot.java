/*
 * Maps one microarray spot, a Probe with integer x and y coordinates and optional grid
 * coordinates, to the "Spot" table, where each x, y, GridX, GridY combination must be unique.
 * Static finders build framework queries on a Database and return the first match or null.
 * Instances are filled from tuples by set, checked by validate, and written out by toString,
 * getValues and the field-name lists. get(String), getFields and getValues must stay in step with
 * the field list, because callers read values by the names these methods return.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.DatabaseException;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

/**
 * XGAP Spot of a microarray
 */
@Entity
@Table(name = "Spot", uniqueConstraints =
{ @UniqueConstraint(columnNames =
{ "x", "y", "GridX", "GridY" }) })
@XmlAccessorType(XmlAccessType.FIELD)
public class Spot extends Probe
{
	// Column names shared by the finders; X, Y, GRIDX and GRIDY match the @Column names of the
	// coordinate fields, so the query filters hit the same columns the unique constraint covers.
	public static final String X = "x";
	public static final String Y = "y";
	public static final String GRIDX = "GridX";
	public static final String GRIDY = "GridY";
	public static final String ID = "id";

	/**
	 * Query for Spots
	 */
	public static Query<? extends Spot> query(Database db)
	{
		// Returns an open query with no filters; callers add rules and run it themselves.
		return db.query(Spot.class);
	}

	/**
	 * Find Spots using QueryRules
	 */
	public static List<? extends Spot> find(Database db, QueryRule... rules) throws DatabaseException
	{
		// With no rules this hands Database.find an empty varargs array for Spot.class.
		return db.find(Spot.class, rules);
	}

	/**
	 * Find Spot by id
	 */
	public static Spot findById(Database db, Integer id) throws DatabaseException
	{
		// The query filters on the id column only, so at most one row should come back for a given
		// id.
		Query<Spot> q = db.query(Spot.class);
		q.eq(ID, id);
		List<Spot> result = q.find();
		// An empty result gives null rather than an exception, so callers must check for null;
		// when several rows match, only the first is returned.
		if (result.size() > 0)
		{
			return (result.get(0));
		}
		else
		{
			return (null);
		}
	}

	/**
	 * Find Spot by Name through Probe
	 */
	public static Spot findByNameInvestigation(Database db, String name, Integer investigation) throws DatabaseException
	{
		// Name and investigation are both matched exactly; a null argument is passed to eq as is,
		// and the query decides what that means.
		Query<Spot> q = db.query(Spot.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<Spot> result = q.find();
		if (result.size() > 0)
		{
			return (result.get(0));
		}
		else
		{
			return (null);
		}
	}

	/**
	 * Find Spot by Name through Probe
	 */
	public static Spot findByName(Database db, String name) throws DatabaseException
	{
		// Only the name is matched, so when names repeat across investigations this returns
		// whichever row the query lists first.
		Query<Spot> q = db.query(Spot.class);
		q.eq("name", name);
		List<Spot> result = q.find();
		if (result.size() > 0)
		{
			return (result.get(0));
		}
		else
		{
			return (null);
		}
	}

	/**
	 * Find Spot by x, y, GridX, GridY
	 */
	public static Spot findByXYGridXGridY(Database db, Integer x, Integer y, Integer gridX, Integer gridY)
			throws DatabaseException
	{
		// All four rules together match the table's unique constraint, so at most one spot can fit
		// when all four values are non-null.
		Query<Spot> q = db.query(Spot.class);
		q.eq(X, x);
		q.eq(Y, y);
		q.eq(GRIDX, gridX);
		q.eq(GRIDY, gridY);
		// No match gives null; this is how a caller can find out whether a coordinate is already
		// taken before inserting.
		List<Spot> result = q.find();
		if (result.size() > 0)
		{
			return (result.get(0));
		}
		else
		{
			return (null);
		}
	}

	// Required: the column is not nullable and validate rejects a null x.
	@Column(name = "x", nullable = false)
	@XmlElement(name="x")
	@NotNull
	private Integer x;

	// Required in the same way as x; validate also rejects a null y.
	@Column(name = "y", nullable = false)
	@XmlElement(name="y")
	@NotNull
	private Integer y;

	// Optional grid coordinate; the column allows null and validate does not check it.
	@Column(name = "GridX", nullable = true)
	@XmlElement(name="gridX")
	private Integer gridX;

	// Optional like gridX; both sides still take part in equals and hashCode, so two spots with
	// null gridY can compare equal.
	@Column(name = "GridY", nullable = true)
	@XmlElement(name="gridY")
	private Integer gridY;

	public Spot()
	{
		// Stores the runtime class's simple name as the type discriminator, so a subclass instance
		// records its own name rather than "Spot".
		this.set__Type(this.getClass().getSimpleName());
	}

	public Integer getX()
	{
		return x;
	}

	@Deprecated
	public Integer getX(Database db)
	{
		// This Database overload never returns a value; only the no-argument getter reads x.
		throw new UnsupportedOperationException();
	}

	public void setX(Integer x)
	{
		this.x = x;
	}

	public Integer getY()
	{
		return y;
	}

	@Deprecated
	public Integer getY(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setY(Integer y)
	{
		this.y = y;
	}

	public Integer getGridX()
	{
		return gridX;
	}

	@Deprecated
	public Integer getGridX(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setGridX(Integer gridX)
	{
		this.gridX = gridX;
	}

	public Integer getGridY()
	{
		return gridY;
	}

	@Deprecated
	public Integer getGridY(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setGridY(Integer gridY)
	{
		this.gridY = gridY;
	}

	@Override
	public Object get(String name)
	{
		// Lowercasing first makes the lookup case-insensitive: "GridX", "gridx" and "GRIDX" all
		// reach getGridX. A null name throws NullPointerException here.
		name = name.toLowerCase();
		if (name.toLowerCase().equals("id"))
		{
			// Checks run in order and the first exact lowercase match wins; inherited Probe fields
			// come before the four Spot coordinates.
			return getId();
		}
		if (name.toLowerCase().equals("name"))
		{
			return getName();
		}
		if (name.toLowerCase().equals("description"))
		{
			return getDescription();
		}
		if (name.toLowerCase().equals("investigation"))
		{
			return getInvestigation();
		}
		if (name.toLowerCase().equals("investigation_id"))
		{
			return getInvestigation_Id();
		}
		if (name.toLowerCase().equals("investigation_name"))
		{
			return getInvestigation_Name();
		}
		if (name.toLowerCase().equals("ontologyreference"))
		{
			return getOntologyReference();
		}
		if (name.toLowerCase().equals("ontologyreference_id"))
		{
			return getOntologyReference_Id();
		}
		if (name.toLowerCase().equals("ontologyreference_name"))
		{
			return getOntologyReference_Name();
		}
		if (name.toLowerCase().equals("__type"))
		{
			return get__Type();
		}
		if (name.toLowerCase().equals("__type_label"))
		{
			return get__TypeLabel();
		}
		if (name.toLowerCase().equals("alternateid"))
		{
			return getAlternateId();
		}
		if (name.toLowerCase().equals("alternateid_id"))
		{
			return getAlternateId_Id();
		}
		if (name.toLowerCase().equals("alternateid_name"))
		{
			return getAlternateId_Name();
		}
		if (name.toLowerCase().equals("label"))
		{
			return getLabel();
		}
		if (name.toLowerCase().equals("chromosome"))
		{
			return getChromosome();
		}
		if (name.toLowerCase().equals("chromosome_id"))
		{
			return getChromosome_Id();
		}
		if (name.toLowerCase().equals("chromosome_name"))
		{
			return getChromosome_Name();
		}
		if (name.toLowerCase().equals("cm"))
		{
			return getCM();
		}
		if (name.toLowerCase().equals("bpstart"))
		{
			return getBpStart();
		}
		if (name.toLowerCase().equals("bpend"))
		{
			return getBpEnd();
		}
		if (name.toLowerCase().equals("seq"))
		{
			return getSeq();
		}
		if (name.toLowerCase().equals("symbol"))
		{
			return getSymbol();
		}
		if (name.toLowerCase().equals("mismatch"))
		{
			return getMismatch();
		}
		if (name.toLowerCase().equals("probeset"))
		{
			return getProbeSet();
		}
		if (name.toLowerCase().equals("probeset_id"))
		{
			return getProbeSet_Id();
		}
		if (name.toLowerCase().equals("probeset_name"))
		{
			return getProbeSet_Name();
		}
		if (name.toLowerCase().equals("reportsfor"))
		{
			return getReportsFor();
		}
		if (name.toLowerCase().equals("reportsfor_id"))
		{
			return getReportsFor_Id();
		}
		if (name.toLowerCase().equals("reportsfor_name"))
		{
			return getReportsFor_Name();
		}
		if (name.toLowerCase().equals("x"))
		{
			return getX();
		}
		if (name.toLowerCase().equals("y"))
		{
			return getY();
		}
		if (name.toLowerCase().equals("gridx"))
		{
			return getGridX();
		}
		if (name.toLowerCase().equals("gridy"))
		{
			return getGridY();
		}
		// An unknown name yields an empty string, not null, so callers cannot tell a missing field
		// from an empty one by the result alone.
		return "";
	}

	@Override
	public void validate() throws DatabaseException
	{
		// Checks stop at the first null and throw, so the message names only that one field; for
		// example, a spot missing both name and x reports only name.
		if (this.getId() == null) throw new DatabaseException(
				"required field id is null");
		if (this.getName() == null) throw new DatabaseException(
				"required field name is null");
		if (this.get__Type() == null) throw new DatabaseException(
				"required field __Type is null");
		if (this.getMismatch() == null) throw new DatabaseException(
				"required field mismatch is null");
		// The coordinates checked here are the two non-nullable columns; gridX and gridY may stay
		// null.
		if (this.getX() == null) throw new DatabaseException(
				"required field x is null");
		if (this.getY() == null) throw new DatabaseException(
				"required field y is null");
	}

	@Override
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		// A ResultSetTuple comes from a database row, so every column is copied as is, including
		// nulls, and the strict flag has no effect.
		if (tuple instanceof ResultSetTuple)
		{
			this.setId(tuple.getInt("id"));
			this.setName(tuple.getString("name"));
			this.setDescription(tuple.getString("description"));
			// In row form the foreign key arrives under the bare column name "Investigation",
			// while its display name comes from the joined "Investigation_name" column.
			this.setInvestigation(tuple.getInt("Investigation"));
			this.setInvestigation_Name(tuple.getString("Investigation_name"));
			this.set__Type(tuple.getString("__Type"));
			this.setLabel(tuple.getString("label"));
			this.setChromosome(tuple.getInt("Chromosome"));
			this.setChromosome_Name(tuple.getString("Chromosome_name"));
			this.setCM(tuple.getDouble("cM"));
			this.setBpStart(tuple.getLong("bpStart"));
			this.setBpEnd(tuple.getLong("bpEnd"));
			this.setSeq(tuple.getString("Seq"));
			this.setSymbol(tuple.getString("Symbol"));
			this.setMismatch(tuple.getBoolean("Mismatch"));
			this.setProbeSet(tuple.getInt("ProbeSet"));
			this.setProbeSet_Name(tuple.getString("ProbeSet_name"));
			this.setReportsFor(tuple.getInt("ReportsFor"));
			this.setReportsFor_Name(tuple.getString("ReportsFor_name"));
			this.setX(tuple.getInt("x"));
			this.setY(tuple.getInt("y"));
			this.setGridX(tuple.getInt("GridX"));
			this.setGridY(tuple.getInt("GridY"));
		}
		else if (tuple != null)
		{
			// In every other tuple, each field first reads its plain key and then its
			// "Spot_"-prefixed key, so a non-null prefixed value overrides the plain one.
			// Non-strict mode leaves a field alone when its plain key is null; strict mode writes
			// the plain value even when it is null, so missing keys clear fields.
			if (strict || tuple.getInt("id") != null) this.setId(tuple.getInt("id"));
			// The prefixed key is applied whatever the strict flag, but only when non-null.
			// Example: the tuple {id: 3, Spot_id: 7} sets id to 3 and then to 7.
			if (tuple.getInt("Spot_id") != null) this.setId(tuple.getInt("Spot_id"));
			if (strict || tuple.getString("name") != null) this
					.setName(tuple.getString("name"));
			if (tuple.getString("Spot_name") != null) this.setName(tuple
					.getString("Spot_name"));
			if (strict || tuple.getString("description") != null) this.setDescription(tuple
					.getString("description"));
			if (tuple.getString("Spot_description") != null) this
					.setDescription(tuple.getString("Spot_description"));
			// Foreign keys can arrive under four keys, read in this order: Investigation_id,
			// Spot_Investigation_id, Investigation, Spot_Investigation. The last non-null one
			// wins.
			if (strict || tuple.getInt("Investigation_id") != null) this
					.setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt("Spot_Investigation_id") != null) this
					.setInvestigation(tuple.getInt("Spot_Investigation_id"));
			// Presence is tested with getObject, but the value is read through getInt, so a value
			// that getInt cannot turn into an integer fails here.
			if (tuple.getObject("Investigation") != null) this
					.setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("Spot_Investigation") != null) this
					.setInvestigation(tuple.getInt("Spot_Investigation"));
			if (strict || tuple.getObject("Investigation_name") != null) this
					.setInvestigation_Name(tuple.getString("Investigation_name"));
			if (tuple.getObject("Spot_Investigation_name") != null) this
					.setInvestigation_Name(tuple.getString("Spot_Investigation_name"));
			if ((tuple.getObject("ontologyReference") != null || tuple.getObject("Spot_ontologyReference") != null))
			{
				// Multi-valued references run only when either key is present; otherwise the
				// existing list stays as it is, even in strict mode.
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				// A present prefixed list replaces the plain one outright; the two are never
				// merged.
				if (tuple.getObject("Spot_ontologyReference") != null) mrefs = tuple
						.getList("Spot_ontologyReference");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						// Each element is turned into an integer through its string form, so "12"
						// and the integer 12 both work, but a non-numeric entry throws
						// NumberFormatException and the whole set call fails.
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				this.setOntologyReference_Id(values);
			}
			if ((tuple.getObject("ontologyReference_name") != null || tuple
					.getObject("Spot_ontologyReference_name") != null))
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("Spot_ontologyReference_name") != null) mrefs = tuple
						.getList("Spot_ontologyReference_name");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						// Each name entry may hold several names joined by a pipe; the pipe is
						// escaped because split takes a regex. Example: ["a|b", "c"] becomes [a,
						// b, c].
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
							values.add(r);
					}
				}
				this.setOntologyReference_Name(values);
			}
			// The type discriminator follows the same plain-then-prefixed rule, so a strict set
			// with no "__Type" key leaves it null until a "Spot___Type" value arrives.
			if (strict || tuple.getString("__Type") != null) this.set__Type(tuple
					.getString("__Type"));
			if (tuple.getString("Spot___Type") != null) this.set__Type(tuple
					.getString("Spot___Type"));
			if ((tuple.getObject("AlternateId") != null || tuple.getObject("Spot_AlternateId") != null))
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("Spot_AlternateId") != null) mrefs = tuple
						.getList("Spot_AlternateId");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						values.add(Integer.parseInt(ref.toString()));
					}
				}
				this.setAlternateId_Id(values);
			}
			if ((tuple.getObject("AlternateId_name") != null || tuple
					.getObject("Spot_AlternateId_name") != null))
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("Spot_AlternateId_name") != null) mrefs = tuple
						.getList("Spot_AlternateId_name");
				if (mrefs != null)
				{
					for (Object ref : mrefs)
					{
						String[] refs = ref.toString().split("\\|");
						for (String r : refs)
							values.add(r);
					}
				}
				this.setAlternateId_Name(values);
			}
			if (strict || tuple.getString("label") != null) this.setLabel(tuple
					.getString("label"));
			if (tuple.getString("Spot_label") != null) this.setLabel(tuple
					.getString("Spot_label"));
			if (strict || tuple.getInt("Chromosome_id") != null) this.setChromosome(tuple
					.getInt("Chromosome_id"));
			if (tuple.getInt("Spot_Chromosome_id") != null) this.setChromosome(tuple
					.getInt("Spot_Chromosome_id"));
			if (tuple.getObject("Chromosome") != null) this.setChromosome(tuple
					.getInt("Chromosome"));
			if (tuple.getObject("Spot_Chromosome") != null) this.setChromosome(tuple
					.getInt("Spot_Chromosome"));
			if (strict || tuple.getObject("Chromosome_name") != null) this
					.setChromosome_Name(tuple.getString("Chromosome_name"));
			if (tuple.getObject("Spot_Chromosome_name") != null) this
					.setChromosome_Name(tuple.getString("Spot_Chromosome_name"));
			if (strict || tuple.getDouble("cM") != null) this.setCM(tuple.getDouble("cM"));
			if (tuple.getDouble("Spot_cM") != null) this.setCM(tuple.getDouble("Spot_cM"));
			if (strict || tuple.getLong("bpStart") != null) this
					.setBpStart(tuple.getLong("bpStart"));
			if (tuple.getLong("Spot_bpStart") != null) this.setBpStart(tuple
					.getLong("Spot_bpStart"));
			if (strict || tuple.getLong("bpEnd") != null) this.setBpEnd(tuple
					.getLong("bpEnd"));
			if (tuple.getLong("Spot_bpEnd") != null) this.setBpEnd(tuple
					.getLong("Spot_bpEnd"));
			if (strict || tuple.getString("Seq") != null) this.setSeq(tuple.getString("Seq"));
			if (tuple.getString("Spot_Seq") != null) this.setSeq(tuple
					.getString("Spot_Seq"));
			if (strict || tuple.getString("Symbol") != null) this.setSymbol(tuple
					.getString("Symbol"));
			if (tuple.getString("Spot_Symbol") != null) this.setSymbol(tuple
					.getString("Spot_Symbol"));
			if (strict || tuple.getBoolean("Mismatch") != null) this
					.setMismatch(tuple.getBoolean("Mismatch"));
			if (tuple.getBoolean("Spot_Mismatch") != null) this
					.setMismatch(tuple.getBoolean("Spot_Mismatch"));
			if (strict || tuple.getInt("ProbeSet_id") != null) this
					.setProbeSet(tuple.getInt("ProbeSet_id"));
			if (tuple.getInt("Spot_ProbeSet_id") != null) this.setProbeSet(tuple
					.getInt("Spot_ProbeSet_id"));
			if (tuple.getObject("ProbeSet") != null) this.setProbeSet(tuple
					.getInt("ProbeSet"));
			if (tuple.getObject("Spot_ProbeSet") != null) this.setProbeSet(tuple
					.getInt("Spot_ProbeSet"));
			if (strict || tuple.getObject("ProbeSet_name") != null) this
					.setProbeSet_Name(tuple.getString("ProbeSet_name"));
			if (tuple.getObject("Spot_ProbeSet_name") != null) this
					.setProbeSet_Name(tuple.getString("Spot_ProbeSet_name"));
			if (strict || tuple.getInt("ReportsFor_id") != null) this
					.setReportsFor(tuple.getInt("ReportsFor_id"));
			if (tuple.getInt("Spot_ReportsFor_id") != null) this.setReportsFor(tuple
					.getInt("Spot_ReportsFor_id"));
			if (tuple.getObject("ReportsFor") != null) this.setReportsFor(tuple
					.getInt("ReportsFor"));
			if (tuple.getObject("Spot_ReportsFor") != null) this.setReportsFor(tuple
					.getInt("Spot_ReportsFor"));
			if (strict || tuple.getObject("ReportsFor_name") != null) this
					.setReportsFor_Name(tuple.getString("ReportsFor_name"));
			if (tuple.getObject("Spot_ReportsFor_name") != null) this
					.setReportsFor_Name(tuple.getString("Spot_ReportsFor_name"));
			// Coordinates use getInt. In strict mode a tuple without x sets x to null, which
			// validate will then reject.
			if (strict || tuple.getInt("x") != null) this.setX(tuple.getInt("x"));
			// Example in non-strict mode: the tuple {x: 3, Spot_x: 5} leaves x at 5, and the tuple
			// {Spot_x: 5} alone also gives 5.
			if (tuple.getInt("Spot_x") != null) this.setX(tuple.getInt("Spot_x"));
			if (strict || tuple.getInt("y") != null) this.setY(tuple.getInt("y"));
			if (tuple.getInt("Spot_y") != null) this.setY(tuple.getInt("Spot_y"));
			// GridX and GridY keep the capitalised column names as keys, while get and toString
			// use lowercase gridX and gridY.
			if (strict || tuple.getInt("GridX") != null) this
					.setGridX(tuple.getInt("GridX"));
			if (tuple.getInt("Spot_GridX") != null) this.setGridX(tuple.getInt("Spot_GridX"));
			if (strict || tuple.getInt("GridY") != null) this
					.setGridY(tuple.getInt("GridY"));
			if (tuple.getInt("Spot_GridY") != null) this.setGridY(tuple.getInt("Spot_GridY"));
		}
	}

	@Override
	public String toString()
	{
		// The short form is the same as the verbose one, because toString(boolean) builds one
		// string whatever the flag.
		return toString(false);
	}

	@Override
	public String toString(boolean verbose)
	{
		// Each value is quoted with single quotes and nulls print as null. Reference fields print
		// their id and name lists rather than the referenced objects.
		String result = "Spot(";
		result += "id='" + this.getId() + "' ";
		result += "name='" + this.getName() + "' ";
		result += "description='" + this.getDescription() + "' ";
		// Reference entries begin with an extra space, so the output has double spaces before
		// them; parsers of this text must allow for it.
		result += " investigation_id='" + this.getInvestigation_Id() + "' ";
		result += " investigation_name='" + this.getInvestigation_Name() + "' ";
		result += " ontologyReference_id='" + this.getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='" + this.getOntologyReference_Name() + "' ";
		result += "__Type='" + this.get__Type() + "' ";
		result += " alternateId_id='" + this.getAlternateId_Id() + "' ";
		result += " alternateId_name='" + this.getAlternateId_Name() + "' ";
		result += "label='" + this.getLabel() + "' ";
		result += " chromosome_id='" + this.getChromosome_Id() + "' ";
		result += " chromosome_name='" + this.getChromosome_Name() + "' ";
		result += "cM='" + this.getCM() + "' ";
		result += "bpStart='" + this.getBpStart() + "' ";
		result += "bpEnd='" + this.getBpEnd() + "' ";
		result += "seq='" + this.getSeq() + "' ";
		result += "symbol='" + this.getSymbol() + "' ";
		result += "mismatch='" + this.getMismatch() + "' ";
		result += " probeSet_id='" + this.getProbeSet_Id() + "' ";
		result += " probeSet_name='" + this.getProbeSet_Name() + "' ";
		result += " reportsFor_id='" + this.getReportsFor_Id() + "' ";
		result += " reportsFor_name='" + this.getReportsFor_Name() + "' ";
		result += "x='" + this.getX() + "' ";
		result += "y='" + this.getY() + "' ";
		result += "gridX='" + this.getGridX() + "' ";
		// The last field has no trailing space, and the closing ");" follows right after it.
		result += "gridY='" + this.getGridY() + "'";
		result += ");";
		return result;
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		// The names here are the keys that get(String) accepts once lowercased, so each listed
		// field can be read back by name.
		Vector<String> fields = new Vector<String>();
		// Passing true drops only "id", leaving the 26 other names, all the fields apart from the
		// generated key.
		if (!skipAutoIds) fields.add("id");
		fields.add("name");
		fields.add("description");
		fields.add("investigation_id");
		fields.add("investigation_name");
		fields.add("ontologyReference_id");
		fields.add("ontologyReference_name");
		fields.add("__Type");
		fields.add("alternateId_id");
		fields.add("alternateId_name");
		fields.add("label");
		fields.add("chromosome_id");
		fields.add("chromosome_name");
		fields.add("cM");
		fields.add("bpStart");
		fields.add("bpEnd");
		fields.add("seq");
		fields.add("symbol");
		fields.add("mismatch");
		fields.add("probeSet_id");
		fields.add("probeSet_name");
		fields.add("reportsFor_id");
		fields.add("reportsFor_name");
		fields.add("x");
		fields.add("y");
		fields.add("gridX");
		fields.add("gridY");
		return fields;
	}

	@Override
	public Vector<String> getFields()
	{
		return getFields(false);
	}

	@Override
	public String getIdField()
	{
		// getIdValue reads the key through this name, so changing it here also changes what
		// getIdValue returns.
		return "id";
	}

	@Override
	public List<String> getLabelFields()
	{
		// Only the name serves as the display label; a fresh list is built on each call, so
		// callers may change it.
		List<String> result = new ArrayList<String>();
		result.add("name");

		return result;
	}

	@Override
	@Deprecated
	public String getFields(String sep)
	{
		// This header lists each reference once under its bare name and gives 21 columns in the
		// same order getValues writes its 21 values, so the two form a matching header and data
		// row.
		return "id" + sep + "name" + sep + "description" + sep + "investigation" + sep
				+ "ontologyReference" + sep + "__Type" + sep + "alternateId" + sep + "label"
				+ sep + "chromosome" + sep + "cM" + sep + "bpStart" + sep + "bpEnd" + sep
				+ "seq" + sep + "symbol" + sep + "mismatch" + sep + "probeSet" + sep
				+ "reportsFor" + sep + "x" + sep + "y" + sep + "gridX" + sep + "gridY";
	}

	@Override
	public Object getIdValue()
	{
		// The key goes through the generic get("id"), which returns getId().
		return this.get(this.getIdField());
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Each of the six reference fields points to the "id" column of its target, matched
		// without regard to case.
		if (fieldName.equalsIgnoreCase("investigation")) return "id";
		if (fieldName.equalsIgnoreCase("ontologyReference")) return "id";
		if (fieldName.equalsIgnoreCase("alternateId")) return "id";
		if (fieldName.equalsIgnoreCase("chromosome")) return "id";
		if (fieldName.equalsIgnoreCase("probeSet")) return "id";
		if (fieldName.equalsIgnoreCase("reportsFor")) return "id";
		// Null means the name is not a reference field; this covers the plain columns such as x
		// and label too.
		return null;
	}

	@Override
	public boolean equals(Object obj)
	{
		// check for null
		if (obj == null)
		{
			return false;
		}

		// If the object is compared with itself then return true
		if (obj == this)
		{
			return true;
		}

		// only objects of exactly the same class can be equal
		if (obj.getClass() != this.getClass())
		{
			// An exact class match is required, so a Spot never equals an instance of a subclass,
			// even with the same values.
			return false;
		}
		// typecast obj to Spot so that we can compare data members
		Spot rhs = (Spot) obj;

		// Compare the data members and return accordingly
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(x, rhs.getX())
				.append(y, rhs.getY()).append(gridX, rhs.getGridX()).append(gridY,
						rhs.getGridY()).isEquals();
	}

	@Override
	public int hashCode()
	{
		// HashCodeBuilder needs odd, non-zero starting numbers, which both are made below; they
		// come from the class names, so equal values in different classes tend to hash apart.
		int firstNumber = this.getClass().getName().hashCode();
		int secondNumber = this.getClass().getSimpleName().hashCode();
		// Even values, zero among them, are bumped by one to make them odd. Example: -4 becomes -3
		// and 0 becomes 1. Odd negatives such as -3 give a remainder of -1 and stay as they are.
		if (firstNumber % 2 == 0) firstNumber++;
		if (secondNumber % 2 == 0) secondNumber++;

		// The same four coordinates and super's hash are used as in equals, so equal spots hash
		// alike.
		return new HashCodeBuilder(firstNumber, secondNumber).appendSuper(super.hashCode())
				.append(x).append(y).append(gridX).append(gridY).toHashCode();
	}

	@Override
	@Deprecated
	public String getValues(String sep)
	{
		// One text row is built in the same column order as getFields(String): each value is
		// joined by sep, with no separator after the last.
		StringWriter out = new StringWriter();
		String valueS;
		Object valueO;
		// id
		valueO = this.getId();
		// Null values become empty strings, so a missing optional field still takes its column and
		// the columns stay aligned.
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		// CRLF is replaced before the single characters, so a Windows line break becomes one space
		// rather than two. Example: "a\r\nb" becomes "a b".
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// Tabs and any copy of the separator inside the value become spaces, so a value cannot
		// split its column. sep is replaced literally, so a separator such as "|" needs no
		// escaping.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// name
		valueO = this.getName();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// description
		valueO = this.getDescription();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// investigation
		valueO = this.getInvestigation();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// ontologyReference
		valueO = this.getOntologyReference();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// __Type
		valueO = this.get__Type();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// alternateId
		valueO = this.getAlternateId();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// label
		valueO = this.getLabel();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// chromosome
		valueO = this.getChromosome();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// cM
		valueO = this.getCM();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// bpStart
		valueO = this.getBpStart();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// bpEnd
		valueO = this.getBpEnd();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// seq
		valueO = this.getSeq();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// symbol
		valueO = this.getSymbol();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// mismatch
		valueO = this.getMismatch();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// probeSet
		valueO = this.getProbeSet();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// reportsFor
		valueO = this.getReportsFor();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// x
		valueO = this.getX();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// y
		valueO = this.getY();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// gridX
		valueO = this.getGridX();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);

		// gridY
		valueO = this.getGridY();
		if (valueO != null)
		{
			valueS = valueO.toString();
		}
		else
		{
			valueS = "";
		}
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// The final column is written without a separator after it, which matches the header from
		// getFields(String).
		out.write(valueS);

		// Any value containing a line break comes out flattened to spaces, so this output cannot
		// be turned back into the original text exactly.
		return out.toString();
	}

	@Override
	public Spot create(Tuple tuple) throws Exception
	{
		// A fresh instance gets its type from the constructor before the tuple fields are applied.
		Spot e = new Spot();
		// Calls the inherited one-argument set, which supplies its own strictness to set(Tuple,
		// boolean); the tuple's values then overwrite the fresh instance's defaults.
		e.set(tuple);
		return e;
	}
}
