/*
 * Drives ClusterPlugin through handleRequest and renderContent as a form post would, then checks
 * ClusterDemoPlugin's summary of the result. needsR skips every test when the R command cannot be
 * run. runJob must come first in a test because it assigns db, which request and the later queries
 * use.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import matrix.general.DataMatrix;
import matrix.general.MatrixStore;

import org.elbeno.cluster.Analysis;
import org.elbeno.cluster.DataName;
import org.elbeno.cluster.DataSet;
import org.elbeno.cluster.DataValue;
import org.elbeno.cluster.ParameterName;
import org.elbeno.cluster.ParameterSet;
import org.elbeno.cluster.ParameterValue;
import org.elbeno.cluster.RScript;
import org.elbeno.cluster.Subjob;
import org.elbeno.data.Data;
import org.elbeno.framework.db.Database;
import org.elbeno.framework.ui.ScreenController;
import org.elbeno.framework.ui.ScreenModel;
import org.elbeno.organization.Investigation;
import org.elbeno.util.Tuple;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import app.TestDatabase;
import decorators.MolgenisFileDecorator;
import plugins.ronline.ROnline;

public class ClusterPluginTest
{
	private Database db;
	/**
	 * Root of the screen tree; both plugins hang under it.
	 */
	private ScreenController<ScreenModel> root = new ScreenController<ScreenModel>("root", null);
	private ClusterDemoPlugin home = new ClusterDemoPlugin(root);
	private ClusterPlugin screen = new ClusterPlugin(root);

	@Before
	public void needsR()
	{
		try
		{
			// Assumption failures skip the test rather than fail it, both on a nonzero exit and
			// when the process cannot start.
			Assume.assumeTrue(new ProcessBuilder(ROnline.R, "--version").start().waitFor() == 0);
		}
		catch (Exception e)
		{
			Assume.assumeNoException(e);
		}
	}

	private void request(Object... keysAndValues) throws Exception
	{
		Tuple t = new Tuple();
		// Arguments are key, value pairs placed into one request Tuple.
		for (int i = 0; i < keysAndValues.length; i += 2)
			t.set(keysAndValues[i].toString(), keysAndValues[i + 1]);
		screen.handleRequest(db, t);
	}

	/** Runs a job of two subjobs of the R script on a 2x2 matrix with parameter factor = 2. */
	private String runJob(String rCode) throws Exception
	{
		db = TestDatabase.create();
		Investigation inv = new Investigation();
		inv.setName("inv");
		db.add(inv);
		Data d = new Data();
		d.setName("m");
		d.setInvestigation_Id(inv.getId());
		d.setFeatureType("Individual");
		d.setTargetType("Individual");
		d.setValueType("Decimal");
		d.setStorage("Database");
		db.add(d);
		// Rows t1 and t2, columns i1 and i2; the row sums are 3 and 7.
		MatrixStore.store(db, d, new DataMatrix("Decimal", Arrays.asList("t1", "t2"), Arrays.asList("i1", "i2"), new Object[][]
		{
		{ 1.0, 2.0 },
		{ 3.0, 4.0 } }));
		RScript script = new RScript();
		script.setName("sum");
		script.setExtension("R");
		script.setInvestigation_Id(inv.getId());
		db.add(script);
		// The script text lives in the file its record points at, so it is written there after the
		// record exists.
		File f = MolgenisFileDecorator.getFile(db, script);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), rCode);
		ParameterSet ps = new ParameterSet();
		ps.setName("ps");
		db.add(ps);
		ParameterName pn = new ParameterName();
		pn.setName("factor");
		pn.setParameterSet_Id(ps.getId());
		db.add(pn);
		ParameterValue pv = new ParameterValue();
		pv.setName("two");
		pv.setParameterName_Id(pn.getId());
		pv.setValue("2");
		db.add(pv);
		DataSet ds = new DataSet();
		ds.setName("ds");
		db.add(ds);
		DataName dn = new DataName();
		dn.setName("pheno");
		dn.setDataSet_Id(ds.getId());
		db.add(dn);
		DataValue dv = new DataValue();
		dv.setName("m");
		dv.setDataName_Id(dn.getId());
		// Binds the data name "pheno" to matrix m; the script sees the matrix under that name.
		dv.setValue_Id(d.getId());
		db.add(dv);
		Analysis a = new Analysis();
		a.setName("sums");
		a.setParameterSet_Id(ps.getId());
		a.setDataSet_Id(ds.getId());
		a.setTargetFunctionName("sum");
		db.add(a);

		// Selects the analysis, then runs it with value two for factor and m for pheno, split into
		// 2 subjobs; the form keys are built from the DataName and ParameterName ids.
		request(ScreenController.ACTION, "analysis", "analysis", a.getId());
		request(ScreenController.ACTION, "run", "data_" + dn.getId(), dv.getId(), "param_" + pn.getId(), pv.getId(),
				"subjobs", "2");
		// A running job renders with a refresh header; after two steps none remains, meaning both
		// subjobs are done.
		assertTrue(screen.renderContent(db).contains("http-equiv=\"refresh\""));
		request(ScreenController.ACTION, "step");
		request(ScreenController.ACTION, "step");
		String html = screen.renderContent(db);
		assertFalse(html, html.contains("http-equiv=\"refresh\""));
		return html;
	}

	@Test
	public void jobOfTwoSubjobsRunsToTheEnd() throws Exception
	{
		String html = runJob("cat(rownames(pheno), sum(pheno) * factor, subjob, subjobs)\n");
		// Each subjob gets one row: t1 gives (1 + 2) * 2 = 6 for subjob 1 of 2, and t2 gives (3 +
		// 4) * 2 = 14 for subjob 2.
		assertTrue(html, html.contains("<pre>t1 6 1 2</pre>") && html.contains("<pre>t2 14 2 2</pre>"));
		for (Subjob s : db.query(Subjob.class).find())
			assertEquals(Arrays.asList(ClusterPlugin.FINISHED, 100), Arrays.asList(s.getStatusCode(), s.getStatusProgress()));
		assertTrue(home.renderContent(db).contains("<td>sums</td>"));
		assertTrue(home.renderContent(db).contains("finished: 2 subjobs</td>"));
	}

	@Test
	public void failingScriptFailsItsSubjobs() throws Exception
	{
		String html = runJob("stop(\"bad input\")\n");
		// R's error text is shown, and each of the two subjobs ends FAILED.
		assertTrue(html, html.contains("<pre class=\"error\">Error: bad input"));
		assertTrue(html, html.contains("finished: 2 subjobs, 2 failed"));
		assertEquals(2, db.query(Subjob.class).eq("StatusCode", ClusterPlugin.FAILED).count());
	}
}
