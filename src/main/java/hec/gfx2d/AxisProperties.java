package hec.gfx2d;

import java.awt.Color;
import java.awt.Font;

/**
 * How a viewport draws an axis's tics and labels.
 */
public interface AxisProperties
{
	boolean showMajorTics();

	boolean showTicLabels();

	Color getAxisTicColor();

	Font getMajorTicFont();
}
