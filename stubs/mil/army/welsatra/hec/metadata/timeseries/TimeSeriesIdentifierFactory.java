/*
 * Stand-in for the separate time-series metadata library: builds checked TimeSeriesIdentifiers.
 */
package mil.army.welsatra.hec.metadata.timeseries;

import java.util.Optional;

import mil.army.welsatra.hec.metadata.DataSetIllegalArgumentException;
import mil.army.welsatra.hec.metadata.Duration;
import mil.army.welsatra.hec.metadata.DurationFactory;
import mil.army.welsatra.hec.metadata.Interval;
import mil.army.welsatra.hec.metadata.IntervalOffset;
import mil.army.welsatra.hec.metadata.LocationID;
import mil.army.welsatra.hec.metadata.OfficeId;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;
import mil.army.welsatra.hec.metadata.Version;

public final class TimeSeriesIdentifierFactory {
    private TimeSeriesIdentifierFactory() {
    }

    /** An identifier with no office and a zero interval offset. */
    public static TimeSeriesIdentifier from(LocationID location, Parameter parameter, ParameterType type,
            Interval interval, Duration duration, Version version) throws DataSetIllegalArgumentException {
        return from(null, location, parameter, type, interval, duration, version, new IntervalOffset(0));
    }

    /**
     * @throws DataSetIllegalArgumentException when a part other than the office is null, or an
     *         instantaneous type has a duration
     */
    public static TimeSeriesIdentifier from(OfficeId office, LocationID location, Parameter parameter,
            ParameterType type, Interval interval, Duration duration, Version version, IntervalOffset offset)
            throws DataSetIllegalArgumentException {
        Object[] parts = {location, parameter, type, interval, duration, version, offset};
        String[] names = {"location", "parameter", "parameter type", "interval", "duration", "version", "interval offset"};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] == null) {
                throw new DataSetIllegalArgumentException("time series identifier has no " + names[i]);
            }
        }
        if (type.getParameterType().equals("Inst") && !duration.equals(DurationFactory.noDuration())) {
            throw new DataSetIllegalArgumentException("time series identifier: Inst data cannot have duration " + duration);
        }
        return new Id(office, location, parameter, type, interval, duration, version, offset);
    }

    private record Id(OfficeId office, LocationID location, Parameter parameter, ParameterType type,
            Interval interval, Duration duration, Version version, IntervalOffset offset) implements TimeSeriesIdentifier {

        @Override
        public LocationID getLocationId() {
            return location;
        }

        @Override
        public Parameter getParameter() {
            return parameter;
        }

        @Override
        public ParameterType getParameterType() {
            return type;
        }

        @Override
        public Interval getInterval() {
            return interval;
        }

        @Override
        public Duration getDuration() {
            return duration;
        }

        @Override
        public Version getVersion() {
            return version;
        }

        @Override
        public IntervalOffset getIntervalOffset() {
            return offset;
        }

        @Override
        public Optional<OfficeId> getOfficeId() {
            return Optional.ofNullable(office);
        }

        @Override
        public boolean describesSameDataAs(TimeSeriesIdentifier o) {
            return o != null && location.toString().equalsIgnoreCase(o.getLocationId().toString())
                    && parameter.equals(o.getParameter()) && type.equals(o.getParameterType())
                    && interval.equals(o.getInterval()) && duration.equals(o.getDuration())
                    && version.equals(o.getVersion()) && offset.equals(o.getIntervalOffset());
        }

        /** "Location.Parameter.Type.Interval.Duration.Version". */
        @Override
        public String toString() {
            return String.join(".", location.toString(), parameter.getParameter(), type.toString(),
                    interval.toString(), duration.toString(), version.toString());
        }
    }
}
