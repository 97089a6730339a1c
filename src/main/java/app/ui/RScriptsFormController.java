/*
 * Sets up the editable RScript form screen. The constructor fixes the label, page size, mode, CSV
 * reader, an embedded viewer and an Investigation link command. The overrides build a form for
 * each record and map the Investigation reference to its searchable name column.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.cluster.RScript;
import org.elbeno.cluster.csv.RScriptCsvReader;
import org.elbeno.cluster.ui.RScriptForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.ui.InvestigationForm;

/** Form controller for the RScript entity */
public class RScriptsFormController extends FormController<RScript>
{
	private static final long serialVersionUID = 1L;

	public RScriptsFormController()
	{
		this(null);
	}

	public RScriptsFormController(ScreenController<?> parent)
	{
		super("RScripts", parent);

		this.getModel().setLabel("R scripts");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.EDIT_VIEW);
		// The viewer and the link command that follow both get this controller as parent; the
		// viewer object is not kept.
		this.getModel().setCsvReader(new RScriptCsvReader());

		/* Plugins for within the form */
		new RViewerPlugin(this);

		/* Commands for within the form */
		this.getModel().addCommand(
				new AddXrefCommand<RScript>("RScript_Investigation", this, new Investigation(),
						new InvestigationForm()));
	}

	@Override
	public HtmlForm getInputs(RScript entity, boolean newrecord)
	{
		// A new form wraps the record on each call, copying the model's read-only flag and
		// user-hidden columns.
		RScriptForm form = new RScriptForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// Example: Investigation becomes Investigation_name; any other name comes back unchanged,
		// and a null name throws NullPointerException.
		if (fieldName.equals("Investigation"))
		{
			return "Investigation_name";
			}
		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// Reverses getSearchField, so Investigation_name returns to Investigation.
		if (searchFieldName.equals("Investigation_name"))
		{
			return "Investigation";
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
	public Class<RScript> getEntityClass()
	{
		// A throwaway empty form supplies the entity class, and getHeaders below reads the headers
		// the same way.
		return new RScriptForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new RScriptForm().getHeaders();
	}
}
