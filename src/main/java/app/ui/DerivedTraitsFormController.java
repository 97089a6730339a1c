/*
 * Configures a list-view form screen for DerivedTrait records, filtered by the Investigations
 * parent. It adds add-xref commands for Investigation, ontologyReference and AlternateId. Forms
 * get their read-only state and user-hidden columns from the model, and the system hides the
 * __Type column. getSearchField and getField translate between the three reference fields and
 * their "_name" search columns in both directions.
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
import org.elbeno.xgap.DerivedTrait;
import org.elbeno.xgap.csv.DerivedTraitCsvReader;
import org.elbeno.xgap.ui.DerivedTraitForm;

public class DerivedTraitsFormController extends FormController<DerivedTrait>
{
	private static final long serialVersionUID = 1L;

	public DerivedTraitsFormController()
	{
		this(null);
	}

	public DerivedTraitsFormController(ScreenController<?> parent)
	{
		super("DerivedTraits", parent);
		this.getModel().setLabel("DerivedTraits");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new DerivedTraitCsvReader());
		// The split yields just ["name"], and the parent's id is matched against the investigation
		// field.
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList("name".split(",")), "investigation"));
		this.getModel().addCommand(
				new AddXrefCommand<Investigation>("DerivedTrait_Investigation", this,
						new Investigation(), new InvestigationForm()));
		this.getModel().addCommand(
				new AddXrefCommand<OntologyTerm>("DerivedTrait_ontologyReference", this,
						new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(
				new AddXrefCommand<AlternateId>("DerivedTrait_AlternateId", this, new AlternateId(),
						new AlternateIdForm()));
	}

	@Override
	public HtmlForm getInputs(DerivedTrait entity, boolean newrecord)
	{
		DerivedTraitForm form = new DerivedTraitForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// Hides the __Type column whatever the user chooses to show.
		systemHiddenColumns.add("__Type");

		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}
	@Override
	public String getSearchField(String fieldName)
	{
		// For example "AlternateId" becomes "AlternateId_name"; unknown fields are returned as
		// given.
		if (fieldName.equals("Investigation")) return "Investigation_name" ;
		if (fieldName.equals("ontologyReference")) return "ontologyReference_name" ;
		if (fieldName.equals("AlternateId")) return "AlternateId_name" ;
										
	    return fieldName;
	}
	@Override
	public String getField(String searchFieldName)
	{
		// Must stay the exact inverse of getSearchField, so "ontologyReference_name" goes back to
		// "ontologyReference".
		if (searchFieldName.equals("Investigation_name")) return "Investigation" ;
		if (searchFieldName.equals("ontologyReference_name")) return "ontologyReference" ;
		if (searchFieldName.equals("AlternateId_name")) return "AlternateId" ;
						
	    return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		// Left empty, so no columns are chosen for the compact view.
		ArrayList<String> compactView = new ArrayList<String>();

		this.getModel().setCompactView(compactView);
	}	

	
	@Override   
	public Class<DerivedTrait> getEntityClass()
	{ 
		return	new DerivedTraitForm().getEntityClass();
	}
		

	@Override
	public Vector<String> getHeaders(){
		return new DerivedTraitForm().getHeaders();
	}

}
