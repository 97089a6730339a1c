package org.elbeno.framework.ui.commands;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.html.EntityForm;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * A command of a form screen that adds a record of an xref's target type, so that a record can
 * refer to one that did not exist yet. Its name is "<Entity>_<field>".
 */
public class AddXrefCommand<E extends AbstractEntity> implements java.io.Serializable
{
	private final String name;
	private final ScreenController<?> screen;
	private final AbstractEntity xrefEntity;
	private final EntityForm<? extends AbstractEntity> xrefForm;

	@SuppressWarnings(
	{ "unchecked", "rawtypes" })
	public AddXrefCommand(String name, ScreenController<?> screen, AbstractEntity xrefEntity,
			EntityForm<? extends AbstractEntity> xrefForm)
	{
		this.name = name;
		this.screen = screen;
		this.xrefEntity = xrefEntity;
		this.xrefForm = xrefForm;
		((EntityForm) xrefForm).setEntity(xrefEntity);
	}

	public String getName()
	{
		return name;
	}

	public String getLabel()
	{
		// The label is the text after the first "_": "Sample_individual" gives "add individual". A
		// name without "_" is used whole, because indexOf returns -1.
		return "add " + name.substring(name.indexOf('_') + 1);
	}

	/** The empty form of the target type. */
	public String render()
	{
		// Always renders the empty form for a new record, whatever state the form was left in.
		xrefForm.setNewRecord(true);
		return "<h3>" + ScreenController.escape(getLabel()) + "</h3>"
				+ screen.form(name + "_add", xrefForm.toHtml() + "<input type=\"submit\" value=\"add\"/>");
	}

	/** Adds the target record that the request holds. */
	public void add(Database db, Tuple request) throws Exception
	{
		AbstractEntity entity = xrefEntity.create(request);
		db.add(entity);
		// The id is read after db.add, so the message names the stored record.
		screen.getModel().setMessage("added " + entity.get(entity.getIdField()), true);
	}
}
