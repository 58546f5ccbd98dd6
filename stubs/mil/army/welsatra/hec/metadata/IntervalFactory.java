/*
 * Stand-in for the separate time-series metadata library: the catalogues of intervals, both the
 * library's own names ("1Hour", "1DayLocal", "~1Hour", irregular "0") and the DSS E-part names of
 * DSS version 6 ("1HOUR", "IR-MONTH") and 7 ("1Hour", "IR-Month"), with predicates to search them.
 */
package mil.army.welsatra.hec.metadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

public final class IntervalFactory {
    /** Regular intervals: library and DSS-7 name, seconds, DSS-6 name. */
    private static final Object[][] REGULAR = {
        {"1Minute", 60, "1MIN"}, {"2Minute", 120, "2MIN"}, {"3Minute", 180, "3MIN"}, {"4Minute", 240, "4MIN"},
        {"5Minute", 300, "5MIN"}, {"6Minute", 360, "6MIN"}, {"10Minute", 600, "10MIN"}, {"12Minute", 720, "12MIN"},
        {"15Minute", 900, "15MIN"}, {"20Minute", 1200, "20MIN"}, {"30Minute", 1800, "30MIN"},
        {"1Hour", 3600, "1HOUR"}, {"2Hour", 7200, "2HOUR"}, {"3Hour", 10800, "3HOUR"}, {"4Hour", 14400, "4HOUR"},
        {"6Hour", 21600, "6HOUR"}, {"8Hour", 28800, "8HOUR"}, {"12Hour", 43200, "12HOUR"},
        {"1Day", 86400, "1DAY"}, {"1Week", 604800, "1WEEK"}, {"Tri-Month", 864000, "TRI-MONTH"},
        {"Semi-Month", 1296000, "SEMI-MONTH"}, {"1Month", 2592000, "1MON"}, {"1Year", 31536000, "1YEAR"},
    };
    private static final String[] IRREGULAR_BLOCKS = {"Day", "Month", "Year", "Decade", "Century"};
    private static final String[] LOCAL = {"1Day", "1Week", "1Month", "1Year"};

    private static final Interval IRREGULAR = new Interval("0", 0, false);
    private static final List<Interval> CATALOGUE = new ArrayList<>();
    private static final List<Interval> DSS7 = new ArrayList<>();
    private static final List<Interval> DSS = new ArrayList<>();

    static {
        for (Object[] r : REGULAR) {
            CATALOGUE.add(new Interval((String) r[0], (Integer) r[1], true));
            DSS7.add(new Interval((String) r[0], (Integer) r[1], true));
            DSS.add(new Interval((String) r[2], (Integer) r[1], true));
        }
        for (String name : LOCAL) {
            CATALOGUE.add(new Interval(name + "Local", find(CATALOGUE, equalsName(name)).get().getSeconds(), true));
        }
        for (Object[] r : REGULAR) {
            CATALOGUE.add(new Interval("~" + r[0], 0, false));
            DSS7.add(new Interval("~" + r[0], 0, false));
        }
        CATALOGUE.add(IRREGULAR);
        for (String block : IRREGULAR_BLOCKS) {
            DSS7.add(new Interval("IR-" + block, 0, false));
            DSS.add(new Interval("IR-" + block.toUpperCase(), 0, false));
        }
        DSS.addAll(0, DSS7);
    }

    private IntervalFactory() {
    }

    /** The irregular interval "0". */
    public static Interval irregular() {
        return IRREGULAR;
    }

    public static Predicate<Interval> equalsName(String name) {
        return i -> i.getInterval().equalsIgnoreCase(name);
    }

    public static Predicate<Interval> equalsSeconds(int seconds) {
        return i -> i.getSeconds() == seconds;
    }

    public static Predicate<Interval> isRegular() {
        return Interval::isRegular;
    }

    /** Same family: the names agree once "~" and "Local" are removed. */
    public static Predicate<Interval> matchesIntervalFamily(String name) {
        String family = family(name);
        return i -> family(i.getInterval()).equalsIgnoreCase(family);
    }

    /** First interval of the library catalogue that passes the filter. */
    public static Optional<Interval> findAny(Predicate<Interval> filter) {
        return find(CATALOGUE, filter);
    }

    /** First DSS E-part interval, version 7 or 6, that passes the filter. */
    public static Optional<Interval> findAnyDss(Predicate<Interval> filter) {
        return find(DSS, filter);
    }

    /** First DSS version 7 E-part interval that passes the filter. */
    public static Optional<Interval> findAnyDss7(Predicate<Interval> filter) {
        return find(DSS7, filter);
    }

    static List<Interval> catalogue() {
        return Collections.unmodifiableList(CATALOGUE);
    }

    private static Optional<Interval> find(List<Interval> list, Predicate<Interval> filter) {
        return list.stream().filter(filter).findFirst();
    }

    private static String family(String name) {
        return name == null ? "" : name.replace("~", "").replace("Local", "");
    }
}
