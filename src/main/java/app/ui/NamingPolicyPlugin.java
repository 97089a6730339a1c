package app.ui;

import java.util.List;

import org.elbeno.core.RuntimeProperty;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import decorators.NameableDecorator;

/**
 * Sets the naming rule for the names of new and changed records: shows the current rule and
 * switches it. The rule is strict while a RuntimeProperty named NameableDecorator.STRICT exists;
 * NameableDecorator refuses the names that break it.
 */
public class NamingPolicyPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public NamingPolicyPlugin(ScreenController<?> parent)
	{
		super("NamingPolicy", parent);
		getModel().setLabel("Naming policy");
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		// Switching only when the stored rule differs means a repeated "strict" adds no second
		// property. An unknown action, or one that changes nothing, returns without a message.
		boolean strict = NameableDecorator.isStrict(db);
		if ("strict".equals(action) && !strict)
		{
			RuntimeProperty p = new RuntimeProperty();
			p.setName(NameableDecorator.STRICT);
			db.add(p);
		}
		else if ("loose".equals(action) && strict)
		{
			// Removes every property of that name, so the rule turns loose even when more than one
			// exists.
			List<RuntimeProperty> props = db.query(RuntimeProperty.class).eq("name", NameableDecorator.STRICT).find();
			db.remove(props);
		}
		else
			return;
		getModel().setMessage("naming policy is now " + action, true);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		// The form posts the opposite action, so each submit toggles the rule.
		boolean strict = NameableDecorator.isStrict(db);
		return "<p>Current naming policy: <b>" + (strict ? "strict" : "loose") + "</b> - "
				+ (strict ? "a name starts with a letter and holds only letters, digits and underscores"
						: "any name that is not blank") + ".</p>"
				+ form(strict ? "loose" : "strict", "<input type=\"submit\" value=\"switch to " + (strict ? "loose" : "strict")
						+ "\"/>");
	}
}
