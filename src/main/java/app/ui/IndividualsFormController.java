/*
 * Sets up the Individuals screen much as the Genes screen: a limit of 10, LIST_VIEW as the
 * starting mode, a CSV reader, an Investigations parent filter and cross-reference commands. It
 * has no child screen. Besides Investigation, ontologyReference and AlternateId, the Mother and
 * Father fields point back to Individual itself. getSearchField and getField undo each other for
 * all five of these reference fields.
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
import org.elbeno.pheno.csv.IndividualCsvReader;
import org.elbeno.pheno.ui.AlternateIdForm;
import org.elbeno.pheno.ui.IndividualForm;

public class IndividualsFormController extends FormController<Individual>
{
	

	private static final long serialVersionUID = 1L;

	public IndividualsFormController()
	{
		this(null);
	}

	/**
	 * Everything is set on the model made by the superclass constructor under the name
	 * Individuals; the no-argument constructor passes a null parent.
	 */
	public IndividualsFormController(ScreenController<?> parent)
	{
		super("Individuals", parent);
		getModel().setLabel("Individuals");
		getModel().setLimit(10);
		// Starts in LIST_VIEW, while Genes start in EDIT_VIEW. The parent filter splits "name" on
		// commas into the single column [name].
		getModel().setMode(FormModel.Mode.LIST_VIEW);
		((FormModel) getModel()).setCsvReader(new IndividualCsvReader());
		
		((FormModel) getModel()).getParentFilters().add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList("name"
				.split(",")), "investigation"));
		
												// One cross-reference command is registered for each
												// reference field mapped in getSearchField, each
												// with a blank target entity and its form.
												getModel().addCommand(new AddXrefCommand<Investigation>("Individual_Investigation", this,
		new Investigation(),
		new InvestigationForm()));
				getModel().addCommand(new AddXrefCommand<OntologyTerm>("Individual_ontologyReference", this,
							new OntologyTerm(),
							new OntologyTermForm()));
						getModel().addCommand(new AddXrefCommand<AlternateId>("Individual_AlternateId",
		this, new AlternateId(), new AlternateIdForm()));
		// Mother and Father are self-references, so their commands use a blank Individual and an
		// IndividualForm, the same form type that getInputs returns.
		getModel().addCommand(new AddXrefCommand<Individual>("Individual_Mother", this,
							new Individual(),
							new IndividualForm()));
		getModel().addCommand(new AddXrefCommand<Individual>("Individual_Father", this,
							new Individual(),
							new IndividualForm()));
					}
	
	/**
	 * Each call builds a new IndividualForm carrying the model's current readonly flag and
	 * user-hidden columns.
	 */
	@Override
	public HtmlForm getInputs(Individual entity, boolean newrecord)
	{
		IndividualForm form = new IndividualForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(((FormModel) getModel()).getUserHiddenColumns());
		return form;
	}
	
	
	/**
	 * __Type is hidden by system rule, apart from any columns the user hides.
	 */
	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");
		((FormModel) getModel()).setSystemHiddenColumns(systemHiddenColumns);
	}
	
	/**
	 * Maps a reference field to its name-based search column, for example Father becomes
	 * Father_name. Unlisted names pass through, and a null name throws NullPointerException.
	 */
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("Investigation")) return "Investigation_name";
		if (fieldName.equals("ontologyReference")) return "ontologyReference_name";
		if (fieldName.equals("AlternateId")) return "AlternateId_name";
		if (fieldName.equals("Mother")) return "Mother_name";
		if (fieldName.equals("Father")) return "Father_name";
		return fieldName;
	}
	
	/**
	 * Reverses getSearchField, so Mother_name gives Mother. Any name without the _name mapping is
	 * returned unchanged.
	 */
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) return "Investigation";
		if (searchFieldName.equals("ontologyReference_name")) return "ontologyReference";
		if (searchFieldName.equals("AlternateId_name")) return "AlternateId";
		if (searchFieldName.equals("Mother_name")) return "Mother";
		if (searchFieldName.equals("Father_name")) return "Father";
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
	 * Takes the entity class from a throwaway IndividualForm rather than naming it directly.
	 */
	@Override
	public Class<Individual> getEntityClass() {
		return new IndividualForm().getEntityClass();
	}

	/**
	 * The headers also come from a new IndividualForm, which keeps them in line with the input
	 * form.
	 */
	@Override
	public Vector<String> getHeaders()
	{
		return new IndividualForm().getHeaders();
	}

}
