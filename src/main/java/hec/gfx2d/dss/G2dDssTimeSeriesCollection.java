package hec.gfx2d.dss;

import hec.io.TimeSeriesCollectionContainer;

/**
 * A DSS time-series collection in a plot: its members share one line style.
 */
public interface G2dDssTimeSeriesCollection extends G2dDssTimeSeries
{
	TimeSeriesCollectionContainer getTimeSeriesContainer();

	int size();
}
