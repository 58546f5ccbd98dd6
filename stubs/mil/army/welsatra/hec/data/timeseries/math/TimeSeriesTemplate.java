/* Stand-in for the separate time-series metadata library: the description of a series still to be read or computed. */
package mil.army.welsatra.hec.data.timeseries.math;

import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;

public final class TimeSeriesTemplate {
    private final TimeSeriesIdentifier identifier;

    public TimeSeriesTemplate(TimeSeriesIdentifier identifier) {
        this.identifier = identifier;
    }

    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return identifier;
    }
}
