package rma.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts directories and files with one of the given extensions
 * (given without the dot, matched ignoring case).
 */
public class RMAFilenameFilter extends FileFilter
{
	private final String[] _exts;
	private final String _description;

	public RMAFilenameFilter(String ext, String description)
	{
		this(new String[] {ext}, description);
	}

	public RMAFilenameFilter(String[] exts, String description)
	{
		_exts = exts;
		_description = description;
	}

	@Override
	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return true;
		}
		String name = f.getName().toLowerCase(Locale.ROOT);
		for (String ext : _exts)
		{
			if (name.endsWith("." + ext.toLowerCase(Locale.ROOT)))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public String getDescription()
	{
		return _description;
	}
}
