package hec.map.crs;

/**
 * A coordinate reference system of map data, as read from Well Known Text.
 */
public interface CoordinateReferenceSystem
{
	/** WKT that CRS.parseWkt reads back to the same system. */
	String toWKT();
}
