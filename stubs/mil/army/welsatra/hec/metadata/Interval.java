/*
 * Stand-in for the separate time-series metadata library: a named time-series interval. Instances
 * come only from IntervalFactory; equality is by name.
 */
package mil.army.welsatra.hec.metadata;

public final class Interval {
    private final String name;
    private final int seconds;
    private final boolean regular;

    Interval(String name, int seconds, boolean regular) {
        this.name = name;
        this.seconds = regular ? seconds : 0;
        this.regular = regular;
    }

    public String getInterval() {
        return name;
    }

    public boolean isRegular() {
        return regular;
    }

    /** True for irregular and pseudo-regular ("~") intervals. */
    public boolean isIrregular() {
        return !regular;
    }

    /** Length in seconds; 0 when irregular. */
    public int getSeconds() {
        return seconds;
    }

    public int getMinutes() {
        return seconds / 60;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Interval && name.equals(((Interval) o).name);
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
