/*
 * Configures an edit-view form screen for InvestigationFile records. It adds an add-xref command
 * for the Investigation reference and a ViewerPlugin child made with this screen as parent. No
 * parent filter is added. The system hides __Type, and Investigation is the only field renamed for
 * search, to Investigation_name and back.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.ui.InvestigationForm;
import org.elbeno.xgap.InvestigationFile;
import org.elbeno.xgap.csv.InvestigationFileCsvReader;
import org.elbeno.xgap.ui.InvestigationFileForm;

public class FilesFormController extends FormController<InvestigationFile>
{
	private static final long serialVersionUID = 1L;

	public FilesFormController()
	{
		this(null);
	}

	public FilesFormController(ScreenController<?> parent)
	{
		super("Files", parent);
		this.getModel().setLabel("Files");
		this.getModel().setLimit(10);
		this.getModel().setHeader("Navigate files");
		this.getModel().setMode(FormModel.Mode.EDIT_VIEW);
		this.getModel().setCsvReader(new InvestigationFileCsvReader());
		// The ViewerPlugin is created with this screen as parent and is not kept in a field.
		new ViewerPlugin(this);
		this.getModel().addCommand(
				new AddXrefCommand<Investigation>("InvestigationFile_Investigation", this,
						new Investigation(), new InvestigationForm()));
	}

	@Override
	public HtmlForm getInputs(InvestigationFile entity, boolean newrecord)
	{
		InvestigationFileForm form = new InvestigationFileForm(entity);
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
		// Only "Investigation" is renamed, to "Investigation_name"; getField reverses it, and
		// every other name passes through.
		if (fieldName.equals("Investigation")) return "Investigation_name" ;
										
	    return fieldName;
	}
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) return "Investigation" ;
						
	    return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();

		this.getModel().setCompactView(compactView);
	}	

	
	@Override   
	public Class<InvestigationFile> getEntityClass()
	{ 
		// Asks a throwaway InvestigationFileForm for the entity class; getHeaders does the same
		// for the headers.
		return	new InvestigationFileForm().getEntityClass();
	}
		

	@Override
	public Vector<String> getHeaders(){
		return new InvestigationFileForm().getHeaders();
	}

}
