package org.elbeno.auth.service.persontouser;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * Gives a Person a user name and password, so that it becomes a user.
 */
public class PersonToUser extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public PersonToUser(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
