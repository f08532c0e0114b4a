package com.motorola.io;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the file connection of older Motorola phones, which only the device has. It
 * declares the members MotoFileHandle calls, with the exceptions it catches.
 */
public interface FileConnection extends Connection
{
	String[] list();

	void rename(String newName);

	void delete();

	long fileSize() throws IOException;

	boolean canRead() throws IOException;

	boolean canWrite() throws IOException;

	DataInputStream openDataInputStream() throws IOException;
}
