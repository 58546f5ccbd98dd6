/*
 * Adapts a TimeSeriesContainer to TimeSeriesDataAdapter. The constructor fixes the data zone and
 * the identifier once; each getter reads the container's current fields and copies arrays to
 * numberValues. Times become instants by turning each container time into a wall-clock second
 * count, shifting it to 1970 and placing it in the data zone. Quality and the vertical datum are
 * present only when the container holds them.
 */
package hec.io;

import hec.data.tx.DSSTimeSeriesUtil;
import hec.heclib.util.HecTime;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.TreeSet;

import mil.army.welsatra.hec.data.timeseries.Quality;
import mil.army.welsatra.hec.data.timeseries.adapter.TimeSeriesDataAdapter;
import mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException;
import mil.army.welsatra.hec.metadata.DurationFactory;
import mil.army.welsatra.hec.metadata.IntervalFactory;
import mil.army.welsatra.hec.metadata.LocationID;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;
import mil.army.welsatra.hec.metadata.Version;
import mil.army.welsatra.hec.metadata.VerticalDatum;
import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifierFactory;

/**
 * The TimeSeriesDataAdapter view of a TimeSeriesContainer. The container's times are wall-clock
 * times in its own time zone, or in the default zone when it has none. Without an identifier one
 * is made from the container's full name: a pathname (with the data type), or the time series id
 * that a container converted from a TimeSeries carries.
 */
public class TimeSeriesContainerAdapter implements TimeSeriesDataAdapter {
    /** Container time value of 1970-01-01 00:00, in minutes. */
    private static final long EPOCH_MINUTES = HecTime.fromInstant(Instant.EPOCH, ZoneOffset.UTC).value();

    private final TimeSeriesContainer tsc;
    private final TimeSeriesIdentifier identifier;
    private final ZoneId zoneId;

    public TimeSeriesContainerAdapter(TimeSeriesContainer tsc, ZoneId defaultDataZoneId)
            throws DataSetTimeSeriesIllegalArgumentException {
        this(tsc, null, defaultDataZoneId);
    }

    /** @throws DataSetTimeSeriesIllegalArgumentException when no identifier is given and the pathname describes none */
    public TimeSeriesContainerAdapter(TimeSeriesContainer tsc, TimeSeriesIdentifier identifier, ZoneId defaultDataZoneId)
            throws DataSetTimeSeriesIllegalArgumentException {
        this.tsc = tsc;
        String zone = tsc.getTimeZoneID();
        // Short ids such as "PST" resolve through SHORT_IDS; an id that still does not resolve
        // makes ZoneId.of throw outside the try below.
        this.zoneId = zone == null || zone.isEmpty() ? defaultDataZoneId : ZoneId.of(zone, ZoneId.SHORT_IDS);
        try {
            if (identifier != null) {
                this.identifier = identifier;
            } else if (tsc.fullName != null && !tsc.fullName.startsWith("/")) {
                // A full name not starting with "/" is read as a time series id; a null name goes
                // to the pathname branch.
                this.identifier = fromTimeSeriesId(tsc.fullName);
            } else {
                // Builds the identifier from the pathname together with the container's data type,
                // e.g. "INST-VAL".
                this.identifier = DSSTimeSeriesUtil.getDefaultDescription(tsc.fullName, tsc.type, null);
            }
        } catch (DataSetIllegalArgumentException e) {
            // Wraps the library exception in the time-series exception both constructors declare.
            throw new DataSetTimeSeriesIllegalArgumentException(e);
        }
    }

    /** The identifier of a name "Location.Parameter.Type.Interval.Duration.Version", as TimeSeries converts to. */
    private static TimeSeriesIdentifier fromTimeSeriesId(String name) throws DataSetIllegalArgumentException {
        // The limit of 6 keeps any further dots inside the version:
        // "Loc.Stage.Inst.1Hour.0.raw.v2" gives the version "raw.v2", while five or fewer parts
        // fail.
        String[] p = name.split("\\.", 6);
        if (p.length != 6) {
            throw new DataSetIllegalArgumentException("Neither a pathname nor a time series id: " + name);
        }
        // Interval and duration names that match none become null instead of failing.
        return TimeSeriesIdentifierFactory.from(new LocationID(p[0], null), new Parameter(p[1]), ParameterType.from(p[2]),
                IntervalFactory.findAny(IntervalFactory.equalsName(p[3])).orElse(null),
                DurationFactory.findAny(DurationFactory.equalsName(p[4])).orElse(null), new Version(p[5]));
    }

    @Override
    public String getIdentifier() {
        // The raw full name, a pathname or a time series id, as distinct from the parsed
        // identifier.
        return tsc.fullName;
    }

    @Override
    public TimeSeriesIdentifier getTimeSeriesIdentifier() {
        return identifier;
    }

    @Override
    public ZoneId getDataZoneId() {
        return zoneId;
    }

    @Override
    public double[] getValues() {
        // Copies only the first numberValues entries; a shorter backing array is padded with
        // zeros.
        return Arrays.copyOf(tsc.values, tsc.numberValues);
    }

    @Override
    public NavigableSet<Instant> getInstants() {
        // A sorted set, so equal times merge and yield fewer instants than values.
        NavigableSet<Instant> instants = new TreeSet<>();
        for (int i = 0; i < tsc.numberValues; i++) {
            // Seconds from the container's time zero; e.g. base 0, granularity 60 and time 100
            // give 6000 s.
            long seconds = tsc.julianBaseDate * 86400L + (long) tsc.times[i] * tsc.timeGranularitySeconds;
            // Subtracting the 1970 offset gives epoch seconds of a wall-clock time, which atZone
            // places in the data zone; in a gap or overlap the zone's rules choose the offset.
            instants.add(LocalDateTime.ofEpochSecond(seconds - EPOCH_MINUTES * 60, 0, ZoneOffset.UTC)
                    .atZone(zoneId).toInstant());
        }
        return instants;
    }

    @Override
    public Optional<Quality> getQuality() {
        // No quality array gives empty; otherwise it is copied to numberValues and padded with
        // zeros when shorter.
        return tsc.quality == null ? Optional.empty()
                : Optional.of(new Quality(Arrays.copyOf(tsc.quality, tsc.numberValues)));
    }

    @Override
    public String getUnits() {
        return tsc.units;
    }

    @Override
    public Optional<NavigableMap<Instant, ZonedDateTime>> getVersionDateSeries() {
        // Hands out the container's own map, not a copy; null gives empty.
        return Optional.ofNullable(tsc.getVersionDateSeries());
    }

    @Override
    public Optional<VerticalDatum> getVerticalDatum() {
        // Only the vertical-datum subclass carries a datum; any other container gives empty.
        return tsc instanceof TimeSeriesContainerVertDatum
                ? Optional.of(((TimeSeriesContainerVertDatum) tsc).getVerticalDatum()) : Optional.empty();
    }
}
