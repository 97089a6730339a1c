/*
 * Checks the R package manager screen against a local R installation. It lists installed packages
 * with their versions, reports a failed install as an error and gives a null version for a missing
 * package. Every test is skipped unless ROnline.R --version runs and exits with 0.
 */
package plugins.cluster.demo.dependencymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Before;
import org.elbeno.util.Tuple;
import org.junit.Test;

import plugins.ronline.ROnline;

public class DependencyManagerTest
{
	@Before
	public void needsR()
	{
		try
		{
			// A false assumption skips the test instead of failing it.
			Assume.assumeTrue(new ProcessBuilder(ROnline.R, "--version").start().waitFor() == 0);
		}
		catch (Exception e)
		{
			// start throws when R can't be run, and assumeNoException turns that into a skip as
			// well.
			Assume.assumeNoException(e);
		}
	}

	@Test
	public void showsInstalledPackage() throws Exception
	{
		// Rendered with a null database.
		String html = new DependencyManager("DependencyManager", null).renderContent(null);
		// Expects the qtl package to be installed, with a version made of digits, dots and dashes.
		assertTrue(html, html.matches(".*<td>qtl</td><td>version [0-9.-]+</td>.*"));
	}

	@Test
	public void failedInstallIsAnError() throws Exception
	{
		// no such package on any repository: install.packages only warns and R exits with 0
		DependencyManager screen = new DependencyManager("DependencyManager", null);
		Tuple request = new Tuple();
		request.set("__action", "install");
		request.set("package", "nosuchpackage");
		// PACKAGES is static and shared, so the finally block restores qtl at index 0 for the
		// other tests.
		DependencyManager.PACKAGES.set(0, "nosuchpackage");
		try
		{
			screen.handleRequest(null, request);
		}
		finally
		{
			DependencyManager.PACKAGES.set(0, "qtl");
		}
		assertFalse(screen.getModel().isSuccess());
		assertEquals("installing nosuchpackage failed", screen.getModel().getMessage());
	}

	@Test
	public void missingPackageHasNoVersion() throws Exception
	{
		// A package that isn't installed still appears in the map, with a null version.
		assertEquals(Collections.singletonMap("nosuchpackage", null), DependencyManager.versions(Arrays.asList("nosuchpackage")));
	}
}
