package hec.hecmath.computation;

/**
 * Thrown when a computation cannot produce its result.
 */
public class ComputationException extends Exception {
    private static final long serialVersionUID = 1L;
}
