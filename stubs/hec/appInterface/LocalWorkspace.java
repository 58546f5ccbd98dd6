/*
 * Stand-in for the host application's workspace: a Workspace on a local folder. The library never
 * creates a workspace; a host (or a test) makes one and registers it with AppDaddy.setWorkspace.
 */
package hec.appInterface;

import hec.io.SimpleHecFileImpl;
import hec.lang.Identifier;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import rma.util.RMAIO;

/**
 * Files are named by absolute paths or by paths relative to the workspace folder.
 */
public class LocalWorkspace implements Workspace
{
	private final String _root;

	public LocalWorkspace(String root)
	{
		_root = new File(root).getAbsolutePath();
	}

	@Override
	public String getWorkspacePath()
	{
		return _root;
	}

	private File resolve(String path)
	{
		return RMAIO.isFullPath(path) ? new File(path) : new File(_root, path);
	}

	private static Identifier opened(Identifier id, File f)
	{
		Identifier out = new Identifier(id);
		out.setFile(new SimpleHecFileImpl(f.getPath()));
		return out;
	}

	@Override
	public Identifier openFile(Identifier id, boolean fetchContents)
	{
		File f = resolve(id.getPath());
		return f.isFile() ? opened(id, f) : null;
	}

	@Override
	public Identifier createFile(Identifier id)
	{
		File f = resolve(id.getPath());
		try
		{
			File parent = f.getAbsoluteFile().getParentFile();
			if (parent != null)
			{
				parent.mkdirs();
			}
			return f.createNewFile() ? opened(id, f) : null;
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	public Collection<Identifier> getFileList(String dir, String pattern)
	{
		List<Identifier> list = new ArrayList<>();
		File[] files = resolve(dir).listFiles(File::isFile);
		if (files == null)
		{
			return list;
		}
		Arrays.sort(files);
		PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + pattern);
		for (File f : files)
		{
			if (matcher.matches(Paths.get(f.getName())))
			{
				Identifier id = opened(new Identifier(f.getPath()), f);
				id.setName(f.getName());
				list.add(id);
			}
		}
		return list;
	}
}
