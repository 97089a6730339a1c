/*
 * Builds the HTML edit form for one Publication: an id input, a name input and three optional
 * references to OntologyTerm for the PubMed id, the DOI and the status. Each reference input is
 * seeded with a bare OntologyTerm built from the id and name fields the Publication itself holds,
 * or null when the id is absent. Every input is hidden or collapsed by matching its prefixed name
 * against the form's hidden-column and compact-view settings. The entity must be set before
 * getInputs is called.
 */
package org.elbeno.core.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.elbeno.core.OntologyTerm;
import org.elbeno.core.Publication;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.framework.ui.html.IntInput;
import org.elbeno.framework.ui.html.StringInput;
import org.elbeno.framework.ui.html.XrefInput;

/**
 * Form for one Publication: one input per field, named "Publication_" plus the field name.
 */
public class PublicationForm extends EntityForm<Publication>
{
	public PublicationForm()
	{
	}

	public PublicationForm(Publication entity)
	{
		super(entity);
	}

	@Override
	public Class<Publication> getEntityClass()
	{
		return Publication.class;
	}

	@Override
	public Vector<String> getHeaders()
	{
		Vector<String> headers = new Vector<String>();
		headers.add("id");
		headers.add("name");
		headers.add("PubmedID");
		headers.add("DOI");
		headers.add("Status");
		return headers;
	}

	@Override
	public List<HtmlInput<?>> getInputs()
	{
		List<HtmlInput<?>> inputs = new ArrayList<HtmlInput<?>>();

		IntInput idInput = new IntInput("Publication_id", getEntity().getId());
		idInput.setLabel("id");
		idInput.setDescription("automatically generated id");
		idInput.setNillable(false);
		// The id is always read-only.
		idInput.setReadonly(true);
		if (getHiddenColumns().contains(idInput.getName())) idInput.setHidden(true);
		// An empty compact view collapses nothing; a non-empty one collapses every input it does
		// not name.
		if (getCompactView().size() > 0 && !getCompactView().contains(idInput.getName())) idInput.setCollapse(true);
		inputs.add(idInput);

		StringInput nameInput = new StringInput("Publication_name", getEntity().getName());
		nameInput.setLabel("name");
		nameInput.setDescription("human-readable name.");
		nameInput.setNillable(false);
		nameInput.setSize(127);
		// The name can be edited only when neither the form nor the publication is read-only.
		nameInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(nameInput.getName())) nameInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(nameInput.getName())) nameInput.setCollapse(true);
		inputs.add(nameInput);

		// Stays null when the publication has no PubmedID id, which leaves the nillable xref input
		// empty.
		OntologyTerm pubmedIDRef = null;
		if (getEntity().getPubmedID_Id() != null)
		{
			// Only the id and name are copied, taken from the publication's own fields, so no
			// OntologyTerm lookup is needed to show the current value.
			pubmedIDRef = new OntologyTerm();
			pubmedIDRef.setId(getEntity().getPubmedID_Id());
			pubmedIDRef.setName(getEntity().getPubmedID_Name());
		}
		XrefInput<OntologyTerm> pubmedIDInput = new XrefInput<OntologyTerm>("Publication_PubmedID", OntologyTerm.class, pubmedIDRef);
		pubmedIDInput.setLabel("PubmedID");
		pubmedIDInput.setDescription("The PubMed id of the publication.");
		pubmedIDInput.setNillable(true);
		pubmedIDInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(pubmedIDInput.getName())) pubmedIDInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(pubmedIDInput.getName())) pubmedIDInput.setCollapse(true);
		inputs.add(pubmedIDInput);

		// Same pattern as PubmedID: a null DOI id gives an empty input.
		OntologyTerm doiRef = null;
		if (getEntity().getDOI_Id() != null)
		{
			doiRef = new OntologyTerm();
			doiRef.setId(getEntity().getDOI_Id());
			doiRef.setName(getEntity().getDOI_Name());
		}
		// The input name "Publication_DOI" keeps the upper-case field name, so hidden-column and
		// compact-view entries must use that exact spelling.
		XrefInput<OntologyTerm> doiInput = new XrefInput<OntologyTerm>("Publication_DOI", OntologyTerm.class, doiRef);
		doiInput.setLabel("DOI");
		doiInput.setDescription("The digital object identifier of the publication.");
		doiInput.setNillable(true);
		doiInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(doiInput.getName())) doiInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(doiInput.getName())) doiInput.setCollapse(true);
		inputs.add(doiInput);

		// A null status id leaves the status input empty.
		OntologyTerm statusRef = null;
		if (getEntity().getStatus_Id() != null)
		{
			statusRef = new OntologyTerm();
			statusRef.setId(getEntity().getStatus_Id());
			statusRef.setName(getEntity().getStatus_Name());
		}
		XrefInput<OntologyTerm> statusInput = new XrefInput<OntologyTerm>("Publication_Status", OntologyTerm.class, statusRef);
		statusInput.setLabel("Status");
		statusInput.setDescription("The status of the publication.");
		statusInput.setNillable(true);
		// Editable only when both the form and the publication are editable.
		statusInput.setReadonly(isReadonly() || getEntity().isReadonly());
		if (getHiddenColumns().contains(statusInput.getName())) statusInput.setHidden(true);
		if (getCompactView().size() > 0 && !getCompactView().contains(statusInput.getName())) statusInput.setCollapse(true);
		inputs.add(statusInput);

		return inputs;
	}
}
