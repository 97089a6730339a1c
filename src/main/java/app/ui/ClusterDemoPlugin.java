/*
 * Renders the home screen: a short introduction, links to every sibling screen under the same
 * parent, and a table of all analysis jobs, highest id first. Each job row links to the Cluster
 * screen's open action with the job id and shows the state that ClusterPlugin.state counts from
 * the job's subjobs.
 */
package app.ui;

import org.elbeno.cluster.Job;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;

/**
 * The first screen of the main menu: what the program does, links to the main screens, and the
 * analysis jobs with their state, each opened in the Run analysis screen.
 */
public class ClusterDemoPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;

	public ClusterDemoPlugin(ScreenController<?> parent)
	{
		super("ClusterDemo", parent);
		getModel().setLabel("Home");
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder html = new StringBuilder("<p>This program keeps the data of genetics research: investigations, "
				+ "individuals and samples, markers, genes and other traits, and data matrices of measured values. It runs "
				+ "analyses such as QTL mapping as R scripts on those matrices, each as a job of subjobs.</p><ul>");
		// Siblings are the parent's children other than this screen; their labels are escaped
		// because they go into HTML.
		for (ScreenController<?> s : getParent().getChildren())
			if (s != this) html.append("<li><a href=\"").append(link(s.getName(), null)).append("\">")
					.append(escape(s.getModel().getLabel())).append("</a></li>");
		html.append("</ul><h3>Jobs</h3><table class=\"list\"><tr><th>job</th><th>output</th><th>analysis</th><th>started</th>"
				+ "<th>state</th></tr>");
		// The job id follows the open link as the job parameter, which ClusterPlugin.handleRequest
		// reads to set its current job.
		for (Job j : db.query(Job.class).sortDESC("id").find())
			html.append("<tr><td><a href=\"").append(link("Cluster", "open")).append("&amp;job=").append(j.getId())
					.append("\">").append(j.getId()).append("</a></td><td>").append(escape(j.getOutputDataName()))
					.append("</td><td>").append(escape(j.getAnalysis_Name())).append("</td><td>").append(escape(j.getTimestamp()))
					.append("</td><td>").append(escape(ClusterPlugin.state(db, j))).append("</td></tr>");
		return html.append("</table>").toString();
	}
}
