package hec.gfx2d.dss;

import hec.gfx2d.G2dObject;
import hec.io.DSSIdentifier;

/**
 * Plot data read from a DSS record.
 */
public interface G2dDssObject extends G2dObject
{
	/**
	 * The file, path, type and time window of the record; null for data not read from DSS.
	 */
	DSSIdentifier getDSSIdentifer();
}
