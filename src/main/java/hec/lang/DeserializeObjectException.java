package hec.lang;

/**
 * Thrown when serialized data cannot be read into an object.
 */
public class DeserializeObjectException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DeserializeObjectException(String message) {
        super(message);
    }
}
