/*
 * Declares the position accessors of a located feature: the chromosome as object, id or name, the
 * cM position, the base-pair start and end, the sequence and the symbol.
 */
package org.elbeno.xgap;

/** A feature with a position on the genome: chromosome, cM and base-pair range. */
public interface Locus
{
	public Chromosome getChromosome();

	public void setChromosome(Chromosome chromosome);

	public Integer getChromosome_Id();

	public void setChromosome_Id(Integer chromosome_id);

	public String getChromosome_Name();

	public void setChromosome_Name(String chromosome_name);

	public Double getCM();

	public void setCM(Double cM);

	public Long getBpStart();

	public void setBpStart(Long bpStart);

	public Long getBpEnd();

	public void setBpEnd(Long bpEnd);

	public String getSeq();

	public void setSeq(String seq);

	public String getSymbol();

	public void setSymbol(String symbol);
}
