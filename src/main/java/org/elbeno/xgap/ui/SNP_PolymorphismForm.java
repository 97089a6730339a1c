/*
 * Builds the edit form for one SNP_Polymorphism link record, which joins one Polymorphism to one
 * SNP. getInputs returns an autoid input plus two required reference inputs. Each reference is a
 * stub holding only the id and name, or null when the entity has no id for it. The visibility of
 * all three inputs depends on whether the record is new.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.SNP;
import org.elbeno.xgap.SNP_Polymorphism;

public class SNP_PolymorphismForm extends EntityForm<SNP_Polymorphism>
{
	public SNP_PolymorphismForm()
	{
	}

	public SNP_PolymorphismForm(SNP_Polymorphism entity)
	{
		super(entity);
	}

	@Override
	public Class<SNP_Polymorphism> getEntityClass()
	{
		return SNP_Polymorphism.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// There is no title for the autoid input, so two titles go with three inputs.
		Vector<String> headers = new Vector<String>();
		headers.add("Polymorphism");
		headers.add("SNP");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput autoidInput = new IntInput("SNP_Polymorphism_autoid", getEntity().getAutoid());
		autoidInput.setLabel("autoid");
		autoidInput.setDescription("automatic id field to ensure ordering of mrefs");
		autoidInput.setNillable(false);
		// Unlike the SNP id, the autoid is not forced read-only and can be edited when neither the
		// form nor the entity is read-only.
		autoidInput.setReadonly(isReadonly() || getEntity().isReadonly());
		// This ignores the hidden-column set: the autoid is shown exactly when isNewRecord() is
		// true.
		autoidInput.setHidden(!isNewRecord()); // only shown for new records
		if (getCompactView().size() > 0 && !getCompactView().contains(autoidInput.getName())) autoidInput.setCollapse(true);
		inputs.add(autoidInput);

		Polymorphism polymorphism = null;
		if (getEntity().getPolymorphism_Id() != null)
		{
			polymorphism = new Polymorphism();
			polymorphism.setId(getEntity().getPolymorphism_Id());
			polymorphism.setName(getEntity().getPolymorphism_Name());
		}
		XrefInput<Polymorphism> polymorphismInput = new XrefInput<Polymorphism>("SNP_Polymorphism_Polymorphism", Polymorphism.class,
				polymorphism);
		polymorphismInput.setLabel("Polymorphism");
		polymorphismInput.setDescription("");
		polymorphismInput.setNillable(false);
		polymorphismInput.setReadonly(isReadonly() || getEntity().isReadonly());
		// A column listed as hidden is still shown on a new record, so both ends of a new link can
		// be chosen. Unlisted columns are always shown.
		if (getHiddenColumns().contains(polymorphismInput.getName())) polymorphismInput.setHidden(!isNewRecord());
		if (getCompactView().size() > 0 && !getCompactView().contains(polymorphismInput.getName()))
			polymorphismInput.setCollapse(true);
		inputs.add(polymorphismInput);

		SNP snp = null;
		if (getEntity().getSNP_Id() != null)
		{
			snp = new SNP();
			snp.setId(getEntity().getSNP_Id());
			snp.setName(getEntity().getSNP_Name());
		}
		XrefInput<SNP> snpInput = new XrefInput<SNP>("SNP_Polymorphism_SNP", SNP.class, snp);
		snpInput.setLabel("SNP");
		snpInput.setDescription("");
		// Both references are marked non-nillable, since a link record needs both a SNP and a
		// Polymorphism.
		snpInput.setNillable(false);
		snpInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(snpInput.getName())) snpInput.setHidden(!isNewRecord());
		if (getCompactView().size() > 0 && !getCompactView().contains(snpInput.getName())) snpInput.setCollapse(true);
		inputs.add(snpInput);

		return inputs;
	}
}
