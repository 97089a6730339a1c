/*
 * Models a transcript as a feature linked to one gene, held as a Gene object or as a bare id and
 * name. get, set, getFields and getXrefIdFieldName handle the gene fields and hand the rest to
 * ObservableFeature.
 */
package org.elbeno.xgap;

import java.util.Vector;

import org.elbeno.pheno.ObservableFeature;
import org.elbeno.util.Tuple;

/** A transcript of a gene. */
public class Transcript extends ObservableFeature
{
	private Gene gene = null;
	private Integer gene_id = null;
	private String gene_name = null;

	public Gene getGene()
	{
		return gene;
	}

	public void setGene(Gene gene)
	{
		this.gene = gene;
	}

	public void setGene(Integer gene_id)
	{
		// Clearing the object lets the new id show, since getGene_Id prefers a held Gene;
		// setGene_Id does the same.
		this.gene = null;
		this.gene_id = gene_id;
	}

	public void setGene_Id(Integer gene_id)
	{
		this.gene = null;
		this.gene_id = gene_id;
	}

	public Integer getGene_Id()
	{
		// After setGene(g) then setGene(7) this returns 7; after setGene(g) alone it returns the
		// id of g.
		return gene != null ? gene.getId() : gene_id;
	}

	public String getGene_Name()
	{
		return gene != null ? gene.getName() : gene_name;
	}

	public void setGene_Name(String gene_name)
	{
		this.gene_name = gene_name;
	}

	@Override
	public Object get(String name)
	{
		String n = name.toLowerCase();
		if (n.equals("gene")) return getGene();
		if (n.equals("gene_id")) return getGene_Id();
		if (n.equals("gene_name")) return getGene_Name();
		return super.get(name);
	}

	/** Keys may carry the simple class name as prefix (e.g. "Transcript_Gene"), which wins. */
	@Override
	public void set(Tuple t, boolean strict) throws Exception
	{
		super.set(t, strict);
		if (t != null) for (String p : prefixes())
		{
			// Strict mode forces only the bare prefix, where absent keys assign null.
			boolean s = strict && p.isEmpty();
			if (s || t.getInt(p + "Gene_id") != null) setGene(t.getInt(p + "Gene_id"));
			// A present Gene key, read after Gene_id, overrides it within one prefix; neither call
			// changes gene_name.
			if (t.getObject(p + "Gene") != null) setGene(t.getInt(p + "Gene"));
			if (s || t.getObject(p + "Gene_name") != null) setGene_Name(t.getString(p + "Gene_name"));
		}
	}

	@Override
	public Vector<String> getFields(boolean skipAutoIds)
	{
		Vector<String> fields = super.getFields(skipAutoIds);
		fields.add("gene_id");
		fields.add("gene_name");
		return fields;
	}

	@Override
	public String getXrefIdFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("gene")) return "id";
		return super.getXrefIdFieldName(fieldName);
	}
}
