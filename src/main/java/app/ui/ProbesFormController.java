/*
 * Sets up a list-view editing screen for Probe records, filtered by a parent Investigations
 * screen, and hands the framework per-record forms and column settings. Six reference fields each
 * get an add-xref command in the constructor and a _name search field: Investigation,
 * ontologyReference, AlternateId, Chromosome, ProbeSet, and ReportsFor, which holds a Gene.
 * getSearchField and getField list the same six fields and map them in opposite directions.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.core.ui.OntologyTermForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.ui.InvestigationForm;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.ui.AlternateIdForm;
import org.elbeno.xgap.Chromosome;
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.Probe;
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.csv.ProbeCsvReader;
import org.elbeno.xgap.ui.ChromosomeForm;
import org.elbeno.xgap.ui.GeneForm;
import org.elbeno.xgap.ui.ProbeForm;
import org.elbeno.xgap.ui.ProbeSetForm;

public class ProbesFormController extends FormController<Probe>
{
	private static final long serialVersionUID = 1L;

	public ProbesFormController()
	{
		this(null);
	}

	public ProbesFormController(ScreenController<?> parent)
	{
		super("Probes", parent);
		this.getModel().setLabel("Probes");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new ProbeCsvReader());
		// The parent filter arguments are the Investigations screen name, the id column, a
		// one-item list naming the name column, and the investigation field.
		this.getModel().getParentFilters().add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList(new String[]{"name"}),"investigation"));
		// Each command's name is Probe_ plus the field it fills, paired with a blank entity of the
		// referenced type and that type's form.
		this.getModel().addCommand(new AddXrefCommand<Investigation>("Probe_Investigation", this, new Investigation(), new InvestigationForm()));
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Probe_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(new AddXrefCommand<AlternateId>("Probe_AlternateId", this, new AlternateId(), new AlternateIdForm()));
		this.getModel().addCommand(new AddXrefCommand<Chromosome>("Probe_Chromosome", this, new Chromosome(), new ChromosomeForm()));
		this.getModel().addCommand(new AddXrefCommand<ProbeSet>("Probe_ProbeSet", this, new ProbeSet(), new ProbeSetForm()));
		// This command is named after the field ReportsFor, while its entity type and form are
		// Gene and GeneForm.
		this.getModel().addCommand(new AddXrefCommand<Gene>("Probe_ReportsFor", this, new Gene(), new GeneForm()));
	}
	
	@Override
	public HtmlForm getInputs(Probe entity, boolean newrecord)
	{
		// A new form on each call takes the model's readonly flag and user-hidden columns as they
		// stand at that moment.
		ProbeForm form = new ProbeForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}
	
	@Override
	public void resetSystemHiddenColumns() { 
		Vector<String> systemHiddenColumns = new Vector<String>();
		// The system-hidden list is replaced by one holding only __Type.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns); 
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("Investigation")) 		{ return "Investigation_name"; }
		if (fieldName.equals("ontologyReference")) 		{ return "ontologyReference_name"; }
		if (fieldName.equals("AlternateId")) 		{ return "AlternateId_name"; }
		if (fieldName.equals("Chromosome")) 		{ return "Chromosome_name"; }
		if (fieldName.equals("ProbeSet")) 		{ return "ProbeSet_name"; }
		// Example: ReportsFor becomes ReportsFor_name; names not listed pass through, and a null
		// name throws NullPointerException.
		if (fieldName.equals("ReportsFor")) 		{ return "ReportsFor_name"; }
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) 	{ return "Investigation"; }
		if (searchFieldName.equals("ontologyReference_name")) 	{ return "ontologyReference"; }
		if (searchFieldName.equals("AlternateId_name")) 	{ return "AlternateId"; }
		if (searchFieldName.equals("Chromosome_name")) 	{ return "Chromosome"; }
		if (searchFieldName.equals("ProbeSet_name")) 	{ return "ProbeSet"; }
		// ReportsFor_name maps back to ReportsFor, undoing the mapping in getSearchField.
		if (searchFieldName.equals("ReportsFor_name")) 	{ return "ReportsFor"; }
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView() { 
		// Each reset leaves the compact view empty.
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView); 
	}
	
	@Override
	public Class<Probe> getEntityClass()
{
		// Entity class and headers come from throwaway empty ProbeForm instances, so they follow
		// that form's definition.
		return new ProbeForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ProbeForm().getHeaders();
	}
}
