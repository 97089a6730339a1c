/*
 * Reuses FeedbackForm as a screen named FeedbackForm, using the same text for its label.
 */
package app.ui;

import org.elbeno.feedback.FeedbackForm;
import org.elbeno.framework.ui.ScreenController;

public class FeedbackFormPlugin extends FeedbackForm
{
	private static final long serialVersionUID = 1L;

	public FeedbackFormPlugin(ScreenController<?> parent)
	{
		super("FeedbackForm", parent);
		this.getModel().setLabel("FeedbackForm");
	}
}
