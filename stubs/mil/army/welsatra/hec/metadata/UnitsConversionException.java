/* Stand-in for the separate time-series metadata library: thrown when a value cannot be converted between unit systems. */
package mil.army.welsatra.hec.metadata;

public class UnitsConversionException extends Exception {
    public UnitsConversionException(String message) {
        super(message);
    }
}
