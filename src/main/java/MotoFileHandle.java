/*
 * Implements FileHandle on a single FileConnection held in connection: open must succeed before
 * any other instance call except listRoots, which uses only the registry, and close releases it.
 * I/O failures are printed and turned into a neutral result (null stream, size 0, false, partial
 * listing) rather than thrown; rename and delete call the connection directly.
 */
import com.motorola.io.FileConnection;
import com.motorola.io.FileSystemRegistry;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;

public final class MotoFileHandle extends FileHandle
{

	/**
	 * Null until open succeeds, and again after a failed open or a close, so calls other than open
	 * would then fail.
	 */
	public FileConnection connection = null;

	public final void open(String path, int mode)
	{
		try
		{
			connection = (FileConnection) Connector.open(path, mode);
		}
		catch (IOException e)
		{
			// No connection is kept, so later calls cannot act on the previous file.
			connection = null;
			e.printStackTrace();
		}
	}

	public final Vector listRoots()
	{
		String[] roots = FileSystemRegistry.listRoots();
		Vector vector = new Vector();

		for (int i = 0; i < roots.length; i++)
		{
			vector.addElement(roots[i]);
		}

		return vector;
	}

	// Directories are placed first, in listing order, followed by files
	public final Vector listEntries()
	{
		int dirCount = 0;

		Vector result = new Vector();

		try
		{
			String[] names = connection.list();

			for (int i = 0; i < names.length; i++)
			{
				if (names[i].endsWith("/"))
				{
					// Inserting at dirCount keeps directories ahead of files in listing order,
					// e.g. a.txt, d1/, b.txt, d2/ become d1/, d2/, a.txt, b.txt.
					result.insertElementAt(names[i], dirCount);
					dirCount++;
				}
				else
				{
					result.addElement(names[i]);
				}
			}

		}
		catch (Exception e)
		{
			// On failure the entries gathered so far are returned.
			e.printStackTrace();
		}

		return result;
	}

	public final void rename(String original, String newName)
	{
		String dir;

		dir = original.substring(0, original.lastIndexOf('/') + 1);
		System.out.println(dir);
		connection.rename(dir.concat(newName));
	}

	public final void delete()
	{
		connection.delete();
	}

	public final long getSize()
	{
		try
		{
			return connection.fileSize();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return 0L;
	}

	public final boolean canRead()
	{
		try
		{
			return connection.canRead();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public final boolean canWrite()
	{
		try
		{
			return connection.canWrite();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public final void close()
	{
		try
		{
			connection.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Cleared even if close threw, so the handle can be opened again.
		connection = null;
	}

	public final DataInputStream openInputStream()
	{
		DataInputStream stream = null;

		try
		{
			stream = connection.openDataInputStream();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return stream;
	}

}
