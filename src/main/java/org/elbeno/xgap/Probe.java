/*
 * Probe is a persisted and XML-bound record for table "Probe", extending ObservableFeature and
 * implementing Locus. Static finders build a Query on a Database and return the first match or
 * null. Links to Chromosome, ProbeSet and Gene are each held twice: as a lazily fetched object and
 * as a transient id and name. The _Id and _Name getters prefer the object and fall back to the
 * transient value. set(Tuple, boolean) fills the fields from a tuple, get(String) reads them back
 * by case-insensitive name, and getFields, toString and getValues list or render the same fields.
 */
package org.elbeno.xgap;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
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
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.ResultSetTuple;
import org.elbeno.util.Tuple;

@Entity
@Table(name = "Probe")
@XmlAccessorType(XmlAccessType.FIELD)
public class Probe extends ObservableFeature implements Locus
{

	public static final String CHROMOSOME = "Chromosome";
	public static final String CHROMOSOME_NAME = "Chromosome_name";
	public static final String CM = "cM";
	public static final String BPSTART = "bpStart";
	public static final String BPEND = "bpEnd";
	public static final String SEQ = "Seq";
	public static final String SYMBOL = "Symbol";
	public static final String MISMATCH = "Mismatch";
	public static final String PROBESET = "ProbeSet";
	public static final String PROBESET_NAME = "ProbeSet_name";
	public static final String REPORTSFOR = "ReportsFor";
	public static final String REPORTSFOR_NAME = "ReportsFor_name";

	/**
	 * findById uses this as the query field, and it matches the value returned by getIdField.
	 */
	public static final String ID = "id";

	/**
	 * The query is returned unexecuted, so the caller adds rules and runs it; the cast only widens
	 * Query<Probe> to the wildcard type.
	 */
	public static Query<? extends Probe> query(Database db)
	{
		return (Query<? extends Probe>) db.query(Probe.class);
	}

	/**
	 * The rules are passed through to db.find unchanged, so their meaning and their combination
	 * are decided there.
	 */
	public static List<? extends Probe> find(Database db, QueryRule... rules)
			throws DatabaseException
	{
		return db.find(Probe.class, rules);
	}

	/**
	 * The query is an equality test on "id"; when no row matches, the result is null and no
	 * exception is raised, so callers must check for null.
	 */
	public static Probe findById(Database db, Integer id) throws DatabaseException
	{
		Query<Probe> q = db.query(Probe.class);
		q.eq(ID, id);
		List<Probe> result = q.find();
		if (result.size() > 0)
		{
			return result.get(0);
		}
		else
		{
			return null;
		}

	}

	/**
	 * Both equality rules go on the same query, so a probe must match the name and the
	 * Investigation column, which holds the investigation's id; only the first hit is returned.
	 */
	public static Probe findByNameInvestigation(Database db, String name, Integer investigation)
			throws DatabaseException
	{
		Query<Probe> q = db.query(Probe.class);
		q.eq("name", name);
		q.eq("Investigation", investigation);
		List<Probe> result = q.find();
		if (result.size() > 0)
		{
			return result.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Only the name is matched, so when probes with the same name exist in several investigations,
	 * this returns just the first one the query yields.
	 */
	public static Probe findByName(Database db, String name) throws DatabaseException
	{
		Query<Probe> q = db.query(Probe.class);
		q.eq("name", name);
		List<Probe> result = q.find();
		if (result.size() > 0)
		{
			return result.get(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * The chromosome is fetched lazily through the join column "Chromosome"; while this is null,
	 * getChromosome_Id and getChromosome_Name fall back to the two transient fields below.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = CHROMOSOME)
	private Chromosome chromosome = null;
	/**
	 * The transient id lets a tuple or setChromosome(Integer) record the link without loading a
	 * Chromosome; JPA does not persist this field itself.
	 */
	@Transient
	private Integer chromosome_id = null;
	@Transient
	private String chromosome_name = null;
	@Column(name = CM)
	@XmlElement(name = "cM")
	private Double cM = null;
	@Column(name = BPSTART)
	@XmlElement(name = "bpStart")
	private Long bpStart = null;
	@Column(name = BPEND)
	@XmlElement(name = "bpEnd")
	private Long bpEnd = null;
	@Column(name = SEQ, length = 16777216)
	private String seq = null;
	@Column(name = SYMBOL)
	@XmlElement(name = "symbol")
	private String symbol = null;
	@Column(name = MISMATCH, nullable = false)
	@XmlElement(name = "mismatch")
	@NotNull
	private Boolean mismatch = false;
	/**
	 * ProbeSet follows the same pattern as chromosome: a lazy object plus a transient id and name
	 * used while the object is absent.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = PROBESET)
	private ProbeSet probeSet = null;
	@Transient
	private Integer probeSet_id = null;
	@Transient
	private String probeSet_name = null;
	/**
	 * Gene follows the same pattern, through the join column "ReportsFor".
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = REPORTSFOR)
	private Gene reportsFor = null;
	@Transient
	private Integer reportsFor_id = null;
	@Transient
	private String reportsFor_name = null;

	/**
	 * __Type is set from getClass(), so a plain Probe gets "Probe" and any subclass gets its own
	 * simple name; this is what lets a new instance pass the __Type check in validate.
	 */
	public Probe()
	{
		set__Type(this.getClass().getSimpleName());
	}

	public Chromosome getChromosome()
	{
		return chromosome;
	}

	/**
	 * Every getter that takes a Database throws UnsupportedOperationException without reading its
	 * argument; callers use the no-argument getter instead.
	 */
	@Deprecated
	public Chromosome getChromosome(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setChromosome(Chromosome chromosome)
	{
		this.chromosome = chromosome;
	}

	/**
	 * This and setChromosome(Integer) only set the transient id and leave the chromosome object
	 * untouched, so if an object is already set, getChromosome_Id keeps returning that object's
	 * id.
	 */
	public void setChromosome_Id(Integer chromosome_id)
	{
		this.chromosome_id = chromosome_id;
	}

	public void setChromosome(Integer chromosome_id)
	{
		this.chromosome_id = chromosome_id;
	}

	/**
	 * Resolution order: with a loaded chromosome of id 4 and chromosome_id set to 9, the result is
	 * 4; once chromosome is null, the result is 9.
	 */
	public Integer getChromosome_Id()
	{
		if (chromosome != null)
		{
			return chromosome.getId();
		}
		else
		{
			return chromosome_id;
		}

	}

	/**
	 * The name is resolved like the id: the object's name wins, and chromosome_name is used only
	 * when no object is set.
	 */
	public String getChromosome_Name()
	{
		if (chromosome != null)
		{
			return chromosome.getName();
		}
		else
		{
			return chromosome_name;
		}
	}

	public void setChromosome_Name(String chromosome_name)
	{
		this.chromosome_name = chromosome_name;
	}

	public Double getCM()
	{
		return cM;
	}

	@Deprecated
	public Double getCM(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setCM(Double cM)
	{
		this.cM = cM;
	}

	public Long getBpStart()
	{
		return bpStart;
	}

	@Deprecated
	public Long getBpStart(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setBpStart(Long bpStart)
	{
		this.bpStart = bpStart;
	}

	public Long getBpEnd()
	{
		return bpEnd;
	}

	@Deprecated
	public Long getBpEnd(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setBpEnd(Long bpEnd)
	{
		this.bpEnd = bpEnd;
	}

	public String getSeq()
	{
		return seq;
	}

	@Deprecated
	public String getSeq(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setSeq(String seq)
	{
		this.seq = seq;
	}

	public String getSymbol()
	{
		return symbol;
	}

	@Deprecated
	public String getSymbol(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public Boolean getMismatch()
	{
		return mismatch;
	}

	@Deprecated
	public Boolean getMismatch(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setMismatch(Boolean mismatch)
	{
		this.mismatch = mismatch;
	}

	public ProbeSet getProbeSet()
	{
		return probeSet;
	}

	@Deprecated
	public ProbeSet getProbeSet(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setProbeSet(ProbeSet probeSet)
	{
		this.probeSet = probeSet;
	}

	public void setProbeSet_Id(Integer probeSet_id)
	{
		this.probeSet_id = probeSet_id;
	}

	/**
	 * As with chromosome, this sets only the transient probeSet_id; a ProbeSet object that is
	 * already set still wins in getProbeSet_Id.
	 */
	public void setProbeSet(Integer probeSet_id)
	{
		this.probeSet_id = probeSet_id;
	}

	/**
	 * This returns probeSet.getId() when the object is present; otherwise it returns the id
	 * recorded from a tuple or setter.
	 */
	public Integer getProbeSet_Id()
	{
		if (probeSet != null)
		{
			return probeSet.getId();
		}
		else
		{
			return probeSet_id;
		}

	}

	public String getProbeSet_Name()
	{
		if (probeSet != null)
		{
			return probeSet.getName();
		}
		else
		{
			return probeSet_name;
		}
	}

	public void setProbeSet_Name(String probeSet_name)
	{
		this.probeSet_name = probeSet_name;
	}

	public Gene getReportsFor()
	{
		return reportsFor;
	}

	@Deprecated
	public Gene getReportsFor(Database db)
	{
		throw new UnsupportedOperationException();
	}

	public void setReportsFor(Gene reportsFor)
	{
		this.reportsFor = reportsFor;
	}

	public void setReportsFor_Id(Integer reportsFor_id)
	{
		this.reportsFor_id = reportsFor_id;
	}

	/**
	 * This sets only reportsFor_id; getReportsFor_Id still prefers a Gene object if one is set.
	 */
	public void setReportsFor(Integer reportsFor_id)
	{
		this.reportsFor_id = reportsFor_id;
	}

	/**
	 * Same fallback rule as the other links: the Gene's id first, then the transient
	 * reportsFor_id.
	 */
	public Integer getReportsFor_Id()
	{
		if (reportsFor != null)
		{
			return reportsFor.getId();
		}
		else
		{
			return reportsFor_id;
		}
	}

	public String getReportsFor_Name()
	{
		if (reportsFor != null)
		{
			return reportsFor.getName();
		}
		else
		{
			return reportsFor_name;
		}
	}

	public void setReportsFor_Name(String reportsFor_name)
	{
		this.reportsFor_name = reportsFor_name;
	}

	/**
	 * The key is lowercased once, so "BpStart", "BPSTART" and "bpstart" all reach getBpStart; a
	 * null key throws NullPointerException. An unknown key returns "" while a known field that is
	 * unset returns null, which lets a caller tell the two cases apart. Each name from getFields
	 * resolves here, for example "ontologyReference_id" becomes "ontologyreference_id".
	 */
	public Object get(String name)
	{
		name = name.toLowerCase();
		if (name.toLowerCase().equals("id"))
		{
			return this.getId();
		}
		if (name.toLowerCase().equals("name"))
		{
			return this.getName();
		}
		if (name.toLowerCase().equals("description"))
		{
			return this.getDescription();
		}

		if (name.toLowerCase().equals("investigation"))
		{
			return this.getInvestigation();
		}
		if (name.toLowerCase().equals("investigation_id"))
		{
			return this.getInvestigation_Id();
		}
		if (name.toLowerCase().equals("investigation_name"))
		{
			return this.getInvestigation_Name();
		}
		if (name.toLowerCase().equals("ontologyreference"))
		{
			return this.getOntologyReference();
		}
		if (name.toLowerCase().equals("ontologyreference_id"))
		{
			return this.getOntologyReference_Id();
		}
		if (name.toLowerCase().equals("ontologyreference_name"))
		{
			return this.getOntologyReference_Name();
		}
		if (name.toLowerCase().equals("__type"))
		{
			return this.get__Type();
		}
		if (name.toLowerCase().equals("__type_label"))
		{
			return this.get__TypeLabel();
		}
		if (name.toLowerCase().equals("alternateid"))
		{
			return this.getAlternateId();
		}
		if (name.toLowerCase().equals("alternateid_id"))
		{
			return this.getAlternateId_Id();
		}
		if (name.toLowerCase().equals("alternateid_name"))
		{
			return this.getAlternateId_Name();
		}
		if (name.toLowerCase().equals("label"))
		{
			return this.getLabel();
		}
		if (name.toLowerCase().equals("chromosome"))
		{
			return this.getChromosome();
		}
		if (name.toLowerCase().equals("chromosome_id"))
		{
			return this.getChromosome_Id();
		}
		if (name.toLowerCase().equals("chromosome_name"))
		{
			return this.getChromosome_Name();
		}
		if (name.toLowerCase().equals("cm"))
		{
			return this.getCM();
		}
		if (name.toLowerCase().equals("bpstart"))
		{
			return this.getBpStart();
		}
		if (name.toLowerCase().equals("bpend"))
		{
			return this.getBpEnd();
		}
		if (name.toLowerCase().equals("seq"))
		{
			return this.getSeq();
		}
		if (name.toLowerCase().equals("symbol"))
		{
			return this.getSymbol();
		}
		if (name.toLowerCase().equals("mismatch"))
		{
			return this.getMismatch();
		}
		if (name.toLowerCase().equals("probeset"))
		{
			return this.getProbeSet();
		}
		if (name.toLowerCase().equals("probeset_id"))
		{
			return this.getProbeSet_Id();
		}
		if (name.toLowerCase().equals("probeset_name"))
		{
			return this.getProbeSet_Name();
		}
		if (name.toLowerCase().equals("reportsfor"))
		{
			return this.getReportsFor();
		}
		if (name.toLowerCase().equals("reportsfor_id"))
		{
			return this.getReportsFor_Id();
		}
		if (name.toLowerCase().equals("reportsfor_name"))
		{
			return this.getReportsFor_Name();
		}
		return "";
	}

	/**
	 * The checks run in order and stop at the first failure, so a Probe with neither an id nor a
	 * name reports only the id; a new instance whose id has not been assigned fails here.
	 */
	public void validate() throws DatabaseException
	{
		if (this.getId() == null) throw new DatabaseException("required field id is null");
		if (this.getName() == null) throw new DatabaseException("required field name is null");
		if (this.get__Type() == null) throw new DatabaseException("required field __Type is null");
		if (getMismatch() == null) throw new DatabaseException("required field mismatch is null");
	}

	/**
	 * A ResultSetTuple takes the first branch, where every column is read by its database name
	 * (for example "Investigation" and CHROMOSOME hold the foreign ids) and overwrites the field
	 * whatever the value. Any other non-null tuple takes the merge branch; a null tuple changes
	 * nothing.
	 */
	public void set(Tuple tuple, boolean strict) throws Exception
	{
		if (tuple instanceof ResultSetTuple)
		{
			setId(tuple.getInt("id"));
			setName(tuple.getString("name"));
			setDescription(tuple.getString("description"));
			setInvestigation(tuple.getInt("Investigation"));
			setInvestigation_Name(tuple.getString("Investigation_name"));
			set__Type(tuple.getString("__Type"));
			setLabel(tuple.getString("label"));
			setChromosome(tuple.getInt(CHROMOSOME));
			setChromosome_Name(tuple.getString(CHROMOSOME_NAME));
			setCM(tuple.getDouble(CM));
			setBpStart(tuple.getLong(BPSTART));
			setBpEnd(tuple.getLong(BPEND));
			setSeq(tuple.getString(SEQ));
			setSymbol(tuple.getString(SYMBOL));
			setMismatch(tuple.getBoolean(MISMATCH));
			setProbeSet(tuple.getInt(PROBESET));
			setProbeSet_Name(tuple.getString(PROBESET_NAME));
			setReportsFor(tuple.getInt(REPORTSFOR));
			setReportsFor_Name(tuple.getString(REPORTSFOR_NAME));
		}
		else if (tuple != null)
		{
			// In the merge branch each plain key is applied if strict is set or the value is
			// non-null, and then the "Probe_"-prefixed key overrides it when non-null. Example:
			// with {id:5, Probe_id:7} and non-strict mode, the id becomes 5 and then 7; in strict
			// mode a missing "id" writes whatever the tuple yields for it.
			if (strict || tuple.getInt("id") != null) setId(tuple.getInt("id"));
			if (tuple.getInt("Probe_id") != null) setId(tuple.getInt("Probe_id"));
			if (strict || tuple.getString("name") != null) setName(tuple.getString("name"));
			if (tuple.getString("Probe_name") != null) setName(tuple.getString("Probe_name"));
			if (strict || tuple.getString("description") != null)
				setDescription(tuple.getString("description"));
			if (tuple.getString("Probe_description") != null)
				setDescription(tuple.getString("Probe_description"));
			// Four keys are tried in order (Investigation_id, Probe_Investigation_id,
			// Investigation, Probe_Investigation), and the last non-null one wins; only the first
			// is applied unconditionally in strict mode.
			if (strict || tuple.getInt("Investigation_id") != null)
				setInvestigation(tuple.getInt("Investigation_id"));
			if (tuple.getInt("Probe_Investigation_id") != null)
				setInvestigation(tuple.getInt("Probe_Investigation_id"));
			if (tuple.getObject("Investigation") != null)
				setInvestigation(tuple.getInt("Investigation"));
			if (tuple.getObject("Probe_Investigation") != null)
				setInvestigation(tuple.getInt("Probe_Investigation"));
			if (strict || tuple.getObject("Investigation_name") != null)
				setInvestigation_Name(tuple.getString("Investigation_name"));
			if (tuple.getObject("Probe_Investigation_name") != null)
				setInvestigation_Name(tuple.getString("Probe_Investigation_name"));
			// A prefixed list replaces the plain list outright; the two are never merged. Each
			// element goes through Integer.parseInt on its toString, so ["3","12"] becomes [3,
			// 12], and a non-numeric element throws NumberFormatException out of set.
			if (tuple.getObject("ontologyReference") != null
					|| tuple.getObject("Probe_ontologyReference") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("ontologyReference");
				if (tuple.getObject("Probe_ontologyReference") != null) mrefs = tuple
						.getList("Probe_ontologyReference");
				if (mrefs != null) for (Object ref : mrefs)
					values.add(Integer.parseInt(ref.toString()));
				setOntologyReference_Id(values);
			}
			// split takes a regex, so the pipe is escaped; an element "a|b" adds "a" and "b",
			// which lets one cell carry several names.
			if (tuple.getObject("ontologyReference_name") != null
					|| tuple.getObject("Probe_ontologyReference_name") != null)
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("ontologyReference_name");
				if (tuple.getObject("Probe_ontologyReference_name") != null) mrefs = tuple
						.getList("Probe_ontologyReference_name");
				if (mrefs != null) for (Object ref : mrefs)
				{
					String[] refs = ref.toString().split("\\|");
					for (String r : refs)
						values.add(r);
				}
				setOntologyReference_Name(values);
			}
			// The prefixed __Type, when present, overrides the plain one, as with every other
			// field in this branch.
			if (strict || tuple.getString("__Type") != null)
				set__Type(tuple.getString("__Type"));
			if (tuple.getString("Probe___Type") != null) set__Type(tuple.getString("Probe___Type"));

			// AlternateId ids are read with the same rules as ontologyReference: the prefixed list
			// wins, and each element is parsed as an Integer.
			if (tuple.getObject("AlternateId") != null
					|| tuple.getObject("Probe_AlternateId") != null)
			{
				List<Integer> values = new ArrayList<Integer>();
				List<?> mrefs = tuple.getList("AlternateId");
				if (tuple.getObject("Probe_AlternateId") != null) mrefs = tuple
						.getList("Probe_AlternateId");
				if (mrefs != null) for (Object ref : mrefs)
					values.add(Integer.parseInt(ref.toString()));
				setAlternateId_Id(values);
			}
			// AlternateId names are split on "|" just as the ontologyReference names are.
			if (tuple.getObject("AlternateId_name") != null
					|| tuple.getObject("Probe_AlternateId_name") != null)
			{
				List<String> values = new ArrayList<String>();
				List<?> mrefs = tuple.getList("AlternateId_name");
				if (tuple.getObject("Probe_AlternateId_name") != null) mrefs = tuple
						.getList("Probe_AlternateId_name");
				if (mrefs != null) for (Object ref : mrefs)
				{
					String[] refs = ref.toString().split("\\|");
					for (String r : refs)
						values.add(r);
				}
				setAlternateId_Name(values);
			}
			if (strict || tuple.getString("label") != null) setLabel(tuple.getString("label"));
			if (tuple.getString("Probe_label") != null) setLabel(tuple.getString("Probe_label"));
			// The chromosome follows the same four-key order as the investigation; the bare
			// CHROMOSOME keys are tested with getObject but read with getInt.
			if (strict || tuple.getInt(CHROMOSOME + "_id") != null)
				setChromosome(tuple.getInt(CHROMOSOME + "_id"));
			if (tuple.getInt("Probe_" + CHROMOSOME + "_id") != null)
				setChromosome(tuple.getInt("Probe_" + CHROMOSOME + "_id"));
			if (tuple.getObject(CHROMOSOME) != null)
				setChromosome(tuple.getInt(CHROMOSOME));
			if (tuple.getObject("Probe_" + CHROMOSOME) != null)
				setChromosome(tuple.getInt("Probe_" + CHROMOSOME));
			if (strict || tuple.getObject(CHROMOSOME + "_name") != null)
				setChromosome_Name(tuple.getString(CHROMOSOME + "_name"));
			if (tuple.getObject("Probe_" + CHROMOSOME + "_name") != null)
				setChromosome_Name(tuple.getString("Probe_" + CHROMOSOME + "_name"));
			// The prefixed key is spelled "Probe_cM", which is the same text as "Probe_" + CM.
			if (strict || tuple.getDouble(CM) != null) setCM(tuple.getDouble(CM));
			if (tuple.getDouble("Probe_cM") != null) setCM(tuple.getDouble("Probe_cM"));
			if (strict || tuple.getLong(BPSTART) != null) setBpStart(tuple.getLong(BPSTART));
			if (tuple.getLong("Probe_" + BPSTART) != null)
				setBpStart(tuple.getLong("Probe_" + BPSTART));
			if (strict || tuple.getLong(BPEND) != null) setBpEnd(tuple.getLong(BPEND));
			if (tuple.getLong("Probe_" + BPEND) != null) setBpEnd(tuple.getLong("Probe_" + BPEND));
			if (strict || tuple.getString(SEQ) != null) setSeq(tuple.getString(SEQ));
			if (tuple.getString("Probe_" + SEQ) != null) setSeq(tuple.getString("Probe_" + SEQ));
			if (strict || tuple.getString(SYMBOL) != null) setSymbol(tuple.getString(SYMBOL));
			if (tuple.getString("Probe_" + SYMBOL) != null)
				setSymbol(tuple.getString("Probe_" + SYMBOL));
			// In strict mode a tuple that yields null for Mismatch sets mismatch to null, which
			// validate then rejects.
			if (strict || tuple.getBoolean(MISMATCH) != null)
				setMismatch(tuple.getBoolean(MISMATCH));
			if (tuple.getBoolean("Probe_" + MISMATCH) != null)
				setMismatch(tuple.getBoolean("Probe_" + MISMATCH));
			// The ProbeSet keys are applied in the same order as the chromosome keys, so a
			// non-null "Probe_ProbeSet" wins over the others.
			if (strict || tuple.getInt(PROBESET + "_id") != null)
				setProbeSet(tuple.getInt(PROBESET + "_id"));
			if (tuple.getInt("Probe_" + PROBESET + "_id") != null)
				setProbeSet(tuple.getInt("Probe_" + PROBESET + "_id"));
			if (tuple.getObject(PROBESET) != null) setProbeSet(tuple.getInt(PROBESET));
			if (tuple.getObject("Probe_" + PROBESET) != null)
				setProbeSet(tuple.getInt("Probe_" + PROBESET));
			if (strict || tuple.getObject(PROBESET + "_name") != null)
				setProbeSet_Name(tuple.getString(PROBESET + "_name"));
			if (tuple.getObject("Probe_" + PROBESET + "_name") != null)
				setProbeSet_Name(tuple.getString("Probe_" + PROBESET + "_name"));
			// The ReportsFor keys are applied in the same order, ending with the prefixed name.
			if (strict || tuple.getInt(REPORTSFOR + "_id") != null)
				setReportsFor(tuple.getInt(REPORTSFOR + "_id"));
			if (tuple.getInt("Probe_" + REPORTSFOR + "_id") != null)
				setReportsFor(tuple.getInt("Probe_" + REPORTSFOR + "_id"));
			if (tuple.getObject(REPORTSFOR) != null) setReportsFor(tuple.getInt(REPORTSFOR));
			if (tuple.getObject("Probe_" + REPORTSFOR) != null)
				setReportsFor(tuple.getInt("Probe_" + REPORTSFOR));
			if (strict || tuple.getObject(REPORTSFOR + "_name") != null)
				setReportsFor_Name(tuple.getString(REPORTSFOR + "_name"));
			if (tuple.getObject("Probe_" + REPORTSFOR + "_name") != null)
				setReportsFor_Name(tuple.getString("Probe_" + REPORTSFOR + "_name"));
		}
	}

	/**
	 * This delegates with verbose false.
	 */
	public String toString()
	{
		return this.toString(false);
	}

	/**
	 * Link fields are printed through their _Id and _Name getters rather than the objects, so an
	 * id known only from a tuple still shows; unset values print as the text null.
	 */
	public String toString(boolean verbose)
	{
		String result = "Probe(";
		result += "id='" + getId() + "' ";
		result += "name='" + getName() + "' ";
		result += "description='" + getDescription() + "' ";
		result += " investigation_id='" + getInvestigation_Id() + "' ";
		result += " investigation_name='" + getInvestigation_Name() + "' ";
		result += " ontologyReference_id='" + getOntologyReference_Id() + "' ";
		result += " ontologyReference_name='" + getOntologyReference_Name() + "' ";
		result += "__Type='" + get__Type() + "' ";
		result += " alternateId_id='" + getAlternateId_Id() + "' ";
		result += " alternateId_name='" + getAlternateId_Name() + "' ";
		result += "label='" + getLabel() + "' ";
		result += " chromosome_id='" + getChromosome_Id() + "' ";
		result += " chromosome_name='" + getChromosome_Name() + "' ";
		result += "cM='" + getCM() + "' ";
		result += "bpStart='" + getBpStart() + "' ";
		result += "bpEnd='" + getBpEnd() + "' ";
		result += "seq='" + getSeq() + "' ";
		result += "symbol='" + getSymbol() + "' ";
		result += "mismatch='" + getMismatch() + "' ";
		result += " probeSet_id='" + getProbeSet_Id() + "' ";
		result += " probeSet_name='" + getProbeSet_Name() + "' ";
		result += " reportsFor_id='" + getReportsFor_Id() + "' ";
		result += " reportsFor_name='" + getReportsFor_Name() + "' ";
		result += ");";
		return result;
	}

	/**
	 * This returns 23 names, or 22 when skipAutoIds drops "id"; every name is accepted by
	 * get(String), and the order matches toString.
	 */
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = new Vector<String>();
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
		return fields;
	}

	public Vector<String> getFields()
	{
		return getFields(false);
	}

	public String getIdField()
	{
		return "id";
	}

	/**
	 * Only "name" is reported as a label field.
	 */
	public List<String> getLabelFields()
	{
		List<String> result = new ArrayList<String>();
		result.add("name");
		return result;
	}

	/**
	 * This lists 17 names, with the links under their bare names, in the same order as the 17
	 * columns of getValues(sep), so the two together give a header row and matching data rows.
	 */
	@Deprecated
	public String getFields(String sep)
	{
		return "id" + sep + "name" + sep + "description" + sep + "investigation" + sep
				+ "ontologyReference" + sep + "__Type" + sep + "alternateId" + sep + "label" + sep
				+ "chromosome" + sep + "cM" + sep + "bpStart" + sep + "bpEnd" + sep + "seq" + sep
				+ "symbol" + sep + "mismatch" + sep + "probeSet" + sep + "reportsFor";
	}

	/**
	 * The id is read through get("id"), which resolves to getId().
	 */
	public Object getIdValue()
	{
		return get(getIdField());
	}

	/**
	 * The match ignores case, and each of the six link fields names "id" as the key on its target;
	 * any other field, including the plain columns, gets null.
	 */
	public String getXrefIdFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("investigation")) return "id";
		if (fieldName.equalsIgnoreCase("ontologyReference")) return "id";
		if (fieldName.equalsIgnoreCase("alternateId")) return "id";
		if (fieldName.equalsIgnoreCase("chromosome")) return "id";
		if (fieldName.equalsIgnoreCase("probeSet")) return "id";
		if (fieldName.equalsIgnoreCase("reportsFor")) return "id";
		return null;
	}

	/**
	 * The classes must match exactly, so a subclass instance is never equal to a Probe; after that
	 * the result rests only on super.equals, and none of Probe's own fields are compared.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == null) return false;
		if (obj == this) return true;
		if (obj.getClass() != getClass())
		{
			return false;
		}
		Probe rhs = (Probe) obj;
		EqualsBuilder eb = new EqualsBuilder().appendSuper(super.equals(obj));
		return eb.isEquals();
	}

	/**
	 * Both seeds come from the class, so two objects of the same class share them and differ only
	 * through super.hashCode; this agrees with the exact-class test in equals.
	 */
	@Override
	public int hashCode()
	{
		int firstNumber, secondNumber;

		firstNumber = getClass().getName().hashCode();
		secondNumber = getClass().getSimpleName().hashCode();

		// HashCodeBuilder needs odd seed numbers
		if (firstNumber % 2 == 0) firstNumber++;
		// For a negative even hash such as -4, -4 % 2 is 0, so it becomes -3; an odd negative hash
		// gives -1 and is left as it is.
		if (secondNumber % 2 == 0) secondNumber++;

		return new HashCodeBuilder(firstNumber, secondNumber).appendSuper(super.hashCode())
				.toHashCode();
	}

	/**
	 * This emits the 17 values of getFields(sep) in the same order, with null becoming an empty
	 * column and the separator written between values but not after the last.
	 */
	@Deprecated
	public String getValues(String sep)
	{
		StringWriter out = new StringWriter();
		String valueS;
		Object valueO;
		valueO = getId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		// CRLF is replaced first so that it becomes a single space rather than two; for example
		// "a\r\nb" becomes "a b".
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		// sep is matched as literal text, so a separator such as "|" or "." is not read as a
		// pattern.
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getName();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getDescription();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getInvestigation();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getOntologyReference();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = get__Type();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getAlternateId();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getLabel();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		// The link columns use the objects' toString, so when only chromosome_id is known (no
		// object loaded) this column is empty.
		valueO = getChromosome();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getCM();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getBpStart();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getBpEnd();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getSeq();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getSymbol();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getMismatch();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getProbeSet();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		out.write(valueS + sep);
		valueO = getReportsFor();
		if (valueO != null)
			valueS = valueO.toString();
		else
			valueS = "";
		valueS = valueS.replaceAll("\r\n", " ").replaceAll("\n", " ").replaceAll("\r", " ");
		valueS = valueS.replaceAll("\t", " ").replace(sep, " ");
		// The last value is written without a trailing separator, which keeps the column count at
		// 17.
		out.write(valueS);
		return out.toString();

	}

	/**
	 * A fresh Probe is filled from the tuple and returned, and the receiver is left unchanged, so
	 * this can be called on any instance as a factory.
	 */
	public Probe create(Tuple tuple) throws Exception
	{
		Probe e = new Probe();
		e.set(tuple);
		return e;
	}
}
