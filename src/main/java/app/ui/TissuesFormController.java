/*
 * Sets up a list-view form screen over Tissue records, with a page limit of 10, CSV import through
 * TissueCsvReader and one command for linking Ontology records. Unlike Subjobs it has no parent
 * filter, and it hides the __Type column at the system level. getSearchField and getField map the
 * ontology column and its ontology_name search key in opposite directions, so each must change
 * together with the other.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.core.Ontology;
import org.elbeno.core.ui.OntologyForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.xgap.Tissue;
import org.elbeno.xgap.csv.TissueCsvReader;
import org.elbeno.xgap.ui.TissueForm;

public class TissuesFormController extends FormController<Tissue>
{
	private static final long serialVersionUID = 1L;

	public TissuesFormController()
	{
		this(null);
	}

	public TissuesFormController(ScreenController<?> parent)
	{
		super("Tissues", parent);
		getModel().setLabel("Tissues");

		getModel().setLimit(10);
		getModel().setMode(FormModel.Mode.LIST_VIEW);

		getModel().setCsvReader(new TissueCsvReader());

		// The blank Ontology and OntologyForm serve as the template for the cross-reference
		// command.
		getModel().addCommand(new AddXrefCommand<Ontology>("Tissue_ontology", this, new Ontology(), new OntologyForm()));
	}

	@Override
	public HtmlForm getInputs(Tissue entity, boolean newrecord)
	{
		TissueForm form = new TissueForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// __Type is hidden here in every case, independent of the user-hidden columns that
		// getInputs passes to the form.
		systemHiddenColumns.add("__Type");

		getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// The ontology field is searched by the related ontology's name, so ontology becomes
		// ontology_name; any other name passes through unchanged.
		if (fieldName.equals("ontology"))
			return "ontology_name";

		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("ontology_name"))
			return "ontology";

		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		// An empty compact view adds no column.
		ArrayList<String> compactView = new ArrayList<String>();

		getModel().setCompactView(compactView);
	}

	@Override
	public Class<Tissue> getEntityClass()
	{
		return new TissueForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new TissueForm().getHeaders();
	}
}
