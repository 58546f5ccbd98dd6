/*
 * Stand-in for the separate time-series metadata library: a described time series, i.e. values
 * keyed by instant, their units and data time zone, with optional quality, version dates and
 * vertical datum.
 */
package mil.army.welsatra.hec.data.timeseries;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.TreeMap;

import mil.army.welsatra.hec.metadata.VerticalDatum;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;

public final class TimeSeries {
    private final TimeSeriesIdentifier identifier;
    private final String units;
    private final ZoneId dataZoneId;
    private final NavigableMap<Instant, Double> values;
    private final Quality quality;
    private final NavigableMap<Instant, ZonedDateTime> versionDates;
    private final VerticalDatum verticalDatum;

    /**
     * @param quality one word per value in instant order, or null
     * @param versionDates version date of each instant, or null
     * @param verticalDatum or null
     */
    public TimeSeries(TimeSeriesIdentifier identifier, String units, ZoneId dataZoneId,
            NavigableMap<Instant, Double> values, Quality quality,
            NavigableMap<Instant, ZonedDateTime> versionDates, VerticalDatum verticalDatum) {
        this.identifier = identifier;
        this.units = units;
        this.dataZoneId = dataZoneId;
        this.values = Collections.unmodifiableNavigableMap(new TreeMap<>(values));
        this.quality = quality;
        this.versionDates = versionDates == null ? null : Collections.unmodifiableNavigableMap(new TreeMap<>(versionDates));
        this.verticalDatum = verticalDatum;
    }

    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return identifier;
    }

    public String getUnits() {
        return units;
    }

    public ZoneId getDataZoneId() {
        return dataZoneId;
    }

    /** Values in instant order. */
    public NavigableMap<Instant, Double> getValues() {
        return values;
    }

    public Optional<Quality> getQuality() {
        return Optional.ofNullable(quality);
    }

    public Optional<NavigableMap<Instant, ZonedDateTime>> getVersionDateSeries() {
        return Optional.ofNullable(versionDates);
    }

    public Optional<VerticalDatum> getVerticalDatum() {
        return Optional.ofNullable(verticalDatum);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }
}
