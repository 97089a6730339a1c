/*
 * Sets up a list-view editing screen for Protocol records and supplies the framework with
 * per-record forms and column settings. Six reference fields each get an add-xref command and a
 * _name search-field mapping. Of these, ontologyReference and ProtocolType both point at
 * OntologyTerm, and subprotocols points back at Protocol itself. No parent filter is registered.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Vector;

import org.elbeno.auth.Person;
import org.elbeno.auth.ui.PersonForm;
import org.elbeno.core.OntologyTerm;
import org.elbeno.core.ui.OntologyTermForm;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.organization.Investigation;
import org.elbeno.organization.ui.InvestigationForm;
import org.elbeno.pheno.ObservableFeature;
import org.elbeno.pheno.ui.ObservableFeatureForm;
import org.elbeno.protocol.Protocol;
import org.elbeno.protocol.csv.ProtocolCsvReader;
import org.elbeno.protocol.ui.ProtocolForm;

public class ProtocolsFormController extends FormController<Protocol>
{
	private static final long serialVersionUID = 1L;

	public ProtocolsFormController()
	{
		this(null);
	}

	public ProtocolsFormController(ScreenController<?> parent)
	{
		super("Protocols", parent);
		this.getModel().setLabel("Protocols");
		this.getModel().setLimit(10);
		this.getModel().setMode(FormModel.Mode.LIST_VIEW);
		this.getModel().setCsvReader(new ProtocolCsvReader());
		// Command names are Protocol_ plus the field, and each pairs a blank entity of the
		// referenced type with its form.
		this.getModel().addCommand(new AddXrefCommand<Investigation>("Protocol_Investigation", this, new Investigation(), new InvestigationForm()));
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Protocol_ontologyReference", this, new OntologyTerm(), new OntologyTermForm()));
		// ProtocolType reuses OntologyTerm, so two commands share the same entity type and differ
		// only by name.
		this.getModel().addCommand(new AddXrefCommand<OntologyTerm>("Protocol_ProtocolType", this, new OntologyTerm(), new OntologyTermForm()));
		this.getModel().addCommand(new AddXrefCommand<ObservableFeature>("Protocol_Features", this, new ObservableFeature(), new ObservableFeatureForm()));
		this.getModel().addCommand(new AddXrefCommand<Person>("Protocol_Contact", this, new Person(), new PersonForm()));
		// subprotocols references Protocol, so this command builds another ProtocolForm around a
		// blank Protocol.
		this.getModel().addCommand(new AddXrefCommand<Protocol>("Protocol_subprotocols", this, new Protocol(), new ProtocolForm()));
	}
	
	@Override
	public HtmlForm getInputs(Protocol entity, boolean newrecord)
	{
		// Each call builds a new form and copies in the model's current readonly flag and
		// user-hidden columns.
		ProtocolForm form = new ProtocolForm(entity);
		form.setNewRecord(newrecord);
		form.setReadonly(this.getModel().isReadonly());
		form.setHiddenColumns(this.getModel().getUserHiddenColumns());
		return form;
	}
	
	@Override
	public void resetSystemHiddenColumns() { 
		Vector<String> systemHiddenColumns = new Vector<String>();
		// The new Vector, holding only __Type, replaces any earlier system-hidden list.
		systemHiddenColumns.add("__Type");
		this.getModel().setSystemHiddenColumns(systemHiddenColumns); 
	}
	
	@Override
	public String getSearchField(String fieldName)
	{
		if (fieldName.equals("Investigation")) 		{ return "Investigation_name"; }
		if (fieldName.equals("ontologyReference")) 		{ return "ontologyReference_name"; }
		if (fieldName.equals("ProtocolType")) 		{ return "ProtocolType_name"; }
		if (fieldName.equals("Features")) 		{ return "Features_name"; }
		if (fieldName.equals("Contact")) 		{ return "Contact_name"; }
		// Example: subprotocols becomes subprotocols_name; names not listed are returned as given,
		// and a null name throws NullPointerException.
		if (fieldName.equals("subprotocols")) 		{ return "subprotocols_name"; }
		return fieldName;
	}
	
	@Override
	public String getField(String searchFieldName)
	{
		if (searchFieldName.equals("Investigation_name")) 	{ return "Investigation"; }
		if (searchFieldName.equals("ontologyReference_name")) 	{ return "ontologyReference"; }
		if (searchFieldName.equals("ProtocolType_name")) 	{ return "ProtocolType"; }
		if (searchFieldName.equals("Features_name")) 	{ return "Features"; }
		if (searchFieldName.equals("Contact_name")) 	{ return "Contact"; }
		// Reverses getSearchField, so Contact_name maps back to Contact.
		if (searchFieldName.equals("subprotocols_name")) 	{ return "subprotocols"; }
		return searchFieldName;
	}
	
	@Override
	public void resetCompactView() { 
		// Each reset sets an empty compact view.
		ArrayList<String> compactView = new ArrayList<String>();
		this.getModel().setCompactView(compactView); 
	}
	
	@Override
	public Class<Protocol> getEntityClass()
{
		// A throwaway empty ProtocolForm supplies the entity class, and getHeaders reads another
		// one for the column headers.
		return new ProtocolForm().getEntityClass();
	}

	@Override
	public Vector<String> getHeaders()
	{
		return new ProtocolForm().getHeaders();
	}
}
