package hec.map.aidem;

import hec.map.ElevationGlyph;
import hec.map.GlyphDataRecord;

import java.awt.Color;

import rma.util.ColorContour;

/**
 * Display settings of an elevation layer: the contour colours, and the hill-shading light, given as
 * the compass direction it comes from (0 north, 90 east; 315 by default).
 */
public class AiDemGlyphDataRecord extends GlyphDataRecord
{
	/** Low ground to high: the default contour colours, spread evenly over the elevation range. */
	private static final Color[] DEFAULT_COLORS = {
		new Color(0x2E7D32), new Color(0x66BB6A), new Color(0xC0CA33), new Color(0xFDD835),
		new Color(0xFB8C00), new Color(0x8D6E63), new Color(0xBDBDBD), new Color(0xFFFFFF)};

	private ColorContour _colorContour;

	/** 315: nothing sets another. */
	public double getAspectAngle()
	{
		return 315;
	}

	/** True: nothing sets another. */
	public boolean getAspectEnabled()
	{
		return true;
	}

	/**
	 * The contour colours: the default colours in equal intervals from the glyph's lowest to its
	 * highest elevation, worked out on the first call.
	 */
	public ColorContour getColorContour()
	{
		if (_colorContour == null)
		{
			double min = 0;
			double max = 1;
			if (getGlyph() instanceof ElevationGlyph)
			{
				min = ((ElevationGlyph) getGlyph()).getMinimumElevation();
				max = ((ElevationGlyph) getGlyph()).getMaximumElevation();
			}
			double[] breaks = new double[DEFAULT_COLORS.length];
			for (int i = 0; i < breaks.length; i++)
			{
				breaks[i] = min + i * (max - min) / breaks.length;
			}
			_colorContour = new ColorContour(breaks, DEFAULT_COLORS);
		}
		return _colorContour;
	}

}
