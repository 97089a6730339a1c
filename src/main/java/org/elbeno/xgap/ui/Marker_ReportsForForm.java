/*
 * Builds the edit form for a link row that joins a marker to another marker it reports for, with
 * an auto-numbered id and two required cross-references. Each reference input is seeded with a new
 * Marker carrying only the stored id and name, or with null when no id is set. Unlike the other
 * forms, visibility here depends on whether the record is new.
 */
package org.elbeno.xgap.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.XrefInput;
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.Marker_ReportsFor;

public class Marker_ReportsForForm extends EntityForm<Marker_ReportsFor>
{

	public Marker_ReportsForForm()
	{
		super();
	}

	public Marker_ReportsForForm(Marker_ReportsFor entity)
	{
		super(entity);
	}

	@Override
	public Class<Marker_ReportsFor> getEntityClass()
	{
		return Marker_ReportsFor.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		// Only the two references get headers; the autoid column is not listed.
		Vector<String> headers = new Vector<String>();
		headers.add("ReportsFor");
		headers.add("Marker");

		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput autoidInput = new IntInput("Marker_ReportsFor_autoid", this.getEntity().getAutoid());
		autoidInput.setLabel("autoid");
		autoidInput.setDescription("automatic id field to ensure ordering of mrefs");
		autoidInput.setNillable(false);
		autoidInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		// The autoid input is shown only for a new record and is hidden for existing ones,
		// regardless of the hidden-columns setting.
		autoidInput.setHidden(!this.isNewRecord());
		if (getCompactView().size() > 0 && !getCompactView().contains(autoidInput.getName())) autoidInput
				.setCollapse(true);
		inputs.add(autoidInput);

		Marker reportsForDummy = null;
		if (this.getEntity().getReportsFor_Id() != null)
		{
			reportsForDummy = new Marker();
			reportsForDummy.setId(this.getEntity().getReportsFor_Id());
			reportsForDummy.setName(this.getEntity().getReportsFor_Name());
		}
		XrefInput<Marker> reportsForInput = new XrefInput<Marker>("Marker_ReportsFor_ReportsFor", Marker.class,
				reportsForDummy);
		reportsForInput.setLabel("ReportsFor");
		reportsForInput.setDescription("");
		reportsForInput.setNillable(false);
		reportsForInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		// A reference listed in the hidden columns is still shown while the record is new and is
		// hidden only for saved records. A reference that is not listed is never hidden here.
		if (getHiddenColumns().contains(reportsForInput.getName())) reportsForInput.setHidden(!this.isNewRecord());
		if (getCompactView().size() > 0 && !getCompactView().contains(reportsForInput.getName())) reportsForInput
				.setCollapse(true);
		inputs.add(reportsForInput);

		// Both ends of the link are Marker references, and both must be set because neither is
		// nillable.
		Marker markerDummy = null;
		if (this.getEntity().getMarker_Id() != null)
		{
			markerDummy = new Marker();
			markerDummy.setId(this.getEntity().getMarker_Id());
			markerDummy.setName(this.getEntity().getMarker_Name());
		}
		XrefInput<Marker> markerInput = new XrefInput<Marker>("Marker_ReportsFor_Marker", Marker.class, markerDummy);
		markerInput.setLabel("Marker");
		markerInput.setDescription("");
		markerInput.setNillable(false);
		markerInput.setReadonly(isReadonly() || this.getEntity().isReadonly());
		if (getHiddenColumns().contains(markerInput.getName())) markerInput.setHidden(!this.isNewRecord());
		if (getCompactView().size() > 0 && !getCompactView().contains(markerInput.getName())) markerInput
				.setCollapse(true);
		inputs.add(markerInput);

		return inputs;
	}
}
