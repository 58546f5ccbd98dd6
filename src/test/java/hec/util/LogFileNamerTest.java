/*
 * Checks that LogFileNamer builds names of the form directory/base.interval.date, adding .utc for
 * UTC names and turning backslashes in the directory into slashes. It reports the start of the
 * next interval as the time for the next file. It also checks that an unknown interval code is
 * rejected and that hourly switching in a half-hour-offset zone follows local whole hours. A last
 * check shows that generateLogFileName leaves no file at the name it returns.
 */
package hec.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class LogFileNamerTest {

    @Test
    void namesEachIntervalLocalAndUtcWithTheNextBoundary() throws Exception {
        for (boolean local : new boolean[] {true, false}) {
            ZoneId zone = local ? ZoneId.systemDefault() : ZoneOffset.UTC;
            long now = System.currentTimeMillis();
            ZonedDateTime t = Instant.ofEpochMilli(now).atZone(zone);
            ZonedDateTime day = t.truncatedTo(ChronoUnit.DAYS);
            ZonedDateTime sunday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            // Each row holds the interval code, the date pattern used in the name, the start of
            // the current interval and the start of the next. Weeks start on Sunday, and the code
            // YR is accepted in uppercase.
            Object[][] cases = {
                {"hr", "yyyy.MM.dd.HH", t, t.truncatedTo(ChronoUnit.HOURS).plusHours(1)},
                {"dy", "yyyy.MM.dd", day, day.plusDays(1)},
                {"wk", "yyyy.MM.dd", sunday, sunday.plusDays(7)},
                {"mo", "yyyy.MM", day.withDayOfMonth(1), day.withDayOfMonth(1).plusMonths(1)},
                {"YR", "yyyy", day.withDayOfYear(1), day.withDayOfYear(1).plusYears(1)}};
            for (Object[] c : cases) {
                LogFileNamer namer = new LogFileNamer("C:\\logs\\", "app", (String) c[0], local);
                String date = DateTimeFormatter.ofPattern((String) c[1]).format((ZonedDateTime) c[2]);
                // The directory C:\logs\ with its trailing backslash comes out as C:/logs/ with no
                // doubled separator.
                assertEquals("C:/logs/app." + c[0] + "." + date + (local ? "" : ".utc"), namer.getNewFilename(now));
                long next = ((ZonedDateTime) c[3]).toInstant().toEpochMilli();
                assertEquals(next, namer.getTimeForNextFile(), c[0] + " local=" + local);
            }
        }
        assertThrows(IllegalArgumentException.class, () -> new LogFileNamer("/tmp", "app", "min", true));
    }

    @Test
    void switchesHourlyFilesAtTheWholeHourOfAHalfHourZone() throws Exception {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            LogFileNamer namer = new LogFileNamer("/tmp", "app", "hr", true);
            // Asia/Kolkata is UTC+5:30, so 14:40 UTC is 20:10 local; the next local hour starts at
            // 21:00, which is 15:30 UTC.
            namer.getNewFilename(Instant.parse("2026-12-18T14:40:00Z").toEpochMilli()); // 20:10 local
            assertEquals(Instant.parse("2026-12-18T15:30:00Z").toEpochMilli(), namer.getTimeForNextFile());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    void generatesAFreshLogFileNameInTheTempDirectory() throws Exception {
        File expected = new File(System.getProperty("java.io.tmpdir"), "lfnTest/app.log");
        expected.getParentFile().mkdirs();
        expected.createNewFile();
        String name = LogFileNamer.generateLogFileName("lfnTest", "app", null);
        assertEquals(expected.getCanonicalFile(), new File(name).getCanonicalFile());
        assertFalse(expected.exists());
    }
}
