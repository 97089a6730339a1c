/*
 * A search screen whose `term` field carries the query from handleRequest to later renders. For
 * each entity class, find ORs LIKE rules over the string, text and richtext fields, and
 * renderContent lists up to MAX hits per class. Each hit links back to this screen with an "open"
 * action. handleRequest resolves that action to a record, screenFor finds its form screen in the
 * tree, and open positions that form, and first its parent forms, on the record.
 */
package plugin.search;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.elbeno.fieldtypes.FieldType;
import org.elbeno.fieldtypes.RichtextField;
import org.elbeno.fieldtypes.StringField;
import org.elbeno.fieldtypes.TextField;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.Mapper;
import org.elbeno.framework.db.QueryRule;
import org.elbeno.framework.db.QueryRule.Operator;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.FormModel;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * Searches the text fields of every entity type for a term and lists the records found by type,
 * each with a link that opens it in its form screen.
 */
public class SimpleWholeDatabaseSearch extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Caps the entries listed per class. The heading still shows the full count, and a "..." row
	 * marks the cut.
	 */
	private static final int MAX = 100;
	/**
	 * Null means no search is shown. The value persists between requests as screen state.
	 */
	private String term;

	public SimpleWholeDatabaseSearch(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		if ("search".equals(action))
		{
			String t = request.getString("term");
			// A blank or whitespace-only term becomes null, which also clears an earlier result.
			term = t == null || t.trim().isEmpty() ? null : t.trim();
			if (term == null) getModel().setMessage("give a term to search for", false);
		}
		else if ("open".equals(action))
		{
			// The type parameter is matched against simple class names. The loop does not stop at
			// a match, so every class with that simple name is tried.
			for (Class<? extends AbstractEntity> c : db.getEntityClasses())
				if (c.getSimpleName().equals(request.getString("type")))
				{
					AbstractEntity e = db.findById(c, request.getInt("id"));
					FormController<?> f = screenFor(getRoot(), c);
					if (e == null || f == null) getModel().setMessage("record not found", false);
					else open(db, f, e);
				}
		}
	}

	/** The records of the class with the term in a text field; subtypes' records are left to them. */
	public static List<AbstractEntity> find(Database db, Class<? extends AbstractEntity> c, String term) throws Exception
	{
		Mapper<? extends AbstractEntity> m = db.getMapperFor(c);
		List<QueryRule> rules = new ArrayList<QueryRule>();
		// A fresh instance from the mapper supplies the field names to test.
		for (String f : m.create().getFields())
		{
			FieldType t = m.getFieldType(f);
			if (!(t instanceof StringField || t instanceof TextField || t instanceof RichtextField)) continue;
			// OR separates consecutive LIKE rules. Fields name and description give [name LIKE
			// term, OR, description LIKE term].
			if (!rules.isEmpty()) rules.add(new QueryRule(Operator.OR));
			rules.add(new QueryRule(f, Operator.LIKE, term));
		}
		List<AbstractEntity> result = new ArrayList<AbstractEntity>();
		// A class with no text fields yields an empty list without querying.
		if (rules.isEmpty()) return result;
		Set<String> types = new HashSet<String>();
		for (Class<?> k : db.getEntityClasses())
			types.add(k.getSimpleName());
		// Results come back in ascending id order.
		rules.add(new QueryRule(m.create().getIdField(), Operator.SORTASC, null));
		for (AbstractEntity e : db.find(c, rules.toArray(new QueryRule[rules.size()])))
		{
			Object type = e.get("__Type");
			// A record is kept when it has no __Type, when its __Type is this class, or when its
			// __Type names no known entity class. A row typed as a known subclass is skipped here
			// and is listed when the render loop reaches that subclass.
			if (type == null || type.equals(c.getSimpleName()) || !types.contains(type)) result.add(e);
		}
		return result;
	}

	/** The first form screen of the entity class in the tree below s, or null. */
	private static FormController<?> screenFor(ScreenController<?> s, Class<?> c)
	{
		// Classes are compared by identity, so a form for a superclass does not match. The search
		// is depth-first and returns the first match in pre-order.
		if (s instanceof FormController<?> && ((FormController<?>) s).getEntityClass() == c) return (FormController<?>) s;
		for (ScreenController<?> child : s.getChildren())
		{
			FormController<?> f = screenFor(child, c);
			if (f != null) return f;
		}
		return null;
	}

	/** Shows the record in form screen f, first opening the parent screens' records it belongs to. */
	private void open(Database db, FormController<?> f, AbstractEntity e) throws Exception
	{
		// Parent forms are positioned first, recursively, so that the record each one is filtered
		// by is current before this form counts its offset.
		for (FormModel.ParentFilter pf : f.getModel().getParentFilters())
		{
			ScreenController<?> p = getRoot().get(pf.getParentScreen());
			// The child's field named after the parent link, plus "_id", holds the parent record's
			// id. A missing id or a parent screen that is not a form is skipped.
			Object id = e.get(pf.getChildField() + "_id");
			if (!(p instanceof FormController<?>) || id == null) continue;
			AbstractEntity pe = db.findById(((FormController<?>) p).getEntityClass(), id);
			if (pe != null) open(db, (FormController<?>) p, pe);
		}
		// Clearing the filters keeps a user's earlier filter from excluding the record.
		f.getModel().getFilters().clear();
		List<QueryRule> rules = f.getRules(db);
		// The offset is the number of records with a smaller id under the form's remaining rules.
		// With ids 3, 7 and 9 and target 9, two records precede it, so the offset is 2.
		rules.add(new QueryRule(e.getIdField(), Operator.LESS, e.getIdValue()));
		Tuple t = new Tuple();
		t.set(ACTION, "select");
		t.set("__offset", db.count(f.getEntityClass(), rules.toArray(new QueryRule[rules.size()])));
		f.handleRequest(db, t);
		f.select();
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		// The search box is redrawn with the current term, escaped.
		StringBuilder html = new StringBuilder(form("search", "<input name=\"term\" value=\""
				+ (term == null ? "" : escape(term)) + "\"/><input type=\"submit\" value=\"search\"/>"));
		if (term == null) return html.toString();
		int total = 0;
		for (Class<? extends AbstractEntity> c : db.getEntityClasses())
		{
			List<AbstractEntity> found = find(db, c, term);
			if (found.isEmpty()) continue;
			total += found.size();
			// Hits are links only when a form screen exists for the class. Otherwise they are
			// plain text.
			boolean linked = screenFor(getRoot(), c) != null;
			html.append("<h4>").append(escape(c.getSimpleName())).append(" (").append(found.size()).append(")</h4><ul>");
			for (AbstractEntity e : found.subList(0, Math.min(MAX, found.size())))
			{
				StringBuilder label = new StringBuilder();
				// The label joins the label fields with ", " and falls back to the id when they
				// give nothing.
				for (String f : e.getLabelFields())
					label.append(label.length() > 0 ? ", " : "").append(e.get(f));
				if (label.length() == 0) label.append(e.getIdValue());
				html.append("<li>").append(linked ? "<a href=\"" + link(getName(), "open") + "&amp;type="
						+ c.getSimpleName() + "&amp;id=" + e.getIdValue() + "\">" + escape(label.toString()) + "</a>" : escape(label
						.toString())).append("</li>");
			}
			html.append(found.size() > MAX ? "<li>...</li>" : "").append("</ul>");
		}
		// The "nothing found" note appears only when no class had any hit.
		return html.append(total == 0 ? "<p>nothing found for '" + escape(term) + "'</p>" : "").toString();
	}
}
