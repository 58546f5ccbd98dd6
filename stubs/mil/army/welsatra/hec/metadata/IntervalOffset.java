/*
 * Stand-in for the separate time-series metadata library: the offset, in seconds, of a regular
 * series' times from the interval boundaries (0 = on the boundaries).
 */
package mil.army.welsatra.hec.metadata;

public final class IntervalOffset {
    private final int seconds;

    public IntervalOffset(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntervalOffset && seconds == ((IntervalOffset) o).seconds;
    }

    @Override
    public int hashCode() {
        return seconds;
    }

    @Override
    public String toString() {
        return Integer.toString(seconds);
    }
}
