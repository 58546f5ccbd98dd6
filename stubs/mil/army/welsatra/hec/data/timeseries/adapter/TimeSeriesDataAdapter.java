/*
 * Stand-in for the separate time-series metadata library: a read-only view of time-series data in
 * any form, which the converters turn into another form. The identifier parts default to those of
 * getTimeSeriesIdentifier().
 */
package mil.army.welsatra.hec.data.timeseries.adapter;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Optional;

import mil.army.welsatra.hec.data.timeseries.Quality;
import mil.army.welsatra.hec.metadata.Interval;
import mil.army.welsatra.hec.metadata.LocationID;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;
import mil.army.welsatra.hec.metadata.Version;
import mil.army.welsatra.hec.metadata.VerticalDatum;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;

public interface TimeSeriesDataAdapter {
    /** The name of the data in its source form. */
    String getIdentifier();

    TimeSeriesIdentifier getTimeSeriesIdentifier();

    default LocationID getLocationId() {
        return getTimeSeriesIdentifier().getLocationId();
    }

    default Parameter getParameter() {
        return getTimeSeriesIdentifier().getParameter();
    }

    default ParameterType getParameterType() {
        return getTimeSeriesIdentifier().getParameterType();
    }

    default Interval getInterval() {
        return getTimeSeriesIdentifier().getInterval();
    }

    default Version getVersion() {
        return getTimeSeriesIdentifier().getVersion();
    }

    ZoneId getDataZoneId();

    double[] getValues();

    /** Sorted, one per value. */
    NavigableSet<Instant> getInstants();

    Optional<Quality> getQuality();

    String getUnits();

    Optional<NavigableMap<Instant, ZonedDateTime>> getVersionDateSeries();

    Optional<VerticalDatum> getVerticalDatum();
}
