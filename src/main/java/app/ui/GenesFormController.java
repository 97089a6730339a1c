/*
 * Sets up the Genes screen on the framework's form model: label, a limit of 10, edit view as the
 * starting mode, a CSV reader, an Investigations parent filter, a child transcripts screen and one
 * cross-reference command for each reference field. The overridden hooks then supply a fresh input
 * form for each record, the hidden and compact columns, and the mapping between each reference
 * field and the name column it is searched by. getSearchField and getField undo each other for
 * Investigation, ontologyReference, AlternateId and Chromosome.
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
import org.elbeno.xgap.csv.GeneCsvReader;
import org.elbeno.xgap.ui.ChromosomeForm;
import org.elbeno.xgap.ui.GeneForm;

public class GenesFormController extends FormController<Gene>
{
	

	private static final long serialVersionUID = 1L;

	public GenesFormController()
	{
		this(null);
	}

	/**
	 * All settings go onto the model that the superclass constructor creates under the name Genes;
	 * the no-argument constructor passes null here as the parent.
	 */
	public GenesFormController(ScreenController<?> parent)
	{
		super("Genes", parent);
		getModel().setLabel("Genes");
		getModel().setLimit(10);
		// Genes open in EDIT_VIEW, while Individuals and Markers open in LIST_VIEW. The parent
		// filter that follows points at the Investigations screen by id, and "name".split(",")
		// yields the one-element list [name].
		getModel().setMode(FormModel.Mode.EDIT_VIEW);
		((FormModel) getModel()).setCsvReader(new GeneCsvReader());
				((FormModel) getModel()).getParentFilters().add(new FormModel.ParentFilter("Investigations", "id", Arrays.asList("name"
		.split(",")), "investigation"));
		// The transcripts screen is built with this controller as its parent and its reference is
		// dropped, so it can only attach through what its own constructor does with that parent.
		new TranscriptsFormController(this);
								// Each command takes a name, this controller, a blank entity and a
								// form of the referenced type. There is one for each reference
								// field that getSearchField maps.
								getModel().addCommand(new AddXrefCommand<Investigation>("Gene_Investigation", this,
		new Investigation(),
		new InvestigationForm()));
								getModel().addCommand(new AddXrefCommand<OntologyTerm>("Gene_ontologyReference", this,
							new OntologyTerm(),
							new OntologyTermForm()));
												getModel().addCommand(new AddXrefCommand<AlternateId>("Gene_AlternateId",
		this, new AlternateId(), new AlternateIdForm()));
				getModel().addCommand(new AddXrefCommand<Chromosome>("Gene_Chromosome", this,
							new Chromosome(),
							new ChromosomeForm()));
			}
	
	/**
	 * A new GeneForm is built on every call and copies the model's current readonly flag and
	 * user-hidden columns, so later changes to those show on the next form.
	 */
	@Override
	public HtmlForm getInputs(Gene entity, boolean newrecord)
	{
		GeneForm form = new GeneForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(((FormModel) getModel()).getUserHiddenColumns());
		return form;
	}
	
	
	/**
	 * __Type is hidden by system rule, kept apart from the user-hidden columns that getInputs
	 * applies.
	 */
	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");
		((FormModel) getModel()).setSystemHiddenColumns(systemHiddenColumns);
	}
	
	/**
	 * Maps a reference field to the column searched by name, for example Chromosome becomes
	 * Chromosome_name. Any other name comes back unchanged, and a null name throws
	 * NullPointerException at equals.
	 */
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("Investigation")) return "Investigation_name";
		if (fieldName.equals("ontologyReference")) return "ontologyReference_name";
		if (fieldName.equals("AlternateId")) return "AlternateId_name";
		if (fieldName.equals("Chromosome")) return "Chromosome_name";
		return fieldName;
	}
	
	/**
	 * This is the inverse of getSearchField: AlternateId_name gives AlternateId, and any unlisted
	 * name is returned as it is.
	 */
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) return "Investigation";
		if (searchFieldName.equals("ontologyReference_name")) return "ontologyReference";
		if (searchFieldName.equals("AlternateId_name")) return "AlternateId";
		if (searchFieldName.equals("Chromosome_name")) return "Chromosome";
		return searchFieldName;
	}
	
	/**
	 * Replaces any earlier compact view with an empty list. Among these controllers, only
	 * Investigations puts a column into it.
	 */
	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();
		((FormModel) getModel()).setCompactView(compactView);
	}
	
	/**
	 * The entity class is taken from a throwaway GeneForm, the same form type that getInputs
	 * returns.
	 */
	@Override
	public Class<Gene> getEntityClass() {
		return new GeneForm().getEntityClass();
	}

	/**
	 * The headers also come from a new GeneForm, so they stay in step with the editing form.
	 */
	@Override
	public Vector<String> getHeaders()
	{
		return new GeneForm().getHeaders();
	}

}
