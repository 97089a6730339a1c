/*
 * Sets up the Institutes screen: label, a limit of 10, LIST_VIEW as the starting mode and a CSV
 * reader. It has no parent filter, child screen or cross-reference command. The field mapping is
 * the identity, and no system-hidden or compact columns are set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.Institute;
import org.elbeno.auth.csv.InstituteCsvReader;
import org.elbeno.auth.ui.InstituteForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.HtmlForm;

public class InstitutesFormController extends FormController<Institute>
{
	private static final long serialVersionUID = 1L;

	public InstitutesFormController()
	{
		this(null);
	}

	/**
	 * The no-argument constructor passes a null parent to this one. Settings go onto the model
	 * made by the superclass constructor.
	 */
	public InstitutesFormController(ScreenController<?> parent)
	{
		super("Institutes", parent);
		getModel().setLabel("Institutes");
		getModel().setLimit(10);
		getModel().setMode(FormModel.Mode.LIST_VIEW);
		((FormModel) getModel()).setCsvReader(new InstituteCsvReader());
	}
	
	/**
	 * Each call builds a fresh InstituteForm that carries the current readonly flag and
	 * user-hidden columns.
	 */
	@Override
	public HtmlForm getInputs(Institute entity, boolean newrecord)
	{
		InstituteForm form = new InstituteForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(((FormModel) getModel()).getUserHiddenColumns());
		return form;
	}
	
	
	/**
	 * Sets an empty list, so unlike Genes or Markers no __Type column is hidden.
	 */
	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		((FormModel) getModel()).setSystemHiddenColumns(systemHiddenColumns);
	}
	
	/**
	 * With no reference fields, every field is searched under its own name.
	 */
	@Override
	public String getSearchField(String fieldName)
	{
		
		return fieldName;
	}
	
	/**
	 * The identity mapping, matching getSearchField.
	 */
	@Override
	public String getField(String searchFieldName)
	{
		
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
		((FormModel) getModel()).setCompactView(compactView);
	}
	
	/**
	 * Takes the entity class and the headers from throwaway InstituteForm instances.
	 */
	@Override
	public Class<Institute> getEntityClass() {
		return new InstituteForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new InstituteForm().getHeaders();
	}

}
