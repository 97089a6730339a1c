package org.elbeno.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes that a jar holds in one of its folders.
 */
public class JarClass
{
	/**
	 * @param jarName path of the jar file
	 * @param folder folder inside the jar, with slashes, e.g. "org/elbeno/xgap/decoratoroverriders"
	 * @return the dotted names of the classes directly in that folder
	 */
	public static ArrayList<String> getClassesFromJARFile(String jarName, String folder) throws IOException
	{
		// Checked first, so a wrong path fails with its name as the message.
		if (!new java.io.File(jarName).exists()) throw new FileNotFoundException(jarName);
		ArrayList<String> result = new ArrayList<String>();
		// The trailing slash keeps "a/b" from also matching entries under "a/bc/".
		String prefix = folder.endsWith("/") ? folder : folder + "/";
		JarFile jar = new JarFile(jarName);
		try
		{
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements())
			{
				String name = entries.nextElement().getName();
				// Only classes directly in the folder count: deeper paths and nested classes (with
				// '$') are left out.
				if (name.startsWith(prefix) && name.endsWith(".class") && name.indexOf('/', prefix.length()) < 0
						&& !name.contains("$"))
				{
					// E.g. "org/x/Foo.class" becomes "org.x.Foo".
					result.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
				}
			}
		}
		finally
		{
			// The jar is closed even if reading its entries throws.
			jar.close();
		}
		return result;
	}
}
