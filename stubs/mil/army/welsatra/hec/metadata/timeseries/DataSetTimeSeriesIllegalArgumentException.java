/* Stand-in for the separate time-series metadata library: thrown when time-series data cannot be converted as given. */
package mil.army.welsatra.hec.metadata.timeseries;

public class DataSetTimeSeriesIllegalArgumentException extends DataSetTimeSeriesException {
    public DataSetTimeSeriesIllegalArgumentException(String message) {
        super(message);
    }

    public DataSetTimeSeriesIllegalArgumentException(Throwable cause) {
        super(cause);
    }
}
