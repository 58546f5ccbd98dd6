package hec.gfx2d;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.geometry.LocalPt;
import hec.model.PairedValuesExt;
import hec.util.Unit;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PairedValuesExtDataTest
{
	@Test
	void linearStepCubicCurvesDrawnWithDateValueTooltip()
	{
		// x in minutes (the tooltip reads it as a date); y parameter 0 (Flow)
		double[] x = { 0, 1250, 2500, 5000 };
		PairedValuesExt pv = new PairedValuesExt(x, new double[][] { { 1, 3, 2, 5 }, { 2, 2, 4, 3 } },
			new String[] { "A", "B" }, 1, -1, 0);
		PairedValuesExtData d = new PairedValuesExtData(false);
		d.setData(pv);
		assertEquals(2, d.getCurveCount());
		assertArrayEquals(x, d.xdata);

		d.setInterpolationType("step");
		d.calcPlotArrays();
		assertArrayEquals(new double[] { 0, 1250, 1250, 2500, 2500, 5000, 5000 }, d.xdata);
		assertArrayEquals(new double[] { 1, 1, 3, 3, 2, 2, 5 }, d.ydata[0]);

		d.setInterpolationType("cubic");
		d.calcPlotArrays();
		assertEquals(101, d.xdata.length);
		// 101 samples 50 apart pass through the points at 1250, 2500 and 5000
		assertEquals(3, d.ydata[0][25], 1e-9);
		assertEquals(2, d.ydata[0][50], 1e-9);
		assertEquals(5, d.ydata[0][100], 1e-9);
		assertTrue(d.ydata[0][75] > 2 && d.ydata[0][75] < 5);

		G2dPanel panel = new G2dPanel();
		panel.buildComponents(new Vector<>(List.of(d)));
		assertTrue(PairedDataSetTest.count(PairedDataSetTest.render(panel), Color.blue) > 100);
		Viewport v = panel.getViewport();
		LocalPt p = v.getScale().toLocal(5000, 5);
		String tip = v.getToolTipText(new MouseEvent(v, 0, 0, 0, p.x + 1, p.y, 0, false));
		assertEquals("[03Jan ,5]", tip);

		// a point at 00:00 on 02Mar (day 61), whose pixel maps back to 01Mar, is shown on its own day
		d.setInterpolationType("linear");
		d.setData(new PairedValuesExt(new double[] { 0, 61 * 1440, 98000 }, new double[][] { { 1, 4, 2 } },
			new String[] { "A" }, 1, -1, 0));
		panel.buildComponents(new Vector<>(List.of(d)));
		PairedDataSetTest.render(panel);
		p = v.getScale().toLocal(61 * 1440, 4);
		assertEquals("[02Mar ,4]", v.getToolTipText(new MouseEvent(v, 0, 0, 0, p.x, p.y, 0, false)));

		// x plotted against y: the date still comes from x, and y (100 cfs) is shown in SI
		d.setPlotXvsY(true);
		d.setData(new PairedValuesExt(new double[] { 0, 1440, 2880 }, new double[][] { { 1, 100, 2 } },
			new String[] { "A" }, 1, -1, 0));
		panel.buildComponents(new Vector<>(List.of(d)));
		PairedDataSetTest.render(panel);
		v.getScale().setDisplayUnitSystem(Unit.SI_ID);
		p = v.getScale().toLocal(100, 1440);
		assertEquals("[01Jan ,3]", v.getToolTipText(new MouseEvent(v, 0, 0, 0, p.x, p.y, 0, false)));

		// raw arrays replace the model's as curves of their own, and observers are told
		d.setData(new double[] { 0, 10 }, new double[][] { { 1, 2 }, { 3, 4 } });
		assertEquals(2, d.getCurveCount());
		assertArrayEquals(new double[] { 0, 10 }, d.xdata);
		assertArrayEquals(new double[] { 3, 4 }, d.ydata[1]);
		PairedValuesExtData raw = new PairedValuesExtData(false);
		List<Object> seen = new ArrayList<>();
		raw.addObserver((o, arg) -> seen.add(arg));
		raw.setData(new double[] { 0, 10 }, new double[][] { { 1, 2 } });
		assertEquals(List.of("reset data"), seen);
	}
}
