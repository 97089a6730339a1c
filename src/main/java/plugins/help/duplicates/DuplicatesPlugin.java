package plugins.help.duplicates;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.AbstractEntity;
import org.elbeno.util.Tuple;

/**
 * Finds and renames records whose names clash. The rule: two records clash when they are of the
 * same type (for types with a __Type field, the type they were stored as), have the same name
 * and, for types with an Investigation, the same investigation (the unique key of
 * ObservationElement). Renaming keeps the name of the oldest record of a clash and gives the
 * others name_2, name_3, ..., skipping names already taken in that type and investigation.
 */
public class DuplicatesPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public DuplicatesPlugin(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The records of every type grouped on their key (type, investigation, name); by id. */
	private static Map<String, List<AbstractEntity>> groups(Database db) throws Exception
	{
		Map<String, List<AbstractEntity>> groups = new LinkedHashMap<String, List<AbstractEntity>>();
		for (Class<? extends AbstractEntity> c : db.getEntityClasses())
		{
			AbstractEntity proto = c.getDeclaredConstructor().newInstance();
			List<String> fields = new ArrayList<String>();
			for (String f : proto.getFields())
				fields.add(f.toLowerCase());
			if (!fields.contains("name")) continue;
			// Sorted by id so the first record of each group is the oldest, the one that keeps its
			// name.
			Query<? extends AbstractEntity> q = db.query(c).sortASC(proto.getIdField());
			// For types sharing a table through __Type, only records stored as this type are
			// counted.
			if (fields.contains("__type")) q.eq("__Type", c.getSimpleName());
			boolean inv = fields.contains("investigation_id");
			for (AbstractEntity e : q.find())
			{
				// Records without a name never clash.
				if (e.get("name") == null) continue;
				String key = c.getSimpleName() + "\t" + (inv ? e.get("investigation_id") : "") + "\t" + e.get("name");
				if (!groups.containsKey(key)) groups.put(key, new ArrayList<AbstractEntity>());
				groups.get(key).add(e);
			}
		}
		return groups;
	}

	/** The groups of clashing records, keyed on type, investigation and name joined by tabs. */
	public static Map<String, List<AbstractEntity>> findDuplicates(Database db) throws Exception
	{
		Map<String, List<AbstractEntity>> result = new LinkedHashMap<String, List<AbstractEntity>>();
		for (Map.Entry<String, List<AbstractEntity>> g : groups(db).entrySet())
			if (g.getValue().size() > 1) result.put(g.getKey(), g.getValue());
		return result;
	}

	/** Renames all but the first record of each clash; gives the number renamed. */
	public static int renameDuplicates(Database db) throws Exception
	{
		Map<String, List<AbstractEntity>> groups = groups(db);
		// Keys of all existing names, so a new name never collides with a name already in the same
		// type and investigation.
		Set<String> taken = new HashSet<String>(groups.keySet());
		int n = 0;
		for (Map.Entry<String, List<AbstractEntity>> g : groups.entrySet())
		{
			List<AbstractEntity> records = g.getValue();
			for (int i = 1, suffix = 2; i < records.size(); i++)
			{
				// The key with a suffix is the key of the new name, e.g. "Marker\t3\tm1" + "_2" is
				// the key of m1_2. The suffix keeps rising within a group, so two copies become _2
				// and _3 unless taken.
				while (taken.contains(g.getKey() + "_" + suffix))
					suffix++;
				taken.add(g.getKey() + "_" + suffix);
				Tuple t = new Tuple();
				t.set("name", records.get(i).get("name") + "_" + suffix);
				records.get(i).set(t, false);
				db.update(records.get(i));
				n++;
			}
		}
		return n;
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		if (!"rename".equals(request.getString(ACTION))) return;
		getModel().setMessage("renamed " + renameDuplicates(db) + " records", true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		Map<String, List<AbstractEntity>> dups = findDuplicates(db);
		StringBuilder html = new StringBuilder("<p>Records clash when they are of one type and have the same name"
				+ " and, for types with an investigation, the same investigation.</p>");
		if (dups.isEmpty()) return html.append("<p>No duplicate names.</p>").toString();
		html.append("<table class=\"list\"><tr><th>type</th><th>investigation id</th><th>name</th><th>ids</th></tr>");
		for (Map.Entry<String, List<AbstractEntity>> g : dups.entrySet())
		{
			html.append("<tr>");
			// The limit of 3 keeps tabs inside a name in the last cell.
			for (String part : g.getKey().split("\t", 3))
				html.append("<td>").append(escape(part)).append("</td>");
			List<Object> ids = new ArrayList<Object>();
			for (AbstractEntity e : g.getValue())
				ids.add(e.getIdValue());
			html.append("<td>").append(escape(ids.toString())).append("</td></tr>");
		}
		return html.append("</table>").append(form("rename", "<input type=\"submit\" value=\"rename duplicates\"/>"))
				.toString();
	}
}
