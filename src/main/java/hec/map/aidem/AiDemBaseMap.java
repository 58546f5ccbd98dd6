package hec.map.aidem;

import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldPt;

/**
 * A north-up elevation grid: rows of cells from north to south, each row west to east, with a
 * value that marks cells without data. The extent is the outer edges of the cells.
 */
public abstract class AiDemBaseMap extends MapObject
{
	int _numcol;
	int _numrow;
	float _nodata = -9999f;
	double _resX;
	double _resY;
	/** Row-major cell values; null until loaded. */
	transient float[] _data;

	public AiDemBaseMap(MapIdentifier id)
	{
		super(id);
	}

	public int getAreaWidth()
	{
		return _numcol;
	}

	public int getAreaHeight()
	{
		return _numrow;
	}

	public float[] getData()
	{
		return _data;
	}

	public double getNoDataValue()
	{
		return _nodata;
	}

	public double getResolutionX()
	{
		return _resX;
	}

	public double getResolutionY()
	{
		return _resY;
	}

	/** The value of the cell holding the point, or the no-data value outside the grid. */
	public double getElevation(WorldPt pt)
	{
		if (_data == null)
		{
			return _nodata;
		}
		double col = Math.floor((pt.e - _extent.w) / _resX);
		double row = Math.floor((_extent.n - pt.n) / _resY);
		if (col < 0 || row < 0 || col >= _numcol || row >= _numrow)
		{
			return _nodata;
		}
		return _data[(int) row * _numcol + (int) col];
	}

	public double getMaximumElevation()
	{
		return range(true);
	}

	public double getMinimumElevation()
	{
		return range(false);
	}

	/** The largest or smallest value of the cells with data; the no-data value when there is none. */
	private double range(boolean max)
	{
		double r = Double.NaN;
		for (int i = 0; _data != null && i < _data.length; i++)
		{
			float v = _data[i];
			if (v != _nodata && !Float.isNaN(v) && (Double.isNaN(r) || (max ? v > r : v < r)))
			{
				r = v;
			}
		}
		return Double.isNaN(r) ? _nodata : r;
	}

	/** The files the map is read from. */
	public abstract String[] getFilenames();
}
