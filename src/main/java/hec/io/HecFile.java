package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A file behind a hec.lang.Identifier. The stream getters throw no checked exception: they return
 * null when the file cannot be opened. close() closes every stream this file handed out; save()
 * commits what was written (nothing to do for a local file).
 */
public interface HecFile
{
	String getName();

	String getPath();

	BufferedReader getBufferedReader();

	BufferedWriter getBufferedWriter();

	DataInputStream getDataInputStream();

	DataOutputStream getDataOutputStream();

	/** The whole contents, or null when the file cannot be read. */
	byte[] getByteArray();

	void close();

	void save();
}
