package hec.data;

/**
 * A checked failure while reading, writing or converting a data set.
 */
public class DataSetException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }

    public DataSetException(Throwable cause) {
        super(cause);
    }
}
