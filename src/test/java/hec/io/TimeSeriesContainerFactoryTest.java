/*
 * Converts between TimeSeriesContainer and TimeSeries in both directions. container() builds three
 * hourly PER-AVER values with quality flags in America/Los_Angeles, and withDatum rebuilds a
 * series with a vertical datum. The tests check the round trip, a fixed-offset zone, and refusal
 * of a missing zone or an incomplete datum.
 */
package hec.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;

import mil.army.welsatra.hec.data.timeseries.TimeSeries;
import mil.army.welsatra.hec.metadata.VerticalDatum;
import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesException;
import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;

import org.junit.jupiter.api.Test;

class TimeSeriesContainerFactoryTest {
    private static final ZoneId LA = ZoneId.of("America/Los_Angeles");
    /**
     * This instant is local midnight, so the three hours read locally as 00:00, 01:00 and 03:00.
     */
    private static final Instant T0 = Instant.parse("2024-03-10T08:00:00Z");

    private static TimeSeriesContainer container() {
        TimeSeriesContainer tsc = new TimeSeriesContainer();
        tsc.setFullName("/A/Keys-Dam/Flow-In/01Mar2024/1Hour/Obs/");
        tsc.setType("PER-AVER");
        HecTimeArray times = new HecTimeArray(3);
        for (int i = 0; i < 3; i++) {
            // Each instant becomes Los Angeles wall-clock time in the container.
            times.set(i, HecTime.fromInstant(T0.plusSeconds(3600L * i), LA));
        }
        tsc.set(new double[] {1.5, 2.5, 3.5}, times);
        tsc.setQuality(new int[] {0, 3, 5});
        tsc.setUnits("cfs");
        tsc.setTimeZoneID("America/Los_Angeles");
        return tsc;
    }

    private static TimeSeries withDatum(TimeSeries ts, VerticalDatum datum) {
        // Copies every part of the series except the datum, which is replaced.
        return new TimeSeries(ts.getTimeSeriesIdentifier(), ts.getUnits(), ts.getDataZoneId(), ts.getValues(),
                ts.getQuality().get(), null, datum);
    }

    @Test
    void containerConvertsToTimeSeriesAndBack() throws Exception {
        TimeSeriesContainer tsc = container();
        TimeSeries ts = TimeSeriesContainerFactory.toTimeSeries(tsc);
        // 01:00 and 03:00 local on the day clocks go forward: the instants are one hour apart.
        assertEquals(List.of(T0, T0.plusSeconds(3600), T0.plusSeconds(7200)), List.copyOf(ts.getValues().keySet()));
        assertEquals(List.of(1.5, 2.5, 3.5), List.copyOf(ts.getValues().values()));
        // B gives the location, C the parameter, PER-AVER becomes Ave, the 1Hour E part appears
        // twice and F is the version.
        assertEquals("Keys-Dam.Flow-In.Ave.1Hour.1Hour.Obs", ts.getTimeSeriesIdentifier().toString());

        TimeSeriesContainer back = TimeSeriesContainerFactory.toTimeSeriesContainer(ts);
        assertArrayEquals(tsc.values, back.values);
        assertArrayEquals(tsc.times, back.times);
        assertArrayEquals(new int[] {0, 3, 5}, back.quality);
        // Hyphenated B and C parts split into base and sub names, and the 1Hour interval becomes
        // 60 minutes.
        assertEquals(List.of("cfs", "Keys", "Dam", "Flow", "In", "Obs", 60, "PER-AVER", "America/Los_Angeles"),
                List.of(back.units, back.location, back.subLocation, back.parameter, back.subParameter, back.version,
                        back.interval, back.type, back.timeZoneID));

        // The identifier survives a second conversion unchanged.
        assertEquals(ts.getTimeSeriesIdentifier().toString(),
                TimeSeriesContainerFactory.toTimeSeries(back).getTimeSeriesIdentifier().toString());

        TimeSeries elevation = withDatum(ts, new VerticalDatum("NGVD29", "ft", Map.of("NAVD88", 0.8)));
        // A datum with a unit and an offset map gives the vertical-datum container subclass.
        assertInstanceOf(TimeSeriesContainerVertDatum.class, TimeSeriesContainerFactory.toTimeSeriesContainer(elevation));
    }

    @Test
    void fixedOffsetZoneKeepsTheInstants() throws Exception {
        TimeSeries ts = TimeSeriesContainerFactory.toTimeSeries(container());
        // Same instants and values but a fixed -8 hour offset zone, with no quality.
        TimeSeries offset = new TimeSeries(ts.getTimeSeriesIdentifier(), "cfs", ZoneOffset.ofHours(-8), ts.getValues(),
                null, null, null);
        TimeSeries back = TimeSeriesContainerFactory.toTimeSeries(TimeSeriesContainerFactory.toTimeSeriesContainer(offset));
        // The instants survive the round trip through the container.
        assertEquals(ts.getValues().keySet(), back.getValues().keySet());
    }

    @Test
    void missingZoneOrIncompleteDatumIsRefused() throws Exception {
        TimeSeriesContainer tsc = container();
        // A datum with neither unit nor offsets is refused.
        TimeSeries incomplete = withDatum(TimeSeriesContainerFactory.toTimeSeries(tsc), new VerticalDatum("NGVD29", null, null));
        assertThrows(DataSetTimeSeriesIllegalArgumentException.class,
                () -> TimeSeriesContainerFactory.toTimeSeriesContainer(incomplete));
        // Without a zone id, the container cannot become a TimeSeries.
        tsc.setTimeZoneID(null);
        assertThrows(DataSetTimeSeriesException.class, () -> TimeSeriesContainerFactory.toTimeSeries(tsc));
    }
}
