/*
 * Builds the Sample list screen. The constructor sets the label, a ten-row page, list mode, a CSV
 * reader, a filter on the parent Investigations screen and five reference link commands. The
 * remaining overrides produce an input form for each record and convert each reference field to
 * its _name search column and back; both tables have to list the same five references.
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
import org.elbeno.pheno.Individual;
import org.elbeno.pheno.ui.AlternateIdForm;
import org.elbeno.pheno.ui.IndividualForm;
import org.elbeno.xgap.Sample;
import org.elbeno.xgap.Tissue;
import org.elbeno.xgap.csv.SampleCsvReader;
import org.elbeno.xgap.ui.SampleForm;
import org.elbeno.xgap.ui.TissueForm;

/** Form controller for the Sample entity */
public class SamplesFormController extends FormController<Sample>
{
	private static final long serialVersionUID = 1L;

	public SamplesFormController()
	{
		this(null);
	}

	public SamplesFormController(ScreenController<?> parent)
	{
		super("Samples", parent);

		this.getModel().setLabel("Samples");
		// Pages hold ten records and the screen opens in list mode.
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new SampleCsvReader());

        // Parent filter on Investigations via id; ("name").split(",") yields just [name], so only
        // one column is listed.
        this.getModel().getParentFilters().add(
                new FormModel.ParentFilter("Investigations", "id",
                        Arrays.asList(("name").split(",")), "investigation"));

		/* Commands for within the form */
		this.getModel().addCommand(
				new AddXrefCommand<Sample>("Sample_Investigation", this, new Investigation(), new InvestigationForm()));
        // Like the Investigation command above, each command couples a relation name with a blank
        // entity and its form, here covering ontology terms, alternate ids, individuals and
        // tissues.
        this.getModel().addCommand(
                new AddXrefCommand<Sample>("Sample_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Sample>("Sample_AlternateId", this, new AlternateId(), new AlternateIdForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Sample>("Sample_Individual", this, new Individual(), new IndividualForm()));
        this.getModel().addCommand(
                new AddXrefCommand<Sample>("Sample_Tissue", this, new Tissue(), new TissueForm()));
	}

	@Override
	public HtmlForm getInputs(Sample entity, boolean newrecord)
	{
		// The returned form is new each time and reflects the model's current read-only flag and
		// user-hidden columns.
		SampleForm form = new SampleForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// Resets the system-hidden columns to just __Type.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// The first match wins: Tissue yields Tissue_name and Individual yields Individual_name.
		// Anything unlisted is returned unchanged, and a null argument fails with
		// NullPointerException.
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
        if (fieldName.equals("Individual"))
        {
            return "Individual_name";
        }
        if (fieldName.equals("Tissue"))
        {
            return "Tissue_name";
        }
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// Mirror of getSearchField, e.g. AlternateId_name goes back to AlternateId; other names
		// are returned as given.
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
        if (searchFieldName.equals("Individual_name"))
        {
            return "Individual";
        }
        if (searchFieldName.equals("Tissue_name"))
        {
            return "Tissue";
        }
		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView);
	}

	@Override
	public Class<Sample> getEntityClass()
	{
		// A blank SampleForm exists only to report the entity class, and getHeaders below reads
		// the headers the same way.
		return new SampleForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new SampleForm().getHeaders();
	}
}
