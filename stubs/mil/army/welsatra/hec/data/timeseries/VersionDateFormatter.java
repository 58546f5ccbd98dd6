/* Stand-in for the separate time-series metadata library: formats a version date as "02Jan2020 13:45" in a zone. */
package mil.army.welsatra.hec.data.timeseries;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class VersionDateFormatter {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("ddMMMyyyy HH:mm", Locale.US);

    private VersionDateFormatter() {
    }

    /** The version date's wall-clock time in the zone. */
    public static String format(ZonedDateTime versionDate, ZoneId zoneId) {
        return versionDate.withZoneSameInstant(zoneId).format(FORMAT);
    }
}
