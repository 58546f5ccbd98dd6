package hec.gfx2d;

import hec.geometry.WorldRect;
import hec.io.TimeSeriesContainer;

import rma.util.RMAConst;

/**
 * Plot data of one time series: the values against their times in minutes (a time x axis).
 */
public class TimeSeriesDataSet extends G2dData
{
	public TimeSeriesContainer _timeSeries;

	public TimeSeriesDataSet(TimeSeriesContainer tsc)
	{
		_timeSeries = tsc;
		name = tsc.location;
		xunits = "min";
		yunits = tsc.units;
	}

	@Override
	public int getCurveCount()
	{
		return 1;
	}

	@Override
	public void load()
	{
	}

	@Override
	public void unload()
	{
	}

	@Override
	public double[] getYValues(int curve)
	{
		return (curve == 0) ? _timeSeries.values : null;
	}

	/** Over the defined values; null when there are none. */
	@Override
	public WorldRect getBounds()
	{
		bounds = null;
		for (int i = 0; i < _timeSeries.numberValues; i++)
		{
			double t = _timeSeries.times[i], v = _timeSeries.values[i];
			if (!RMAConst.isValidValue(v))
				continue;
			if (bounds == null)
				bounds = new WorldRect(t, v, t, v);
			bounds.w = Math.min(bounds.w, t);
			bounds.e = Math.max(bounds.e, t);
			bounds.s = Math.min(bounds.s, v);
			bounds.n = Math.max(bounds.n, v);
		}
		return bounds;
	}

	@Override
	public String getXAxisName()
	{
		return "Time";
	}

	@Override
	public String getYAxisName()
	{
		return _timeSeries.parameter + ((yunits == null) ? "" : " (" + yunits + ")");
	}

	@Override
	public int getXAxisType()
	{
		return TIME_AXIS;
	}

	@Override
	public int getYAxisType()
	{
		return LINEAR_AXIS;
	}
}
