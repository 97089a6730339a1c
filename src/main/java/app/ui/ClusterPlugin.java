/*
 * Shares two fields across requests, the chosen analysis and the current job, which handleRequest
 * sets and renderContent reads. The flow is choose (action analysis), then run, which checks the
 * choices and stores the job, its selections, one CSV per matrix and its waiting subjobs, then
 * step, which runs one waiting subjob. While any subjob waits, the job view reloads itself with
 * step every second, so subjobs run one after another in Nr order.
 */
package app.ui;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataValue;
import org.elbeno.cluster.Job;
import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterValue;
import org.elbeno.cluster.RScript;
import org.elbeno.cluster.SelectedData;
import org.elbeno.cluster.SelectedParameter;
import org.elbeno.cluster.Subjob;
import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.util.Tuple;

import decorators.MolgenisFileDecorator;
import matrix.general.DataMatrix;
import matrix.general.MatrixStore;
import matrix.implementations.csv.CSVDataMatrixWriter;
import plugins.ronline.ROnline;

/**
 * Runs an analysis: the R script of the analysis (the RScript named as its TargetFunctionName) on
 * the chosen data matrices and parameter values, as a job of subjobs run one per request on this
 * machine. Each subjob runs the script after R lines that set subjob, subjobs, each parameter
 * (by its name) and each data matrix (by its DataName, read from a CSV in the job folder); the
 * first matrix keeps only the rows of this subjob (rows subjob, subjob + subjobs, ...). The
 * output of each subjob is kept in the job folder.
 */
public class ClusterPlugin extends ScreenController<ScreenModel>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Subjob status codes; state treats any code at or above FINISHED as done, so a FAILED subjob
	 * counts as done as well as failed.
	 */
	public static final int WAITING = 0, RUNNING = 1, FINISHED = 2, FAILED = 3;
	/**
	 * Both stay null until an analysis, open or run request; analysisId drives the choices form
	 * and createJob, jobId the job view and step.
	 */
	private Integer analysisId, jobId;

	public ClusterPlugin(ScreenController<?> parent)
	{
		super("Cluster", parent);
		getModel().setLabel("Run analysis");
	}

	@Override
	public void handleRequest(Database db, Tuple request) throws Exception
	{
		String action = request.getString(ACTION);
		// Any other action, or step with no job open, changes nothing; run keeps the new job's id
		// so the next page shows and steps that job.
		if ("analysis".equals(action)) analysisId = request.getInt("analysis");
		else if ("open".equals(action)) jobId = request.getInt("job");
		else if ("run".equals(action)) jobId = createJob(db, request).getId();
		else if ("step".equals(action) && jobId != null) runNext(db, jobId);
	}

	/** The folder of a job's files. */
	private static File folder(Database db, Integer jobId)
	{
		// E.g. job 7 uses jobs/7 under the database file source; createJob writes the CSVs there
		// and runNext writes its scripts and outputs there.
		return new File(new File(db.getFilesource(), "jobs"), String.valueOf(jobId));
	}

	private static String fileName(String name)
	{
		// Each character other than a letter, digit, underscore, dot or hyphen becomes an
		// underscore, e.g. "body weight" gives "body_weight"; createJob and runNext both use this,
		// so the CSV written and the CSV read share a name.
		return name.replaceAll("[^a-zA-Z0-9_.-]", "_");
	}

	/** The file of the R script of an analysis: the RScript named as its TargetFunctionName. */
	private static File script(Database db, Analysis a) throws Exception
	{
		// If several RScripts share the name, only the first one found is used.
		List<RScript> s = db.query(RScript.class).eq("name", a.getTargetFunctionName()).find();
		File f = s.isEmpty() ? null : MolgenisFileDecorator.getFile(db, s.get(0));
		if (f == null || !f.isFile()) throw new Exception("no file of an R script named " + a.getTargetFunctionName());
		return f;
	}

	/** Makes the job of the request's choices, its selected data and parameters and its subjobs. */
	private Job createJob(Database db, Tuple request) throws Exception
	{
		Analysis a = analysisId == null ? null : db.findById(Analysis.class, analysisId);
		if (a == null) throw new Exception("choose an analysis");
		// Called only for its check, so a missing script fails the run before any record or file
		// is written.
		script(db, a);
		Integer n = request.getInt("subjobs");
		if (n == null || n < 1) throw new Exception("the number of subjobs must be 1 or more");
		// Linked maps keep DataName id order, which fixes the order of the SelectedData rows and
		// so which matrix runNext treats as first and splits by row.
		Map<String, Data> data = new LinkedHashMap<String, Data>();
		Map<String, DataMatrix> matrices = new LinkedHashMap<String, DataMatrix>();
		for (DataName dn : db.query(DataName.class).eq("DataSet", a.getDataSet_Id()).sortASC("id").find())
		{
			Integer v = request.getInt("data_" + dn.getId());
			if (v == null) throw new Exception("choose the data for " + dn.getName());
			Data d = db.findById(Data.class, db.findById(DataValue.class, v).getValue_Id());
			// The matrix is read now so that an empty one refuses the job before anything is
			// stored.
			DataMatrix m = MatrixStore.read(db, d);
			if (m == null) throw new Exception("the data matrix " + d.getName() + " holds no values");
			data.put(dn.getName(), d);
			matrices.put(dn.getName(), m);
		}
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (ParameterName pn : db.query(ParameterName.class).eq("ParameterSet", a.getParameterSet_Id()).sortASC("id").find())
		{
			Integer v = request.getInt("param_" + pn.getId());
			if (v == null) throw new Exception("choose the value of " + pn.getName());
			// Kept as text; runNext turns it back into an R value with type.convert.
			parameters.put(pn.getName(), db.findById(ParameterValue.class, v).getValue());
		}
		Job job = new Job();
		job.setOutputDataName(request.getString("output") != null ? request.getString("output") : a.getName());
		job.setTimestamp(LocalDateTime.now().withNano(0).toString());
		job.setAnalysis_Id(a.getId());
		job.setComputeResource("local");
		// Added first so the job has an id for its folder and for the records that point to it.
		db.add(job);
		File dir = folder(db, job.getId());
		dir.mkdirs();
		for (Map.Entry<String, Data> d : data.entrySet())
		{
			CSVDataMatrixWriter.write(matrices.get(d.getKey()), new File(dir, fileName(d.getKey()) + ".csv"));
			SelectedData sd = new SelectedData();
			sd.setJob(job);
			sd.setDataName(d.getKey());
			sd.setDataValue(d.getValue().getName());
			db.add(sd);
		}
		for (Map.Entry<String, String> p : parameters.entrySet())
		{
			SelectedParameter sp = new SelectedParameter();
			sp.setJob(job);
			sp.setParameterName(p.getKey());
			sp.setParameterValue(p.getValue());
			db.add(sp);
		}
		// Subjobs are numbered 1 to n, e.g. Nr 1, 2 and 3 for n = 3.
		for (int i = 1; i <= n; i++)
		{
			Subjob s = new Subjob();
			s.setJob(job.getId());
			s.setNr(i);
			setStatus(s, WAITING, "waiting", 0);
			db.add(s);
		}
		return job;
	}

	private static void setStatus(Subjob s, int code, String text, int progress)
	{
		s.setStatusCode(code);
		s.setStatusText(text.length() > 255 ? text.substring(0, 255) : text);
		s.setStatusProgress(progress);
	}

	private static String name(String s)
	{
		// Makes an R backtick name, escaping backslashes before backticks, e.g. my var becomes `my
		// var`, so names with spaces still work as R variables.
		return "`" + s.replace("\\", "\\\\").replace("`", "\\`") + "`";
	}

	/** Runs the job's first waiting subjob and records its status and output. */
	private static void runNext(Database db, Integer jobId) throws Exception
	{
		// Takes the waiting subjob with the lowest Nr; with none waiting the call does nothing.
		List<Subjob> waiting = db.query(Subjob.class).eq("Job", jobId).eq("StatusCode", WAITING).sortASC("Nr").limit(1).find();
		if (waiting.isEmpty()) return;
		Subjob s = waiting.get(0);
		// Saved as running before R starts, so a step arriving while R runs does not pick the same
		// subjob.
		setStatus(s, RUNNING, "running", 0);
		db.update(s);
		File dir = folder(db, jobId);
		try
		{
			Analysis a = db.findById(Analysis.class, db.findById(Job.class, jobId).getAnalysis_Id());
			// subjobs counts all of the job's subjobs whatever their status, so every run sees the
			// same total.
			StringBuilder code = new StringBuilder("subjob <- " + s.getNr() + "L\nsubjobs <- "
					+ db.query(Subjob.class).eq("Job", jobId).count() + "L\n");
			for (SelectedParameter p : db.query(SelectedParameter.class).eq("Job", jobId).sortASC("id").find())
				code.append(name(p.getParameterName())).append(" <- type.convert(").append(ROnline.quote(p.getParameterValue()))
						.append(", as.is = TRUE)\n");
			boolean first = true;
			for (SelectedData d : db.query(SelectedData.class).eq("Job", jobId).sortASC("id").find())
			{
				String v = name(d.getDataName());
				code.append(v).append(" <- as.matrix(read.csv(").append(ROnline.quote(fileName(d.getDataName()) + ".csv"))
						.append(", row.names = 1, check.names = FALSE))\n");
				// Only the first matrix is split: it keeps the rows whose zero-based index modulo
				// subjobs equals subjob - 1, so with 10 rows and 3 subjobs, subjob 2 gets rows 2,
				// 5 and 8; later matrices are read whole.
				if (first) code.append(v).append(" <- ").append(v).append("[(seq_len(nrow(").append(v)
						.append(")) - 1) %% subjobs == subjob - 1, , drop = FALSE]\n");
				first = false;
			}
			// The analysis script follows the setup lines, so it sees subjob, subjobs and each
			// parameter and matrix by name.
			code.append(Files.readString(script(db, a).toPath()));
			File script = new File(dir, "subjob" + s.getNr() + ".R");
			Files.writeString(script.toPath(), code);
			ROnline.Result r = ROnline.run(dir, "-f", script.getName());
			// The output is written whatever the exit code, and only exit code 0 counts as
			// finished.
			Files.writeString(output(db, jobId, s.getNr()).toPath(), r.output());
			setStatus(s, r.exit() == 0 ? FINISHED : FAILED, r.exit() == 0 ? "finished" : "failed: R exit code " + r.exit(), 100);
		}
		catch (Exception e)
		{
			// Any exception, from a missing script to a failed write, marks the subjob failed with
			// its message; the update below saves either outcome.
			setStatus(s, FAILED, "failed: " + e.getMessage(), 100);
		}
		db.update(s);
	}

	private static File output(Database db, Integer jobId, int nr)
	{
		return new File(folder(db, jobId), "subjob" + nr + ".out");
	}

	/** What a job has come to: running with how many subjobs done, or finished. */
	public static String state(Database db, Job job) throws Exception
	{
		int n = 0, done = 0, failed = 0;
		for (Subjob s : db.query(Subjob.class).eq("Job", job.getId()).find())
		{
			int code = s.getStatusCode() == null ? WAITING : s.getStatusCode();
			n++;
			if (code >= FINISHED) done++;
			if (code == FAILED) failed++;
		}
		// E.g. 4 subjobs with 2 finished and 1 failed give "running: 3 of 4 subjobs done, 1
		// failed"; a job with no subjobs reads "finished: 0 subjobs"; a null status counts as
		// waiting.
		return (done < n ? "running: " + done + " of " + n + " subjobs done" : "finished: " + n + " subjobs")
				+ (failed > 0 ? ", " + failed + " failed" : "");
	}

	@Override
	public String renderContent(Database db) throws Exception
	{
		StringBuilder html = new StringBuilder();
		StringBuilder options = new StringBuilder();
		for (Analysis a : db.query(Analysis.class).sortASC("name").find())
			options.append(option(a.getId(), a.getName(), a.getId().equals(analysisId)));
		html.append(form("analysis", "analysis <select name=\"analysis\">" + options
				+ "</select> <input type=\"submit\" value=\"choose\"/>"));
		Analysis a = analysisId == null ? null : db.findById(Analysis.class, analysisId);
		// The choices form shows only for an analysis that still exists, and the job view only
		// while a job is set.
		if (a != null) html.append(renderChoices(db, a));
		if (jobId != null) html.append(renderJob(db));
		return html.toString();
	}

	private static String option(Object value, String label, boolean selected)
	{
		return "<option value=\"" + value + "\"" + (selected ? " selected=\"selected\"" : "") + ">" + escape(label)
				+ "</option>";
	}

	/** The form that runs the analysis: a data matrix for each DataName, a value for each parameter. */
	private String renderChoices(Database db, Analysis a) throws Exception
	{
		StringBuilder inputs = new StringBuilder("<p>").append(escape(a.getDescription() == null ? "" : a.getDescription()))
				.append("</p><table>");
		// The data_<id> and param_<id> field names are the ones createJob reads, so both methods
		// walk the same DataNames and ParameterNames.
		for (DataName dn : db.query(DataName.class).eq("DataSet", a.getDataSet_Id()).sortASC("id").find())
		{
			inputs.append("<tr><td>data ").append(escape(dn.getName())).append("</td><td><select name=\"data_").append(dn.getId())
					.append("\">");
			for (DataValue v : db.query(DataValue.class).eq("DataName", dn.getId()).sortASC("id").find())
				inputs.append(option(v.getId(), v.getName() + " (" + v.getValue_Name() + ")", false));
			inputs.append("</select></td></tr>");
		}
		for (ParameterName pn : db.query(ParameterName.class).eq("ParameterSet", a.getParameterSet_Id()).sortASC("id").find())
		{
			inputs.append("<tr><td>parameter ").append(escape(pn.getName())).append("</td><td><select name=\"param_")
					.append(pn.getId()).append("\">");
			for (ParameterValue v : db.query(ParameterValue.class).eq("ParameterName", pn.getId()).sortASC("id").find())
				inputs.append(option(v.getId(), v.getName() + " = " + v.getValue(), false));
			inputs.append("</select></td></tr>");
		}
		return form("run", inputs + "<tr><td>output name</td><td><input name=\"output\" value=\"" + escape(a.getName())
				+ "\"/></td></tr><tr><td>subjobs</td><td><input name=\"subjobs\" value=\"1\" size=\"3\"/></td></tr></table>"
				+ "<input type=\"submit\" value=\"run\"/>");
	}

	/** The job: its choices, state and subjobs with their outputs; steps on while subjobs wait. */
	private String renderJob(Database db) throws Exception
	{
		Job job = db.findById(Job.class, jobId);
		if (job == null) return "";
		StringBuilder html = new StringBuilder("<h3>Job ").append(job.getId()).append(": ").append(escape(job.getOutputDataName()))
				.append("</h3><p>analysis ").append(escape(job.getAnalysis_Name())).append(", started ")
				.append(escape(job.getTimestamp())).append("; ");
		List<String> chosen = new ArrayList<String>();
		for (SelectedData d : db.query(SelectedData.class).eq("Job", jobId).sortASC("id").find())
			chosen.add(d.getDataName() + " = " + d.getDataValue());
		for (SelectedParameter p : db.query(SelectedParameter.class).eq("Job", jobId).sortASC("id").find())
			chosen.add(p.getParameterName() + " = " + p.getParameterValue());
		html.append(escape(String.join(", ", chosen))).append("</p><p>").append(escape(state(db, job))).append("</p>");
		boolean waiting = false;
		for (Subjob s : db.query(Subjob.class).eq("Job", jobId).sortASC("Nr").find())
		{
			waiting |= Objects.equals(s.getStatusCode(), WAITING);
			html.append("<p>subjob ").append(s.getNr()).append(": ").append(escape(s.getStatusText())).append(" (")
					.append(s.getStatusProgress()).append("%)</p>");
			File out = output(db, jobId, s.getNr());
			if (out.exists()) html.append(Objects.equals(s.getStatusCode(), FAILED) ? "<pre class=\"error\">" : "<pre>")
					.append(escape(Files.readString(out.toPath()))).append("</pre>");
		}
		// Each reload runs the next waiting subjob and renders again, so the job moves on one
		// subjob per reload until none waits.
		if (waiting) html.append("<meta http-equiv=\"refresh\" content=\"1;url=").append(link(getName(), "step")).append("\"/>");
		return html.toString();
	}
}
