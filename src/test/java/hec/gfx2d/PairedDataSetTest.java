/*
 * These tests cover PairedDataSet built from a PairedDataContainer. Names and axis types come from
 * the container's fields. The bounds cover all curves, skip missing values, and follow both swap
 * flags. A log axis leaves out values at or below zero, and percent on a probability axis becomes
 * a fraction. Rendering to an image and counting pixels near each line colour shows that only
 * drawn curves are painted.
 */
package hec.gfx2d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.geometry.WorldRect;
import hec.io.PairedDataContainer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PairedDataSetTest
{
	static double[] box(WorldRect r)
	{
		// The order is x minimum, x maximum, y minimum, y maximum.
		return new double[] { r.w, r.e, r.s, r.n };
	}

	static BufferedImage render(G2dPanel panel)
	{
		Viewport v = panel.getViewport();
		// The viewport is sized to match the image, so painting fills it without a window.
		v.setSize(500, 350);
		BufferedImage img = new BufferedImage(500, 350, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		v.paint(g);
		g.dispose();
		return img;
	}

	/** Pixels near colour c (lines are antialiased). */
	static int count(BufferedImage img, Color c)
	{
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
			{
				Color p = new Color(img.getRGB(x, y));
				// A pixel counts as near the colour when its red, green and blue differences add
				// up to less than 120. This catches antialiased line edges.
				if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen())
					+ Math.abs(p.getBlue() - c.getBlue()) < 120)
					n++;
			}
		return n;
	}

	@Test
	void curvesAxesBoundsSwapAndShownCurves()
	{
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.location = "RIVER";
		pdc.version = "COMPUTED";
		pdc.xparameter = "Stage";
		pdc.xunits = "ft";
		pdc.yparameter = "Flow";
		pdc.yunits = "cfs";
		pdc.ytype = "LOG";
		pdc.xOrdinates = new double[] { 1, 2, 3, 4 };
		// The second curve has a missing third value, which the bounds skip.
		pdc.yOrdinates = new double[][] { { 10, 40, 90, 160 }, { 5, 20, -Float.MAX_VALUE, 80 } };
		pdc.numberOrdinates = 4;
		pdc.numberCurves = 2;
		PairedDataSet pds = new PairedDataSet(pdc);

		assertEquals("RIVER COMPUTED", pds.getName());
		assertEquals(2, pds.getCurveCount());
		assertEquals(1, pds.getUnitSystem());
		assertEquals("Stage (ft)", pds.getXAxisName());
		assertEquals("Flow (cfs)", pds.getYAxisName());
		assertEquals(0, pds.getXAxisType());
		// A LOG y type gives axis type 3. The linear x axis is 0.
		assertEquals(3, pds.getYAxisType());
		// In this example x runs 1 to 4, and y over both curves runs 5 to 160.
		assertArrayEquals(new double[] { 1, 4, 5, 160 }, box(pds.getBounds()));
		// the bounds follow the swap flag both ways, and stay put while it is unchanged
		pds.setSwapXYValues(true);
		assertArrayEquals(new double[] { 5, 160, 1, 4 }, box(pds.getBounds()));
		assertArrayEquals(new double[] { 5, 160, 1, 4 }, box(pds.getBounds()));
		pds.setSwapXYValues(false);
		assertArrayEquals(new double[] { 1, 4, 5, 160 }, box(pds.getBounds()));

		// The container's own switchXyAxis flag swaps the axes through setData in the same way.
		pdc.switchXyAxis = true;
		pds.setData(pdc);
		assertEquals("Flow (cfs)", pds.getXAxisName());
		assertArrayEquals(new double[] { 5, 160, 1, 4 }, box(pds.getBounds()));
		G2dPanel swapped = new G2dPanel();
		swapped.buildComponents(new Vector<>(List.of(pds)));
		render(swapped);
		// After the swap, the log flow values are on axis 0.
		assertTrue(swapped.getViewport().getScale().getAxis(0).isLog());
		assertFalse(swapped.getViewport().getScale().getAxis(1).isLog());

		// a log axis leaves out values at or below zero
		pdc.switchXyAxis = false;
		pdc.xtype = "LOG";
		pdc.xOrdinates = new double[] { 0, 1, 10, 100 };
		pds.setData(pdc);
		// The 0 is dropped from the log x axis, so the x minimum becomes 1.
		assertArrayEquals(new double[] { 1, 100, 5, 160 }, box(pds.getBounds()));

		// percent on a probability axis is bounded as a fraction
		pdc.switchXyAxis = false;
		pdc.xparameter = "%";
		pdc.xunits = "percent";
		pdc.xtype = "PROB";
		pdc.xOrdinates = new double[] { 1, 10, 50, 99 };
		pds.setData(pdc);
		assertEquals("Probability", pds.getXAxisName());
		assertEquals(4, pds.getXAxisType());
		// The x ordinates 1 and 99 percent become the bounds 0.01 and 0.99.
		assertArrayEquals(new double[] { 0.01, 0.99, 5, 160 }, box(pds.getBounds()), 1e-12);

		// the plot draws only the shown curves: curve 0 blue, curve 1 red (FLOW line styles)
		G2dPanel panel = new G2dPanel();
		panel.buildComponents(new Vector<>(List.of(pds)));
		assertTrue(count(render(panel), Color.blue) > 50);
		pds.setCurveDrawn(0, false);
		BufferedImage img = render(panel);
		assertEquals(0, count(img, Color.blue));
		assertTrue(count(img, Color.red) > 50);
		assertTrue(pds.hasVisibleCurve());
		pds.setCurveDrawn(1, false);
		assertFalse(pds.hasVisibleCurve());
		// An index with no curve gives false instead of failing.
		assertFalse(pds.isCurveDrawn(5));

		// swapped, the percent is still a fraction, now on the vertical axis, and is drawn there
		pdc.switchXyAxis = true;
		pds.setData(pdc);
		assertArrayEquals(new double[] { 5, 160, 0.01, 0.99 }, box(pds.getBounds()), 1e-12);
		// The components are rebuilt so the panel picks up the swapped axes before drawing.
		panel.buildComponents(new Vector<>(List.of(pds)));
		assertTrue(count(render(panel), Color.blue) > 50);
	}
}
