package hec.map.crs;

import hec.map.WorldRect;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Carries map data from one coordinate reference system to another.
 */
public interface Transform
{
	/**
	 * Reprojects a north-up picture covering srcExtent. The result has the same pixel size and
	 * covers the bounding box that transform(WorldRect) gives the extent; pixels outside the
	 * picture's footprint are transparent.
	 */
	Image transform(BufferedImage src, Rectangle2D srcExtent) throws Exception;

	/** The bounding box of the reprojected rectangle. */
	WorldRect transform(WorldRect rect) throws Exception;
}
