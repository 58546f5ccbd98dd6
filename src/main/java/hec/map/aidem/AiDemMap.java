/*
 * Loads an elevation grid from an ESRI ASCII grid file. load finds or opens the file, read parses
 * the header and values into the fields of AiDemBaseMap, and then the projection is read from the
 * .prj file with the same base name. unload drops only the values, and getFilenames lists the grid
 * plus, when the opener returns it, its projection file.
 */
package hec.map.aidem;

import hec.io.HecFile;
import hec.lang.Identifier;
import hec.map.MapIdentifier;
import hec.map.WorldRect;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import rma.util.RMAIO;

/**
 * An elevation grid read from an ESRI ASCII grid file (.asc): the header lines ncols, nrows,
 * xllcorner (or xllcenter), yllcorner (or yllcenter), cellsize and the optional NODATA_value
 * (default -9999), then nrows lines of ncols values, the northern row first. A projection file of
 * the same base name (.prj, WKT) gives the coordinate reference system.
 */
public class AiDemMap extends AiDemBaseMap
{
	public AiDemMap(MapIdentifier id)
	{
		super(id);
	}

	@Override
	public void load() throws IOException
	{
		// A file already set on the identifier is used as it is; otherwise the opener is asked,
		// and the file it gives is stored back on the identifier so later loads skip opening.
		HecFile file = _mapId.getFile();
		if (file == null)
		{
			Identifier opened = _fileOpener.openFile(_mapId, true);
			if (opened == null || opened.getFile() == null)
			{
				throw new IOException("Cannot open elevation grid " + _mapId.getPath());
			}
			file = opened.getFile();
			_mapId.setFile(file);
		}
		BufferedReader in = file.getBufferedReader();
		if (in == null)
		{
			throw new IOException("Cannot read elevation grid " + _mapId.getPath());
		}
		// The reader is closed even when parsing fails, and a bad number in the header or the
		// values comes out as an IOException naming the file.
		try (in)
		{
			read(in);
		}
		catch (NumberFormatException e)
		{
			throw new IOException("Bad number in elevation grid " + _mapId.getPath(), e);
		}
		// _loaded is set only after both the grid and the projection are read, so a load that
		// throws never sets it.
		readProjection(new Identifier(prjPath()));
		_loaded = true;
	}

	private void read(BufferedReader in) throws IOException
	{
		Map<String, Double> header = new HashMap<>();
		String line;
		StringTokenizer tok = null;
		while ((line = in.readLine()) != null)
		{
			tok = new StringTokenizer(line);
			if (!tok.hasMoreTokens())
			{
				continue;
			}
			String key = tok.nextToken();
			// The first line whose first token doesn't start with a letter ends the header; its
			// tokenizer is rebuilt so that token is read again as the first value.
			if (!Character.isLetter(key.charAt(0)))
			{
				tok = new StringTokenizer(line);
				break;
			}
			// Keys are lowercased, so NODATA_value matches nodata_value, and a key with no value
			// maps to NaN.
			header.put(key.toLowerCase(), tok.hasMoreTokens() ? Double.parseDouble(tok.nextToken()) : Double.NaN);
		}
		Double ncols = header.get("ncols");
		Double nrows = header.get("nrows");
		Double cell = header.get("cellsize");
		if (ncols == null || nrows == null || cell == null)
		{
			throw new IOException("Missing ncols, nrows or cellsize in " + _mapId.getPath());
		}
		_numcol = ncols.intValue();
		_numrow = nrows.intValue();
		_resX = _resY = cell;
		_nodata = header.getOrDefault("nodata_value", -9999.0).floatValue();
		// Centre coordinates give the lower-left cell's centre, so half a cell is taken off both:
		// xllcenter 100, yllcenter 0 and cellsize 10 give w 95 and s -5.
		double half = header.containsKey("xllcenter") ? cell / 2 : 0;
		double w = header.getOrDefault("xllcorner", header.getOrDefault("xllcenter", 0.0)) - half;
		double s = header.getOrDefault("yllcorner", header.getOrDefault("yllcenter", 0.0)) - half;
		// North and east come from the counts: 3 rows and 4 columns of size 10 from w 95, s -5
		// give n 25 and e 135.
		_extent = new WorldRect(w, s + _numrow * cell, w + _numcol * cell, s);
		float[] data = new float[_numcol * _numrow];
		int i = 0;
		// Values may be spread over lines in any way. Reading stops at the grid's count, so extra
		// values are ignored, and too few throw below.
		while (i < data.length && tok != null)
		{
			while (i < data.length && tok.hasMoreTokens())
			{
				data[i++] = Float.parseFloat(tok.nextToken());
			}
			line = in.readLine();
			tok = line == null ? null : new StringTokenizer(line);
		}
		if (i < data.length)
		{
			throw new IOException("Expected " + data.length + " values, read " + i + " in " + _mapId.getPath());
		}
		// Assigned only after a full read, so a failed load keeps any earlier values.
		_data = data;
	}

	private String prjPath()
	{
		String path = _mapId.getPath();
		// Swaps the extension for .prj, so dem.asc gives dem.prj.
		return path.substring(0, path.length() - RMAIO.getFileExtension(path).length()) + ".prj";
	}

	@Override
	public void unload()
	{
		_data = null;
		_loaded = false;
	}

	/** The grid file, then its projection file when there is one. */
	@Override
	public String[] getFilenames()
	{
		List<String> names = new ArrayList<>();
		names.add(_mapId.getPath());
		// The projection file is listed only when the opener returns something for it.
		if (_fileOpener.openFile(new Identifier(prjPath()), false) != null)
		{
			names.add(prjPath());
		}
		return names.toArray(new String[0]);
	}
}
