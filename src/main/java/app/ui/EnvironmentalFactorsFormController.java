/*
 * Configures a list-view form screen for EnvironmentalFactor records, filtered by the
 * Investigations parent. It adds add-xref commands for the Investigation, ontologyReference and
 * AlternateId references. Input forms take their read-only flag and user-hidden columns from the
 * shared model, while the system hides __Type. The two field-mapping methods rename each reference
 * to its "_name" search column and back, leaving other names alone.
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
import org.elbeno.xgap.EnvironmentalFactor;
import org.elbeno.xgap.csv.EnvironmentalFactorCsvReader;
import org.elbeno.xgap.ui.EnvironmentalFactorForm;

public class EnvironmentalFactorsFormController extends FormController<EnvironmentalFactor>
{
	private static final long serialVersionUID = 1L;

	public EnvironmentalFactorsFormController()
	{
		this(null);
	}

	public EnvironmentalFactorsFormController(ScreenController<?> parent)
	{
		super("EnvironmentalFactors", parent);
		this.getModel().setLabel("EnvironmentalFactors");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new EnvironmentalFactorCsvReader());
		// The split gives the single-element list ["name"], and the parent id is compared with the
		// investigation field.
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList("name".split(",")), "investigation"));
		this.getModel().addCommand(
				new AddXrefCommand<Investigation>("EnvironmentalFactor_Investigation", this,
						new Investigation(), new InvestigationForm()));
		this.getModel().addCommand(
				new AddXrefCommand<OntologyTerm>("EnvironmentalFactor_ontologyReference", this,
						new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(
				new AddXrefCommand<AlternateId>("EnvironmentalFactor_AlternateId", this,
						new AlternateId(), new AlternateIdForm()));
	}

	@Override
	public HtmlForm getInputs(EnvironmentalFactor entity, boolean newrecord)
	{
		// A new form is built on each call and marked as new or existing by newrecord.
		EnvironmentalFactorForm form = new EnvironmentalFactorForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");

		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}
	@Override
	public String getSearchField(String fieldName)
	{
		// For instance "Investigation" turns into "Investigation_name"; any other field is
		// returned unchanged.
		if (fieldName.equals("Investigation")) return "Investigation_name" ;
		if (fieldName.equals("ontologyReference")) return "ontologyReference_name" ;
		if (fieldName.equals("AlternateId")) return "AlternateId_name" ;
										
	    return fieldName;
	}
	@Override
	public String getField(String searchFieldName)
	{
		// Reverses getSearchField, so both methods need the same pairs when a reference is added.
		if (searchFieldName.equals("Investigation_name")) return "Investigation" ;
		if (searchFieldName.equals("ontologyReference_name")) return "ontologyReference" ;
		if (searchFieldName.equals("AlternateId_name")) return "AlternateId" ;
						
	    return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		// Empty, so no compact-view columns are set for this screen.
		ArrayList<String> compactView = new ArrayList<String>();

		this.getModel().setCompactView(compactView);
	}	

	
	@Override   
	public Class<EnvironmentalFactor> getEntityClass()
	{ 
		return	new EnvironmentalFactorForm().getEntityClass();
	}
		

	@Override
	public Vector<String> getHeaders(){
		return new EnvironmentalFactorForm().getHeaders();
	}

}
