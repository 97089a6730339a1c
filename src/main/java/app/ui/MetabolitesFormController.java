/*
 * Sets up the list-view screen for Metabolite records. The constructor sets the label, limit,
 * mode, CSV reader, an Investigations parent filter and three add-xref commands, for
 * Investigation, OntologyTerm and AlternateId. getSearchField and getField map between interface
 * field names and search columns by adding or removing "_name" for those three fields.
 * getEntityClass and getHeaders ask a fresh empty MetaboliteForm, so they match what getInputs
 * builds.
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
import org.elbeno.xgap.Metabolite;
import org.elbeno.xgap.csv.MetaboliteCsvReader;
import org.elbeno.xgap.ui.MetaboliteForm;

public class MetabolitesFormController extends FormController<Metabolite>
{

	private static final long serialVersionUID = 1L;

	public MetabolitesFormController()
	{
		// Passes a null parent, so this screen is built with no parent controller.
		this(null);

	}

	public MetabolitesFormController(ScreenController<?> parent)
	{
		super("Metabolites", parent);
		this.getModel().setLabel("Metabolites");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);

		// CSV upload
		this.getModel().setCsvReader(new MetaboliteCsvReader());

		// filters for arrays that depend on the parent
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("Investigations", "id",
						Arrays.asList("name".split(",")), "investigation"));

		// add commands for arrays
		this.getModel().addCommand(
				new AddXrefCommand<Metabolite>("Metabolite_Investigation",
						this, new Investigation(), new InvestigationForm()));
		// The part of each command id after "Metabolite_" is the field name that getSearchField
		// handles, e.g. "ontologyReference".
		this.getModel().addCommand(
				new AddXrefCommand<Metabolite>(
						"Metabolite_ontologyReference", this,
						new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(
				new AddXrefCommand<Metabolite>("Metabolite_AlternateId", this,
						new AlternateId(), new AlternateIdForm()));

	}

	@Override
	public HtmlForm getInputs(Metabolite entity, boolean newrecord)
	{
		// A new form is built on every call, with the model's readonly flag and user hidden
		// columns read at that moment.
		MetaboliteForm f = new MetaboliteForm(entity);
		f.setNewRecord(newrecord);
		f.setReadonly(this.getModel().isReadonly());
		f.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return f;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		// reset system hidden columns
		Vector<String> systemHiddenColumns = new Vector<String>();
		// The vector is rebuilt on each call, so repeated resets give only "__Type".
		systemHiddenColumns.add("__Type");

		// TODO: adjust here which columns to hide
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	// convert interface action parameter to db fieldname
	@Override
	public String getSearchField(String fieldName)
	{
		// Adds "_name" to the three xref fields, e.g. "Investigation" becomes
		// "Investigation_name". Other names pass through unchanged, and a null name throws
		// NullPointerException.
		if (fieldName.equals("Investigation"))
			return "Investigation_name";
		else if (fieldName.equals("ontologyReference"))
			return "ontologyReference_name";
		else if (fieldName.equals("AlternateId"))
			return "AlternateId_name";
		else
			return fieldName;
	}

	// convert db fieldname to interface action parameter
	@Override
	public String getField(String searchFieldName)
	{
		// Reverses getSearchField, e.g. "AlternateId_name" returns "AlternateId". Unknown names
		// come back as given.
		if (searchFieldName.equals("Investigation_name"))
			return "Investigation";
		else if (searchFieldName.equals("ontologyReference_name"))
			return "ontologyReference";
		else if (searchFieldName.equals("AlternateId_name"))
			return "AlternateId";
		else
			return searchFieldName;

	}

	@Override
	public void resetCompactView()
	{
		// reset the compact view
		ArrayList<String> compactView = new ArrayList<String>();

		// TODO: adjust here which columns to show
		this.getModel().setCompactView(compactView);
	}

	@Override
	public Class<Metabolite> getEntityClass()
	{
		// A fresh empty form gives the entity class, so this needs no stored state.
		return new MetaboliteForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new MetaboliteForm().getHeaders();
	}
}
