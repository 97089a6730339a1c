/*
 * Drives a screen over one entity class: handleRequest reads the __action parameter and either
 * changes the shared FormModel (mode, offset, filters, a record kept after a failure) or writes to
 * the Database, and renderContent reads that model back to build navigation, a record form or a
 * list table, then search and upload forms. Every query goes through getRules, which puts equality
 * rules taken from parent screens' current records before the user's filters, so a child screen
 * follows whatever record its parent shows. The current record is the one at the model's offset,
 * with records sorted by id. Subclasses supply inputs, headers and search fields, and getColumns
 * matches headers to input labels.
 */
package org.elbeno.framework.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.ui.commands.AddXrefCommand;
import org.elbeno.framework.ui.html.HtmlForm;
import org.elbeno.framework.ui.html.HtmlInput;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.CsvReader;
import org.elbeno.util.Tuple;

/**
 * A screen for the records of one entity class: a list page by page, or one record in its form;
 * add, edit, remove, search on a field, upload a CSV, and add a missing xref target through a
 * command. With parent filters it shows only the records of its parent screen's current record.
 */
public abstract class FormController<E extends AbstractEntity> extends ScreenController<FormModel<E>>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set by a newrecord action, or by a failed add, so the next render shows the add form; each
	 * request with an action resets it first.
	 */
	private boolean newRecord = false;
	/**
	 * The command whose name matched the last action; while set, renderContent shows only that
	 * command's output.
	 */
	private AddXrefCommand<?> activeCommand;

	public FormController(String name, ScreenController<?> parent)
	{
		super(name, new FormModel<E>(), parent);
		// These run inside the superclass constructor, before the subclass's field initializers,
		// so overrides must not rely on the subclass's own fields.
		resetSystemHiddenColumns();
		resetCompactView();
	}

	public abstract HtmlForm getInputs(E entity, boolean newrecord);

	public abstract void resetSystemHiddenColumns();

	/** The field to search on for a column, e.g. the name of an xref. */
	public abstract String getSearchField(String fieldName);

	public abstract String getField(String searchFieldName);

	public abstract void resetCompactView();

	public abstract Class<E> getEntityClass();

	public abstract Vector<String> getHeaders();

	public E create() throws Exception
	{
		// Needs a no-argument constructor on the entity class; reflection failures reach callers
		// as exceptions, which handleRequest turns into a failure message.
		return getEntityClass().getDeclaredConstructor().newInstance();
	}

	/** The parent filters' rules, then the search filters. */
	public List<QueryRule> getRules(Database db) throws Exception
	{
		// Parent equality rules come first and user filters follow; find appends its sort, limit
		// and offset after all of these.
		List<QueryRule> rules = new ArrayList<QueryRule>();
		for (Tuple t : getParentValues(db))
			for (String f : t.getFields()) // without a parent record, no record is shown
				rules.add(new QueryRule(f, Operator.EQUALS, t.isNull(f) ? Integer.MIN_VALUE : t.getObject(f)));
		rules.addAll(getModel().getFilters());
		return rules;
	}

	/** For each parent filter, the child field with the value the parent's record gives it, or null without one. */
	private List<Tuple> getParentValues(Database db) throws Exception
	{
		List<Tuple> result = new ArrayList<Tuple>();
		for (FormModel.ParentFilter pf : getModel().getParentFilters())
		{
			// The parent is looked up by name from the root, so it may sit anywhere in the tree; a
			// missing or non-form screen adds no rule, leaving the child unfiltered.
			ScreenController<?> parentScreen = getRoot().get(pf.getParentScreen());
			if (!(parentScreen instanceof FormController<?>)) continue;
			// getCurrent runs the parent's own getRules, so a grandparent's filter narrows the
			// parent's record too, costing one query per level on every call.
			AbstractEntity parentRecord = ((FormController<?>) parentScreen).getCurrent(db);
			Tuple t = new Tuple();
			t.set(pf.getChildField(), parentRecord == null ? null : parentRecord.get(pf.getParentField()));
			result.add(t);
		}
		return result;
	}

	/** The parent records' values for the child fields that the given names do not name themselves. */
	private Tuple getDefaults(Database db, Collection<String> names) throws Exception
	{
		Tuple defaults = new Tuple();
		for (Tuple t : getParentValues(db))
			for (String f : t.getFields())
				if (!names(names, f) && !t.isNull(f)) defaults.set(f, t.getObject(f));
		return defaults;
	}

	/** Whether one of the names (e.g. "investigation_name", "Sample_Investigation") names the field. */
	public static boolean names(Collection<String> names, String field)
	{
		// The field goes into the pattern as it stands, and any word-and-underscore prefix or
		// suffix is allowed case-insensitively, so the field "name" also matches
		// "investigation_name".
		for (String n : names)
			if (n.matches("(?i)(\\w+_)?" + field + "(_\\w+)?")) return true;
		return false;
	}

	/** Each header caption with the field to show and search on: its input's field, through getSearchField. */
	private Map<String, String> getColumns() throws Exception
	{
		Map<String, String> fields = new LinkedHashMap<String, String>();
		// Input names must start with the entity's simple name and an underscore, e.g.
		// "Sample_name" becomes "name"; the prefix length is cut off without checking the text.
		String prefix = getEntityClass().getSimpleName() + "_";
		for (HtmlInput<?> input : getInputs(create(), true).getInputs())
			fields.put(input.getLabel(), getSearchField(input.getName().substring(prefix.length())));
		Map<String, String> columns = new LinkedHashMap<String, String>();
		// Keeps the order of getHeaders and drops headers that no input label matches; inputs
		// sharing a label leave only the last one's field.
		for (String h : getHeaders())
			if (fields.containsKey(h)) columns.put(h, fields.get(h));
		return columns;
	}

	public int count(Database db) throws Exception
	{
		List<QueryRule> rules = getRules(db);
		return db.count(getEntityClass(), rules.toArray(new QueryRule[rules.size()]));
	}

	/** The records from offset on, at most limit, in the order of their ids. */
	public List<E> find(Database db, int offset, int limit) throws Exception
	{
		List<QueryRule> rules = getRules(db);
		// Sorting on the id gives each offset a fixed record, which select, getCurrent and the
		// paging actions all rely on.
		rules.add(new QueryRule(create().getIdField(), Operator.SORTASC, null));
		rules.add(new QueryRule(Operator.LIMIT, limit));
		rules.add(new QueryRule(Operator.OFFSET, offset));
		return db.find(getEntityClass(), rules.toArray(new QueryRule[rules.size()]));
	}

	/** The record at the current offset, or null when there is none. */
	public E getCurrent(Database db) throws Exception
	{
		// In list view this is the first row of the current page.
		List<E> result = find(db, getModel().getOffset(), 1);
		return result.isEmpty() ? null : result.get(0);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		if (action == null) return;
		FormModel<E> model = getModel();
		// Paging moves by a whole page in list view and by one record in record view; it is taken
		// from the mode before this action changes it.
		int step = model.getMode() == FormModel.Mode.LIST_VIEW ? model.getLimit() : 1;
		activeCommand = null;
		newRecord = false;
		// Clears a record kept from an earlier failed add or update, so it is shown only on the
		// request right after the failure.
		model.setRecord(null);
		try
		{
			if (action.equals("listview")) model.setMode(FormModel.Mode.LIST_VIEW);
			else if (action.equals("editview")) model.setMode(FormModel.Mode.EDIT_VIEW);
			else if (action.equals("first")) model.setOffset(0);
			else if (action.equals("prev")) model.setOffset(model.getOffset() - step);
			else if (action.equals("next"))
			{
				// Stays put when the next step passes the end: with 25 records, a page of 10 and
				// offset 20, 30 is not below 25.
				if (model.getOffset() + step < count(db)) model.setOffset(model.getOffset() + step);
			}
			else if (action.equals("last")) model.setOffset((Math.max(0, count(db) - 1) / step) * step);
			else if (action.equals("select"))
			{
				// The offset comes from a list row's view link, which carries the record's
				// absolute position.
				model.setOffset(request.getInt("__offset"));
				model.setMode(FormModel.Mode.EDIT_VIEW);
			}
			else if (action.equals("newrecord")) newRecord = true;
			else if (action.equals("add"))
			{
				E entity = fromRequest(db, request);
				// Kept in the model before writing, so if add throws, the form is shown again with
				// the user's values.
				model.setRecord(entity);
				db.add(entity);
				model.setRecord(null);
				model.setMode(FormModel.Mode.EDIT_VIEW);
				// Points at the last position in id order, where the new record appears when its
				// id is the highest.
				model.setOffset(count(db) - 1);
				model.setMessage("added " + entity.get(entity.getIdField()), true);
			}
			else if (action.equals("update"))
			{
				E entity = fromRequest(db, request);
				// If update throws, this record stays in the model and renders as an update form,
				// because it has an id.
				model.setRecord(entity);
				db.update(entity);
				model.setRecord(null);
				model.setMessage("updated " + entity.get(entity.getIdField()), true);
			}
			else if (action.equals("remove"))
			{
				E entity = getCurrent(db);
				if (entity != null) db.remove(entity);
				// Keeps the offset on an existing record: offset 24 with 24 records left becomes
				// 23; with none left it becomes 0.
				model.setOffset(Math.min(model.getOffset(), Math.max(0, count(db) - 1)));
				model.setMessage("removed", true);
			}
			else if (action.equals("filter_add"))
			{
				// The request sends a header caption, which getColumns maps to the field to search
				// on.
				String field = getColumns().get(request.getString("__filter_attribute"));
				if (field == null) throw new Exception("no field '" + request.getString("__filter_attribute") + "' to search on");
				model.getFilters().add(new QueryRule(field, Operator.LIKE, request.getString("__filter_value")));
				model.setOffset(0);
			}
			else if (action.equals("filter_clear"))
			{
				model.getFilters().clear();
				model.setOffset(0);
			}
			else if (action.equals("upload"))
			{
				if (model.getCsvReader() == null) throw new Exception("no CSV reader for " + getName());
				Object file = request.getObject("__csvfile");
				// An uploaded file wins over pasted text; without either, an empty string is read.
				CsvReader reader = file instanceof File ? new CsvReader((File) file) : new CsvReader(request
						.getString("__csvtext") == null ? "" : request.getString("__csvtext"));
				db.beginTx();
				try
				{
					// Parent values fill columns the CSV does not name, so imported rows join the
					// parent's current record; the whole import commits or rolls back as one.
					int n = model.getCsvReader().importCsv(db, reader, getDefaults(db, reader.colnames()), Database.DatabaseAction.ADD, "");
					db.commitTx();
					model.setMessage("uploaded " + n + " records", true);
				}
				catch (Exception e)
				{
					// Rolls back and rethrows, so the outer catch reports the failure; the reader
					// is closed either way.
					db.rollbackTx();
					throw e;
				}
				finally
				{
					reader.close();
				}
			}
			else
			{
				for (AddXrefCommand<?> c : model.getCommands())
				{
					// An action equal to a command name opens that command, and the name plus
					// "_add" runs its add; any other action does nothing.
					if (action.equals(c.getName())) activeCommand = c;
					else if (action.equals(c.getName() + "_add")) c.add(db, request);
				}
			}
		}
		catch (Exception e)
		{
			// Only a failed add reopens the add form; when fromRequest itself failed, the kept
			// record is null and the form is empty.
			newRecord = action.equals("add");
			model.setMessage(action + " failed: " + e.getMessage(), false);
		}
	}

	/** A new entity with the values of the request and, where it names none, of the parent filters. */
	private E fromRequest(Database db, Tuple request) throws Exception
	{
		E entity = create();
		// Parent defaults go in first and request values after, and getDefaults already skips
		// fields the request names, so defaults only fill gaps.
		entity.set(getDefaults(db, request.getFields()), false);
		entity.set(request, false);
		return entity;
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		FormModel<E> model = getModel();
		StringBuilder html = new StringBuilder(super.renderContent(db));
		if (activeCommand != null) return html.append(activeCommand.render()).toString();
		int count = count(db);
		html.append("<p class=\"nav\">");
		for (String a : new String[]
		{ "first", "prev", "next", "last" })
			html.append("<a href=\"").append(link(getName(), a)).append("\">").append(a).append("</a> ");
		// Positions are shown 1-based: offset 20, a page of 10 and 25 records give "21-25 of 25";
		// with no records both ends are 0.
		int first = Math.min(model.getOffset() + 1, count);
		int last = model.getMode() == FormModel.Mode.LIST_VIEW ? Math.min(model.getOffset() + model.getLimit(), count)
				: first;
		html.append(first).append("-").append(last).append(" of ").append(count).append(" | <a href=\"")
				.append(link(getName(), "listview")).append("\">list</a> <a href=\"")
				.append(link(getName(), "editview")).append("\">record</a> <a href=\"")
				.append(link(getName(), "newrecord")).append("\">add new</a>");
		for (AddXrefCommand<?> c : model.getCommands())
			html.append(" <a href=\"").append(link(getName(), c.getName())).append("\">").append(escape(c.getLabel()))
					.append("</a>");
		html.append("</p>");
		if (newRecord || model.getRecord() != null)
		{
			E entity = model.getRecord() != null ? model.getRecord() : create();
			// Without newRecord, getRecord is non-null here, so a kept record counts as new only
			// when it has no id.
			boolean isNew = newRecord || model.getRecord().get(entity.getIdField()) == null;
			html.append(form(isNew ? "add" : "update", getInputs(entity, isNew).toHtml()
					+ "<input type=\"submit\" value=\"" + (isNew ? "add" : "save") + "\"/>"));
		}
		else if (model.getMode() == FormModel.Mode.EDIT_VIEW)
		{
			E entity = getCurrent(db);
			// Read-only hides the save and remove buttons but still shows the record's inputs.
			if (entity != null) html.append(
					form("update", getInputs(entity, false).toHtml() + (model.isReadonly() ? "" : "<input type=\"submit\" value=\"save\"/>")))
					.append(model.isReadonly() ? "" : form("remove", "<input type=\"submit\" value=\"remove\"/>"));
		}
		else
			html.append(renderList(db));
		html.append(renderSearchAndUpload());
		return html.toString();
	}

	private String renderList(Database db) throws Exception
	{
		FormModel<E> model = getModel();
		Map<String, String> columns = getColumns();
		// Hidden columns are matched by header caption, the map's key; the map is built fresh on
		// each call, so removing entries leaves the model unchanged.
		columns.keySet().removeAll(model.getSystemHiddenColumns());
		columns.keySet().removeAll(model.getUserHiddenColumns());
		StringBuilder html = new StringBuilder("<table class=\"list\"><tr><th></th>");
		for (String c : columns.keySet())
			html.append("<th>").append(escape(c)).append("</th>");
		html.append("</tr>");
		// Counts absolute positions so each row's select link opens that record in record view.
		int i = model.getOffset();
		for (E e : find(db, model.getOffset(), model.getLimit()))
		{
			html.append("<tr><td><a href=\"").append(link(getName(), "select")).append("&amp;__offset=").append(i++)
					.append("\">view</a></td>");
			for (String field : columns.values())
			{
				Object v = e.get(field);
				if (v instanceof java.util.Collection<?>) v = org.apache.commons.lang.StringUtils.join((java.util.Collection<?>) v, ", ");
				html.append("<td>").append(v == null ? "" : escape(v.toString())).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	private String renderSearchAndUpload() throws Exception
	{
		StringBuilder options = new StringBuilder();
		// Offers every column, hidden ones included, because filter_add looks the chosen caption
		// up in the same unfiltered map.
		for (String h : getColumns().keySet())
			options.append("<option>").append(escape(h)).append("</option>");
		StringBuilder html = new StringBuilder();
		String filters = getModel().getFilters().isEmpty() ? "" : " " + escape(getModel().getFilters().toString()) + " <a href=\""
				+ link(getName(), "filter_clear") + "\">clear</a>";
		html.append(form("filter_add", "search <select name=\"__filter_attribute\">" + options
				+ "</select> <input name=\"__filter_value\"/><input type=\"submit\" value=\"search\"/>" + filters));
		// The upload form appears only when a CSV reader is set and the screen is not read-only.
		if (getModel().getCsvReader() != null && !getModel().isReadonly()) html.append(form("upload",
				"upload CSV <input type=\"file\" name=\"__csvfile\"/> or paste <textarea name=\"__csvtext\"></textarea>"
						+ "<input type=\"submit\" value=\"upload\"/>"));
		return html.toString();
	}
}
