package hec.map;

import com.google.common.flogger.FluentLogger;

import hec.map.crs.CRS;
import hec.map.crs.CoordinateReferenceSystem;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Serializable;

/**
 * Draws one map layer on a map panel, with the settings of its data record.
 */
public abstract class MapGlyph implements Serializable
{
	private static final FluentLogger LOGGER = FluentLogger.forEnclosingClass();

	protected MapObjectInterface _map;
	protected transient MapPanel _mapPanel;
	protected boolean _paintOk = true;
	private GlyphDataRecord _dataRecord;

	/** Called whenever the map or the panel is set; does its work once both are. */
	protected void init()
	{
	}

	public void setMapPanel(MapPanel panel)
	{
		_mapPanel = panel;
		init();
	}

	public MapObjectInterface getMap()
	{
		return _map;
	}

	public void setMap(MapObjectInterface map)
	{
		_map = map;
		init();
	}

	public GlyphDataRecord getDefaultDataRecord()
	{
		return new GlyphDataRecord();
	}

	public GlyphDataRecord getDataRecord()
	{
		return _dataRecord;
	}

	public void setDataRecord(GlyphDataRecord record)
	{
		_dataRecord = record;
	}

	/** Loads the map's data (when not yet loaded) and allows painting, or drops the data. */
	public void fillMap(boolean load)
	{
		_paintOk = load;
		if (_map == null)
		{
			return;
		}
		if (!load)
		{
			_map.unload();
			return;
		}
		if (_map instanceof MapObject && ((MapObject) _map)._loaded)
		{
			return;
		}
		try
		{
			_map.load();
		}
		catch (IOException e)
		{
			LOGGER.atWarning().withCause(e).log("Unable to load map");
		}
	}

	public abstract void draw(Graphics g, MapScale scale);

	/** A rectangle of the map reprojected into the display CRS; a copy when either CRS is unknown. */
	protected WorldRect transformRect(WorldRect rect)
	{
		CoordinateReferenceSystem src = _map instanceof MapObject
				? ((MapObject) _map).getCoordinateReferenceSystem() : null;
		CoordinateReferenceSystem dst = DisplayCoordinateReferenceSystem.getDefault().getCoordinateRefereceSystem();
		try
		{
			return CRS.getDefault().findTransform(src, dst, true).transform(rect);
		}
		catch (Exception e)
		{
			LOGGER.atWarning().withCause(e).log("Unable to reproject the map extent");
			return null;
		}
	}

	/** The tooltip for a world point under the mouse; null for none. */
	public String getToolTipText(WorldPt pt, MouseEvent e)
	{
		return null;
	}
}
