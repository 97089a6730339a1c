/*
 * Runs R commands through the ROnline screen. It checks that one R process keeps state between
 * requests and that output printed before an error is shown apart from the error. Each test is
 * skipped where R cannot be started.
 */
package plugins.ronline;

import static org.junit.Assert.assertTrue;

import org.elbeno.framework.ui.ScreenController;
import org.elbeno.util.Tuple;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class ROnlineTest
{
	private ROnline screen = new ROnline("ROnline", null);

	@Before
	public void needsR()
	{
		try
		{
			// Assume turns an R that exits non-zero into a skipped test instead of a failure. An
			// exception from starting the process is skipped the same way through
			// assumeNoException.
			Assume.assumeTrue(new ProcessBuilder(ROnline.R, "--version").start().waitFor() == 0);
		}
		catch (Exception e)
		{
			Assume.assumeNoException(e);
		}
	}

	private String run(String command) throws Exception
	{
		Tuple t = new Tuple();
		t.set(ScreenController.ACTION, "run");
		t.set("command", command);
		screen.handleRequest(null, t);
		return screen.renderContent(null);
	}

	@Test
	public void commandsShareOneRProcess() throws Exception
	{
		run("x <- 21");
		String html = run("x * 2");
		assertTrue(html, html.contains("&gt; x * 2\n[1] 42</pre>"));
	}

	@Test
	public void errorShownAsError() throws Exception
	{
		String html = run("cat(\"before\\n\"); stop(\"boom\")");
		assertTrue(html, html.contains("before</pre><pre class=\"error\">Error: boom</pre>"));
	}
}
