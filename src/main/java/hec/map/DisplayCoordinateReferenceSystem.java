package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

/**
 * The coordinate reference system the map is displayed in; null means each layer is drawn in its
 * own coordinates. The same instance is returned until the application sets another.
 */
public final class DisplayCoordinateReferenceSystem
{
	private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();

	private volatile CoordinateReferenceSystem _crs;

	private DisplayCoordinateReferenceSystem()
	{
	}

	public static DisplayCoordinateReferenceSystem getDefault()
	{
		return DEFAULT;
	}

	public CoordinateReferenceSystem getCoordinateRefereceSystem()
	{
		return _crs;
	}

	public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs)
	{
		_crs = crs;
	}
}
