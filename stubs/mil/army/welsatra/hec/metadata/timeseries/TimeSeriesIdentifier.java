/*
 * Stand-in for the separate time-series metadata library: the description of a time series
 * (location, parameter, type, interval, duration, version, offset, office).
 */
package mil.army.welsatra.hec.metadata.timeseries;

import java.util.Optional;

import mil.army.welsatra.hec.metadata.Duration;
import mil.army.welsatra.hec.metadata.Interval;
import mil.army.welsatra.hec.metadata.IntervalOffset;
import mil.army.welsatra.hec.metadata.LocationID;
import mil.army.welsatra.hec.metadata.OfficeId;
import mil.army.welsatra.hec.metadata.Parameter;
import mil.army.welsatra.hec.metadata.ParameterType;
import mil.army.welsatra.hec.metadata.Version;

public interface TimeSeriesIdentifier {
    LocationID getLocationId();

    Parameter getParameter();

    ParameterType getParameterType();

    Interval getInterval();

    Duration getDuration();

    Version getVersion();

    IntervalOffset getIntervalOffset();

    Optional<OfficeId> getOfficeId();

    /**
     * True when both describe the same data: equal location (ignoring case), parameter, type,
     * interval, duration, version and offset. Office and time zone are not compared.
     */
    boolean describesSameDataAs(TimeSeriesIdentifier other);
}
