package rma.util;

import java.awt.Color;
import java.io.Serializable;

/**
 * Colours values by contour interval: each break value starts an interval drawn in its own colour.
 * Values below the first break take the first colour; the breaks are in ascending order.
 */
public class ColorContour implements Serializable
{
	private final double[] _breaks;
	private final Color[] _colors;

	/**
	 * @param breaks the lower bound of each interval, ascending
	 * @param colors one colour per interval, parallel to breaks
	 */
	public ColorContour(double[] breaks, Color[] colors)
	{
		_breaks = breaks.clone();
		_colors = colors.clone();
	}

	/**
	 * The opaque ARGB colour of the interval holding value, its red, green and blue scaled by shade.
	 * @param rgb receives the scaled red, green and blue (0-255)
	 */
	public int getRGB(double[] rgb, float value, double shade)
	{
		int i = 0;
		while (i + 1 < _breaks.length && value >= _breaks[i + 1])
		{
			i++;
		}
		Color c = _colors[i];
		rgb[0] = Math.min(255, Math.max(0, c.getRed() * shade));
		rgb[1] = Math.min(255, Math.max(0, c.getGreen() * shade));
		rgb[2] = Math.min(255, Math.max(0, c.getBlue() * shade));
		return 0xFF000000 | (int) rgb[0] << 16 | (int) rgb[1] << 8 | (int) rgb[2];
	}
}
