/* Stand-in for the separate time-series metadata library: the TimeSeriesDataAdapter view of a TimeSeries. */
package mil.army.welsatra.hec.data.timeseries.adapter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Optional;

import mil.army.welsatra.hec.data.timeseries.Quality;
import mil.army.welsatra.hec.data.timeseries.TimeSeries;
import mil.army.welsatra.hec.metadata.VerticalDatum;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;

public final class TimeSeriesAdapter implements TimeSeriesDataAdapter {
    private final TimeSeries ts;

    public TimeSeriesAdapter(TimeSeries ts) {
        this.ts = ts;
    }

    /** The identifier's text "Location.Parameter.Type.Interval.Duration.Version". */
    @Override
    public String getIdentifier() {
        return ts.getTimeSeriesIdentifier().toString();
    }

    @Override
    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return ts.getTimeSeriesIdentifier();
    }

    @Override
    public ZoneId getDataZoneId() {
        return ts.getDataZoneId();
    }

    @Override
    public double[] getValues() {
        return ts.getValues().values().stream().mapToDouble(Double::doubleValue).toArray();
    }

    @Override
    public NavigableSet<Instant> getInstants() {
        return ts.getValues().navigableKeySet();
    }

    @Override
    public Optional<Quality> getQuality() {
        return ts.getQuality();
    }

    @Override
    public String getUnits() {
        return ts.getUnits();
    }

    @Override
    public Optional<NavigableMap<Instant, ZonedDateTime>> getVersionDateSeries() {
        return ts.getVersionDateSeries();
    }

    @Override
    public Optional<VerticalDatum> getVerticalDatum() {
        return ts.getVerticalDatum();
    }
}
