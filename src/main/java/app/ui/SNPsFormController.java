/*
 * Configures the SNP list screen. The constructor sets the label, a page size of ten, list mode, a
 * CSV reader, a filter on the parent Investigations screen and six link commands for the SNP's
 * references. The overrides build an input form for each record and translate each reference field
 * to and from its searchable name column. getSearchField and getField must stay mirror images, so
 * adding a reference means editing both.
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
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.SNP;
import org.elbeno.xgap.csv.SNPCsvReader;
import org.elbeno.xgap.ui.ChromosomeForm;
import org.elbeno.xgap.ui.MarkerForm;
import org.elbeno.xgap.ui.PolymorphismForm;
import org.elbeno.xgap.ui.SNPForm;

/** Form controller for the SNP entity */
public class SNPsFormController extends FormController<SNP>
{
	private static final long serialVersionUID = 1L;

	public SNPsFormController()
	{
		this(null);
	}

	public SNPsFormController(ScreenController<?> parent)
	{
		super("SNPs", parent);

		this.getModel().setLabel("SNPs");
		// Ten records per page, and the screen opens as a list rather than the edit view.
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new SNPCsvReader());

        // Adds a filter tied to the Investigations parent through id; splitting "name" on commas
        // gives the one-element list [name], so only that column is passed.
        this.getModel().getParentFilters().add(
                new FormModel.ParentFilter("Investigations", "id",
                        Arrays.asList(("name").split(",")), "investigation"));

		/* Commands for within the form */
		this.getModel().addCommand(
				new AddXrefCommand<SNP>("SNP_Investigation", this, new Investigation(), new InvestigationForm()));
        // Each command, starting with the Investigation one above, pairs a relation name with an
        // empty target entity and its form; ReportsFor targets Marker.
        this.getModel().addCommand(
                new AddXrefCommand<SNP>("SNP_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
        this.getModel().addCommand(
                new AddXrefCommand<SNP>("SNP_AlternateId", this, new AlternateId(), new AlternateIdForm()));
        this.getModel().addCommand(
                new AddXrefCommand<SNP>("SNP_Chromosome", this, new Chromosome(), new ChromosomeForm()));
        this.getModel().addCommand(
                new AddXrefCommand<SNP>("SNP_ReportsFor", this, new Marker(), new MarkerForm()));
        this.getModel().addCommand(
                new AddXrefCommand<SNP>("SNP_Polymorphism", this, new Polymorphism(), new PolymorphismForm()));
	}

	@Override
	public HtmlForm getInputs(SNP entity, boolean newrecord)
	{
		// Each call builds a new SNPForm around the record, passing the new-record flag, the
		// model's read-only state and the user's hidden columns.
		SNPForm form = new SNPForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// __Type is the only column the system hides here; the vector is recreated on every reset.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// Checks run in order and the first match wins: Chromosome returns Chromosome_name, while
		// an unlisted name is returned as is. A null fieldName throws NullPointerException at the
		// first equals.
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
        if (fieldName.equals("ReportsFor"))
        {
            return "ReportsFor_name";
        }
        if (fieldName.equals("Polymorphism"))
        {
            return "Polymorphism_name";
        }
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// Undoes getSearchField for the same six references, e.g. ReportsFor_name becomes
		// ReportsFor; unknown names pass through untouched.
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
        if (searchFieldName.equals("ReportsFor_name"))
        {
            return "ReportsFor";
        }
        if (searchFieldName.equals("Polymorphism_name"))
        {
            return "Polymorphism";
        }
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		// The compact view is left empty.
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView);
	}

	@Override
	public Class<SNP> getEntityClass()
	{
		// An empty SNPForm is built only to read its entity class; getHeaders does the same for
		// the column headers.
		return new SNPForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new SNPForm().getHeaders();
	}
}
