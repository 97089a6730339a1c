/*
 * Sets up the Spot list screen with its label, ten records per page, list mode, a CSV reader, a
 * filter from the parent Investigations screen and six link commands for the spot's references.
 * Its overrides give each record a fresh input form and translate each reference field into its
 * _name search column and back. The two translation methods have to cover the same six names to
 * stay consistent.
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
import org.elbeno.xgap.ProbeSet;
import org.elbeno.xgap.Spot;
import org.elbeno.xgap.csv.SpotCsvReader;
import org.elbeno.xgap.ui.ChromosomeForm;
import org.elbeno.xgap.ui.GeneForm;
import org.elbeno.xgap.ui.ProbeSetForm;
import org.elbeno.xgap.ui.SpotForm;

/** Form controller for the Spot entity */
public class SpotsFormController extends FormController<Spot>
{
	private static final long serialVersionUID = 1L;

	public SpotsFormController()
	{
		this(null);
	}

	public SpotsFormController(ScreenController<?> parent)
	{
		super("Spots", parent);

		this.getModel().setLabel("Spots");
		// Ten records per page, and the screen starts in list view.
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new SpotCsvReader());

        // Filter tied to the Investigations parent via id; splitting "name" on commas leaves the
        // single-column list [name].
        this.getModel().getParentFilters().add(
                new FormModel.ParentFilter("Investigations", "id",
                        Arrays.asList(("name").split(",")), "investigation"));

		/* Commands for within the form */
		this.getModel().addCommand(
				new AddXrefCommand<Spot>("Spot_Investigation", this, new Investigation(), new InvestigationForm()));
        // Following the Investigation command, these pair relation names with empty targets and
        // their forms; ReportsFor here points at Gene, and ProbeSet at ProbeSet.
        this.getModel().addCommand(
                new AddXrefCommand<Spot>("Spot_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Spot>("Spot_AlternateId", this, new AlternateId(), new AlternateIdForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Spot>("Spot_Chromosome", this, new Chromosome(), new ChromosomeForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Spot>("Spot_ProbeSet", this, new ProbeSet(), new ProbeSetForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Spot>("Spot_ReportsFor", this, new Gene(), new GeneForm()));
	}

	@Override
	public HtmlForm getInputs(Spot entity, boolean newrecord)
	{
		// A new SpotForm on each call, set up with the new-record flag, the model's read-only
		// state and the user-hidden columns.
		SpotForm form = new SpotForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// The system hides only the __Type column, and the list is rebuilt on every reset.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// Tests run top to bottom and stop at the first hit: ProbeSet returns ProbeSet_name,
		// ReportsFor returns ReportsFor_name, and an unmatched name comes back as is. A null name
		// throws NullPointerException.
		if (fieldName.equals("Investigation"))
		{
			return "Investigation_name";
			}
        if (fieldName.equals("ontologyReference"))
        {
            return "ontologyReference_name";
        }
        if (fieldName.equals("AlternateId"))
        {
            return "AlternateId_name";
        }
        if (fieldName.equals("Chromosome"))
        {
            return "Chromosome_name";
        }
        if (fieldName.equals("ProbeSet"))
        {
            return "ProbeSet_name";
        }
        if (fieldName.equals("ReportsFor"))
        {
            return "ReportsFor_name";
        }
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// Inverse of getSearchField for the same six names, e.g. Chromosome_name becomes
		// Chromosome.
		if (searchFieldName.equals("Investigation_name"))
		{
			return "Investigation";
		}
        if (searchFieldName.equals("ontologyReference_name"))
        {
            return "ontologyReference";
        }
        if (searchFieldName.equals("AlternateId_name"))
        {
            return "AlternateId";
        }
        if (searchFieldName.equals("Chromosome_name"))
        {
            return "Chromosome";
        }
        if (searchFieldName.equals("ProbeSet_name"))
        {
            return "ProbeSet";
        }
        if (searchFieldName.equals("ReportsFor_name"))
        {
            return "ReportsFor";
        }
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		// The compact view is set to an empty list.
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView);
	}

	@Override
	public Class<Spot> getEntityClass()
	{
		// Empty SpotForm instances are made only to read the entity class here and the headers
		// below.
		return new SpotForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new SpotForm().getHeaders();
	}
}
