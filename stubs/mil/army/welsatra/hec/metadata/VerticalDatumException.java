/* Stand-in for the separate time-series metadata library: thrown when vertical datum information is incomplete. */
package mil.army.welsatra.hec.metadata;

public class VerticalDatumException extends Exception {
    public VerticalDatumException(String message) {
        super(message);
    }
}
