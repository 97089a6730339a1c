/*
 * Sets up the list-view screen for MassPeak records. The constructor sets the label, limit, mode,
 * CSV reader, one Investigations parent filter and three add-xref commands, and the overrides
 * build the edit form and translate field names. getSearchField and getField mirror each other
 * between interface field names and search column names, so a new xref field needs an entry in
 * both. getEntityClass and getHeaders ask a fresh empty MassPeakForm, which keeps them in step
 * with the forms getInputs builds.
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
import org.elbeno.xgap.MassPeak;
import org.elbeno.xgap.csv.MassPeakCsvReader;
import org.elbeno.xgap.ui.MassPeakForm;

public class MassPeaksFormController extends FormController<MassPeak>
{

	private static final long serialVersionUID = 1L;

	/**
	 * Passes a null parent, so this screen is built with no parent controller.
	 */
	public MassPeaksFormController()
	{
		this(null);

	}

	public MassPeaksFormController(ScreenController<?> parent)
	{
		super("MassPeaks", parent);
		this.getModel().setLabel("MassPeaks");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);

		// CSV upload
		this.getModel().setCsvReader(new MassPeakCsvReader());

		// filters for arrays that depend on the parent
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("Investigations", "id",
						Arrays.asList("name".split(",")), "investigation"));

		// add commands for arrays
		this.getModel().addCommand(
				new AddXrefCommand<MassPeak>("MassPeak_Investigation", this,
						new Investigation(), new InvestigationForm()));
		// Each command id is the entity name, an underscore and the field, and the field part is
		// what getSearchField maps, e.g. "ontologyReference" to "ontologyReference_name".
		this.getModel().addCommand(
				new AddXrefCommand<MassPeak>("MassPeak_ontologyReference", this,
						new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(
				new AddXrefCommand<MassPeak>("MassPeak_AlternateId", this,
						new AlternateId(), new AlternateIdForm()));

	}

	@Override
	public HtmlForm getInputs(MassPeak entity, boolean newrecord)
	{
		// A new form is built on every call and reads the model's readonly flag and user hidden
		// columns as they stand at that moment.
		MassPeakForm f = new MassPeakForm(entity);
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
		// The vector is rebuilt on each call, so repeated resets give just "__Type" rather than a
		// growing list.
		systemHiddenColumns.add("__Type");

		// TODO: adjust here which columns to hide
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	// convert interface action parameter to db fieldname
	@Override
	public String getSearchField(String fieldName)
	{
		// Adds "_name" to the three xref fields, e.g. "AlternateId" becomes "AlternateId_name".
		// Any other name, such as "name", passes through, and a null name throws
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
		// Undoes getSearchField, so getField(getSearchField("Investigation")) returns
		// "Investigation".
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
	public Class<MassPeak> getEntityClass()
	{
		return new MassPeakForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new MassPeakForm().getHeaders();
	}
}
