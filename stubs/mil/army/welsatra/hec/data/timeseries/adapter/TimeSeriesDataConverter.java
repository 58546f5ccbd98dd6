/*
 * Stand-in for the separate time-series metadata library: a converter from any
 * TimeSeriesDataAdapter to one form of time-series data. Converters are registered in
 * META-INF/services and found at run time by the static convert.
 */
package mil.army.welsatra.hec.data.timeseries.adapter;

import java.util.ServiceLoader;

import mil.army.welsatra.hec.metadata.timeseries.DataSetTimeSeriesException;

public interface TimeSeriesDataConverter<T> {

    boolean canConvertTo(Class<?> destinationType);

    T convert(TimeSeriesDataAdapter adapter) throws DataSetTimeSeriesException;

    /**
     * Converts with the first registered converter, in registration order, that can convert to
     * the destination type.
     *
     * @throws DataSetTimeSeriesException when no converter can, or the conversion fails
     */
    static Object convert(TimeSeriesDataAdapter adapter, Class<?> destinationType) throws DataSetTimeSeriesException {
        for (TimeSeriesDataConverter<?> converter
                : ServiceLoader.load(TimeSeriesDataConverter.class, TimeSeriesDataConverter.class.getClassLoader())) {
            if (converter.canConvertTo(destinationType)) {
                return converter.convert(adapter);
            }
        }
        throw new DataSetTimeSeriesException("No TimeSeriesDataConverter for " + destinationType.getName());
    }
}
