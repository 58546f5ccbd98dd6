/* Stand-in for the separate time-series metadata library: its registered converter to TimeSeries. */
package mil.army.welsatra.hec.data.timeseries.adapter;

import java.time.Instant;
import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.TreeMap;

import mil.army.welsatra.hec.data.timeseries.TimeSeries;
import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesIllegalArgumentException;

public final class TimeSeriesConverter implements TimeSeriesDataConverter<TimeSeries> {

    @Override
    public boolean canConvertTo(Class<?> destinationType) {
        return destinationType.isAssignableFrom(TimeSeries.class);
    }

    /** @throws DataSetTimeSeriesIllegalArgumentException when there is not one instant per value */
    @Override
    public TimeSeries convert(TimeSeriesDataAdapter adapter) throws DataSetTimeSeriesIllegalArgumentException {
        double[] values = adapter.getValues();
        NavigableSet<Instant> instants = adapter.getInstants();
        if (instants.size() != values.length) {
            throw new DataSetTimeSeriesIllegalArgumentException(values.length + " values but " + instants.size()
                    + " distinct times in " + adapter.getIdentifier());
        }
        NavigableMap<Instant, Double> data = new TreeMap<>();
        Iterator<Instant> it = instants.iterator();
        for (double v : values) {
            data.put(it.next(), v);
        }
        return new TimeSeries(adapter.getTimeSeriesIdentifier(), adapter.getUnits(), adapter.getDataZoneId(), data,
                adapter.getQuality().orElse(null), adapter.getVersionDateSeries().orElse(null),
                adapter.getVerticalDatum().orElse(null));
    }
}
