/*
 * Builds the Ontologies menu at the top left, holding the species and tissue form screens, each
 * created with this menu as its parent.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

/**
 * The ontology screens: species and tissues.
 */
public class OntologiesMenu extends MenuController
{
	private static final long serialVersionUID = 1L;

	public OntologiesMenu(ScreenController<?> parent)
	{
		super("Ontologies", parent);
		getModel().setLabel("Ontologies");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);

		new SpeciesFormController(this);
		new TissuesFormController(this);
	}
}
