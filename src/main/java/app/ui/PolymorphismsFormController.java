/*
 * Sets up a list-view editing screen for Polymorphism records, filtered by a parent Investigations
 * screen, and supplies per-record forms and column settings to the framework. Three reference
 * fields, Investigation, ontologyReference and AlternateId, each get an add-xref command and a
 * _name search-field mapping. getSearchField and getField list the same three fields, so that for
 * each of them one method undoes the other.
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
import org.elbeno.xgap.Polymorphism;
import org.elbeno.xgap.csv.PolymorphismCsvReader;
import org.elbeno.xgap.ui.PolymorphismForm;

public class PolymorphismsFormController extends FormController<Polymorphism>
{
	private static final long serialVersionUID = 1L;

	public PolymorphismsFormController()
	{
		this(null);
	}

	public PolymorphismsFormController(ScreenController<?> parent)
	{
		super("Polymorphisms", parent);
		this.getModel().setLabel("Polymorphisms");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new PolymorphismCsvReader());
		// Adds a parent filter built from the Investigations screen name, the id column, a
		// one-item list naming the name column, and the investigation field.
		this.getModel().getParentFilters().add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList(new String[]{"name"}),"investigation"));
		// Each command name joins Polymorphism with the field it fills, and pairs a blank entity
		// of the referenced type with that type's form.
		this.getModel().addCommand(new AddXrefCommand<Investigation>("Polymorphism_Investigation", this, new Investigation(), new InvestigationForm()));
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Polymorphism_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(new AddXrefCommand<AlternateId>("Polymorphism_AlternateId", this, new AlternateId(), new AlternateIdForm()));
	}
	
	@Override
	public HtmlForm getInputs(Polymorphism entity, boolean newrecord)
	{
		// A fresh form on each call picks up the model's current readonly flag and user-hidden
		// columns.
		PolymorphismForm form = new PolymorphismForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}
	
	@Override
	public void resetSystemHiddenColumns() { 
		Vector<String> systemHiddenColumns = new Vector<String>();
		// __Type is the only system-hidden column; setting a new Vector drops any entries set
		// earlier.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns); 
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		// Example: ontologyReference becomes ontologyReference_name, while any other name,
		// including one already ending in _name, is returned as given.
		if (fieldName.equals("Investigation")) 		{ return "Investigation_name"; }
		if (fieldName.equals("ontologyReference")) 		{ return "ontologyReference_name"; }
		if (fieldName.equals("AlternateId")) 		{ return "AlternateId_name"; }
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) 	{ return "Investigation"; }
		if (searchFieldName.equals("ontologyReference_name")) 	{ return "ontologyReference"; }
		if (searchFieldName.equals("AlternateId_name")) 	{ return "AlternateId"; }
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView() { 
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView); 
	}
	
	@Override
	public Class<Polymorphism> getEntityClass()
{
		// Entity class and headers come from throwaway empty PolymorphismForm instances, so they
		// track that form's definition.
		return new PolymorphismForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new PolymorphismForm().getHeaders();
	}
}
