package hec.gfx2d;

import hec.geometry.Scale;

import java.awt.Graphics;
import java.awt.Rectangle;

import rma.util.RMAConst;

/**
 * Draws the shown curves of a PairedDataSet, broken at missing values. Percent on a probability
 * axis is drawn as a fraction and the axes are swapped when the data set asks, as its bounds are.
 */
public class PairedDataGlyph extends G2dGlyph
{
	private final PairedDataSet _pds;

	public PairedDataGlyph(Viewport view, PairedDataSet data, Scale scl)
	{
		super(view, data, scl);
		_pds = data;
	}

	@Override
	public void draw(Graphics g)
	{
		if (_pds.xdata == null || _pds.ydata == null)
			return;
		Rectangle rect = getVisibleRect();
		boolean swap = _pds.swapXYValues();
		double xdiv = _pds.getXDivisor();
		double ydiv = _pds.getYDivisor();
		int n = Math.min(_pds.size, _pds.xdata.length);
		double[] xa = new double[n];
		double[] ya = new double[n];
		for (int c = 0; c < _lineArray.length && c < _pds.ydata.length; c++)
		{
			if (!_pds.isCurveDrawn(c) || _pds.ydata[c] == null)
				continue;
			int cnt = 0;
			for (int k = 0; k <= n; k++)
			{
				boolean valid = k < n && k < _pds.ydata[c].length
					&& RMAConst.isValidValue(_pds.xdata[k]) && RMAConst.isValidValue(_pds.ydata[c][k]);
				if (valid)
				{
					double x = _pds.xdata[k] / xdiv, y = _pds.ydata[c][k] / ydiv;
					xa[cnt] = swap ? y : x;
					ya[cnt] = swap ? x : y;
					cnt++;
				}
				else if (cnt > 0)
				{
					_lineArray[c].setLineData(xa, ya, cnt);
					_lineArray[c].drawLine(g, rect);
					cnt = 0;
				}
			}
		}
	}
}
