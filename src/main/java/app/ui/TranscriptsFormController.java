/*
 * Sets up a list-view form screen over Transcript records, with a page limit of 10, CSV import
 * through TranscriptCsvReader, a parent filter tied to the Genes screen and four cross-reference
 * commands. The __Type column is hidden at the system level. getSearchField and getField map four
 * reference columns to their search keys and back, so every pair must be kept the same in both
 * methods.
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
import org.elbeno.xgap.Gene;
import org.elbeno.xgap.Transcript;
import org.elbeno.xgap.csv.TranscriptCsvReader;
import org.elbeno.xgap.ui.GeneForm;
import org.elbeno.xgap.ui.TranscriptForm;

public class TranscriptsFormController extends FormController<Transcript>
{
	private static final long serialVersionUID = 1L;

	public TranscriptsFormController()
	{
		this(null);
	}

	public TranscriptsFormController(ScreenController<?> parent)
	{
		super("Transcripts", parent);
		getModel().setLabel("Transcripts");

		getModel().setLimit(10);
		getModel().setMode(FormModel.Mode.LIST_VIEW);

		getModel().setCsvReader(new TranscriptCsvReader());

		// Ties this list to the Genes screen by relating that screen's id to this entity's gene
		// field; splitting a string with no comma gives name as the only label field.
		getModel().getParentFilters().add(new FormModel.ParentFilter("Genes", "id", Arrays.asList("name".split(",")), "gene"));

		// Each command links one referenced type (Investigation, OntologyTerm, AlternateId, Gene)
		// and uses a blank entity and its form as the template.
		getModel().addCommand(
				new AddXrefCommand<Investigation>("Transcript_Investigation", this, new Investigation(),
						new InvestigationForm()));
		getModel().addCommand(
				new AddXrefCommand<OntologyTerm>("Transcript_ontologyReference", this, new OntologyTerm(),
						new OntologyTermForm()));
		getModel().addCommand(
				new AddXrefCommand<AlternateId>("Transcript_AlternateId", this, new AlternateId(),
						new AlternateIdForm()));
		getModel().addCommand(new AddXrefCommand<Gene>("Transcript_Gene", this, new Gene(), new GeneForm()));
	}

	@Override
	public HtmlForm getInputs(Transcript entity, boolean newrecord)
	{
		TranscriptForm form = new TranscriptForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(getModel().isReadonly());
		form.setHiddenColumns(getModel().getUserHiddenColumns());
		return form;
	}

	@Override
	public void resetSystemHiddenColumns()
	{
		Vector<String> systemHiddenColumns = new Vector<String>();
		systemHiddenColumns.add("__Type");

		getModel().setSystemHiddenColumns(systemHiddenColumns);
	}

	@Override
	public String getSearchField(String fieldName)
	{
		// Each reference column is searched by the related record's name, so Gene becomes
		// Gene_name; names not listed, including the lower-case gene filter field, pass through
		// unchanged.
		if (fieldName.equals("Investigation"))
			return "Investigation_name";
		if (fieldName.equals("ontologyReference"))
			return "ontologyReference_name";
		if (fieldName.equals("AlternateId"))
			return "AlternateId_name";
		if (fieldName.equals("Gene"))
			return "Gene_name";

		return fieldName;
	}

	@Override
	public String getField(String searchFieldName)
	{
		// Inverse of getSearchField: Gene_name maps back to Gene, and any other key is returned as
		// given.
		if (searchFieldName.equals("Investigation_name"))
			return "Investigation";
		if (searchFieldName.equals("ontologyReference_name"))
			return "ontologyReference";
		if (searchFieldName.equals("AlternateId_name"))
			return "AlternateId";
		if (searchFieldName.equals("Gene_name"))
			return "Gene";

		return searchFieldName;
	}

	@Override
	public void resetCompactView()
	{
		ArrayList<String> compactView = new ArrayList<String>();

		getModel().setCompactView(compactView);
	}

	@Override
	public Class<Transcript> getEntityClass()
	{
		// A throwaway TranscriptForm reports the entity class, and getHeaders does the same for
		// column headers, so both match the form built in getInputs.
		return new TranscriptForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new TranscriptForm().getHeaders();
	}
}
