/*
 * Converts time series between TimeSeriesContainer and TimeSeries by wrapping the source in an
 * adapter and passing it to TimeSeriesDataConverter.convert along with the destination class. The
 * TimeSeries overloads differ only in where the data time zone comes from. The two without a zone
 * argument read it from the container and fail when it is missing. The other two pass the caller's
 * ZoneId to TimeSeriesContainerAdapter as a default. The nested converter, annotated as a service
 * provider, builds a TimeSeriesContainer field by field from any TimeSeriesDataAdapter and is one
 * route the reverse conversion can take.
 */
package hec.io;

import hec.data.tx.DSSTimeSeriesUtil;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.time.Instant;
import java.time.ZoneId;
import java.util.NavigableSet;
import java.util.Optional;
import java.util.TimeZone;

import mil.army.welsatra.hec.data.timeseries.Quality;
import mil.army.welsatra.hec.data.timeseries.TimeSeries;
import mil.army.welsatra.hec.data.timeseries.adapter.TimeSeriesAdapter;
import mil.army.welsatra.hec.data.timeseries.adapter.TimeSeriesDataAdapter;
import mil.army.welsatra.hec.data.timeseries.adapter.TimeSeriesDataConverter;
import mil.army.welsatra.hec.metadata.VerticalDatum;
import mil.army.welsatra.hec.metadata.VerticalDatumException;
import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;
import mil.army.welsatra.hec.metadata.timeseries.TimeSeriesIdentifier;

import rma.services.annotations.ServiceProvider;

/**
 * This Class is used to translate between a {@link TimeSeries} and a {@link TimeSeriesContainer}.
 * <br>
 */
public final class TimeSeriesContainerFactory {

    /**
     * Throwing here stops instantiation even through reflection, so only the static methods are
     * usable.
     */
    private TimeSeriesContainerFactory() {
        throw new AssertionError("Utility class");
    }

    /**
     * Converts the given TimeSeriesContainer to a new TimeSeries with the TimeSeriesIdentifier representing this dataset.
     * <p>
     * The data time zone is taken from the container's time zone ID.
     *
     * @param tsc the TimeSeriesContainer to convert to a {@link TimeSeries}
     * @param dssPathName the identifier specifying this time series
     * @return TimeSeries
     * @throws DataSetTimeSeriesException if the container has no time zone or the conversion fails.
     */
    public static TimeSeries toTimeSeries(TimeSeriesContainer tsc, TimeSeriesIdentifier dssPathName) throws DataSetTimeSeriesException {
        // The check has to come first because TimeSeriesContainerAdapter receives a concrete
        // ZoneId derived from this ID.
        if (tsc.getTimeZoneID() == null) {
            throw new DataSetTimeSeriesException("Cannot convert TimeSeriesContainer to TimeSeries without a data time zone: " + tsc.getFullVersionedName());
        }
        // An unrecognized ID throws DateTimeException rather than converting silently as GMT.
        ZoneId zoneId = ZoneId.of(tsc.getTimeZoneID(), ZoneId.SHORT_IDS);
        return (TimeSeries) TimeSeriesDataConverter
            .convert(new TimeSeriesContainerAdapter(tsc, dssPathName, zoneId), TimeSeries.class);
    }
    
    
    /**
     * Unlike the overload above, this one does not check the container's zone ID; the supplied
     * zone goes to the adapter as the default data zone.
     */
    public static TimeSeries toTimeSeries(TimeSeriesContainer tsc, TimeSeriesIdentifier dssPathName, ZoneId defaultDataZoneId) throws DataSetTimeSeriesException {
        return (TimeSeries) TimeSeriesDataConverter
            .convert(new TimeSeriesContainerAdapter(tsc, dssPathName, defaultDataZoneId), TimeSeries.class);
    }

    /**
     * Same zone rule as the identifier overload, but no explicit identifier is handed to the
     * adapter.
     */
    public static TimeSeries toTimeSeries(TimeSeriesContainer tsc) throws DataSetTimeSeriesException {
        if (tsc.getTimeZoneID() == null) {
            throw new DataSetTimeSeriesException("Cannot convert TimeSeriesContainer to TimeSeries without a data time zone: " + tsc.getFullVersionedName());
        }
        ZoneId zoneId = ZoneId.of(tsc.getTimeZoneID(), ZoneId.SHORT_IDS);
        return (TimeSeries) TimeSeriesDataConverter
            .convert(new TimeSeriesContainerAdapter(tsc, zoneId), TimeSeries.class);
    }
    
    public static TimeSeries toTimeSeries(TimeSeriesContainer tsc, ZoneId defaultDataZoneId) throws DataSetTimeSeriesException {

        return (TimeSeries) TimeSeriesDataConverter
            .convert(new TimeSeriesContainerAdapter(tsc, defaultDataZoneId), TimeSeries.class);
    }

    /**
     * The result comes from whichever registered converter accepts TimeSeriesContainer, such as
     * the nested converter below.
     */
    public static TimeSeriesContainer toTimeSeriesContainer (TimeSeries ts) throws DataSetTimeSeriesException {
        return (TimeSeriesContainer) TimeSeriesDataConverter
            .convert(new TimeSeriesAdapter(ts), TimeSeriesContainer.class);
    }

    @ServiceProvider(service = TimeSeriesDataConverter.class)
    public static final class TimeSeriesContainerConverter implements TimeSeriesDataConverter<TimeSeriesContainer> {

        @Override
        public boolean canConvertTo(Class<?> destinationType) {
            // isAssignableFrom accepts TimeSeriesContainer and any supertype of it, so
            // canConvertTo(Object.class) is true but
            // canConvertTo(TimeSeriesContainerVertDatum.class) is false.
            return destinationType.isAssignableFrom(TimeSeriesContainer.class);
        }

        @Override
        public TimeSeriesContainer convert(TimeSeriesDataAdapter adapter)
            throws DataSetTimeSeriesIllegalArgumentException {

            try {
                TimeSeriesContainer tsc = new TimeSeriesContainer();
                // The full name is set first, and the following lines then assign location,
                // parameter, version and interval separately from the adapter's structured parts.
                tsc.setFullName(adapter.getIdentifier());
                tsc.location = adapter.getLocationId().getBaseLocation();
                tsc.subLocation = adapter.getLocationId().getSubLocation();
                tsc.parameter = adapter.getParameter().getBaseParameter();
                tsc.subParameter = adapter.getParameter().getSubParameter();
                tsc.version = adapter.getVersion().toString();
                // The container stores the interval as a number of minutes.
                tsc.interval = adapter.getInterval().getMinutes();
                tsc.setType(DSSTimeSeriesUtil.getDSSType(adapter.getParameter(), adapter.getParameterType()));
                // The same zone is stored on the container and used to turn every Instant into a
                // HecTime, so the stored wall-clock times agree with the container's zone ID.
                final ZoneId zoneId = adapter.getDataZoneId();
                tsc.setTimeZoneID(TimeZone.getTimeZone(zoneId).getID());
                double[] values = adapter.getValues();
                // With no values, the times, values, quality and start/end times are all left
                // unset, and numberValues becomes 0.
                if (values.length > 0) {
                    HecTimeArray hecTimes = new HecTimeArray(values.length);

                    NavigableSet<Instant> times = adapter.getInstants();
                    double[] tscValues = new double[values.length];
                    int i = 0;
                    // Instants come out of the NavigableSet in ascending order and the i-th
                    // instant is paired with the i-th value. If there are more instants than
                    // values, an index exception is raised, which the catch below wraps.
                    for (Instant instant : times) {
                        tscValues[i] = values[i];
                        hecTimes.set(i, HecTime.fromInstant(instant, zoneId));
                        i++;
                    }
                    tsc.set(tscValues, hecTimes);

                    // Quality is copied only when the adapter has it, converted through
                    // Quality::getIntQuality.
                    adapter.getQuality().map(Quality::getIntQuality).ifPresent(tsc::setQuality);

                    // The start and end times are the first and last instants of the sorted set,
                    // in the data zone.
                    tsc.setStartTime(HecTime.fromInstant(times.first(), zoneId));
                    tsc.setEndTime(HecTime.fromInstant(times.last(), zoneId));
                }

                // This runs for both the empty and non-empty cases, so the count always equals the
                // adapter's value count.
                tsc.numberValues = values.length;
                tsc.setUnits(adapter.getUnits().toString());

                adapter.getVersionDateSeries().ifPresent(tsc::setVersionDateSeries);

                Optional<VerticalDatum> verticalDatum = adapter.getVerticalDatum();
                if (verticalDatum.isPresent()) {
                    // When a vertical datum is present, the plain container is replaced by a
                    // TimeSeriesContainerVertDatum built from it, so callers may receive that
                    // subclass.
                    tsc = new TimeSeriesContainerVertDatum(tsc, verticalDatum.get().getVerticalDatumContainer());
                }

                return tsc;
            } catch (RuntimeException | VerticalDatumException e) {
                throw new DataSetTimeSeriesIllegalArgumentException(e);
            }
        }
    }

}
