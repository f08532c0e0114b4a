/*
 * Base type for file access: every method here does nothing or returns null, false or 0, and
 * MotoFileHandle overrides each with calls on a FileConnection.
 */
import java.io.DataInputStream;
import java.util.Vector;

public class FileHandle
{

	public void open(String path, int mode)
	{
	}

	public Vector listRoots()
	{
		return null;
	}

	public Vector listEntries()
	{
		return null;
	}

	public void rename(String original, String newName)
	{
	}

	public void delete()
	{
	}

	public long getSize()
	{
		return 0;
	}

	public boolean canRead()
	{
		return false;
	}

	public boolean canWrite()
	{
		return false;
	}

	public void close()
	{
	}

	public DataInputStream openInputStream()
	{
		return null;
	}

}
