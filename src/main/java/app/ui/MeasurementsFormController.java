/*
 * Sets up the list-view screen for Measurement records. The constructor sets the label, limit,
 * mode, CSV reader and an Investigations parent filter, hides two relation columns for the user,
 * and adds six add-xref commands. getInputs passes those user hidden columns to every form it
 * builds. getSearchField and getField translate between interface field names and search columns
 * in both directions: five fields gain "_name", and targettypeAllowedForRelation gains
 * "_className". getEntityClass and getHeaders ask a fresh empty MeasurementForm.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.elbeno.core.ElbenoEntity;
import org.elbeno.core.OntologyTerm;
import org.elbeno.core.ui.ElbenoEntityForm;
import org.elbeno.core.ui.OntologyTermForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.ui.InvestigationForm;
import org.elbeno.pheno.AlternateId;
import org.elbeno.pheno.Category;
import org.elbeno.pheno.Measurement;
import org.elbeno.pheno.csv.MeasurementCsvReader;
import org.elbeno.pheno.ui.AlternateIdForm;
import org.elbeno.pheno.ui.CategoryForm;
import org.elbeno.pheno.ui.MeasurementForm;

public class MeasurementsFormController extends FormController<Measurement>
{

	private static final long serialVersionUID = 1L;

	public MeasurementsFormController()
	{
		// Passes a null parent, so this screen is built with no parent controller.
		this(null);

	}

	public MeasurementsFormController(ScreenController<?> parent)
	{
		super("Measurements", parent);
		this.getModel().setLabel("Measurements");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);

		// CSV upload
		this.getModel().setCsvReader(new MeasurementCsvReader());

		// filters for arrays that depend on the parent
		this.getModel()
				.getParentFilters()
				.add(new FormModel.ParentFilter("Investigations", "id",
						Arrays.asList("name".split(",")), "investigation"));

		// hide base relation
		this.getModel().setUserHiddenColumns(
				java.util.Arrays
						.asList(new String[]
						{
								"Measurement_targettypeAllowedForRelation",
								"Measurement_panelLabelAllowedForRelation",

						}));

		// add commands for arrays
		this.getModel().addCommand(
				new AddXrefCommand<Measurement>("Measurement_Investigation",
						this, new Investigation(), new InvestigationForm()));
		// Command ids are "Measurement_" plus the field name that getSearchField and getField
		// translate. The same prefixed form is used for the hidden column names set just above.
		this.getModel().addCommand(
				new AddXrefCommand<Measurement>(
						"Measurement_ontologyReference", this,
						new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(
				new AddXrefCommand<Measurement>("Measurement_AlternateId",
						this, new AlternateId(), new AlternateIdForm()));
		// unit reuses the OntologyTerm entity and form already used for ontologyReference, so both
		// search on their "_name" column.
		this.getModel().addCommand(
				new AddXrefCommand<Measurement>("Measurement_unit", this,
						new OntologyTerm(), new OntologyTermForm()));
		// Categories are looked up through CategoryForm, and their search column is
		// "categories_name".
		this.getModel().addCommand(
				new AddXrefCommand<Measurement>("Measurement_categories", this,
						new Category(), new CategoryForm()));
		// The referenced type is ElbenoEntity, whose search column is className rather than
		// name.
		this.getModel().addCommand(
				new AddXrefCommand<Measurement>(
						"Measurement_targettypeAllowedForRelation", this,
						new ElbenoEntity(), new ElbenoEntityForm()));

	}

	@Override
	public HtmlForm getInputs(Measurement entity, boolean newrecord)
	{
		// A new form is built per call. With no later change to the model, the two relation
		// columns hidden in the constructor arrive here through getUserHiddenColumns.
		MeasurementForm f = new MeasurementForm(entity);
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
		// The vector is rebuilt on each call, so repeated resets give just "__Type".
		systemHiddenColumns.add("__Type");

		// TODO: adjust here which columns to hide
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	// convert interface action parameter to db fieldname
	@Override
	public String getSearchField(String fieldName)
	{
		// Checks the six xref fields in turn, e.g. "unit" becomes "unit_name" and "categories"
		// becomes "categories_name". Any other name comes back unchanged, and a null name throws
		// NullPointerException.
		if (fieldName.equals("Investigation"))
			return "Investigation_name";
		else if (fieldName.equals("ontologyReference"))
			return "ontologyReference_name";
		else if (fieldName.equals("AlternateId"))
			return "AlternateId_name";
		else if (fieldName.equals("unit"))
			return "unit_name";
		else if (fieldName.equals("categories"))
			return "categories_name";
		else if (fieldName.equals("targettypeAllowedForRelation"))
			return "targettypeAllowedForRelation_className";
		else
			return fieldName;
	}

	// convert db fieldname to interface action parameter
	@Override
	public String getField(String searchFieldName)
	{
		// Exact inverse of getSearchField, e.g. "targettypeAllowedForRelation_className" returns
		// "targettypeAllowedForRelation". Adding a case to one method without the other breaks the
		// round trip.
		if (searchFieldName.equals("Investigation_name"))
			return "Investigation";
		else if (searchFieldName.equals("ontologyReference_name"))
			return "ontologyReference";
		else if (searchFieldName.equals("AlternateId_name"))
			return "AlternateId";
		else if (searchFieldName.equals("unit_name"))
			return "unit";
		else if (searchFieldName.equals("categories_name"))
			return "categories";
		else if (searchFieldName.equals("targettypeAllowedForRelation_className"))
			return "targettypeAllowedForRelation";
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
	public Class<Measurement> getEntityClass()
	{
		// A throwaway empty form answers this, so the class always matches what getInputs builds.
		return new MeasurementForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new MeasurementForm().getHeaders();
	}
}
