package hec.map;

import com.google.common.flogger.FluentLogger;

import hec.appInterface.FileOpener;
import hec.lang.Identifier;
import hec.map.aidem.AiDemMap;
import hec.map.dlg.DlgMap;
import hec.map.image.ImageMap;
import hec.map.raster.RasterMap;

import java.io.IOException;
import java.util.Arrays;

import rma.util.RMAIO;

/**
 * Makes the map layer for a file, chosen by the file's extension, opens and loads it.
 */
public final class MapObjectFactory
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	private MapObjectFactory()
	{
	}

	/**
	 * @param opener opens the file; null for the layer's default opener
	 * @return the loaded layer, or null for an unknown type or a file that cannot be opened or loaded
	 */
	public static MapObject newMapObject(FileOpener opener, MapIdentifier id)
	{
		String ext = RMAIO.getFileExtension(id.getPath()).toLowerCase();
		MapObject map;
		if (ext.equals(".dlg") || ext.equals(".dlgbin"))
		{
			map = new DlgMap(id);
		}
		else if (ext.equals(".img"))
		{
			map = new ImageMap(id);
		}
		else if (Arrays.asList(RasterMap.IMPORT_EXTENSIONS).contains(ext))
		{
			map = new AiDemMap(id);
		}
		else
		{
			return null;
		}
		if (opener != null)
		{
			map.setFileOpener(opener);
		}
		if (id.getFile() == null)
		{
			Identifier opened = map._fileOpener.openFile(id, true);
			if (opened == null || opened.getFile() == null)
			{
				return null;
			}
			id.setFile(opened.getFile());
		}
		try
		{
			map.load();
		}
		catch (IOException e)
		{
			LOGGER.atWarning().withCause(e).log("Unable to load map %s", id.getPath());
			return null;
		}
		return map;
	}
}
