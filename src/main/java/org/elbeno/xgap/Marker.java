/*
 * Models a genetic marker as a feature with a chromosome position, sequence, symbol and a
 * many-valued reportsFor reference to other markers, on top of ObservableFeature. get, set,
 * getFields and getXrefIdFieldName handle these fields first and hand the rest to the superclass.
 * The chromosome is held as an object or as a bare id and name, with the getters preferring the
 * object; reportsFor is held only as parallel lists of ids and names.
 */
package org.elbeno.xgap;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.Tuple;

/** A genetic marker: its place on a chromosome, sequence, symbol and the markers it reports for. */
public class Marker extends ObservableFeature
{
	private Chromosome chromosome = null;
	private Integer chromosome_id = null;
	private String chromosome_name = null;
	private Double cM = null;
	private Long bpStart = null;
	private Long bpEnd = null;
	private String seq = null;
	private String symbol = null;
	/**
	 * Both lists start empty, not null; the setters store the given list itself, so later changes
	 * by the caller show here.
	 */
	private List<Integer> reportsFor_id = new ArrayList<Integer>();
	private List<String> reportsFor_name = new ArrayList<String>();

	public Chromosome getChromosome()
	{
		return chromosome;
	}

	public void setChromosome(Chromosome chromosome)
	{
		this.chromosome = chromosome;
	}

	public void setChromosome(Integer chromosome_id)
	{
		this.chromosome_id = chromosome_id;
	}

	public void setChromosome_Id(Integer chromosome_id)
	{
		this.chromosome_id = chromosome_id;
	}

	public Integer getChromosome_Id()
	{
		// A held Chromosome wins over any id stored by the Integer setters.
		return chromosome != null ? chromosome.getId() : chromosome_id;
	}

	public String getChromosome_Name()
	{
		return chromosome != null ? chromosome.getName() : chromosome_name;
	}

	public void setChromosome_Name(String chromosome_name)
	{
		this.chromosome_name = chromosome_name;
	}

	public Double getCM()
	{
		return cM;
	}

	public void setCM(Double cM)
	{
		this.cM = cM;
	}

	public Long getBpStart()
	{
		return bpStart;
	}

	public void setBpStart(Long bpStart)
	{
		this.bpStart = bpStart;
	}

	public Long getBpEnd()
	{
		return bpEnd;
	}

	public void setBpEnd(Long bpEnd)
	{
		this.bpEnd = bpEnd;
	}

	public String getSeq()
	{
		return seq;
	}

	public void setSeq(String seq)
	{
		this.seq = seq;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	/** The ids of the markers this one reports for. */
	public List<Integer> getReportsFor()
	{
		// Returns the same list as getReportsFor_Id; setReportsFor and setReportsFor_Id also
		// replace the same field.
		return reportsFor_id;
	}

	public void setReportsFor(List<Integer> reportsFor_id)
	{
		this.reportsFor_id = reportsFor_id;
	}

	public List<Integer> getReportsFor_Id()
	{
		return reportsFor_id;
	}

	public void setReportsFor_Id(List<Integer> reportsFor_id)
	{
		this.reportsFor_id = reportsFor_id;
	}

	public List<String> getReportsFor_Name()
	{
		return reportsFor_name;
	}

	public void setReportsFor_Name(List<String> reportsFor_name)
	{
		this.reportsFor_name = reportsFor_name;
	}

	@Override
	public Object get(String name)
	{
		String n = name.toLowerCase();
		if (n.equals("chromosome")) return getChromosome();
		if (n.equals("chromosome_id")) return getChromosome_Id();
		if (n.equals("chromosome_name")) return getChromosome_Name();
		if (n.equals("cm")) return getCM();
		if (n.equals("bpstart")) return getBpStart();
		if (n.equals("bpend")) return getBpEnd();
		if (n.equals("seq")) return getSeq();
		if (n.equals("symbol")) return getSymbol();
		// Both the reference name and its _id form yield the id list; names come only from
		// reportsfor_name.
		if (n.equals("reportsfor") || n.equals("reportsfor_id")) return getReportsFor_Id();
		if (n.equals("reportsfor_name")) return getReportsFor_Name();
		return super.get(name);
	}

	/** Keys may carry the simple class name as prefix (e.g. "Marker_Symbol"), which wins. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		if (t != null) for (String p : prefixes())
		{
			// Strict mode applies only to the bare prefix, where an absent key still assigns and
			// gives null.
			boolean s = strict && p.isEmpty();
			// Tested with getInt, so a blank id is skipped outside strict mode; a present
			// Chromosome key on the next line overrides it.
			if (s || t.getInt(p + "Chromosome_id") != null) setChromosome(t.getInt(p + "Chromosome_id"));
			if (t.getObject(p + "Chromosome") != null) setChromosome(t.getInt(p + "Chromosome"));
			if (s || t.getObject(p + "Chromosome_name") != null) setChromosome_Name(t.getString(p + "Chromosome_name"));
			if (s || t.getObject(p + "cM") != null) setCM(t.getDouble(p + "cM"));
			if (s || t.getObject(p + "bpStart") != null) setBpStart(t.getLong(p + "bpStart"));
			if (s || t.getObject(p + "bpEnd") != null) setBpEnd(t.getLong(p + "bpEnd"));
			if (s || t.getObject(p + "Seq") != null) setSeq(t.getString(p + "Seq"));
			if (s || t.getObject(p + "Symbol") != null) setSymbol(t.getString(p + "Symbol"));
			// The reportsFor keys are never forced by strict mode, so absent keys leave the lists
			// as they are. getList splits comma text, so "4,7" gives ["4","7"] before ids converts
			// it; the ReportsFor line below runs later and overrides ReportsFor_id.
			if (t.getObject(p + "ReportsFor_id") != null) setReportsFor_Id(ids(t.getList(p + "ReportsFor_id")));
			if (t.getObject(p + "ReportsFor") != null) setReportsFor_Id(ids(t.getList(p + "ReportsFor")));
			if (t.getObject(p + "ReportsFor_name") != null) setReportsFor_Name(names(t.getList(p + "ReportsFor_name")));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("chromosome_id");
		fields.add("chromosome_name");
		fields.add("cM");
		fields.add("bpStart");
		fields.add("bpEnd");
		fields.add("seq");
		fields.add("symbol");
		// Lists the reference by its id and name lists; the two stay separate and are not matched
		// by position here.
		fields.add("reportsFor_id");
		fields.add("reportsFor_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// Both the chromosome and the reportsFor references resolve to the target's id field.
		if (fieldName.equalsIgnoreCase("chromosome") || fieldName.equalsIgnoreCase("reportsFor")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}
}
