/*
 * Gives local-file access through HecFile. Each stream getter opens the file, registers the stream
 * in a shared list and returns it, or returns null on an IOException. close() closes every
 * registered stream, ignores close failures and empties the list, so streams opened after it are
 * tracked anew. Writers first create any missing parent directories.
 */
package hec.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A HecFile on a local file. Writers create missing parent directories.
 */
public class SimpleHecFileImpl implements HecFile
{
	private final File _file;
	/**
	 * Every stream handed out since the last close(); track() and close() both hold this object's
	 * lock while touching it.
	 */
	private final List<Closeable> _open = new ArrayList<>();

	public SimpleHecFileImpl(String path)
	{
		_file = new File(path);
	}

	@Override
	public String getName()
	{
		return _file.getName();
	}

	@Override
	public String getPath()
	{
		return _file.getPath();
	}

	@Override
	public BufferedReader getBufferedReader()
	{
		try
		{
			// A missing or unreadable file surfaces as an IOException and becomes null, so callers
			// must check the result.
			return track(new BufferedReader(new FileReader(_file)));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public BufferedWriter getBufferedWriter()
	{
		try
		{
			makeParent();
			return track(new BufferedWriter(new FileWriter(_file)));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public DataInputStream getDataInputStream()
	{
		try
		{
			return track(new DataInputStream(new BufferedInputStream(new FileInputStream(_file))));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public DataOutputStream getDataOutputStream()
	{
		try
		{
			makeParent();
			return track(new DataOutputStream(new BufferedOutputStream(new FileOutputStream(_file))));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public byte[] getByteArray()
	{
		try
		{
			// Reads the whole file without opening a tracked stream, so close() has nothing to
			// release for it; a missing file gives null.
			return Files.readAllBytes(_file.toPath());
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public synchronized void close()
	{
		for (Closeable c : _open)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				// already closed or broken: nothing more to release
			}
		}
		// Emptying the list lets a later getter start a fresh set, and a second close() does
		// nothing.
		_open.clear();
	}

	@Override
	public void save()
	{
		// a local file is already written when its stream is closed
	}

	@Override
	public String toString()
	{
		return getPath();
	}

	private synchronized <T extends Closeable> T track(T c)
	{
		_open.add(c);
		return c;
	}

	private void makeParent()
	{
		// Taking the absolute form first means a bare name such as "a.dss" still has its working
		// directory as parent, where the relative form would give null.
		File parent = _file.getAbsoluteFile().getParentFile();
		if (parent != null)
		{
			// The result is ignored: if the directories cannot be made, the writer's constructor
			// fails and the getter returns null.
			parent.mkdirs();
		}
	}
}
