/* Stand-in for the separate time-series metadata library: its checked base exception for invalid data-set descriptions. */
package mil.army.welsatra.hec.metadata;

public class DataSetException extends Exception {
    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(Throwable cause) {
        super(cause);
    }
}
