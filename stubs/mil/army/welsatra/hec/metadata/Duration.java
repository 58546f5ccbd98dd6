/*
 * Stand-in for the separate time-series metadata library: the duration a value covers, named like
 * a regular interval ("1Hour"), or "0" for none. Instances come only from DurationFactory.
 */
package mil.army.welsatra.hec.metadata;

public final class Duration {
    private final String name;

    Duration(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Duration && name.equals(((Duration) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
