/*
 * Models a gene as a feature with a chromosome position, sequence, symbol, orientation and control
 * flag on top of ObservableFeature. Each accessor by name (get, set from a Tuple, getFields,
 * getXrefIdFieldName) handles these fields first and hands the rest to the superclass, so a new
 * field needs entries in all of them. The chromosome is held either as an object or as a bare id
 * and name, and the getters prefer the object.
 */
package org.elbeno.xgap;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.Tuple;
import org.elbeno.util.ValueLabel;

/** A gene: its place on a chromosome, sequence, symbol, orientation and control flag. */
public class Gene extends ObservableFeature
{
	private Chromosome chromosome = null;
	private Integer chromosome_id = null;
	private String chromosome_name = null;
	private Double cM = null;
	private Long bpStart = null;
	private Long bpEnd = null;
	private String seq = null;
	private String symbol = null;
	private String orientation = null;
	/**
	 * Each instance builds its own list, which the constructor fills with F and R as both value
	 * and label.
	 */
	private List<ValueLabel> orientation_options = new ArrayList<ValueLabel>();
	private Boolean control = null;

	public Gene()
	{
		orientation_options.add(new ValueLabel("F", "F"));
		orientation_options.add(new ValueLabel("R", "R"));
	}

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
		// A held Chromosome wins: once one is set, ids passed to setChromosome(Integer) or
		// setChromosome_Id are stored but not returned here.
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

	/** F (forward) or R (reverse). */
	public String getOrientation()
	{
		return orientation;
	}

	public void setOrientation(String orientation)
	{
		this.orientation = orientation;
	}

	public List<ValueLabel> getOrientationOptions()
	{
		return orientation_options;
	}

	public Boolean getControl()
	{
		return control;
	}

	public void setControl(Boolean control)
	{
		this.control = control;
	}

	@Override
	public Object get(String name)
	{
		// Names match case-insensitively, so "BPSTART" reaches getBpStart; unknown names go to the
		// superclass.
		String n = name.toLowerCase();
		if (n.equals("chromosome")) return getChromosome();
		if (n.equals("chromosome_id")) return getChromosome_Id();
		if (n.equals("chromosome_name")) return getChromosome_Name();
		if (n.equals("cm")) return getCM();
		if (n.equals("bpstart")) return getBpStart();
		if (n.equals("bpend")) return getBpEnd();
		if (n.equals("seq")) return getSeq();
		if (n.equals("symbol")) return getSymbol();
		if (n.equals("orientation")) return getOrientation();
		if (n.equals("control")) return getControl();
		return super.get(name);
	}

	/** Keys may carry the simple class name as prefix (e.g. "Gene_Symbol"), which wins. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		if (t != null) for (String p : prefixes())
		{
			// Strict mode applies only to the bare prefix: there an absent key still assigns,
			// giving null, while prefixed keys assign only when present.
			boolean s = strict && p.isEmpty();
			// The id is tested with getInt, so outside strict mode a blank value is skipped
			// instead of clearing the id; non-numeric text throws NumberFormatException.
			if (s || t.getInt(p + "Chromosome_id") != null) setChromosome(t.getInt(p + "Chromosome_id"));
			// Runs after the Chromosome_id line and is not forced by strict mode, so a present
			// Chromosome key overrides it within one prefix: {Chromosome_id: 3, Chromosome: 5}
			// ends with id 5.
			if (t.getObject(p + "Chromosome") != null) setChromosome(t.getInt(p + "Chromosome"));
			if (s || t.getObject(p + "Chromosome_name") != null) setChromosome_Name(t.getString(p + "Chromosome_name"));
			if (s || t.getObject(p + "cM") != null) setCM(t.getDouble(p + "cM"));
			if (s || t.getObject(p + "bpStart") != null) setBpStart(t.getLong(p + "bpStart"));
			if (s || t.getObject(p + "bpEnd") != null) setBpEnd(t.getLong(p + "bpEnd"));
			if (s || t.getObject(p + "Seq") != null) setSeq(t.getString(p + "Seq"));
			if (s || t.getObject(p + "Symbol") != null) setSymbol(t.getString(p + "Symbol"));
			if (s || t.getObject(p + "Orientation") != null) setOrientation(t.getString(p + "Orientation"));
			if (s || t.getObject(p + "Control") != null) setControl(t.getBoolean(p + "Control"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		// Appended after the superclass names; the chromosome is listed by id and name, not as the
		// object.
		fields.add("chromosome_id");
		fields.add("chromosome_name");
		fields.add("cM");
		fields.add("bpStart");
		fields.add("bpEnd");
		fields.add("seq");
		fields.add("symbol");
		fields.add("orientation");
		fields.add("control");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		// A chromosome reference resolves to the referenced record's id field.
		if (fieldName.equalsIgnoreCase("chromosome")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}
}
