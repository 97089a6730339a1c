/*
 * Builds a top-left menu labelled Upload data. Its five child screens are created with this menu
 * as their parent.
 */
package app.ui;

import org.elbeno.framework.ui.MenuController;
import org.elbeno.framework.ui.MenuModel;
import org.elbeno.framework.ui.ScreenController;

public class ImportDataMenuMenu extends MenuController {

	private static final long serialVersionUID = 1L;

	public ImportDataMenuMenu(ScreenController<?> parent)
	{
		super("ImportDataMenu", parent);
				getModel().setLabel("Upload data");
		getModel().setPosition(MenuModel.Position.TOP_LEFT);
		
				// The children are built in this order and their references are dropped, so each
				// one attaches only through its own constructor.
				new QTLWizardPlugin(this);
				new PlinkFileManagerPlugin(this);
				new ExcelWizardPlugin(this);
				new SimpleArchiverPlugin(this);
				new FilesFormController(this);
			}
}
