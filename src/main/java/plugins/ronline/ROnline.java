package plugins.ronline;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ref.Cleaner;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

/**
 * An R console: the commands of a session run in one long-lived R process of this screen, fed
 * through stdin; the output is read back up to a sentinel line printed after each command.
 */
public class ROnline extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/** The R program. */
	public static final String R = "R";
	/**
	 * Random markers, made once per class load, so that ordinary R output is unlikely to contain
	 * them.
	 */
	private static final String END = "@END-" + UUID.randomUUID() + "@", ERROR = "@ERROR-" + UUID.randomUUID() + "@";
	/** Ends the R process of a screen that is no longer reachable. */
	private static final Cleaner CLEANER = Cleaner.create();
	/**
	 * transient: a deserialized screen has no process and starts a new one on its next command.
	 */
	private transient Process r;
	private transient BufferedReader out;
	private transient Writer in;
	/** Each command run: the command, its output, its error or null. */
	private final List<String[]> history = new ArrayList<String[]>();

	public ROnline(String name, ScreenController<?> parent)
	{
		super(name, parent);
	}

	/** The exit code and the output (errors merged) of an R run. */
	public record Result(int exit, String output)
	{
	}

	/** Runs R with the arguments (e.g. -f FILE or -e CODE) in a folder (null: the current one). */
	public static Result run(File folder, String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(List.of(R, "--vanilla", "--slave"));
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).directory(folder).redirectErrorStream(true).start();
		// Closing stdin at once ends R's input; the output is read to the end before waitFor, so a
		// full pipe cannot stall R.
		p.getOutputStream().close();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Result(p.waitFor(), output);
	}

	/** The text as an R string literal. */
	public static String quote(String text)
	{
		// Carriage returns are dropped and newlines escaped, so the literal stays on one line;
		// e.g. say "hi" becomes "say \"hi\"".
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n") + "\"";
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String command = request.getString("command");
		if ("run".equals(request.getString(ACTION)) && command != null) history.add(run(command));
	}

	/** Runs the command in the R process, started when there is none; output and error. */
	private String[] run(String command) throws IOException
	{
		if (r == null)
		{
			r = new ProcessBuilder(R, "--vanilla", "--slave").redirectErrorStream(true).start();
			out = new BufferedReader(new InputStreamReader(r.getInputStream(), StandardCharsets.UTF_8));
			in = new OutputStreamWriter(r.getOutputStream(), StandardCharsets.UTF_8);
			// The cleanup captures these locals, not this, since an action that refers to the
			// screen would keep it reachable and never run.
			Process p = r;
			Writer w = in;
			BufferedReader o = out;
			CLEANER.register(this, () ->
			{
				p.destroy();
				try
				{
					w.close();
					o.close();
				}
				catch (IOException ignored)
				{
				}
			});
		}
		// The command is parsed from a string inside tryCatch, so syntax errors are caught too; an
		// error prints ERROR and its message, and END always follows on its own line.
		in.write("tryCatch(source(exprs = parse(text = " + quote(command) + "), print.eval = TRUE), error = function(e) cat("
				+ quote(ERROR) + ", conditionMessage(e), sep = \"\"))\ncat(\"\\n" + END + "\\n\"); flush(stdout())\n");
		in.flush();
		StringBuilder output = new StringBuilder(), error = null;
		for (String line = out.readLine(); !END.equals(line); line = out.readLine())
		{
			// A null line means R exited, so the process is dropped and the next command starts a
			// new one.
			if (line == null)
			{
				r.destroy();
				r = null;
				error = (error == null ? new StringBuilder() : error.append('\n')).append("R stopped");
				break;
			}
			// Lines after the ERROR marker belong to the error message.
			if (error != null) error.append('\n').append(line);
			else if (line.contains(ERROR))
			{
				// Output on the same line before the marker stays output.
				output.append(line, 0, line.indexOf(ERROR));
				error = new StringBuilder(line.substring(line.indexOf(ERROR) + ERROR.length()));
			}
			else output.append(line).append('\n');
		}
		return new String[]
		{ command, output.toString().stripTrailing(), error == null ? null : error.toString().strip() };
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder html = new StringBuilder();
		for (String[] h : history)
		{
			html.append("<pre>&gt; ").append(escape(h[0])).append("\n").append(escape(h[1])).append("</pre>");
			if (h[2] != null) html.append("<pre class=\"error\">Error: ").append(escape(h[2])).append("</pre>");
		}
		return html.append(form("run", "<textarea name=\"command\" rows=\"4\" cols=\"80\"></textarea><br/>"
				+ "<input type=\"submit\" value=\"run\"/>")).toString();
	}
}
