/*
 * Sets up the Markers screen: a limit of 10, LIST_VIEW as the starting mode, a CSV reader, an
 * Investigations parent filter and cross-reference commands. It has no child screen. The reference
 * fields are Investigation, ontologyReference, AlternateId, Chromosome and ReportsFor, and
 * ReportsFor points back to Marker itself. getSearchField and getField undo each other for all
 * five of these fields.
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
import org.elbeno.xgap.Marker;
import org.elbeno.xgap.csv.MarkerCsvReader;
import org.elbeno.xgap.ui.ChromosomeForm;
import org.elbeno.xgap.ui.MarkerForm;

public class MarkersFormController extends FormController<Marker>
{
	

	private static final long serialVersionUID = 1L;

	public MarkersFormController()
	{
		this(null);
	}

	/**
	 * Everything is set on the model that the superclass constructor creates under the name
	 * Markers; the no-argument constructor passes a null parent.
	 */
	public MarkersFormController(ScreenController<?> parent)
	{
		super("Markers", parent);
		getModel().setLabel("Markers");
		getModel().setLimit(10);
		// Starts in LIST_VIEW. The parent filter ties this screen to Investigations by id, with
		// "name".split(",") giving the list [name].
		getModel().setMode(FormModel.Mode.LIST_VIEW);
		((FormModel) getModel()).setCsvReader(new MarkerCsvReader());
				((FormModel) getModel()).getParentFilters().add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList("name"
		.split(",")), "investigation"));
				// One command is added for each reference field mapped in getSearchField, each
				// with a blank target entity and its form.
				getModel().addCommand(new AddXrefCommand<Investigation>("Marker_Investigation", this,
		new Investigation(),
		new InvestigationForm()));
								getModel().addCommand(new AddXrefCommand<OntologyTerm>("Marker_ontologyReference", this,
							new OntologyTerm(),
							new OntologyTermForm()));
						getModel().addCommand(new AddXrefCommand<AlternateId>("Marker_AlternateId",
		this, new AlternateId(), new AlternateIdForm()));
		getModel().addCommand(new AddXrefCommand<Chromosome>("Marker_Chromosome", this,
							new Chromosome(),
							new ChromosomeForm()));
		// ReportsFor is a self-reference, so its command uses a blank Marker and a MarkerForm, the
		// same form type that getInputs returns.
		getModel().addCommand(new AddXrefCommand<Marker>("Marker_ReportsFor", this,
							new Marker(),
							new MarkerForm()));
		}
	
	/**
	 * Each call builds a new MarkerForm with the model's current readonly flag and user-hidden
	 * columns.
	 */
	@Override
	public HtmlForm getInputs(Marker entity, boolean newrecord)
	{
		MarkerForm form = new MarkerForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(((FormModel) getModel()).getUserHiddenColumns());
		return form;
	}
	
	
	/**
	 * __Type is hidden by system rule, separately from the user-hidden columns.
	 */
	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");
		((FormModel) getModel()).setSystemHiddenColumns(systemHiddenColumns);
	}
	
	/**
	 * Maps a reference field to its name-based search column, for example ReportsFor becomes
	 * ReportsFor_name. Unlisted names pass through, and a null name throws NullPointerException.
	 */
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("Investigation")) return "Investigation_name";
		if (fieldName.equals("ontologyReference")) return "ontologyReference_name";
		if (fieldName.equals("AlternateId")) return "AlternateId_name";
		if (fieldName.equals("Chromosome")) return "Chromosome_name";
		if (fieldName.equals("ReportsFor")) return "ReportsFor_name";
		return fieldName;
	}
	
	/**
	 * Reverses getSearchField, so Chromosome_name gives Chromosome and any other name is returned
	 * as it is.
	 */
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) return "Investigation";
		if (searchFieldName.equals("ontologyReference_name")) return "ontologyReference";
		if (searchFieldName.equals("AlternateId_name")) return "AlternateId";
		if (searchFieldName.equals("Chromosome_name")) return "Chromosome";
		if (searchFieldName.equals("ReportsFor_name")) return "ReportsFor";
		return searchFieldName;
	}
	
	/**
	 * The compact view is reset to an empty list.
	 */
	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
		((FormModel) getModel()).setCompactView(compactView);
	}
	
	/**
	 * Takes the entity class from a throwaway MarkerForm, the same form type that getInputs
	 * builds.
	 */
	@Override
	public Class<Marker> getEntityClass() {
		return new MarkerForm().getEntityClass();
	}

	/**
	 * The headers also come from a new MarkerForm, which keeps them in line with the input form.
	 */
	@Override
	public Vector<String> getHeaders()
	{
		return new MarkerForm().getHeaders();
	}

}
