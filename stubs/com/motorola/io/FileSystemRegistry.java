package com.motorola.io;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the root registry of older Motorola phones: it hands on to the JSR-75 registry and
 * returns its roots as an array.
 */
public class FileSystemRegistry
{
	public static String[] listRoots()
	{
		Vector roots = new Vector();
		Enumeration e = javax.microedition.io.file.FileSystemRegistry.listRoots();
		while (e.hasMoreElements())
			roots.addElement(e.nextElement());
		String[] result = new String[roots.size()];
		roots.copyInto(result);
		return result;
	}
}
