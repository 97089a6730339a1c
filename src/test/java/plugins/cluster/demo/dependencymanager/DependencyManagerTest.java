package plugins.cluster.demo.dependencymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import plugins.ronline.ROnline;

public class DependencyManagerTest
{
	@Before
	public void needsR()
	{
		try
		{
			Assume.assumeTrue(new ProcessBuilder(ROnline.R, "--version").start().waitFor() == 0);
		}
		catch (Exception e)
		{
			Assume.assumeNoException(e);
		}
	}

	@Test
	public void showsInstalledPackage() throws Exception
	{
		String html = new DependencyManager("DependencyManager", null).renderContent(null);
		assertTrue(html, html.matches(".*<td>qtl</td><td>version [0-9.-]+</td>.*"));
	}

	@Test
	public void missingPackageHasNoVersion() throws Exception
	{
		assertEquals(Collections.singletonMap("nosuchpackage", null), DependencyManager.versions(Arrays.asList("nosuchpackage")));
	}
}
