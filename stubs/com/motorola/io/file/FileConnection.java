package com.motorola.io.file;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.InputConnection;

/**
 * Stand-in for the file connection of later Motorola phones, which only the device has. It
 * declares the members MotoFileAccess calls.
 */
public interface FileConnection extends InputConnection
{
	Enumeration list() throws IOException;

	void rename(String newName) throws IOException;

	void delete() throws IOException;

	long fileSize() throws IOException;

	boolean canRead();

	boolean canWrite();
}
