package org.elbeno.feedback;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * A message to the administrators.
 */
public class FeedbackForm extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public FeedbackForm(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}
}
