/*
 * Stand-in for the separate time-series metadata library: the catalogue of durations, "0" (none)
 * and one per plain regular interval name.
 */
package mil.army.welsatra.hec.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public final class DurationFactory {
    private static final Duration NONE = new Duration("0");
    private static final List<Duration> CATALOGUE = new ArrayList<>();

    static {
        CATALOGUE.add(NONE);
        for (Interval i : IntervalFactory.catalogue()) {
            if (i.isRegular() && !i.getInterval().endsWith("Local")) {
                CATALOGUE.add(new Duration(i.getInterval()));
            }
        }
    }

    private DurationFactory() {
    }

    public static Duration noDuration() {
        return NONE;
    }

    /** Matches the name ignoring case. */
    public static Predicate<Duration> equalsName(String name) {
        return d -> d.toString().equalsIgnoreCase(name);
    }

    public static Optional<Duration> findAny(Predicate<Duration> filter) {
        return CATALOGUE.stream().filter(filter).findFirst();
    }
}
