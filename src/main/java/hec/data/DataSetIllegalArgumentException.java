package hec.data;

/** Thrown when a description of a data set, such as a parameter name, is not valid. */
public class DataSetIllegalArgumentException extends DataSetException {
    public DataSetIllegalArgumentException(String message) {
        super(message);
    }

    public DataSetIllegalArgumentException(Throwable cause) {
        super(cause);
    }
}
