package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

/**
 * The coordinate reference system the map is displayed in; null means each layer is drawn in its
 * own coordinates, which is all this library sets.
 */
public final class DisplayCoordinateReferenceSystem
{
	private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();

	private DisplayCoordinateReferenceSystem()
	{
	}

	public static DisplayCoordinateReferenceSystem getDefault()
	{
		return DEFAULT;
	}

	public CoordinateReferenceSystem getCoordinateRefereceSystem()
	{
		return null;
	}
}
