package hec.hecmath;

/**
 * Thrown when a math operation cannot be done, e.g. on a receiver that holds no data.
 */
public class HecMathException extends Exception {
    private static final long serialVersionUID = 1L;

    public HecMathException(String message) {
        super(message);
    }
}
