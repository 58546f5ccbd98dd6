package hec.gfx2d;

import hec.io.TimeSeriesContainer;

/**
 * Plot data of one time series. DataTypeFactory styles its lines by the series it holds.
 */
public abstract class TimeSeriesDataSet extends G2dData
{
	public TimeSeriesContainer _timeSeries;
}
