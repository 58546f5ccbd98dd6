package hec.gfx2d.dss;

import hec.geometry.Scale;
import hec.gfx2d.G2dGlyph;
import hec.gfx2d.Viewport;

import java.awt.Graphics;
import java.awt.Rectangle;

import rma.util.RMAConst;

/**
 * Draws every curve of a LocalDSSTimeSeriesCollection (the members, then max, min, median, 25th
 * and 75th percentile) against its times in minutes, from startIdx to endIdx, broken at missing
 * values. The lines come from the line styles, which give a collection one translucent colour.
 */
public class LocalDSSTimeSeriesCollectionGlyph extends G2dGlyph
{
	private final LocalDSSTimeSeriesCollection _coll;

	public LocalDSSTimeSeriesCollectionGlyph(Viewport view, LocalDSSTimeSeriesCollection data, Scale scl)
	{
		super(view, data, scl);
		_coll = data;
	}

	@Override
	public void draw(Graphics g)
	{
		int[] t = _coll.tdata;
		if (t == null || _coll.ydata == null)
			return;
		Rectangle clip = getVisibleRect();
		for (int c = 0; c < _lineArray.length && c < _coll.ydata.length; c++)
		{
			double[] y = _coll.getYValues(c);
			if (y == null)
				continue;
			int end = Math.min(_coll.endIdx, Math.min(t.length, y.length) - 1);
			int start = Math.max(0, _coll.startIdx);
			double[] xs = new double[Math.max(0, end - start + 1)];
			double[] ys = new double[xs.length];
			int n = 0;
			for (int i = start; i <= end + 1; i++)
			{
				if (i <= end && RMAConst.isValidValue(y[i]))
				{
					xs[n] = t[i];
					ys[n++] = y[i];
				}
				else if (n > 0)
				{
					_lineArray[c].setLineData(xs, ys, n);
					_lineArray[c].drawLine(g, clip);
					n = 0;
				}
			}
		}
	}
}
