/*
 * Sets up a list-view editing screen for ProbeSet records, filtered by a parent Investigations
 * screen, and hands the framework per-record forms and column settings. Four reference fields,
 * Investigation, ontologyReference, AlternateId and Chromosome, each get an add-xref command in
 * the constructor. Each also has a _name search-field mapping in getSearchField, which getField
 * reverses.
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
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.csv.ProbeSetCsvReader;
import org.elbeno.xgap.ui.ChromosomeForm;
import org.elbeno.xgap.ui.ProbeSetForm;

public class ProbeSetsFormController extends FormController<ProbeSet>
{
	private static final long serialVersionUID = 1L;

	public ProbeSetsFormController()
	{
		this(null);
	}

	public ProbeSetsFormController(ScreenController<?> parent)
	{
		super("ProbeSets", parent);
		this.getModel().setLabel("ProbeSets");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new ProbeSetCsvReader());
		// The parent filter is built from the Investigations screen name, the id column, a
		// one-item list naming the name column, and the investigation field.
		this.getModel().getParentFilters().add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList(new String[]{"name"}),"investigation"));
		this.getModel().addCommand(new AddXrefCommand<Investigation>("ProbeSet_Investigation", this, new Investigation(), new InvestigationForm()));
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("ProbeSet_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(new AddXrefCommand<AlternateId>("ProbeSet_AlternateId", this, new AlternateId(), new AlternateIdForm()));
		// Command names are ProbeSet_ plus the field, and the same fields appear in both name
		// mappings below.
		this.getModel().addCommand(new AddXrefCommand<Chromosome>("ProbeSet_Chromosome", this, new Chromosome(), new ChromosomeForm()));
	}
	
	@Override
	public HtmlForm getInputs(ProbeSet entity, boolean newrecord)
	{
		// Each call wraps the entity in a new form that carries the model's readonly flag and
		// user-hidden columns as they are now.
		ProbeSetForm form = new ProbeSetForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}
	
	@Override
	public void resetSystemHiddenColumns() { 
		Vector<String> systemHiddenColumns = new Vector<String>();
		// Only __Type is system-hidden; the new Vector replaces whatever list was set before.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns); 
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("Investigation")) 		{ return "Investigation_name"; }
		if (fieldName.equals("ontologyReference")) 		{ return "ontologyReference_name"; }
		if (fieldName.equals("AlternateId")) 		{ return "AlternateId_name"; }
		// Chromosome maps to Chromosome_name; names not listed are returned unchanged, and a null
		// name throws NullPointerException.
		if (fieldName.equals("Chromosome")) 		{ return "Chromosome_name"; }
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) 	{ return "Investigation"; }
		if (searchFieldName.equals("ontologyReference_name")) 	{ return "ontologyReference"; }
		if (searchFieldName.equals("AlternateId_name")) 	{ return "AlternateId"; }
		// Reverse of getSearchField: Chromosome_name gives back Chromosome.
		if (searchFieldName.equals("Chromosome_name")) 	{ return "Chromosome"; }
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView() { 
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView); 
	}
	
	@Override
	public Class<ProbeSet> getEntityClass()
{
		// A throwaway empty ProbeSetForm reports the entity class, and getHeaders reads the column
		// headers the same way.
		return new ProbeSetForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ProbeSetForm().getHeaders();
	}
}
