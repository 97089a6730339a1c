/*
 * Configures the Species list screen with a ten-row page, list mode, a CSV reader and one link
 * command to Ontology. It maps the ontology reference to its ontology_name search column and back.
 * Input forms are built for each record, and the entity class and headers are read from empty
 * SpeciesForm instances.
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
import org.elbeno.pheno.Species;
import org.elbeno.pheno.csv.SpeciesCsvReader;
import org.elbeno.pheno.ui.SpeciesForm;

/** Form controller for the Species entity */
public class SpeciesFormController extends FormController<Species>
{
	private static final long serialVersionUID = 1L;

	public SpeciesFormController()
	{
		this(null);
	}

	public SpeciesFormController(ScreenController<?> parent)
	{
		super("Species", parent);

		this.getModel().setLabel("Species");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new SpeciesCsvReader());

		/* Commands for within the form */
		this.getModel().addCommand(
				new AddXrefCommand<Species>("Species_ontology", this, new Ontology(), new OntologyForm()));
	}

	@Override
	public HtmlForm getInputs(Species entity, boolean newrecord)
	{
		// Each call wraps the record in a fresh SpeciesForm with the model's read-only flag and
		// user-hidden columns.
		SpeciesForm form = new SpeciesForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		// Only __Type is hidden by the system.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// Example: ontology becomes ontology_name. Every other name, including Ontology with a
		// capital, is returned unchanged because equals is case-sensitive.
		if (fieldName.equals("ontology"))
		{
			return "ontology_name";
		}
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// Reverse of getSearchField: ontology_name goes back to ontology.
		if (searchFieldName.equals("ontology_name"))
		{
			return "ontology";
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
	public Class<Species> getEntityClass()
	{
		return new SpeciesForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new SpeciesForm().getHeaders();
	}
}
