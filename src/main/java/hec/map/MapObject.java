package hec.map;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.AppDaddy;
import hec.appInterface.FileOpener;
import hec.appInterface.Workspace;
import hec.io.SimpleHecFileImpl;
import hec.lang.Identifier;
import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import rma.util.RMAIO;

/**
 * Base of the map layers: the identifier of the layer's file, its world extent, its coordinate
 * reference system (from a .prj file) and the opener that finds its files. Unless set, the opener is
 * the workspace registered with AppDaddy, or the local file system when there is none.
 */
public abstract class MapObject implements MapObjectInterface, Serializable
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	protected MapIdentifier _mapId;
	protected boolean _loaded;
	protected boolean _debug;
	protected WorldRect _extent = new WorldRect();
	protected transient CoordinateReferenceSystem _crs;
	protected transient FileOpener _fileOpener = new DefaultOpener();

	public MapObject()
	{
	}

	public MapObject(String path)
	{
		this(new MapIdentifier(path));
	}

	public MapObject(MapIdentifier id)
	{
		_mapId = id;
	}

	/** The identifier's name, else the file name of its path. */
	public String getName()
	{
		if (_mapId == null)
		{
			return null;
		}
		String name = _mapId.getName();
		return name != null && !name.isEmpty() ? name : RMAIO.getFileFromPath(_mapId.getPath());
	}

	public MapIdentifier getMapIdentifier()
	{
		return _mapId;
	}

	public void setMapIdentifier(MapIdentifier id)
	{
		_mapId = id;
	}

	@Override
	public WorldRect getExtent()
	{
		return _extent;
	}

	public void setExtent(WorldRect extent)
	{
		_extent = extent;
	}

	public void setFileOpener(FileOpener opener)
	{
		_fileOpener = opener;
	}

	/** From the layer's .prj file; null when it has none. */
	public CoordinateReferenceSystem getCoordinateReferenceSystem()
	{
		return _crs;
	}

	/**
	 * Reads the WKT of a projection file into the layer's coordinate reference system. A missing file
	 * leaves none; text that does not parse is logged.
	 */
	protected void readProjection(Identifier prjId) throws IOException
	{
		_crs = null;
		Identifier id = _fileOpener.openFile(prjId, true);
		byte[] bytes = id == null || id.getFile() == null ? null : id.getFile().getByteArray();
		if (bytes == null)
		{
			return;
		}
		try
		{
			_crs = CRS.getDefault().parseWkt(new String(bytes, StandardCharsets.UTF_8).trim());
		}
		catch (Exception e)
		{
			LOGGER.atWarning().withCause(e).log("Unreadable projection file %s", prjId.getPath());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		_fileOpener = new DefaultOpener();
	}

	/** Opens through the registered workspace, or as a local file when there is none. */
	static class DefaultOpener implements FileOpener
	{
		@Override
		public Identifier openFile(Identifier id, boolean fetchContents)
		{
			Workspace w = AppDaddy.getWorkspace();
			if (w != null)
			{
				return w.openFile(id, fetchContents);
			}
			if (id.getPath() == null || !new File(id.getPath()).isFile())
			{
				return null;
			}
			Identifier opened = new Identifier(id);
			opened.setFile(new SimpleHecFileImpl(id.getPath()));
			return opened;
		}
	}
}
