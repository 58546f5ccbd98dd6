package hec.lang;

import hec.io.HecFile;

/**
 * A handle on a file or object: its path, an optional display name and, once opened, the HecFile
 * that reads and writes it. Two identifiers are equal when their paths are.
 */
public class Identifier
{
	private String _path;
	private String _name;
	private HecFile _file;

	public Identifier(String path)
	{
		_path = path;
	}

	public Identifier(Identifier other)
	{
		_path = other._path;
		_name = other._name;
		_file = other._file;
	}

	public String getPath()
	{
		return _path;
	}

	public void setPath(String path)
	{
		_path = path;
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	/** The open file, or null until set or opened through a FileOpener. */
	public HecFile getFile()
	{
		return _file;
	}

	public void setFile(HecFile file)
	{
		_file = file;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof Identifier))
		{
			return false;
		}
		String p = ((Identifier) o)._path;
		return _path == null ? p == null : _path.equals(p);
	}

	@Override
	public int hashCode()
	{
		return _path == null ? 0 : _path.hashCode();
	}

	@Override
	public String toString()
	{
		return _name != null && !_name.isEmpty() ? _name : String.valueOf(_path);
	}
}
