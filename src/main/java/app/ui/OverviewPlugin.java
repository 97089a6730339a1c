/*
 * Renders a summary of the investigation that is current in the root's Investigations form screen.
 * It walks every entity class the database knows, counts each class's records for this
 * investigation where the class has an investigation_id field, and lists the nonzero counts, then
 * lists the investigation's Data records by name with their row, column and value types and
 * storage.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.db.Query;
import org.elbeno.framework.ui.FormController;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.util.AbstractEntity;

/**
 * The current investigation's (screen "Investigations") records, counted by type, and its data
 * matrices. A record counts once, under the type it was stored as (its __Type, where it has one).
 */
public class OverviewPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public OverviewPlugin(ScreenController<?> parent)
	{
		super("Overview", parent);
		getModel().setLabel("Overview");
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		// The cast expects the root to hold a form screen named Investigations; a current record
		// that is not an Investigation, null included, gives the short message.
		AbstractEntity current = ((FormController<?>) getRoot().get("Investigations")).getCurrent(db);
		if (!(current instanceof Investigation)) return "<p>No investigation selected.</p>";
		Integer id = ((Investigation) current).getId();
		StringBuilder html = new StringBuilder("<h3>Investigation " + escape(((Investigation) current).getName())
				+ "</h3><table class=\"list\"><tr><th>type</th><th>records</th></tr>");
		for (Class<? extends AbstractEntity> c : db.getEntityClasses())
		{
			List<String> fields = new ArrayList<String>();
			// Each class is instantiated with its no-argument constructor only to read its field
			// names, lowercased so investigation_id and __type match in any case.
			for (String f : c.getDeclaredConstructor().newInstance().getFields())
				fields.add(f.toLowerCase());
			if (!fields.contains("investigation_id")) continue;
			Query<? extends AbstractEntity> q = db.query(c).eq("Investigation", id);
			// The __Type filter compares the stored type with the class's simple name.
			if (fields.contains("__type")) q.eq("__Type", c.getSimpleName());
			int n = q.count();
			if (n > 0) html.append("<tr><td>").append(c.getSimpleName()).append("</td><td>").append(n).append("</td></tr>");
		}
		html.append("</table><h3>Data matrices</h3><table class=\"list\"><tr><th>name</th><th>rows x columns</th>"
				+ "<th>values</th><th>storage</th></tr>");
		for (Data d : db.query(Data.class).eq("Investigation", id).sortASC("name").find())
			html.append("<tr><td>").append(escape(d.getName())).append("</td><td>").append(escape(d.getTargetType()))
					.append(" x ").append(escape(d.getFeatureType())).append("</td><td>").append(escape(d.getValueType()))
					.append("</td><td>").append(escape(d.getStorage())).append("</td></tr>");
		return html.append("</table>").toString();
	}
}
