package hec.map;

import java.awt.Graphics;

/**
 * A map glyph that shows elevations and answers elevation queries; each method returns negative
 * infinity while no map is bound.
 */
public interface ElevationGlyph
{
	double getNoDataValue();

	double getMaximumElevation();

	double getMinimumElevation();

	/** The elevation under a pixel of the map panel. */
	float getElevationAt(int ix, int iy);

	void drawElevationStats(Graphics g, LocalRegion region);
}
