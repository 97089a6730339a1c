/*
 * Lists the R packages in PACKAGES with their installed versions and offers an install button for
 * each missing one. Both listing and checking go through versions, which runs one R script via
 * ROnline and parses what it prints. An install request runs install.packages against REPOSITORY,
 * keeps R's output in a field that renderContent shows under the table on later renders, and then
 * calls versions again to decide success.
 */
package plugins.cluster.demo.dependencymanager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import plugins.ronline.ROnline;

/**
 * Shows and installs the R packages the analyses need.
 */
public class DependencyManager extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/** The R packages the analyses need. */
	public static final List<String> PACKAGES = Arrays.asList("qtl");
	public static final String REPOSITORY = "https://cloud.r-project.org";
	private String output;

	public DependencyManager(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The installed version of each package, or null when it is not installed. */
	public static Map<String, String> versions(List<String> packages) throws Exception
	{
		// For each package R prints "name version" or "name" with trailing blanks: "qtl 1.2 \n"
		// trims to "qtl 1.2" and gives version 1.2, while "qtl  \n" trims to "qtl", a single
		// field, which maps to null.
		ROnline.Result r = ROnline.run(null, "-e", "for (p in c("
				+ packages.stream().map(ROnline::quote).collect(Collectors.joining(", ")) + "))\n"
				+ "cat(p, if (nzchar(system.file(package = p))) as.character(packageVersion(p)) else \"\", \"\\n\")");
		if (r.exit() != 0) throw new Exception("R failed: " + r.output());
		Map<String, String> result = new LinkedHashMap<String, String>();
		for (String line : r.output().split("\n"))
		{
			String[] f = line.trim().split(" ");
			// Lines whose first field is not a requested package are skipped; a package with no
			// line is absent from the map, so get still gives null.
			if (packages.contains(f[0])) result.put(f[0], f.length > 1 ? f[1] : null);
		}
		return result;
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String p = request.getString("package");
		// The package name written into the R code is always one of PACKAGES, since any other name
		// ends the request here.
		if (!"install".equals(request.getString(ACTION)) || !PACKAGES.contains(p)) return;
		ROnline.Result r = ROnline.run(null, "-e", "install.packages(" + ROnline.quote(p) + ", repos = "
				+ ROnline.quote(REPOSITORY) + ")");
		// Kept until the next install, so the log stays visible across renders.
		output = r.output();
		// install.packages only warns when it fails: whether the package is there now tells
		boolean installed = r.exit() == 0 && versions(Arrays.asList(p)).get(p) != null;
		getModel().setMessage(installed ? p + " is installed" : "installing " + p + " failed", installed);
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder html = new StringBuilder("<table class=\"list\"><tr><th>R package</th><th>installed</th><th></th></tr>");
		// R runs on every render to get the current versions.
		for (Map.Entry<String, String> v : versions(PACKAGES).entrySet())
			html.append("<tr><td>").append(escape(v.getKey())).append("</td><td>")
					.append(v.getValue() == null ? "not installed" : "version " + escape(v.getValue())).append("</td><td>")
					.append(v.getValue() != null ? "" : form("install", "<input type=\"hidden\" name=\"package\" value=\""
							+ escape(v.getKey()) + "\"/><input type=\"submit\" value=\"install\"/>"))
					.append("</td></tr>");
		html.append("</table>");
		if (output != null) html.append("<pre>").append(escape(output)).append("</pre>");
		return html.toString();
	}
}
