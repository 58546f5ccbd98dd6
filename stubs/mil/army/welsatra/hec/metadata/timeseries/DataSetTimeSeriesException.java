/* Stand-in for the separate time-series metadata library: the checked exception of time-series conversions. */
package mil.army.welsatra.hec.metadata.timeseries;

import mil.army.welsatra.hec.metadata.DataSetException;

public class DataSetTimeSeriesException extends DataSetException {
    public DataSetTimeSeriesException(String message) {
        super(message);
    }

    public DataSetTimeSeriesException(Throwable cause) {
        super(cause);
    }
}
